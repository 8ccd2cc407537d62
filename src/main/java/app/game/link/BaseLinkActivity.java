/*
 * Lets the link games pick a tile set and cuts the chosen sprite sheet into square tile bitmaps.
 * The image dialog passes a type string to onImagesSelect, which stores it in the shared
 * preference object and then calls the subclass hook onImageChanged. Subclasses then call
 * loadImage, which reads that same type to choose the sheet and its grid.
 */
package app.game.link;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.game.solitaire.BaseAppCompatActivity;
import app.lib.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

@SuppressLint("Registered")
public abstract class BaseLinkActivity extends BaseAppCompatActivity {

    /**
     * Subclasses must return a BaseLinkPref from getPref, or this cast throws ClassCastException.
     */
    private BaseLinkPref getLinkPref() {
        return (BaseLinkPref) getPref();
    }

    public void chooseImagesDialog() {
        try {
            final MaterialDialog myDialog = new MaterialDialog.Builder(this)
                    .title(R.string.select)
                    .negativeText(android.R.string.cancel)
                    .customView(app.zip.viewer.R.layout.game_link_menu_image, true)
                    .negativeColorRes(R.color.highlight)
                    .show();
            myDialog.getView().setBackgroundColor(getResources().getColor(R.color.md_white_1000));
            // These three type strings must match the ones loadImage compares against.
            myDialog.findViewById(app.zip.viewer.R.id.animal).setOnClickListener(view -> onImagesSelect("animal", myDialog));
            myDialog.findViewById(app.zip.viewer.R.id.fruits).setOnClickListener(view -> onImagesSelect("fruit", myDialog));
            myDialog.findViewById(app.zip.viewer.R.id.diamond).setOnClickListener(view -> onImagesSelect("diamond", myDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected ArrayList<Bitmap> loadImage() {
        String imageType = getLinkPref().imageType;

        int columns = 1, rows = 1;

        if (imageType.equals("animal")) {
            columns = rows = 8;
        }
        // The animals sheet is the default. An unrecognised type therefore decodes this sheet with
        // columns = rows = 1, which gives one tile as wide as the whole sheet.
        int resId = app.res.R.drawable.animals;
        if (imageType.equals("fruit")) {
            columns = rows = 6;
            resId = app.res.R.drawable.fruits;
        }
        if (imageType.equals("diamond")) {
            columns = 10;
            resId = app.res.R.drawable.diamonds;
        }

        Bitmap sheet = BitmapFactory.decodeResource(getResources(), resId);
        // Tiles are square with side width / columns, so a sheet 800 pixels wide with 8 columns
        // gives 100-pixel tiles; the diamond sheet keeps rows = 1 and yields a single strip of 10
        // tiles.
        int size = sheet.getWidth() / columns;

        ArrayList<Bitmap> imgs = new ArrayList<>();
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                // Tiles are added row by row, so tile (row i, column j) lands at index i * columns
                // + j; with size 100, row 2 column 3 is cut from x = 300, y = 200.
                imgs.add(Bitmap.createBitmap(sheet, j * size, i * size, size, size));
            }
        }
        return imgs;
    }

    protected abstract void onImageChanged();

    protected void onImagesSelect(String imageType, MaterialDialog myDialog) {
        // The dialog closes even when the same type is picked again, and that case returns without
        // reloading anything.
        myDialog.dismiss();
        if (getLinkPref().imageType.equals(imageType)) {
            return;
        }
        getLinkPref().imageType = imageType;
        onImageChanged();
    }

}
