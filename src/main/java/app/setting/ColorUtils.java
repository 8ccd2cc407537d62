/*
 * Sets the fill of a circular icon background from an integer item type: known types get fixed
 * color resources, and any other type gets the caller's color.
 */
package app.setting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

import app.lib.R;
import app.tools.toolbox.util.ToolboxUtils;

public class ColorUtils {

    public static void colorizeIcons(Context context, int type, GradientDrawable circle, @ColorInt int iconColor) {
        switch (type) {
            // Types 0 and 8 share the video color, and 1 to 7 each map to their own resource. Any
            // other value, negatives included, falls through to iconColor.
            case 0:
            case 8:
                circle.setColor(ToolboxUtils.getColor(context, R.color.video_item));
                break;
            case 1:
                circle.setColor(ToolboxUtils.getColor(context, R.color.audio_item));
                break;
            case 2:
                circle.setColor(ToolboxUtils.getColor(context, R.color.pdf_item));
                break;
            case 3:
                circle.setColor(ToolboxUtils.getColor(context, R.color.code_item));
                break;
            case 4:
                circle.setColor(ToolboxUtils.getColor(context, R.color.text_item));
                break;
            case 5:
                circle.setColor(ToolboxUtils.getColor(context, R.color.archive_item));
                break;
            case 6:
                circle.setColor(ToolboxUtils.getColor(context, R.color.generic_item));
                break;
            case 7:
                circle.setColor(ToolboxUtils.getColor(context, R.color.apk_item));
                break;
            default:
                circle.setColor(iconColor);
        }
    }
}
