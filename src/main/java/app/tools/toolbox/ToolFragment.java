/*
 * Inflates the tool tab and wires three buttons, each starting a fixed activity through the same
 * helper.
 */
package app.tools.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.audio.MusicActivity;
import app.setting.SettingsActivity;
import app.tools.video.VideoFolderActivity;
import app.zip.viewer.R;

/**
 * The tool tab: opens the videos, the music player and the settings.
 */
public class ToolFragment extends Fragment {

    /**
     * The view with this id must exist in root; each click starts the screen from the hosting
     * activity.
     */
    private void open(View root, int id, Class<?> screen) {
        root.findViewById(id).setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view itself.
        View root = inflater.inflate(R.layout.fragment_tool, container, false);
        open(root, R.id.tool_video, VideoFolderActivity.class);
        open(root, R.id.tool_music, MusicActivity.class);
        open(root, R.id.tool_setting, SettingsActivity.class);
        return root;
    }
}
