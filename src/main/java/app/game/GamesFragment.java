/*
 * Lists the games of one category and opens the matching game screen when an item is tapped. The
 * factory stores the category string in the fragment's arguments, and onCreateView reads it back
 * to choose two parallel arrays: string ids for the labels and activity classes for the screens,
 * matched by index. The list view is built in code, with no layout file.
 */
package app.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.game.link.clearlink.ClearActivity;
import app.game.link.linklink.LinkLinkActivity;
import app.game.link.swaplink.LinkActivity;
import app.game.pintu.jigsaw.JigsawPuzzleActivity;
import app.game.pintu.puzzle15.Puzzle15Activity;
import app.game.pushbox.PushBoxActivity;
import app.game.snake.tastysnake.TastySnakeActivity;
import app.zip.viewer.R;

/**
 * One game tab: the games of its type ("other", "puzzle" or "card"), each opening its screen.
 */
public class GamesFragment extends Fragment {
    private static final String TYPE = "type";

    /**
     * The type goes into the arguments bundle rather than a field because arguments are kept when
     * the system recreates the fragment.
     */
    public static GamesFragment instance(String type) {
        GamesFragment fragment = new GamesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Snake and push box are the default, used for "other" and for any type the switch does
        // not name.
        int[] names = {R.string.game_snake, R.string.game_push_box};
        Class<?>[] games = {TastySnakeActivity.class, PushBoxActivity.class};
        // A switch on a String throws NullPointerException when the value is null, so the type
        // argument must be present.
        switch (getArguments().getString(TYPE)) {
            case "puzzle":
                names = new int[]{R.string.game_jigsaw, R.string.game_puzzle15};
                games = new Class<?>[]{JigsawPuzzleActivity.class, Puzzle15Activity.class};
                break;
            case "card":
                names = new int[]{R.string.game_clear_link, R.string.game_link_link, R.string.game_swap_link};
                games = new Class<?>[]{ClearActivity.class, LinkLinkActivity.class, LinkActivity.class};
                break;
        }

        String[] items = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = getString(names[i]);
        }
        // A final copy is needed because games is reassigned above and a lambda may capture only
        // effectively final locals; names and games must stay the same length, since the click
        // position indexes screens directly.
        final Class<?>[] screens = games;
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getActivity(), screens[position])));
        return list;
    }
}
