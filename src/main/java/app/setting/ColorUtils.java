package app.setting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

import app.lib.R;
import app.tools.toolbox.util.ToolboxUtils;

public class ColorUtils {

    /**
     * Fills the circle by file type code, and codes 0 and 8 share the video color. Any other code
     * uses iconColor, which is ignored for codes 0 to 8.
     */
    public static void colorizeIcons(Context context, int type, GradientDrawable circle, @ColorInt int iconColor) {
        int colorResId;
        switch (type) {
            case 0:
            case 8:
                colorResId = R.color.video_item;
                circle.setColor(ToolboxUtils.getColor(context, colorResId));
                break;
            case 1:
                colorResId = R.color.audio_item;
                circle.setColor(ToolboxUtils.getColor(context, colorResId));
                break;
            case 2:
                colorResId = R.color.pdf_item;
                circle.setColor(ToolboxUtils.getColor(context, colorResId));
                break;
            case 3:
                colorResId = R.color.code_item;
                circle.setColor(ToolboxUtils.getColor(context, colorResId));
                break;
            case 4:
                colorResId = R.color.text_item;
                circle.setColor(ToolboxUtils.getColor(context, colorResId));
                break;
            case 5:
                colorResId = R.color.archive_item;
                circle.setColor(ToolboxUtils.getColor(context, colorResId));
                break;
            case 6:
                colorResId = R.color.generic_item;
                circle.setColor(ToolboxUtils.getColor(context, colorResId));
                break;
            case 7:
                colorResId = R.color.apk_item;
                circle.setColor(ToolboxUtils.getColor(context, colorResId));
                break;
            default:
                circle.setColor(iconColor);
        }
    }
}
