/*
 * Holds the app's settings and playback state as one Serializable object with public fields, plus
 * static helpers. The constructor gives the fields their defaults, reading colors and the package
 * name from ToolsApplication.getInstance(), so it can only run once that instance exists. It then
 * picks an ad unit id, and for one package an extract path, by matching the package name.
 * getCurrentTrack, getDownloadingTrack, randomColor and the static getGridColumns read or write
 * the shared ToolsApplication.appPref object rather than only this one, so they act on whichever
 * instance is stored there.
 */
package app.tools;

import android.annotation.SuppressLint;
import android.content.Context;

import app.ToolsApplication;
import app.audio.playlist.data.FavoritePlaylist;
import app.audio.playlist.data.HistoryPlaylist;
import app.audio.playlist.data.Playlist;
import app.audio.song.Song;
import app.lib.R;
import app.setting.AppTheme;
import app.tools.toolbox.util.Const;
import app.tools.toolbox.util.ToolboxUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AppPref implements Serializable {

    public static final String ZipViewerKUrl = "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a4913cb";
    public static final String PdfKUrl = "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a4301c6eb";
    public static final String VideoPlayerKUrl = "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a4515cb";
    public static final String FileExploreKUrl = "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a5500cb";
    public static final String FtpKUrl = "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a5511d0eb";

    /**
     * Color resource ids in a fixed order; randomColors refers to them by position (0 is
     * md_red_500, 17 is md_teal_900), so inserting or reordering entries changes every random
     * palette.
     */
    private static final List<Integer> availableColors = Arrays.asList(
            R.color.md_red_500,
            R.color.md_pink_500,
            R.color.md_purple_500,
            R.color.md_deep_purple_500,
            R.color.md_indigo_500,
            R.color.md_blue_500,
            R.color.md_light_blue_500,
            R.color.md_cyan_500,
            R.color.md_teal_500,
            R.color.md_green_500,
            R.color.md_light_green_500,
            R.color.md_amber_500,
            R.color.md_orange_500,
            R.color.md_deep_orange_500,
            R.color.md_brown_500,
            R.color.md_grey_900,
            R.color.md_blue_grey_500,

            R.color.md_teal_900);

    /**
     * The three values cycleMode is meant to hold; the constructor starts it at CYCLE_NORMAL.
     */
    public static final int CYCLE_NORMAL = 0;
    public static final int CYCLE_REPEAT = 1;
    public static final int CYCLE_SHUFFLE = 2;
    public static final int QueueSizeMax = 100;
    public static final boolean showMusicPlayer = true;
    // Each entry holds indexes into availableColors: primary, accent, icon.
    private static int[][] randomColors = new int[][]{
            {14, 11, 12},
            {4, 1, 4},
            {8, 12, 8},
            {17, 11, 12},
            {3, 1, 3},
            {16, 14, 16},
            {1, 12, 1},
            {16, 0, 16},
            {0, 12, 0},
            {6, 1, 6},
            {7, 1, 7}
    };

    public String cloudId = "";

    /**
     * Assignments run in order, and the package checks at the end can override the empty
     * fullAdmobAds and extractPath set earlier in this constructor.
     */
    public AppPref() {

        adIconClickable = true;

        fullAdDelay = 5000000;
        nativeAdDelay = 30;

        fullAdFacebookFirstPercent = 0;
        fullAdmobAds = "";
        admobCached = true;
        fullFacebookAds = "";
        facebookAdPeriod = 10;
        admobAdPeriod = 10;
        flowAdDelay = 5;
        showLockScreen = false;
        flowIds = "";
        playingId = "";
        filterSongs = "";
        fullAdPeriod = 5;
        firstInstallShowFullAdPercent = 0;
        onResumeAdCheck = false;
        // The three self ad percents start at 100 while the package, title and url strings that go
        // with them all start empty.
        selfFullAdPercent = 100;
        selfFullAdPkgs = "";
        selfFullAdTitles = "";
        selfFullAdUrls = "";
        ignoreAdPkgs = "";

        selfFlowAdPercent = 100;
        selfFlowAdPkgs = "";
        selfFlowAdTitles = "";
        selfFlowAdUrls = "";

        selfPlayingAdPercent = 100;
        selfPlayingAdPkgs = "";
        selfPlayingAdTitles = "";
        selfPlayingAdUrls = "";

        showStartAd = false;

        // selectedTheme is assigned after appTheme, so both start as AppTheme.Day.
        this.appTheme = AppTheme.Day;
        themeHourFrom = 7;
        themeHourTo = 21;

        this.selectedTheme = this.appTheme;

        // With isRandomColor false, randomColor() returns at once and the fixed colors set below
        // stay in place.
        isRandomColor = false;

        isNavColored = true;
        isNotificationColored = true;
        isIconColored = true;

        statusAlpha = 0.6f;
        // getColor resolves the resource to an ARGB value, so these fields hold colors, not
        // resource ids as availableColors does.
        primaryColor = ToolsApplication.getInstance().getResources()
                .getColor(R.color.md_red_500);
        accentColor = ToolsApplication.getInstance().getResources()
                .getColor(R.color.md_orange_500);
        iconColor = ToolsApplication.getInstance().getResources()
                .getColor(R.color.md_orange_500);
        titleTextColor = ToolsApplication.getInstance().getResources()
                .getColor(R.color.md_blue_grey_50);

        isGridView = false;
        // Starts at -1; getGridColumns does not read this field but isPhotoGridMode and
        // photoGridColumns.
        gridColumns = -1;
        sortBy = 0;
        dirOnTop = 0;
        showThumbs = true;
        showDividers = true;
        intelliHideToolbar = true;
        circleImages = false;
        showFileSize = true;
        showModifiedTime = true;
        showHiddenFile = false;
        showParentFolder = false;
        extractPath = "";
        zipPath = "";
        safUri = "";
        appSortBy = 0;
        ftpHomePath = Const.DEFAULT_FTP_PATH;
        ftpPort = 2048;
        ftpTimeout = 600;

        regexSupported = false;
        matchSupported = false;

        isEditEnable = false;

        isToolBarSelectModeTransparent = false;

        isExploreMode = false;

        isExcludeSubFolders = true;
        // Grid mode on with 3 columns, so getGridColumns() returns 3 by default.
        photoSortMode = 3;
        photoFilterMode = 1;
        isPhotoGridMode = true;
        photoGridColumns = 3;
        startPage = 1;
        lastPage = 1;
        lastNavIndex = 0;
        albumColoredFooters = true;
        songColoredFooters = true;
        ignoreMediaStoreArtwork = false;

        // sleepTimer starts at 1800 (30 * 60), and nextSleepTimerElapsedRealTime starts at -1
        // rather than 0.
        sleepTimer = 30 * 60;
        nextSleepTimerElapsedRealTime = -1;
        showFacebookAd = false;
        adPeriod = 300000;

        dontAskStoragePermissionAgain = false;

        cycleMode = CYCLE_NORMAL;
        // Lists and maps start empty rather than null, so the null checks in getCurrentTrack and
        // getDownloadingTrack only matter if a field is later set to null.
        removedRadios = new ArrayList<String>();

        playlists = new ArrayList<>();
        favPlaylist = new FavoritePlaylist();
        recentPlaylist = new HistoryPlaylist();
        playingQueue = new ArrayList<Song>();
        downloadingQueue = new ArrayList<Song>();

        playlistCoverUrl = new HashMap<String, String>();

        currentTrackIndex = 0;

        // Keys 1 to 11 each map to a span: keys 7 and 10 get 3, key 6 gets 2, all others get 1.
        gridSize = new HashMap<Integer, Integer>();
        gridSize.put(1, 1);
        gridSize.put(3, 1);
        gridSize.put(8, 1);
        gridSize.put(10, 3);
        gridSize.put(7, 3);
        gridSize.put(11, 1);
        gridSize.put(5, 1);
        gridSize.put(4, 1);
        gridSize.put(9, 1);
        gridSize.put(6, 2);
        gridSize.put(2, 1);

        // The first matching branch wins, so at most one ad unit id is set; a package that matches
        // no branch keeps the empty string assigned above.
        String packageName = ToolsApplication.getInstance().getPackageName();

        if (packageName.equals("app.block.tetris")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000001";
        } else if (packageName.equals("app.brick.breakout")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000002";
        } else if (packageName.equals("app.bomb.minesweeper")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000003";
        } else if (packageName.equals("app.snake.tastysnake")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000004";
        } else if (packageName.equals("app.box.pushbox")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000005";
        } else if (packageName.equals("app.number.game")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000006";
        } else if (packageName.equals("app.block.avoidblock")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000007";
        } else if (packageName.equals("app.number.fillnumber")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000008";
        } else if (packageName.equals("app.number.npuzzle")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000009";
        } else if (packageName.equals("app.image.movepuzzle")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000010";
        } else if (packageName.equals("app.image.Jigsawpuzzle")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000011";
        } else if (packageName.equals("app.image.swappuzzle")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000012";
        } else if (packageName.equals("app.image.link")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000013";
        } else if (packageName.equals("app.image.swap.link")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000014";
        } else if (packageName.equals("app.image.match")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000015";
        } else if (packageName.equals("app.chess.othello")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000016";
        } else if (packageName.equals("app.chess.gobang")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000017";
        } else if (packageName.equals("app.solitaire.freecell")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000018";
        } else if (packageName.equals("app.solitaire.klondike")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000019";
        } else if (packageName.equals("app.solitaire.spider")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000020";
        } else if (packageName.equals("app.solitaire.tripeaks")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000021";
        } else if (packageName.equals("app.solitaire.pyramid")) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000022";
        } else if (isVideoPlayerApp(ToolsApplication.getInstance())) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000023";
        } else if (isFileExplorerApp(ToolsApplication.getInstance())) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000024";
        } else if (isPdfReaderApp(ToolsApplication.getInstance())) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000025";
        } else if (isFtpApp(ToolsApplication.getInstance())) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000026";
        } else if (isZipApp(ToolsApplication.getInstance())) {
            fullAdmobAds = "ca-app-pub-0000000000000000/0000000027";
            // Only the package matched by isZipApp sets extractPath here, to
            // ToolboxUtils.downloadPath(); every other package keeps the empty default.
            this.extractPath = ToolboxUtils.downloadPath();
        }
    }

    /**
     * Returns 1 when photo grid mode is off, otherwise photoGridColumns; both come from
     * ToolsApplication.appPref, which must already be set or this throws.
     */
    public static int getGridColumns() {

        if (!ToolsApplication.appPref.isPhotoGridMode) {
            return 1;
        }

        return ToolsApplication.appPref.photoGridColumns;
    }

    /**
     * Exact, case-sensitive match on the package name; any exception, such as one from a null
     * context, is printed and treated as no match.
     */
    public static boolean isFileExplorerApp(Context context) {
        try {
            if (context.getPackageName().equals("app.fileexplorer.filemanager")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same check as isFileExplorerApp against a different package name.
     */
    public static boolean isFtpApp(Context context) {
        try {
            if (context.getPackageName().equals("app.ftp.server")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isPdfReaderApp(Context context) {
        try {
            if (context.getPackageName().equals("app.pdfviewer.pdfreader")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isVideoPlayerApp(Context context) {
        try {
            if (context.getPackageName().equals("app.player.videoplayer")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Besides choosing the ad unit id, this check is the one that makes the constructor set
     * extractPath.
     */
    public static boolean isZipApp(Context context) {
        try {
            if (context.getPackageName().equals("app.zip.viewer")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public int fullAdDelay;
    public int nativeAdDelay;

    public boolean adIconClickable;

    public int fullAdFacebookFirstPercent;
    public String fullAdmobAds;
    public boolean admobCached;
    public String fullFacebookAds;
    public int facebookAdPeriod;
    public int admobAdPeriod;
    public int flowAdDelay;
    public boolean showLockScreen;
    public String flowIds;
    public String playingId;

    public String filterSongs;
    public int fullAdPeriod;

    public int firstInstallShowFullAdPercent;
    public boolean onResumeAdCheck;
    public int selfFullAdPercent;
    public String selfFullAdPkgs;
    public String selfFullAdTitles;
    public String selfFullAdUrls;
    public String ignoreAdPkgs;
    public int selfFlowAdPercent;
    public String selfFlowAdPkgs;
    public String selfFlowAdTitles;
    public String selfFlowAdUrls;
    public int selfPlayingAdPercent;
    public String selfPlayingAdPkgs;
    public String selfPlayingAdTitles;
    public String selfPlayingAdUrls;
    public boolean showStartAd;
    public int themeHourFrom;
    public int themeHourTo;
    public AppTheme appTheme;
    public AppTheme selectedTheme;
    public boolean isRandomColor;
    public boolean isNavColored;
    public boolean isNotificationColored;
    public boolean isIconColored;

    public float statusAlpha;
    public int primaryColor;
    public int accentColor;
    public int iconColor;
    public int titleTextColor;
    public boolean isGridView;
    public int gridColumns;
    public int sortBy;
    public int dirOnTop;
    public boolean showThumbs;
    public boolean showDividers;
    public boolean intelliHideToolbar;
    public boolean circleImages;
    public boolean showFileSize;

    public boolean showModifiedTime;
    public boolean showHiddenFile;
    public boolean showParentFolder;
    public String extractPath;
    public String zipPath;
    public String safUri;
    public int appSortBy;
    public String ftpHomePath;
    public int ftpPort;
    public int ftpTimeout;
    public boolean regexSupported;
    public boolean matchSupported;
    public boolean isEditEnable;
    public boolean isToolBarSelectModeTransparent;
    public boolean isExploreMode;
    public boolean isExcludeSubFolders;
    public int photoSortMode;
    public int photoFilterMode;
    public boolean isPhotoGridMode;
    public int photoGridColumns;

    public int startPage;
    public int lastPage;
    public int lastNavIndex;
    public boolean albumColoredFooters;
    public boolean songColoredFooters;
    public boolean ignoreMediaStoreArtwork;
    public long sleepTimer;
    public long nextSleepTimerElapsedRealTime;
    public boolean showFacebookAd;
    public long adPeriod;
    public boolean dontAskStoragePermissionAgain;
    /**
     * Expected to hold CYCLE_NORMAL, CYCLE_REPEAT or CYCLE_SHUFFLE, though nothing in this class
     * checks it.
     */
    public int cycleMode;
    public ArrayList<String> removedRadios;
    public int currentTrackIndex;
    /**
     * Suppresses the lint hint to use a SparseArray for Integer keys, so gridSize stays a HashMap.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, Integer> gridSize;
    public HashMap<String, String> playlistCoverUrl;
    public ArrayList<Playlist> playlists;
    public FavoritePlaylist favPlaylist;
    public HistoryPlaylist recentPlaylist;
    public ArrayList<Song> playingQueue;
    public ArrayList<Song> downloadingQueue;

    /**
     * Takes the queue from ToolsApplication.appPref but the index from this object; a null queue
     * or an index outside the queue returns null, the second by way of the exception caught below.
     * Example: with 3 songs and index 3, get throws and the method returns null.
     */
    public Song getCurrentTrack() {
        ArrayList<Song> queue = ToolsApplication.appPref.playingQueue;

        if (queue != null) {
            try {
                return queue.get(currentTrackIndex);
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * indexOf matches by equals, so this returns the queue's own stored element equal to the
     * argument; a song not in the queue gives -1, whose get throws and is caught, returning null.
     */
    public Song getDownloadingTrack(Song song) {
        ArrayList<Song> queue = ToolsApplication.appPref.downloadingQueue;

        if (queue != null) {
            try {
                int index = queue.indexOf(song);
                return ToolsApplication.appPref.downloadingQueue.get(index);
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Does nothing unless isRandomColor is set on this object; otherwise it picks one row of
     * randomColors and writes its three colors into ToolsApplication.appPref. Example: row {14,
     * 11, 12} gives md_brown_500 as primary, md_amber_500 as accent and md_orange_500 as icon
     * color.
     */
    public void randomColor() {
        if (!this.isRandomColor) {
            return;
        }

        // nextInt gives 0 to 10 for the 11 rows, so the same palette can come up on consecutive
        // calls.
        int rand = new Random().nextInt(randomColors.length);

        int[] colors = randomColors[rand];
        int primaryIndex = colors[0];
        // Each row value is looked up in availableColors to get a resource id, which getColor then
        // resolves; an index above 17 would throw.
        ToolsApplication.appPref.primaryColor = ToolsApplication.getInstance().getResources()
                .getColor(availableColors.get(primaryIndex));

        int accentIndex = colors[1];
        ToolsApplication.appPref.accentColor = ToolsApplication.getInstance().getResources()
                .getColor(availableColors.get(accentIndex));

        int iconIndex = colors[2];
        ToolsApplication.appPref.iconColor = ToolsApplication.getInstance().getResources()
                .getColor(availableColors.get(iconIndex));
    }
}
