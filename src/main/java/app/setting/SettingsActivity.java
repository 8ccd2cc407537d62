/*
 * Settings screen in which the activity hosts a PreferenceFragment. The fragment inflates the
 * preferences XML, attaches listeners and removes categories that do not apply. Change listeners
 * copy the new value into the shared ToolsApplication.appPref fields and return true, so the
 * preference framework stores it as well. Theme, column and color choices go through
 * MaterialDialog pickers. The color pickers are shown on the activity's support fragment manager,
 * and their result comes back to onColorSelection, which routes by the dialog's title resource and
 * then recreates the activity. Which categories remain depends on the device language and on
 * AppPref's app-type checks.
 */
package app.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;

import app.ToolsApplication;
import app.lib.R;
import app.setting.ui.PreferenceColor;
import app.tools.AppPref;
import app.tools.BaseAppActivity;
import app.tools.photo.settings.ExcludeActivity;
import app.tools.toolbox.util.ToolboxUtils;
import app.util.CommonToast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import java.util.Locale;

public class SettingsActivity extends BaseAppActivity implements ColorChooserDialog.ColorCallback {

  public static class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      addPreferencesFromResource(app.zip.viewer.R.xml.preferences);

      //theme
      String light = getString(R.string.light);
      final String dark = getString(R.string.dark);
      // The array positions are the ids passed to AppTheme.getTheme. The third label describes the
      // hour-based switch, e.g. themeHourFrom 7 and themeHourTo 19 give "light:7-19 dark:19-7".
      final String[] themes = new String[]{
          light,
          dark,
          light + ":" + ToolsApplication.appPref.themeHourFrom + "-" + ToolsApplication.appPref.themeHourTo
              + " " + dark + ":"
              + ToolsApplication.appPref.themeHourTo + "-" + ToolsApplication.appPref.themeHourFrom
      };

      Preference preference = findPreference(getString(app.zip.viewer.R.string.pref_key_theme));
      preference.setOnPreferenceClickListener(preference1 -> {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The current theme's id preselects a row. Picking a row stores the matching theme and
        // recreates the activity so the theme takes effect.
        builder.items(themes)
            .itemsCallbackSingleChoice(ToolsApplication.appPref.selectedTheme.getId(),
                (dialog, itemView, which, text) -> {
                  ToolsApplication.appPref.selectedTheme = AppTheme.getTheme(which);
                  dialog.dismiss();
                  getActivity().recreate();

                  return true;
                });
        builder.title(R.string.theme);
        builder.build().show();
        return true;
      });

      //colors
      PreferenceColor primaryColorPref = (PreferenceColor) findPreference(getString(app.zip.viewer.R.string
          .pref_key_primary_color));
      // The row gets the primary and accent values; the accent row below passes the same two
      // values in swapped order.
      primaryColorPref.setColor(ToolsApplication.appPref.primaryColor,
          ToolsApplication.appPref.accentColor);
      primaryColorPref.setOnPreferenceClickListener(preference1 -> {
        // The dialog's title is this preference's title resource. onColorSelection decides what to
        // store from that title, so these rows must keep the primary_color and accent_color_title
        // strings as titles, or the picked color is not saved.
        new ColorChooserDialog.Builder(getActivity(), preference1.getTitleRes())
            .preselect(ToolsApplication.appPref.primaryColor)
            .doneButton(R.string.ok)
            .cancelButton(android.R.string.cancel)
            .show(((SettingsActivity) getActivity()).getSupportFragmentManager());
        return true;
      });

      PreferenceColor accentColorPref = (PreferenceColor) findPreference(getString(app.zip.viewer.R.string
          .pref_key_accent_color));
      accentColorPref.setColor(ToolsApplication.appPref.accentColor,
          ToolsApplication.appPref.primaryColor);
      accentColorPref.setOnPreferenceClickListener(preference1 -> {
        // accentMode switches the picker to accent palettes; the result is routed by title, just
        // as for the primary color.
        new ColorChooserDialog.Builder(getActivity(), preference1.getTitleRes())
            .preselect(ToolsApplication.appPref.accentColor)
            .accentMode(true)
            .doneButton(R.string.ok)
            .cancelButton(android.R.string.cancel)
            .show(((SettingsActivity) getActivity()).getSupportFragmentManager());
        return true;
      });

      Preference navColoredPref = findPreference(getString(app.zip.viewer.R.string.pref_key_nav_colored));
      // Window.setNavigationBarColor exists only from Lollipop, so older devices get the row
      // disabled with a summary saying why.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        navColoredPref.setEnabled(true);
        navColoredPref.setOnPreferenceChangeListener(((preference1, newValue) -> {
          boolean isNavColored = (boolean) newValue;
          // When on, the navigation bar takes the primary color; when off, it turns black. The
          // color is applied to this window at once, before the flag is stored.
          int color = isNavColored ? ToolsApplication.appPref.primaryColor : Color.BLACK;
          getActivity().getWindow().setNavigationBarColor(color);
          ToolsApplication.appPref.isNavColored = isNavColored;
          return true;
        }));
      } else {
        navColoredPref.setEnabled(false);
        navColoredPref.setSummary(R.string.pref_only_lollipop);
      }

      //random color
      Preference randomColor = findPreference(getString(app.zip.viewer.R.string.pref_key_is_random_color));
      // This row has two listeners. The click only shows a restart hint, and the change listener
      // set below stores the value.
      randomColor.setOnPreferenceClickListener(preference1 -> {
        CommonToast.info(R.string.change_restart_app);
        return true;
      });

      randomColor = findPreference(getString(app.zip.viewer.R.string.pref_key_is_random_color));
      randomColor.setOnPreferenceChangeListener(((preference1, newValue) -> {
        ToolsApplication.appPref.isRandomColor = (boolean) newValue;
        return true;
      }));

      //columns
      Preference columns = findPreference(getString(app.zip.viewer.R.string.pref_key_grid_columns));
      columns.setOnPreferenceClickListener(preference1 -> {
        final String[] items = getResources().getStringArray(R.array.columns);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.theme(ToolsApplication.appPref.appTheme.getMaterialDialogTheme());
        builder.title(R.string.grid_view_column_num);
        // gridColumns n preselects row n-1, while -1 and 0 both preselect row 0, e.g. 3 checks row
        // 2. Choosing row 0 stores -1; any other row stores its label parsed as an integer.
        int checkedIndex = ToolsApplication.appPref.gridColumns == -1 ? 0 : ToolsApplication.appPref.gridColumns;
        checkedIndex = checkedIndex == 0 ? checkedIndex : checkedIndex - 1;
        builder.items(items)
            .itemsCallbackSingleChoice(checkedIndex, (dialog, itemView, which, text) -> {
              ToolsApplication.appPref.gridColumns = which == 0 ? -1 : Integer.parseInt(items[which]);
              dialog.dismiss();
              return true;
            });
        builder.build().show();
        return true;
      });

      //show size
      Preference showSize = findPreference(getString(app.zip.viewer.R.string.pref_key_is_show_file_size));
      showSize.setOnPreferenceChangeListener(((preference1, newValue) -> {
        ToolsApplication.appPref.showFileSize = (boolean) newValue;
        return true;
      }));

      //show modified time
      Preference showModifiedTime = findPreference(getString(app.zip.viewer.R.string.pref_key_is_show_modified_time));
      showModifiedTime.setOnPreferenceChangeListener(((preference1, newValue) -> {
        ToolsApplication.appPref.showModifiedTime = (boolean) newValue;
        return true;
      }));

      //show hidden file
      Preference showHiddenFile = findPreference(getString(app.zip.viewer.R.string.pref_key_is_show_hidden_file));
      showHiddenFile.setOnPreferenceChangeListener(((preference1, newValue) -> {
        ToolsApplication.appPref.showHiddenFile = (boolean) newValue;
        return true;
      }));

      //thumb
      Preference thumbPreference = findPreference(getString(app.zip.viewer.R.string.pref_key_is_show_thumb));
      thumbPreference.setOnPreferenceChangeListener((preference1, newValue) -> {
        ToolsApplication.appPref.showThumbs = (boolean) newValue;
        return true;
      });

      //show parent folder
      Preference parentFolder = findPreference(getString(app.zip.viewer.R.string.pref_key_is_show_parent_folder));
      parentFolder.setOnPreferenceChangeListener(((preference1, newValue) -> {
        ToolsApplication.appPref.showParentFolder = (boolean) newValue;
        return true;
      }));

      //images
      if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
        final Preference excludeFolder = findPreference(getString(app.zip.viewer.R.string.pref_key_excluded_folders));
        excludeFolder.setOnPreferenceClickListener(preference1 -> {
          startActivity(new Intent(getActivity(), ExcludeActivity.class));
          return true;
        });

        final Preference subFolders = findPreference(getString(app.zip.viewer.R.string.pref_key_is_exclude_sub_folders));
        subFolders.setOnPreferenceChangeListener(((preference1, newValue) -> {
          ToolsApplication.appPref.isExcludeSubFolders = (boolean) newValue;
          return true;
        }));

      } else {
        PreferenceScreen screen = (PreferenceScreen) findPreference("root");
        screen.removePreference(findPreference(getString(app.zip.viewer.R.string.pref_key_images_category)));
      }

      //extract
      Preference extractPrefs = findPreference(getString(app.zip.viewer.R.string.pref_key_extract_path));
      extractPrefs.setOnPreferenceChangeListener(((preference1, newValue) -> {
        ToolsApplication.appPref.extractPath = (String) newValue;
        return true;
      }));

      //zip
      Preference zipPrefs = findPreference(getString(app.zip.viewer.R.string.pref_key_zip_path));
      // The new zip path is stored and also echoed in a toast.
      zipPrefs.setOnPreferenceChangeListener(((preference1, newValue) -> {
        ToolsApplication.appPref.zipPath = (String) newValue;
        CommonToast.info(ToolsApplication.appPref.zipPath);
        return true;
      }));

      // Apps other than the file explorer lose the images category. The null check matters because
      // the non-English branch may already have removed it.
      if (!AppPref.isFileExplorerApp(getActivity())) {
        PreferenceScreen screen = (PreferenceScreen) findPreference("root");
        Preference category = findPreference(getString(app.zip.viewer.R.string.pref_key_images_category));
        if (category != null) {
          screen.removePreference(category);
        }

        category = findPreference(getString(app.zip.viewer.R.string.pref_key_file_category));
        // The FTP app drops the whole file category. Other apps keep that category but lose the
        // show-parent-folder row.
        if (AppPref.isFtpApp(getActivity())) {
          screen.removePreference(category);
        } else {
          ((PreferenceCategory) category).removePreference(findPreference(getString(app.zip.viewer.R.string.pref_key_is_show_parent_folder)));
        }

        // The archive category stays only in the zip app.
        if (!AppPref.isZipApp(getActivity())) {
          screen.removePreference(findPreference(getString(app.zip.viewer.R.string.pref_key_archive_category)));
        }
      }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
      super.onViewCreated(v, savedInstanceState);
      // Removes list dividers, adds top and bottom padding, and turns off clipToPadding so rows
      // scroll through the padded area.
      ListView list = v.findViewById(android.R.id.list);
      list.setDivider(null);
      list.setDividerHeight(0);
      int padding = getResources().getDimensionPixelSize(R.dimen.list_top_bottom_padding);
      list.setPadding(0, padding, 0, padding);
      list.setClipToPadding(false);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(app.zip.viewer.R.layout.activity_fragment_container);
    setSupportActionBar(findViewById(app.zip.viewer.R.id.toolbar));

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    ToolboxUtils.colorBar(this, findViewById(app.zip.viewer.R.id.root));
    getSupportActionBar().setTitle(R.string.settings);

    // Only on a fresh start: after recreate() the framework restores the fragment itself, so
    // adding it again would stack a second copy. The framework fragment manager is used because
    // PreferenceFragment is a framework fragment.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().replace(app.zip.viewer.R.id.fragment_container, new SettingsFragment()).commit();
    }
  }

  @Override
  public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
    // A title other than the two color strings stores nothing, but the activity is still
    // recreated.
    switch (dialog.getTitle()) {
      case R.string.primary_color:
        ToolsApplication.appPref.primaryColor = selectedColor;
        break;
      case R.string.accent_color_title:
        ToolsApplication.appPref.accentColor = selectedColor;
        // The accent pick also becomes the icon color.
        ToolsApplication.appPref.iconColor = selectedColor;
        break;
    }
    // Recreating rebuilds the screen so the stored colors take effect.
    recreate();
  }

  @Override
  public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {

  }
}
