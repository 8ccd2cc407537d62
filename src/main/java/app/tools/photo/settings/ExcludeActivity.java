/*
 * Inflates the shared container layout, installs the titled toolbar as the action bar with up
 * shown, then colours the bars; it adds no content and no menu handling.
 */
package app.tools.photo.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import app.tools.BaseAppActivity;
import app.tools.toolbox.util.ToolboxUtils;
import app.zip.viewer.R;

/**
 * The excluded-folders screen of the image settings: a titled toolbar with up navigation and no
 * list yet. This app's settings drop the images category, so nothing opens it here.
 */
public class ExcludeActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.excluded_folders);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        // Must follow setSupportActionBar, since colorBar paints the action bar.
        ToolboxUtils.colorBar(this, findViewById(R.id.root));
    }
}
