/*
 * Builds Glide bitmap requests for covers. Builder.from picks the source: a Song, whose embedded
 * picture EMBEDDED_COVER streams, or a plain url. generatePalette and then build turn it into a
 * request that decodes a bitmap and wraps it with its Palette through PALETTE. On error it shows
 * ic_fallback_cover. The calls go in that order: from, optionally checkIgnoreMediaStore,
 * generatePalette, build.
 */
package app.audio.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.graphics.Palette;

import app.audio.glide.palette.BitmapPaletteWrapper;
import app.audio.song.Song;
import app.zip.viewer.R;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide requests for a song's cover, the picture embedded in its file, or a station's favicon,
 * each with the palette of what loaded. What fails to load shows the fallback cover.
 */
public class SongGlideRequest {

    /**
     * Streams the picture embedded in the song's file.
     */
    private static final StreamModelLoader<Song> EMBEDDED_COVER = (song, width, height) -> new DataFetcher<InputStream>() {
        @Override
        public InputStream loadData(Priority priority) throws Exception {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(song.url);
                byte[] picture = retriever.getEmbeddedPicture();
                // Throwing when no picture is embedded fails the load, so Glide shows the error
                // drawable instead of an empty image.
                if (picture == null)
                    throw new FileNotFoundException(song.url);
                return new ByteArrayInputStream(picture);
            } finally {
                // In finally, so the retriever is also freed when setDataSource throws for an
                // unreadable file.
                retriever.release();
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public String getId() {
            // The file path is the cache key, so each file's cover is cached once whatever Song
            // object asks for it.
            return song.url;
        }

        @Override
        public void cancel() {
        }
    };

    /**
     * Turns each decoded bitmap into a wrapper, generating its palette synchronously on the thread
     * that does the transcoding.
     */
    private static final ResourceTranscoder<Bitmap, BitmapPaletteWrapper> PALETTE = new ResourceTranscoder<Bitmap, BitmapPaletteWrapper>() {
        @Override
        public Resource<BitmapPaletteWrapper> transcode(Resource<Bitmap> toTranscode) {
            Bitmap bitmap = toTranscode.get();
            return new SimpleResource<>(new BitmapPaletteWrapper(bitmap, Palette.from(bitmap).generate()));
        }

        @Override
        public String getId() {
            // A fixed id, since the transcoding is the same for every request.
            return "BitmapPaletteWrapper";
        }
    };

    public static class Builder {
        private final DrawableTypeRequest<?> request;

        private Builder(DrawableTypeRequest<?> request) {
            this.request = request;
        }

        public static Builder from(RequestManager requestManager, Song song) {
            // using() replaces Glide's model loading with EMBEDDED_COVER, so the Song itself is
            // the model and is passed to the lambda above.
            return new Builder(requestManager.using(EMBEDDED_COVER).load(song));
        }

        /**
         * A station's favicon url.
         */
        public static Builder from(RequestManager requestManager, String url) {
            // A url goes through Glide's own loading, so a failed download also ends on the
            // fallback cover.
            return new Builder(requestManager.load(url));
        }

        /**
         * Songs here carry no MediaStore album, so the cover always comes from the file and the
         * ignore-MediaStore setting has nothing to switch.
         */
        public Builder checkIgnoreMediaStore(Context context) {
            return this;
        }

        /**
         * The context is not read; the palette is always generated by PALETTE in build.
         */
        public PaletteBuilder generatePalette(Context context) {
            return new PaletteBuilder(request);
        }
    }

    public static class PaletteBuilder {
        private final DrawableTypeRequest<?> request;

        private PaletteBuilder(DrawableTypeRequest<?> request) {
            this.request = request;
        }

        public BitmapRequestBuilder<?, BitmapPaletteWrapper> build() {
            // asBitmap is needed before transcode, since PALETTE takes a Bitmap resource.
            return request.asBitmap()
                    .transcode(PALETTE, BitmapPaletteWrapper.class)
                    .error(R.drawable.ic_fallback_cover);
        }
    }
}
