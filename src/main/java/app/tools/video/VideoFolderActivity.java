/*
 * Hosts VideoFolderFragment under a toolbar titled with the videos string. When AppPref reports
 * the video player app, the toolbar shows only the title and an ad is created. Otherwise the up
 * arrow is shown as well.
 */
package app.tools.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import app.audio.base.BaseActivity;
import app.tools.AppPref;
import app.tools.toolbox.util.ToolboxUtils;
import app.zip.viewer.R;

public class VideoFolderActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(app.lib.R.string.videos));

        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            if(AppPref.isVideoPlayerApp(this)) {
                getSupportActionBar().setDisplayOptions(  ActionBar.DISPLAY_SHOW_TITLE);
            }
            else {
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            }
        }

        ToolboxUtils.colorBar(this,findViewById(R.id.root));

        VideoFolderFragment fragment = new VideoFolderFragment();
        ToolboxUtils.addFragment(getSupportFragmentManager(),fragment);
        // Rebuilds the menu, so the fragment's onPrepareOptionsMenu sets the settings item's
        // visibility.
        invalidateOptionsMenu();

        if(AppPref.isVideoPlayerApp(this)) {
            createAd("30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a4515cb");
        }
    }
}
