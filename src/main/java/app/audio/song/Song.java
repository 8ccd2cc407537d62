/*
 * Holds a serializable song record whose identity is its url alone: equals and hashCode both read
 * only url, so lists, sets and maps treat two songs with one url as the same entry.
 */
package app.audio.song;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A track or a radio station. Two songs are equal when their urls are.
 */
public class Song implements Serializable {
    public static final Song EMPTY_SONG = new Song();

    public String name;
    /**
     * Artist, or the station's tags.
     */
    public String tags;
    public String url;
    /**
     * Icon url of a radio station.
     */
    public String favicon;
    /**
     * Length in milliseconds.
     */
    public long duration;

    /**
     * A radio stream has no fixed length.
     */
    public boolean isRadio() {
        // Zero or a negative length counts as radio; for example duration 0 gives true and 180000
        // gives false.
        return duration <= 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Song && TextUtils.equals(url, ((Song) o).url);
    }

    @Override
    public int hashCode() {
        // A null url hashes to 0, which matches equals, where two null urls compare as equal.
        return url == null ? 0 : url.hashCode();
    }
}
