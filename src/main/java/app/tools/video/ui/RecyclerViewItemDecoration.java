/*
 * The Builder gathers a thickness and two flags, and create passes them to the decoration. The
 * decoration then sets each row's top and bottom offsets, which RecyclerView leaves as gaps. The
 * defaults are 0 and false, so with no builder calls nothing is added.
 */
package app.tools.video.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given thickness between rows, and optionally above the first and below the last.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int thickness;
    private final boolean firstLineVisible;
    private final boolean lastLineVisible;

    private RecyclerViewItemDecoration(Builder builder) {
        thickness = builder.thickness;
        firstLineVisible = builder.firstLineVisible;
        lastLineVisible = builder.lastLineVisible;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // -1 (NO_POSITION) for a view being removed, which then gets a bottom gap like an inner
        // row.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 && firstLineVisible)
            outRect.top = thickness;
        // Worked with three rows and lastLineVisible false: rows 0 and 1 get a bottom gap and row
        // 2 gets none. With it true, all three get one.
        if (position < state.getItemCount() - 1 || lastLineVisible)
            outRect.bottom = thickness;
    }

    public static class Builder {
        private int thickness;
        private boolean firstLineVisible;
        private boolean lastLineVisible;

        /**
         * The context is neither kept nor read.
         */
        public Builder(Context context) {
        }

        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder firstLineVisible(boolean visible) {
            firstLineVisible = visible;
            return this;
        }

        public Builder lastLineVisible(boolean visible) {
            lastLineVisible = visible;
            return this;
        }

        public RecyclerViewItemDecoration create() {
            return new RecyclerViewItemDecoration(this);
        }
    }
}
