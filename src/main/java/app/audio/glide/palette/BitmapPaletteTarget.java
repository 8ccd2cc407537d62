/*
 * An ImageView target for the requests SongGlideRequest builds; it draws the bitmap and does not
 * use the palette.
 */
package app.audio.glide.palette;

import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Shows a loaded cover in its ImageView.
 */
public class BitmapPaletteTarget extends ImageViewTarget<BitmapPaletteWrapper> {

    public BitmapPaletteTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(BitmapPaletteWrapper resource) {
        view.setImageBitmap(resource.getBitmap());
    }
}
