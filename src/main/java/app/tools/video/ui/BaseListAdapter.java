/*
 * Rows flow from setNewData into data, and RecyclerView then calls getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder. Each bound row has its views filled by convert and gets
 * a click handler that reports the row's current position. When an empty view is set and data is
 * empty, the adapter instead reports a single TYPE_EMPTY row backed by that view.
 * bindToRecyclerView has to come before setEmptyView.
 */
package app.tools.video.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the video list adapters: one row layout bound by convert, a click listener, and an
 * optional empty view shown as the only row while there is no data.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative, so it never equals the one row type, 0.
     */
    private static final int TYPE_EMPTY = -1;
    private final int layoutId;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener listener;
    private RecyclerView recyclerView;
    private View emptyView;

    public interface OnItemClickListener {
        void onItemClick(BaseListAdapter<?> adapter, View view, int position);
    }

    BaseListAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Fills a row's views from its item.
     */
    protected abstract void convert(View row, T item);

    /**
     * Keeps the caller's list by reference without a copy and redraws all rows. The list must not
     * be null, since getItemCount and getItem call methods on it.
     */
    public void setNewData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Null for a position outside the data, such as the empty view's.
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list the empty view is inflated for; call before setEmptyView.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setEmptyView(int layoutResId) {
        // Inflated once, with the list as parent only for layout params. recyclerView must already
        // be set, or this throws NullPointerException.
        emptyView = LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false);
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Worked: with an empty view set and no data the count is 1; three items give 3 whether or
        // not an empty view is set.
        return showsEmptyView() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? TYPE_EMPTY : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same emptyView object is handed to the holder instead of inflating a new one.
        View view = viewType == TYPE_EMPTY ? emptyView
                : LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty row has no item and gets no click handler.
        if (holder.getItemViewType() == TYPE_EMPTY)
            return;
        // position indexes data directly, which holds because the empty type above covers the only
        // row that is not an item.
        convert(holder.itemView, data.get(position));
        // The position is read at click time rather than captured at bind, so a row that has moved
        // still reports its current place. During a pending update it is -1, which getItem turns
        // into null.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(this, v, holder.getAdapterPosition());
        });
    }
}
