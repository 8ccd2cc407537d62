/*
 * Cuts a picture into equal cells with Bitmap.createBitmap, row by row, so piece i comes from row
 * i / level and column i % level.
 */
package app.game.pintu.jigsaw.imagesplit;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a picture into level x level pieces.
 */
public class ImageSplitter {

    /**
     * Pieces of the width x height picture, row by row, each a copy.
     */
    public static List<ImagePiece> split(Bitmap bitmap, int level, int width, int height) {
        List<ImagePiece> pieces = new ArrayList<>(level * level);
        // Integer division drops leftover pixels: width 100 at level 3 gives pieces 33 wide, and
        // the last column of pixels is left out.
        int pieceWidth = width / level;
        int pieceHeight = height / level;
        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
                pieces.add(new ImagePiece(Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight, pieceWidth, pieceHeight)));
            }
        }
        return pieces;
    }
}
