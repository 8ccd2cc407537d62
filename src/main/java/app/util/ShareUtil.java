/*
 * Captures an activity's window to a JPEG file, and shares an image file through a chooser.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {

    /**
     * Draws the activity's window into a JPEG at path. Returns the file, or null when drawing or
     * writing fails.
     */
    public static File saveCurrentScreen(Activity activity, String path) {
        View view = activity.getWindow().getDecorView();
        // The stream opens before drawing, so the file at path is created or emptied even when the
        // capture then fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Before layout the window has a width or height of 0, which createBitmap rejects;
            // that lands in the catch and gives null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Quality 100 is the top of JPEG's 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return new File(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Offers the image at path to other apps through a chooser. The file is handed out by the
     * app's FileProvider, authority package name + ".fileprovider".
     */
    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // getUriForFile throws IllegalArgumentException when path lies outside the provider's
        // configured folders, and it is not caught here.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new File(path)));
        // Lets the chosen app read the content URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title gives the chooser its default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
