/*
 * Builds and shows the game's MaterialDialog prompts: palette color picking, loss screens, a
 * restart confirmation and several win or next-level screens. Most win variants only format an
 * info string and pick the positive button label, then pass them down through the overload chain
 * to the five-argument showWinDialog. That method inflates the win layout, writes the text into it
 * and can add a share button. The loss and win dialogs call the application's displayAd right
 * after showing; the reset and color dialogs do not.
 */
package app.game.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ToolsApplication;
import app.game.solitaire.BaseAppCompatActivity;
import app.lib.R;
import app.util.ShareUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

public class DialogUtil {

    /**
     * Palette only: custom hex and alpha input are switched off, and currentColor is preselected;
     * no result is handled in this method.
     */
    public static void showColorSelect(final BaseAppCompatActivity activity, int currentColor) {
        new ColorChooserDialog.Builder(activity, R.string.color)
                .accentMode(false)
                .allowUserColorInput(false)
                .allowUserColorInputAlpha(false)
                .preselect(currentColor)
                .show(activity);
    }

    /**
     * The same game_loss string fills both title and body; the positive button hands control to
     * callback, and cancel only closes the dialog.
     */
    public static void showGameOverDialog(Activity context, SingleButtonCallback callback) {
        new MaterialDialog.Builder(context)
                .title(R.string.game_loss)
                .content(R.string.game_loss)
                .positiveText(R.string.restart)
                .onPositive(callback)
                .negativeText(R.string.cancel)
                .show();
        ToolsApplication.getInstance().displayAd();
    }


    /**
     * The score follows the localized score label after a colon with no space, e.g. a score of 42
     * shows as label:42.
     */
    public static void showGameOverDialogScore(Activity context, SingleButtonCallback callback, long score) {
        new MaterialDialog.Builder(context)
                .title(R.string.score)
                .content(context.getString(R.string.score) + ":" + score)
                .positiveText(R.string.restart)
                .onPositive(callback)
                .negativeText(R.string.cancel)
                .show();
        ToolsApplication.getInstance().displayAd();
    }


    /**
     * Standard win text with a next-level button; this path ends with isShare false, so no share
     * button appears.
     */
    public static void showNextLevelDialog(Activity context, final SingleButtonCallback callback) {
        showWinDialog(context, callback, context.getString(R.string.game_win), R.string.next_level);

    }


    /**
     * The time is shown as a raw integer with no formatting, e.g. 90 reads "Time : 90"; this
     * variant adds the share button.
     */
    public static void showNextLevelDialogTime(Activity context, final SingleButtonCallback callback, int time) {
        showWinDialog(context, callback, "Time : " + time, R.string.next_level, true);
    }

    public static void showResetDialog(BaseAppCompatActivity context, SingleButtonCallback callback) {
        new MaterialDialog.Builder(context)
                .title(R.string.restart)
                .content(context.getString(R.string.restart) + "?")
                .positiveText(R.string.restart)
                .onPositive(callback)
                .negativeText(R.string.cancel)
                .show();
    }


    /**
     * Plain win screen whose positive button reads restart; no share button.
     */
    public static void showWinDialog(Activity context, SingleButtonCallback callback, String info) {
        showWinDialog(context, callback, info, R.string.restart);
    }


    public static void showWinDialogScore(Activity context, SingleButtonCallback callback, long score) {
        showWinDialog(context, callback, context.getString(R.string.score) + " : " + score);
    }


    public static void showWinDialogTime(Activity context, SingleButtonCallback callback, int time) {

        showWinDialog(context, callback, "Time:" + time);
    }


    public static void showWinShareDialog(Activity context, SingleButtonCallback callback, String info) {

        showWinDialog(context, callback, info, R.string.next_level, true);
    }


    /**
     * Same text as showWinDialogScore, but the positive button reads next level and a share button
     * is added.
     */
    public static void showNextLevelDialog(Activity context, SingleButtonCallback callback, long score) {
        showWinDialog(context, callback, context.getString(R.string.score) + " : " + score, R.string.next_level, true);
    }


    public static void showWinDialog(Activity context, SingleButtonCallback callback, String info, int positiveText) {
        showWinDialog(context, callback, info, positiveText, false);
    }


    /**
     * Every win variant ends here. The whole build runs inside try/catch, so any exception is only
     * printed, and the caller may get no dialog or a partly set-up one.
     */
    public static void showWinDialog(final Activity context, SingleButtonCallback callback, String info, int positiveText, boolean isShare) {

        try {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(R.string.game_win)

                    .negativeText(android.R.string.cancel)

                    .customView(app.zip.viewer.R.layout.win, true)
                    .onPositive(callback)
                    .positiveColorRes(R.color.white)


                    .negativeColorRes(R.color.white)

                    .positiveText(positiveText);

            if (isShare) {

                // The share button writes a screenshot to share.jpg in the app's private files
                // directory and shares it only when saveCurrentScreen returns non-null.
                builder.neutralText(R.string.share)
                        .onNeutral((dialog, which) -> {
                            String path = context.getFilesDir().getPath() + "/share.jpg";
                            if (ShareUtil.saveCurrentScreen(context, path) != null) {

                                ShareUtil.shareImage(context, path);
                            }
                        });
            }

            // The view changes below act on the dialog returned by show(). The title is hidden,
            // the background takes the highlight color, and the info text goes into the win
            // layout's score view in white.
            MaterialDialog md = builder.show();

            md.getTitleView().setVisibility(View.GONE);

            md.getView().setBackgroundColor(context.getResources().getColor(R.color.highlight));


            TextView scoreView = md.getCustomView().findViewById(app.zip.viewer.R.id.score);

            scoreView.setText(info);

            scoreView.setTextColor(context.getResources().getColor(R.color.white));
            ToolsApplication.getInstance().displayAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loss dialog that uses caller-supplied body text instead of the stock loss string.
     */
    public static void showGameOverDialog(Activity context, SingleButtonCallback callback, String content) {
        new MaterialDialog.Builder(context)
                .title(R.string.game_loss)
                .content(content)
                .positiveText(R.string.restart)
                .onPositive(callback)
                .negativeText(R.string.cancel)
                .show();
        ToolsApplication.getInstance().displayAd();
    }
}
