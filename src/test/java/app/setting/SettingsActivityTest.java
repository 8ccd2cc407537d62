/*
 * Drives the settings screen's preference fragment and checks that every choice is written into
 * the shared ToolsApplication.appPref object. Preferences are looked up by their string-resource
 * keys and tapped as the list would tap them. Choices in a dialog are made by laying out the
 * dialog's RecyclerView and clicking a row. Because appPref is static, values set by one start()
 * remain visible after the next one, and a few tests rely on that.
 */
package app.setting;

import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import android.support.v7.widget.RecyclerView;

import app.ToolsApplication;
import app.tools.BaseAppActivity;
import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static app.ToolsApplication.appPref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private PreferenceFragment fragment;

    /**
     * Each call builds a new activity and fragment, so a test can open a fresh screen while
     * keeping the appPref values set earlier.
     */
    private void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Preference pref(int key) {
        return fragment.findPreference(activity.getString(key));
    }

    /** Taps a preference as the list does. */
    private void click(int key) {
        // performClick needs the preference screen to dispatch the click as the list would.
        pref(key).performClick(fragment.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
    }

    private MaterialDialog chooseInDialog(int key, int which) {
        click(key);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        // Until the list has been measured and laid out it has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(which).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void themeDialogSetsTheChosenTheme() {
        // The order 1, 2, 0 makes the loop end on theme 0, which the check after the loop expects
        // to be Day.
        for (int which : new int[]{1, 2, 0}) {
            start();
            MaterialDialog dialog = chooseInDialog(R.string.pref_key_theme, which);
            assertEquals(3, dialog.getItems().size());
            // The theme id stored in appPref equals the position tapped in the dialog.
            assertEquals(which, appPref.selectedTheme.getId());
        }
        assertEquals(AppTheme.Day, appPref.selectedTheme);
    }

    @Test
    public void colorPickersStoreTheirColors() {
        start();
        click(R.string.pref_key_primary_color);
        ColorChooserDialog primary = ColorChooserDialog.findVisible(activity.getSupportFragmentManager(),
                ColorChooserDialog.TAG_PRIMARY);
        // The chooser callback is called directly with a color instead of a swatch being tapped.
        activity.onColorSelection(primary, 0xff123456);
        assertEquals(0xff123456, appPref.primaryColor);

        start();
        click(R.string.pref_key_accent_color);
        ColorChooserDialog accent = ColorChooserDialog.findVisible(activity.getSupportFragmentManager(),
                ColorChooserDialog.TAG_ACCENT);
        activity.onColorSelection(accent, 0xff654321);
        assertEquals(0xff654321, appPref.accentColor);
        // Choosing an accent color also sets the icon color, while the primary color from the
        // first pick stays as it was.
        assertEquals(0xff654321, appPref.iconColor);
        assertEquals(0xff123456, appPref.primaryColor);
    }

    @Test
    public void randomColorBuildsAScreenOnceInOneOfTheSchemes() {
        appPref.isRandomColor = true;
        appPref.primaryColor = 0xff123456;
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);
        // The activity is fetched before setup so that the next assertion can show setup works on
        // this same instance.
        SettingsActivity first = controller.get();
        assertSame(first, controller.setup().get());
        // With random color on, building the screen replaces the stored primary color, and the
        // toolbar is painted with that new color.
        assertNotEquals(0xff123456, appPref.primaryColor);
        assertEquals(appPref.primaryColor, BaseAppActivity.getToolbarBackgroundColor(first.findViewById(R.id.toolbar)));
    }

    @Test
    public void switchesAndPathsStoreTheirValues() {
        start();
        boolean nav = appPref.isNavColored;
        click(R.string.pref_key_nav_colored);
        // The nav switch is checked against its earlier value; the other switches are checked
        // against fixed values, so they depend on the stored defaults.
        assertEquals(!nav, appPref.isNavColored);
        click(R.string.pref_key_is_random_color);
        assertTrue(appPref.isRandomColor);
        click(R.string.pref_key_is_show_file_size);
        assertFalse(appPref.showFileSize);
        click(R.string.pref_key_is_show_modified_time);
        assertFalse(appPref.showModifiedTime);
        click(R.string.pref_key_is_show_hidden_file);
        assertTrue(appPref.showHiddenFile);
        click(R.string.pref_key_is_show_thumb);
        assertFalse(appPref.showThumbs);

        chooseInDialog(R.string.pref_key_grid_columns, 2);
        // Position 2 in the columns dialog stores 3 columns, and position 0 stores -1.
        assertEquals(3, appPref.gridColumns);
        chooseInDialog(R.string.pref_key_grid_columns, 0);
        assertEquals(-1, appPref.gridColumns);

        EditTextPreference extract = (EditTextPreference) pref(R.string.pref_key_extract_path);
        // The change listener is called directly with the new text, which is the value the
        // preference would hand over.
        extract.getOnPreferenceChangeListener().onPreferenceChange(extract, "/sdcard/out");
        assertEquals("/sdcard/out", appPref.extractPath);
        EditTextPreference zip = (EditTextPreference) pref(R.string.pref_key_zip_path);
        zip.getOnPreferenceChangeListener().onPreferenceChange(zip, "/sdcard/zips");
        assertEquals("/sdcard/zips", appPref.zipPath);
    }

    @Test
    public void zipAppShowsArchiveButNotImages() {
        start();
        // This build shows the archive and file categories and leaves out the images category and
        // the parent-folder switch.
        assertNotNull(pref(R.string.pref_key_archive_category));
        assertNull(pref(R.string.pref_key_images_category));
        assertNull(pref(R.string.pref_key_is_show_parent_folder));
        assertNotNull(pref(R.string.pref_key_file_category));
    }

    @Test
    public void prefsSurviveARestart() {
        appPref.primaryColor = 0xff00ff00;
        appPref.zipPath = "/sdcard/zips";
        PrefUtil.savePref(appPref);
        // Reloading through the current object's class, and assigning the result back to the
        // static, reads the saved values back from storage.
        appPref = PrefUtil.loadPref(ToolsApplication.appPref.getClass());
        assertEquals(0xff00ff00, appPref.primaryColor);
        assertEquals("/sdcard/zips", appPref.zipPath);
    }

    @Test
    public void scheduledThemeFollowsTheHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Theme id 2 picks Day or Night according to the hour window that is set.
        AppTheme scheduled = AppTheme.getTheme(2);
        appPref.themeHourFrom = hour;
        appPref.themeHourTo = hour + 1;
        // When the window starts at the current hour, the current hour falls inside it and the
        // result is Day.
        assertEquals(AppTheme.Day, scheduled.getSimpleTheme());
        appPref.themeHourFrom = hour + 1;
        appPref.themeHourTo = hour + 2;
        // When the window starts an hour later, the current hour falls outside it and the result
        // is Night.
        assertEquals(AppTheme.Night, scheduled.getSimpleTheme());
    }
}
