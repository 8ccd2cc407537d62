/*
 * Plain data with public fields. Being Serializable lets it be cached through PrefUtil, sent as an
 * intent extra and carried inside FolderBean's parcel.
 */
package app.tools.video.ui;

import java.io.Serializable;

/**
 * One video file. It is cached in VideoPref and passed to the player as an intent extra.
 */
public class VideoBean implements Serializable {
    public String videoPath;
    public String videoName;
    /**
     * The text after the name's last dot, e.g. "mp4" for "a.b.mp4".
     */
    public String mimeType;
    public long size;
    public long updateTimes;
    public String resolution;
    /**
     * Length in milliseconds, 0 when unknown.
     */
    public long duration;
    public long uriId;
    /**
     * Thumbnail file, or null.
     */
    public String imagePath;
}
