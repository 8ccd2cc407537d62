/*
 * Opens an archive path either for browsing or for immediate extraction, chosen by a boolean extra
 * read in onCreate. When extraction is requested, no list is shown: ExtractTask runs at once, and
 * the activity posts a ZipFileUpdateEvent and finishes after success or cancel. Otherwise a
 * ZipViewerFragment is added with the raw path, and the fragment reaches back into this activity
 * for its toolbar. Back presses go to the fragment first, so selection mode closes before
 * directory navigation.
 */
package app.tools.toolbox.zip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import app.ToolsApplication;
import app.event.ZipFileUpdateEvent;
import app.lib.R;
import app.tools.AppPref;
import app.tools.BaseAppActivity;
import app.tools.filemanager.FileManagerActivity;
import app.tools.filemanager.util.SAFUtils;
import app.tools.toolbox.util.Const;
import app.tools.toolbox.util.FolderUtil;
import app.tools.toolbox.util.ToolboxUtils;
import app.util.CommonToast;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ZipViewerActivity extends BaseAppActivity {
  /**
   * When this extra is true, onCreate extracts right away and never creates the fragment, so
   * fragment stays null.
   */
  final private static String EXTRA_EXTRACT_NOW = "ExtractNow";
  private Toolbar toolbar;
  private ZipViewerFragment fragment;
  private boolean extractNow;

  /**
   * The extract extra is not set here, so getBooleanExtra falls back to false and the archive is
   * listed.
   */
  public static void start(Context context, String path) {
    Intent starter = new Intent(context, ZipViewerActivity.class);
    starter.putExtra("path", path);
    context.startActivity(starter);
  }

  public static void start(Context context, String path, boolean extract) {
    Intent starter = new Intent(context, ZipViewerActivity.class);
    starter.putExtra("path", path);
    starter.putExtra(EXTRA_EXTRACT_NOW, extract);
    context.startActivity(starter);
  }

  /**
   * The bundle carries only the archive path, with no entry list or extract path, unlike the
   * fragment's ExtractTask calls.
   */
  public void extractFile(final File file) {
    final Bundle arg = new Bundle();
    arg.putString(Const.KEY_PATH_ZIP, file.getPath());
    new ExtractTask(this, arg, new ExtractTask.IExtractListener() {
      @Override
      public void onSuccess() {
        CommonToast.info(R.string.success);
        // The success toast always shows, but closing happens only in extract-now mode, since no
        // list is open to return to.
        if (extractNow) {
          EventBus.getDefault().post(new ZipFileUpdateEvent());
          // open folder
          if (AppPref.isZipApp(getApplicationContext())) {
            // Example: if extractPath is "/sdcard/Extract" and fileName gives "docs", the file
            // manager opens "/sdcard/Extract/docs".
            FileManagerActivity.start(ZipViewerActivity.this, ToolsApplication.appPref.extractPath + "/" + ToolboxUtils.fileName(file));
          }
          finish();
        }
      }

      @Override
      public void onCancel() {
        // Cancel also closes the activity in extract-now mode, so an empty screen is not left
        // behind.
        if (extractNow) {
          EventBus.getDefault().post(new ZipFileUpdateEvent());
          finish();
        }
      }
    }).execute();
  }

  public Toolbar getAppbar() {
    return toolbar;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each result, with its request and result codes, is passed straight to SAFUtils.saveSafUri.
    SAFUtils.saveSafUri(data, requestCode, resultCode);
  }

  @Override
  public void onBackPressed() {
    // fragment is null in extract-now mode. Otherwise an open action mode is closed first, then
    // one directory level is left, and only at the archive root does the activity close.
    if (fragment == null) {
      super.onBackPressed();
    } else if (fragment.mActionMode == null) {
      if (fragment.canGoBack()) {
        fragment.goBack();
      } else {
        super.onBackPressed();
      }
    } else {
      fragment.mActionMode.finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(app.zip.viewer.R.layout.activity_fragment_container);

    toolbar = findViewById(app.zip.viewer.R.id.toolbar);
    toolbar.setTitle(getResources().getString(app.lib.R.string.zip_viewer));

    setSupportActionBar(toolbar);

    ActionBar bar = getSupportActionBar();
    if (bar != null) {
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    ToolboxUtils.colorBar(this, findViewById(app.zip.viewer.R.id.root));
    invalidateOptionsMenu();

    extractNow = getIntent().getBooleanExtra(EXTRA_EXTRACT_NOW, false);
    if (extractNow) {
      Uri uri = Uri.parse(getIntent().getStringExtra("path"));
      File zipfile = new File(uri.getPath());
      extractFile(zipfile);
    } else {
      fragment = new ZipViewerFragment();
      Bundle arg = new Bundle();
      // The fragment gets the unparsed path and does its own Uri parsing.
      arg.putString(ZipViewerFragment.KEY_PATH, getIntent().getStringExtra("path"));
      ToolboxUtils.addFragment(getSupportFragmentManager(), fragment, arg);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(app.zip.viewer.R.menu.zip_viewer, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar up arrow follows the same order as the back key.
    if (id == android.R.id.home) {
      onBackPressed();
    } else if (id == app.zip.viewer.R.id.extract) {
      // If the archive's folder is not writable, the item is consumed without extracting.
      if (FolderUtil.fileWritable(fragment.zipFile.getAbsolutePath(), this))
        extractFile(fragment.zipFile);
      else return true;
    } else {
      return false;
    }

    // After starting an extraction, control falls through to the default handling.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

}
