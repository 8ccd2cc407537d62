/*
 * A tray piece image that carries its cell index. It starts a system drag when the finger moves
 * vertically farther than the touch slop, and DishManager reads the view back from the drag's
 * local state.
 */
package app.game.pintu.jigsaw.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A piece in the tray. Moving a finger up or down on it drags it (the view is the drag's local
 * state); moving sideways is left to the tray's scrolling.
 */
public class DragImageView extends AppCompatImageView {
    private int index;
    private float downY;

    public DragImageView(Context context) {
        super(context);
    }

    /**
     * The cell index the piece must be dropped on, set by whoever builds the tray.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            startDrag(null, new DragShadowBuilder(this), this, 0);
        }
        // Returning true keeps the gesture's later move events coming to this view after the down.
        return true;
    }
}
