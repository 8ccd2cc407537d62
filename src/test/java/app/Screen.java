/*
 * Builds the activity named by the screen system property and lets its main looper run posted
 * work. It then draws the decor view into a bitmap and writes it out as a PNG. NATIVE graphics
 * mode makes Canvas draw real pixels, and the qualifiers fix the screen at 360 by 640 dp at xhdpi.
 */
package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): starts an activity in Robolectric, the one named by
 * -Dscreen, and saves a picture of its window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Screen {

    @Test
    public void start() throws Exception {
        // Without -Dscreen, app.tools.MainActivity is captured.
        String name = System.getProperty("screen", "app.tools.MainActivity");
        // asSubclass throws ClassCastException when the name is not an Activity. setup runs
        // create, start and resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
                .setup().get();
        // Runs what the activity posted, so that layout and late content are done before the
        // capture.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // At xhdpi, two pixels per dp, the 360 by 640 dp screen gives at most 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
