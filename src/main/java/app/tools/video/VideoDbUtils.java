/*
 * Builds and caches the list of videos on external storage, and tells listeners when the list
 * changes. listVideos reads every path in the MediaStore files table and keeps those that
 * isVideoFile accepts. If it finds none, it falls back to loadVideoFolder, which walks the storage
 * directories itself. For each path found, queryVideoBean reuses the bean cached from the last
 * scan, and initVideoBean fills a new bean when none is cached. Both scans store the result
 * through saveVideoPref and post a VideoLoadedEvent. The scan and search methods read videoPref,
 * so init has to run first.
 */
package app.tools.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.tools.DensityUtil;
import app.tools.filemanager.util.SdCardUtil;
import app.tools.video.ui.VideoBean;
import app.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoDbUtils {
    /**
     * Set while listVideos or loadVideoFolder is scanning. A call made while it is set returns at
     * once, and loadVideoFolder returns an empty list in that case. The flag is cleared when a
     * scan finishes.
     */
    public static boolean loading = false;
    /**
     * VideoFolderFragment's load thread sets this before it calls listVideos, and both scans clear
     * it at their end. The fragment drives its refresh spinner from this flag.
     */
    public static boolean refreshing = false;

    /**
     * Persisted cache of the last scan's beans. init loads it, saveVideoPref replaces it, and
     * queryVideoBean and search read it.
     */
    public static VideoPref videoPref;
    /**
     * Directory for generated thumbnails. init replaces this default with a path that ends in "/",
     * and initVideoBean appends file names to it directly.
     */
    public static String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/cache";

    public static void init(Context context) {
        videoPref = PrefUtil.loadPref(VideoPref.class);
        IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/cache/";
    }

    /**
     * Fills a bean's store id, size, add date, resolution, duration and thumbnail path from the
     * MediaStore video row whose DATA equals videoPath. It then fills the gaps: a zero date from
     * the file's modification time, and a missing thumbnail by decoding a frame and saving it as a
     * small JPEG. Exceptions are printed and swallowed, so the bean can come back partly filled.
     */
    public static void initVideoBean(Context context, VideoBean videoBean) {
        Cursor cursor = null;
        Cursor thumbCursor = null;
        Bitmap bitmap = null;
        try {

            boolean find = false;


            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.DATA + "=?",
                    new String[]{videoBean.videoPath}, MediaStore.Video.Media.TITLE);

            // Only the first matching row is read. With no row, every field keeps the value the
            // caller gave it.
            if (cursor != null && cursor.moveToNext()) {
                find = true;
                videoBean.uriId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                videoBean.size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                videoBean.updateTimes = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));

                videoBean.resolution = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                videoBean.duration = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                // The thumbnail table is keyed by the video's store id, so this lookup depends on
                // the uriId read just above.
                thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Thumbnails.DATA},
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                        new String[]{"" + videoBean.uriId },
                        null);
                // This inner try keeps a failed thumbnail lookup from skipping the rest of the
                // method. The fields already read stay set, and the fallback below can still
                // generate a thumbnail.
                try {
                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        videoBean.imagePath = thumbCursor.getString
                                (thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (thumbCursor != null)
                        thumbCursor.close();
                }


            }

            // Falls back to the file's modification time, in the store's seconds, when no row was
            // found or the store gave zero. lastModified returns 0 for a missing file.
            if (videoBean.updateTimes == 0) {
                videoBean.updateTimes = new File(videoBean.videoPath).lastModified() / 1000;
            }
            // Together the two checks generate a thumbnail only when imagePath is still empty,
            // whether or not the store had a row.
            if (!find || TextUtils.isEmpty(videoBean.imagePath)) {
                if (TextUtils.isEmpty(videoBean.imagePath)) {

                    // Returns null when the file can't be decoded. In that case imagePath stays
                    // empty.
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoBean.videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        // Center-crops the frame to a 30dp square. OPTIONS_RECYCLE_INPUT frees the
                        // larger source bitmap. The cropped result is recycled in finally.
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                                DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30),
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        String fileName = System.currentTimeMillis() + ".jpg";
                        // imagePath is set after the write, so a save that throws into the catch
                        // below leaves it empty.
                        saveBitmap2Storage(IMAGE_PATH, fileName, bitmap);
                        videoBean.imagePath = IMAGE_PATH + fileName;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // The bitmap is needed only until the JPEG has been written, so it is recycled here on
            // both the normal and the exception path.
            if (bitmap != null)
                bitmap.recycle();
        }
    }

    /**
     * Compares the text from the last dot onward with a fixed list of extensions, ignoring case.
     * For example, "/sd/a.b.MKV" gives ".MKV", which matches, while "/sd/x.y/file" gives
     * ".y/file", which doesn't. A null or dotless name is not a video.
     */
    public static boolean isVideoFile(String suffixName) {
        if (suffixName == null)
            return false;
        if (suffixName.lastIndexOf(".") == -1)
            return false;
        suffixName = suffixName.substring(suffixName.lastIndexOf("."));
        return suffixName.equalsIgnoreCase(".mp4")
                || suffixName.equalsIgnoreCase(".3gp")
                || suffixName.equalsIgnoreCase(".wmv")
                || suffixName.equalsIgnoreCase(".ts")
                || suffixName.equalsIgnoreCase(".rmvb")
                || suffixName.equalsIgnoreCase(".vob")
                || suffixName.equalsIgnoreCase(".mov")
                || suffixName.equalsIgnoreCase(".m4v")
                || suffixName.equalsIgnoreCase(".avi")
                || suffixName.equalsIgnoreCase(".m3u8")
                || suffixName.equalsIgnoreCase(".3gpp")
                || suffixName.equalsIgnoreCase(".3gpp2")
                || suffixName.equalsIgnoreCase(".mkv")
                || suffixName.equalsIgnoreCase(".flv")
                || suffixName.equalsIgnoreCase(".divx")
                || suffixName.equalsIgnoreCase(".f4v")
                || suffixName.equalsIgnoreCase(".rm")
                || suffixName.equalsIgnoreCase(".asf")
                || suffixName.equalsIgnoreCase(".ram")
                || suffixName.equalsIgnoreCase(".mpg")
                || suffixName.equalsIgnoreCase(".v8")
                || suffixName.equalsIgnoreCase(".swf")
                || suffixName.equalsIgnoreCase(".m2v")
                || suffixName.equalsIgnoreCase(".asx")
                || suffixName.equalsIgnoreCase(".ra")
                || suffixName.equalsIgnoreCase(".ndivx")
                || suffixName.equalsIgnoreCase(".xvid");
    }

    /**
     * Runs on the caller's thread; the fragment calls it from a background thread. It returns
     * nothing: the result goes into videoPref and out in a VideoLoadedEvent.
     */
    public static void listVideos(Context context) {

        // Checking and setting loading under the class lock stops two concurrent listVideos calls
        // from both passing the check.
        synchronized (VideoDbUtils.class) {
            if (loading)
                return;
            loading = true;
        }

        ArrayList<VideoBean> videoBeans = new ArrayList<>();
        try {
            String[] projection = new String[]{
                    MediaStore.Files.FileColumns.DATA
            };

            ContentResolver resolver = context.getContentResolver();

            // This external Files table lists indexed files of any type, so the extension check
            // below is what selects the videos.
            Uri uri = MediaStore.Files.getContentUri("external");

            Cursor cursor = resolver.query(uri, projection, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String path = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    if (isVideoFile(path)) {
                        final File file = new File(path);
                        String videoName = file.getName();
                        // A cached bean skips the store queries and thumbnail generation for any
                        // path seen in the previous scan.
                        VideoBean videoBean = queryVideoBean(file.getPath());
                        if (videoBean == null) {
                            videoBean = new VideoBean();
                            videoBean.videoPath = file.getPath();
                            // mimeType is the text after the last dot, e.g. "a.b.mp4" gives "mp4".
                            videoBean.mimeType = videoName.substring(videoName.lastIndexOf('.') + 1);
                            // Size starts as the file length. initVideoBean replaces it with the
                            // store's SIZE when it finds a row.
                            videoBean.size = file.length();
                            videoBean.videoName = videoName;
                            initVideoBean(context, videoBean);
                        }
                        videoBeans.add(videoBean);

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result starts the directory walk, and that includes a query that threw before
        // it added anything.
        if(videoBeans.size()<1) {
            // the folder scan does not run while a load is marked as in progress
            loading = false;
            videoBeans = loadVideoFolder(context);
        }

        // When the folder scan has run, it has already saved and posted this same list, so both
        // steps happen a second time here.
        refreshing = false;
        loading = false;
        saveVideoPref(videoBeans);

        // The event is posted on the scanning thread. The fragment's subscriber is declared with
        // ThreadMode.MAIN, so EventBus delivers it on the UI thread.
        EventBus.getDefault().post(new VideoLoadedEvent(videoBeans));

    }


    /**
     * Walks the storage roots reported by SdCardUtil breadth-first and collects the files that
     * pass isVideoFile. It returns an empty list without scanning when loading is already set or
     * when SdCardUtil returns null.
     */
    public static ArrayList<VideoBean> loadVideoFolder(Context context) {
        if (loading) {
            return new ArrayList<>();
        }
        loading = true;

        // without cached videos only DCIM folders are scanned below the top level
        boolean hasCachedVideos = videoPref.videoBeans != null && videoPref.videoBeans.size() >= 1;

        ArrayList<VideoBean> videoBeans = new ArrayList<>();

        ArrayList<String> storageDirectories = SdCardUtil.getStorageDirectories(context);

        if(storageDirectories==null){
            loading = false;
            return videoBeans;
        }

        // Only the roots' direct children seed the queue. Files lying directly in a root are
        // skipped at the listFiles null check, so only entries found while expanding queued
        // folders are tested as videos.
        List<File> files = new ArrayList<>();
        for(String path: storageDirectories){
            File pathFile = new File(path);
            File[] children = pathFile.listFiles();
            if (children != null) {
                Collections.addAll(files, children);
            }
        }

        // remove(0) takes the oldest entry, so folders are expanded level by level.
        while (!files.isEmpty()) {
            File file = files.remove(0);
            File[] children = file.listFiles();
            if (children == null) {
                continue;
            }

            for (File child : children) {
                // Folders whose names start with "." are skipped; files are not.
                if (child.isDirectory()) {
                    // Matches "DCIM" anywhere in the upper-cased absolute path. Every folder under
                    // a DCIM folder is therefore queued, hidden ones included, even when nothing
                    // is cached.
                    if (child.getAbsolutePath().toUpperCase().contains("DCIM")) {
                        files.add(child);
                    } else if (!child.getName().startsWith(".")  && !child.getPath().endsWith("/Android")) {
                        if(hasCachedVideos) {
                            files.add(child);
                        }
                    }
                } else if (isVideoFile(child.getName())) {
                    String videoName = child.getName();
                    // Same reuse as in listVideos: a cached bean is taken as it is, and only new
                    // paths are filled by initVideoBean.
                    VideoBean videoBean = queryVideoBean(child.getPath());
                    if (videoBean == null) {
                        videoBean = new VideoBean();
                        videoBean.videoPath = child.getPath();
                        videoBean.mimeType = videoName.substring(videoName.lastIndexOf('.') + 1);
                        videoBean.size = child.length();
                        videoBean.videoName = videoName;
                        initVideoBean(context, videoBean);
                    }
                    videoBeans.add(videoBean);
                }
            }
        }

        refreshing = false;
        loading = false;
        // The new list replaces the whole cache, so entries for files that are no longer found
        // drop out.
        saveVideoPref(videoBeans);

        EventBus.getDefault().post(new VideoLoadedEvent(videoBeans));

        return videoBeans;
    }

    /**
     * Linear search of the cached beans by exact path string. Returns null when nothing is cached
     * or no path matches.
     */
    public static VideoBean queryVideoBean(String path) {
        if (videoPref.videoBeans == null) {
            return null;
        }
        for (VideoBean videoBean : videoPref.videoBeans) {
            if (videoBean.videoPath.equals(path)) {
                return videoBean;
            }
        }
        return null;
    }


    /**
     * Writes the bitmap as a quality-100 JPEG named directory/filename, creating the directory
     * first. A null bitmap writes nothing. Errors from opening or writing the file go to the
     * caller.
     */
    public static void saveBitmap2Storage(String directory, String filename, Bitmap bmp) throws Exception {
        if (bmp == null) {
            return;
        }
        File dirFile = new File(directory);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File imageFile = new File(dirFile, filename);
        FileOutputStream fos = new FileOutputStream(imageFile);

        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        fos.flush();
        fos.close();
    }


    /**
     * Updates the in-memory cache and persists it through PrefUtil in one step.
     */
    private static void saveVideoPref(ArrayList<VideoBean> videoBeans) {
        videoPref.videoBeans = videoBeans;
        PrefUtil.savePref(videoPref);
    }

    /**
     * Case-insensitive substring match of keyword against each cached video's name, in cache
     * order. An empty keyword matches every video.
     */
    public static List<VideoBean> search(String keyword) {
        List<VideoBean> result = new ArrayList<VideoBean>();

        for (VideoBean video : videoPref.videoBeans) {
            if (video.videoName
                    .toLowerCase()
                    .contains(keyword.toLowerCase())) {
                result.add(video);
            }
        }

        return result;
    }

}
