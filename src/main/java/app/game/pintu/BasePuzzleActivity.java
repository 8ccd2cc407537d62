/*
 * Lets a puzzle screen take its picture from the device's album. The picker's result comes back to
 * onActivityResult, which hands the picture's Uri to the subclass and then restarts the game.
 */
package app.game.pintu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.game.solitaire.BaseAppCompatActivity;

/**
 * Base of the picture puzzles: picks the puzzle's picture from the album and restarts the game
 * with it.
 */
@SuppressLint("Registered")
public abstract class BasePuzzleActivity extends BaseAppCompatActivity {
    private static final int REQUEST_PICK_PHOTO = 1;

    /**
     * Opens the system picture picker; the picked picture reaches onPhotoChoose.
     */
    protected void choosePicFromAlbum() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, keeps the current game. onPhotoChoose runs
        // first so that the restart uses the new picture.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            onPhotoChoose(data.getData());
            restartGame();
        }
    }

    /**
     * Takes the picked picture, before the game restarts.
     */
    protected abstract void onPhotoChoose(Uri uri);
}
