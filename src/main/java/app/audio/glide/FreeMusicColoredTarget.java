/*
 * Glide target for a cover image that, besides what its parent does with the loaded bitmap, hands
 * subclasses one color through onColorReady. On success the color comes from ColorUtil.getColor
 * over the loaded palette, with the theme's default footer color passed along. On failure the
 * default footer color is used directly.
 */
package app.audio.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.audio.glide.palette.BitmapPaletteTarget;
import app.audio.glide.palette.BitmapPaletteWrapper;
import app.audio.util.util.ColorUtil;
import app.setting.theme.ATHUtil;

import com.bumptech.glide.request.animation.GlideAnimation;

public abstract class FreeMusicColoredTarget extends BitmapPaletteTarget {

    public FreeMusicColoredTarget(ImageView view) {
        super(view);
    }

    /**
     * Resolved against the target view's context, so the value follows that view's theme.
     */
    protected int getDefaultFooterColor() {
        return ATHUtil.resolveColor(getView().getContext(), app.lib.R.attr.defaultFooterColor);
    }

    @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // Failure still calls onColorReady, so subclasses get a color on both paths.
        onColorReady(getDefaultFooterColor());
    }

    @Override public void onResourceReady(BitmapPaletteWrapper resource,
                                          GlideAnimation<? super BitmapPaletteWrapper> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        onColorReady(ColorUtil.getColor(resource.getPalette(), getDefaultFooterColor()));
    }

    public abstract void onColorReady(int color);

}
