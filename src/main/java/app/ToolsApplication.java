package app;

import android.app.Application;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import app.tools.AppPref;
import app.tools.video.VideoDbUtils;
import app.util.PrefUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ToolsApplication extends Application {
    private static final String AUDIO_SCHEME = "audio://";
    /**
     * Set only in onCreate, so getInstance returns null before the application object is created.
     */
    private static ToolsApplication instance;
    public static AppPref appPref;

    public static ToolsApplication getInstance() {
        return instance;
    }

    /**
     * The instance is set before the preferences load, because AppPref's constructor reads it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appPref = PrefUtil.loadPref(AppPref.class);
        VideoDbUtils.init(this);
        // ImageLoader must be initialised before any displayImage call, such as the song rows of
        // PlayingAdapter make; it is built once here for the whole process.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new AudioImageDownloader(this))
                .build());
    }

    /**
     * Stand-in for the ad service: it loads no ad.
     */
    public void initAd() {
    }

    /**
     * Stand-in for the ad service: it shows no ad.
     */
    public void displayAd() {
    }

    /**
     * Serves "audio://" + path as the picture embedded in that audio file. A file without one
     * falls to the default, which fails, so the loader shows its fail image.
     */
    private static class AudioImageDownloader extends BaseImageDownloader {
        AudioImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            // Only this scheme is read here; every other uri goes straight to the default handling
            // below.
            if (imageUri.startsWith(AUDIO_SCHEME)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(imageUri.substring(AUDIO_SCHEME.length()));
                    byte[] picture = retriever.getEmbeddedPicture();
                    if (picture != null)
                        return new ByteArrayInputStream(picture);
                } finally {
                    // Released in finally, so the retriever is freed whether a picture was found,
                    // none was embedded or setDataSource threw.
                    retriever.release();
                }
            }
            return super.getStreamFromOtherSource(imageUri, extra);
        }
    }
}
