package app.tools.filemanager.file;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the list adapters whose rows stand for items of type T.
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
