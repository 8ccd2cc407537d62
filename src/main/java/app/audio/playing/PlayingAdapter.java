package app.audio.playing;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ToolsApplication;
import app.audio.song.Song;
import app.util.IconUtil;
import app.zip.viewer.R;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of songs: title, artist and, when asked, the cover. With a move listener a row is dragged
 * by its handle in a RecyclerViewDragDropManager, and the drop is handed to the listener.
 */
public class PlayingAdapter extends RecyclerView.Adapter<PlayingAdapter.ViewHolder>
        implements DraggableItemAdapter<PlayingAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnMoveListener {
        void onMove(int fromPosition, int toPosition);
    }

    private final AppCompatActivity activity;
    private final int itemLayoutRes;
    private final boolean showCover;
    private final OnItemClickListener clickListener;
    private final OnMoveListener moveListener;
    /**
     * Not final, since swapDataSet replaces it; a caller changing its list in place must notify
     * the adapter itself.
     */
    private ArrayList<Song> dataSet;

    public PlayingAdapter(AppCompatActivity activity, ArrayList<Song> dataSet, int itemLayoutRes, boolean showCover,
                          OnItemClickListener clickListener, OnMoveListener moveListener) {
        this.activity = activity;
        this.dataSet = dataSet;
        this.itemLayoutRes = itemLayoutRes;
        this.showCover = showCover;
        this.clickListener = clickListener;
        this.moveListener = moveListener;
        // The drag manager needs stable ids.
        setHasStableIds(true);
    }

    public void swapDataSet(ArrayList<Song> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the song, not from its position, so a row keeps its id while it is
        // dragged to another place.
        return dataSet.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song song = dataSet.get(position);
        holder.title.setText(song.name);
        holder.text.setText(song.tags);
        if (showCover)
            ImageLoader.getInstance().displayImage("audio://" + song.url, holder.image, PlayerFragment.options);
        holder.image.setVisibility(showCover ? View.VISIBLE : View.GONE);
        holder.dragView.setVisibility(moveListener != null ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(clickListener == null ? null
                : v -> clickListener.onItemClick(holder.getAdapterPosition()));
    }

    /**
     * Only a touch on the handle starts a drag.
     */
    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        View handle = holder.dragView;
        // Both must hold: without a move listener no drag starts, and with one only a touch inside
        // the handle's bounds does.
        return moveListener != null && x >= handle.getLeft() && x < handle.getRight()
                && y >= handle.getTop() && y < handle.getBottom();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        // null puts no limit on where a row can be dropped.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The adapter doesn't change dataSet here; the listener must move the item in the list the
        // adapter reads.
        moveListener.onMove(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every position accepts a drop.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    class ViewHolder extends AbstractDraggableItemViewHolder {
        final TextView title;
        final TextView text;
        final ImageView image;
        final ImageView dragView;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            dragView = itemView.findViewById(R.id.drag_view);
            // The handle icon is tinted with appPref.iconColor once per holder, not on every bind.
            dragView.setImageDrawable(IconUtil.icon(activity, GoogleMaterial.Icon.gmd_drag_handle,
                    ToolsApplication.appPref.iconColor));
        }
    }
}
