/*
 * Base activity that themes each screen from the shared appPref settings and keeps it in step with
 * them. onCreate snapshots the primary and accent colors, the colored-navigation flag and the
 * day/night theme. It then applies the theme before super.onCreate, tints the action bar, system
 * bars and task description, asks for storage write permission and starts the rate prompt.
 * onResume compares the live settings with that snapshot and recreates the activity when any
 * differ. createAd runs requestConfig on a background thread, which downloads a line-based config
 * and writes it into appPref on the UI thread.
 */
package app.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ToolsApplication;
import app.audio.util.util.Util;
import app.event.PermissionGrantedEvent;
import app.setting.AppTheme;
import app.setting.MaterialDialogsUtil;
import app.setting.theme.ToolbarContentTintHelper;
import app.tools.clean.utils.SystemBarTintManager;
import app.util.ColorUtil;
import app.util.HttpTool;
import app.util.PermissionUtils;
import app.util.RC4;
import app.zip.viewer.R;

import hotchemi.android.rate.AppRate;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

import static app.ToolsApplication.appPref;

@SuppressLint("Registered")
public class BaseAppActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance in the process. It is set to true before the
     * config request starts and is not reset anywhere here, so after the first call requestConfig
     * returns at once for each later call.
     */
    public static boolean loading = false;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1688;
    /**
     * These four fields hold the values captured in onCreate; onResume recreates the activity as
     * soon as appPref no longer matches any one of them.
     */
    private int mLastPrimaryColor;
    private int mLastAccentColor;
    private boolean mLastColoredNav;
    private AppTheme mLastAppTheme;
    /**
     * Last toolbar handed to setSupportActionBar; it stays null until then, and getATHToolbar
     * returns it as is.
     */
    private Toolbar toolbar;


    /**
     * On API 19 and above, turns on the translucent status flag, then enables status and
     * navigation tinting on a SystemBarTintManager with the primary color as both tint color and
     * drawable. Below 19 it does nothing.
     */
    private void applyKitKatTranslucency() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(appPref.primaryColor);
            tintManager.setTintDrawable(new ColorDrawable(appPref.primaryColor));
        }
    }

    /**
     * Only a plain ColorDrawable background yields a color; a null toolbar or any other background
     * type (gradient, image) gives Color.TRANSPARENT.
     */
    public static int getToolbarBackgroundColor(Toolbar toolbar) {
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable)
            return ((ColorDrawable) toolbar.getBackground()).getColor();
        return Color.TRANSPARENT;
    }

    /**
     * Style used for every simple theme other than Day; subclasses may override this and dayTheme
     * to supply their own styles.
     */
    protected int nightTheme() {
        return app.lib.R.style.Night_Theme;
    }

    protected int dayTheme() {
        return app.lib.R.style.DayTheme;
    }

    /**
     * Hook: when false, onCreate skips the translucency tint and sets the Lollipop status bar to
     * transparent instead of the primary color.
     */
    protected boolean allowStatusBarColoring() {
        return true;
    }

    /**
     * Hook: when false, onCreate leaves the Lollipop status and navigation bar colors as the theme
     * set them.
     */
    protected boolean hasColoredBars() {
        return true;
    }

    /**
     * Sets the rating prompt to count from install day 0, need three launches and remind after two
     * days, with no later button. The dialog appears only when those conditions are met.
     */
    private void rate() {
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(false)
                .setDebug(false)
                .monitor();


        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Runs on the worker thread started by createAd. It decrypts the URL with RC4 and a fixed key,
     * then does a blocking GET with 30 s connect and read timeouts. Only an HTTP 200 body is read,
     * as UTF-8. Parsing is posted with runOnUiThread so appPref is written on the main thread.
     * Other status codes are dropped silently, exceptions are printed, and finally disconnects the
     * connection.
     */
    private void requestConfig(final String encryptedUrl) {
        if (loading)
            return;

        // Declared outside the try so finally can disconnect it even when the request fails
        // partway.
        HttpURLConnection con = null;
        try {
            loading = true;
            URL url = new URL(RC4.decry_RC4(encryptedUrl, "SpeedChargingActivity"));
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            int status = con.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                final String data = HttpTool.readData(con.getInputStream(), "utf-8");

                runOnUiThread(() -> {
                    try {
                        String[] lines = data.split("\n");
                        appPref.cloudId = lines[0];
                        // The old values are kept so the checks below react only when the server
                        // actually changes a delay.
                        int previousDelay = appPref.fullAdDelay;
                        appPref.fullAdDelay = Integer.parseInt(lines[1]);
                        int adDelay = appPref.fullAdDelay;

                        int previousNativeDelay = appPref.nativeAdDelay;
                        appPref.nativeAdDelay = Integer.parseInt(lines[2]);
                        int nativeAdDelay = appPref.nativeAdDelay;

                        // analysis other config
                        try {
                            appPref.adIconClickable = Boolean.parseBoolean(lines[3]);
                            appPref.fullAdFacebookFirstPercent = Integer.parseInt(lines[4]);
                            appPref.fullAdmobAds = lines[5];
                            appPref.admobCached = Boolean.parseBoolean(lines[6]);
                            appPref.fullFacebookAds = lines[7];
                            appPref.facebookAdPeriod = Integer.parseInt(lines[8]);
                            appPref.admobAdPeriod = Integer.parseInt(lines[9]);
                            appPref.flowAdDelay = Integer.parseInt(lines[10]);
                            appPref.showLockScreen = Boolean.parseBoolean(lines[11]);
                            appPref.flowIds = lines[12];
                            appPref.playingId = lines[13];
                            appPref.filterSongs = lines[14];
                            appPref.fullAdPeriod = Integer.parseInt(lines[15]);
                            appPref.firstInstallShowFullAdPercent = Integer.parseInt(lines[16]);
                            appPref.onResumeAdCheck = Boolean.parseBoolean(lines[17]);

                            appPref.selfFullAdPercent = Integer.parseInt(lines[18]);
                            appPref.selfFullAdPkgs = lines[19];

                            appPref.selfFullAdTitles = lines[20];
                            appPref.selfFullAdUrls = lines[21];
                            appPref.ignoreAdPkgs = lines[22];

                            appPref.selfFlowAdPercent = Integer.parseInt(lines[23]);
                            appPref.selfFlowAdPkgs = lines[24];
                            appPref.selfFlowAdTitles = lines[25];
                            appPref.selfFlowAdUrls = lines[26];

                            appPref.selfPlayingAdPercent = Integer.parseInt(lines[27]);
                            appPref.selfPlayingAdPkgs = lines[28];
                            appPref.selfPlayingAdTitles = lines[29];
                            appPref.selfPlayingAdUrls = lines[30];
                        } catch (Exception ignored) {

                        }

                        // adDelay is an int, so below 1.5 means 1 or less. Example: previous 3,
                        // new 0 is changed and low enough, so a roll is drawn and the
                        // application-wide ad setup runs when the roll is under
                        // firstInstallShowFullAdPercent.
                        if (adDelay != previousDelay && adDelay < 1.5) {
                            // 完成延时操作了, 需要把延时的广告恢复了
                            int roll = (int) (Math.random() * 100);
                            if (roll < appPref.firstInstallShowFullAdPercent)
                                ToolsApplication.getInstance().initAd();
                        }

                        // Same rule for the native delay: only a change to 1 or less calls this
                        // activity's initAd.
                        if (nativeAdDelay != previousNativeDelay) {
                            if (nativeAdDelay < 1.5) {
                                initAd();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * Refreshes appPref.appTheme from the selected theme, then applies the day style for Day and
     * the night style for any other value.
     */
    private void setTheme() {
        appPref.appTheme = appPref.selectedTheme.getSimpleTheme();
        if (appPref.appTheme.equals(AppTheme.Day))
            setTheme(dayTheme());
        else
            setTheme(nightTheme());

    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes; the change
     * applies only once setAttributes writes them back.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Asks only on API 23 and above, only when the subclass hook allows it, and only while write
     * access is not granted; older versions grant it at install.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needCheckPermission()) { // for android 6.0 need check permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) { // when no write storage permission, request it
                requestStoragePermission();
            }
        }
    }

    /**
     * Hook for subclasses that should not ask for storage permission on start.
     */
    protected boolean needCheckPermission() {
        return true;
    }

    /**
     * The request goes on a new thread because network calls must stay off the main thread. initAd
     * then runs at once, without waiting for the config.
     */
    protected void createAd(final String encryptedUrl) {
        new Thread(() -> requestConfig(encryptedUrl)).start();
        initAd();
    }

    private void initAd() {
    }

    /**
     * Toolbar used for menu tinting; subclasses may return a different one.
     */
    protected Toolbar getATHToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Snapshot of the color and theme settings, taken after randomColor picks this screen's
        // colors. onResume compares against it to decide whether to recreate.
        appPref.randomColor();
        mLastPrimaryColor = appPref.primaryColor;
        mLastAccentColor = appPref.accentColor;
        mLastColoredNav = appPref.isNavColored;
        appPref.appTheme = appPref.selectedTheme.getSimpleTheme();
        mLastAppTheme = appPref.appTheme;

        // Dialog styling follows the accent color from the snapshot.
        MaterialDialogsUtil.updateMaterialDialogsTheme(mLastAccentColor);

        // The theme must be set before super.onCreate so the window and any views inflated later
        // pick it up.
        setTheme();
        super.onCreate(savedInstanceState);

        if (allowStatusBarColoring()) //KitKat translucent status bar
            applyKitKatTranslucency();

        setTaskDescriptionColorAuto();

        // getSupportActionBar is null when the theme provides no action bar, hence the check.
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(appPref.primaryColor));

        // From Lollipop on, with colored bars allowed, the navigation bar takes the primary color
        // only if colored navigation was on at creation. The status bar takes the primary color or
        // transparent, as allowStatusBarColoring decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasColoredBars()) {
                if (mLastColoredNav)
                    getWindow().setNavigationBarColor(appPref.primaryColor);
                if (allowStatusBarColoring())
                    getWindow().setStatusBarColor(appPref.primaryColor);
                else
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            }
        }

        checkStoragePermission();

        rate();
    }

    /**
     * Re-reads the simple theme, then recreates the activity if any snapshot value differs from
     * appPref, so settings changed on another screen take effect on return. When onResumeAdCheck
     * is set, the application-wide ad setup runs on every resume.
     */
    @Override
    protected void onResume() {
        appPref.appTheme = appPref.selectedTheme.getSimpleTheme();

        if (appPref.primaryColor != mLastPrimaryColor ||
                appPref.accentColor != mLastAccentColor ||
                appPref.isNavColored != mLastColoredNav ||
                mLastAppTheme != appPref.appTheme) {
            this.recreate();
        }
        setTheme();
        super.onResume();
        if (ToolsApplication.appPref.onResumeAdCheck)
            ToolsApplication.getInstance().initAd();
    }

    /**
     * Tints the toolbar's menu items against that toolbar's current background color.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Toolbar toolbar = getATHToolbar();
        ToolbarContentTintHelper.handleOnCreateOptionsMenu(this, toolbar, menu, getToolbarBackgroundColor(toolbar));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ToolbarContentTintHelper.handleOnPrepareOptionsMenu(this, getATHToolbar());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A false flag does nothing. With true, Lollipop and above let content draw under the status
     * bar, and KitKat makes the status bar translucent.
     */
    protected void setDrawUnderStatusBar(boolean flag) {
        if (!flag)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Util.setAllowDrawUnderStatusBar(getWindow());
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Util.setStatusBarTranslucent(getWindow());
    }

    /**
     * When the system says a rationale applies, it asks again at once. Otherwise, once an earlier
     * denial has set dontAskStoragePermissionAgain, the app's own dialog is shown instead, since
     * the system prompt would not appear.
     */
    protected void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        } else {
            if (appPref.dontAskStoragePermissionAgain) {
                PermissionUtils.showStoragePermissionDialog(this);
                return;
            }

            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);

            // REQUEST_STORAGE_PERMISSION is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        }
    }

    /**
     * Up/home goes through back navigation. Any other item returns false without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);

        }
        return false;
    }

    /**
     * An empty permissions array, as from a cancelled request, returns early. A grant posts a
     * PermissionGrantedEvent for any registered subscriber. A denial with no rationale to show
     * means the user chose not to be asked again, so the flag is stored for
     * requestStoragePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        try {
            if (permissions.length < 1)
                return;
            switch (requestCode) {
                case REQUEST_STORAGE_PERMISSION: {
                    // If request is cancelled, the result arrays are empty.

                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        EventBus.getDefault().post(new PermissionGrantedEvent(REQUEST_STORAGE_PERMISSION));
                        // permission granted
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[0])) {
                        appPref.dontAskStoragePermissionAgain = true;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Primary color when colored navigation is on, black otherwise; setNavigationBarColor checks
     * the same flag again.
     */
    public void setNavigationBarColorAuto() {
        if (appPref.isNavColored)
            setNavigationBarColor(appPref.primaryColor);
        else
            setNavigationBarColor(Color.BLACK);
    }

    public void setStatusBarColorAuto() {
        setStatusBarColor(appPref.primaryColor);
    }

    /**
     * Keeps the toolbar so getATHToolbar can hand it to menu tinting.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        this.toolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }


    /**
     * API 23 and above only; sets or clears the light status bar flag and keeps every other system
     * UI flag.
     */
    public void setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public void setLightStatusBarAuto(int color) {
        setLightStatusBar(ColorUtil.isColorLight(color));
    }

    /**
     * Below Lollipop nothing changes. Above it, the given color is used while isNavColored is set,
     * and black otherwise.
     */
    public void setNavigationBarColor(int color) {
        if (appPref.isNavColored) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * A status_bar view in the layout takes priority. On Lollipop and above it gets a darkened
     * color, and the icon style follows whether the undarkened color is light. On KitKat the view
     * gets the color unchanged. Without that view only Lollipop and above change the window's
     * status bar color.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBar = getWindow().getDecorView().getRootView().findViewById(R.id.status_bar);
            if (statusBar != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusBar.setBackgroundColor(ColorUtil.darkenColor(color));
                    setLightStatusBarAuto(color);
                } else {
                    statusBar.setBackgroundColor(color);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(ColorUtil.darkenColor(color));
                    setLightStatusBarAuto(color);
                }
            }
        }
    }

    /**
     * The recents entry needs an opaque color, so the alpha is stripped. The activity title
     * becomes the label, and no icon is passed.
     */
    public void setTaskDescriptionColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int opaqueColor = ColorUtil.stripAlpha(color);
            String appName = (String) getTitle();
            setTaskDescription(new ActivityManager.TaskDescription(appName, null, opaqueColor));
        }
    }

    public void setTaskDescriptionColorAuto() {
        setTaskDescriptionColor(appPref.primaryColor);
    }
}
