/*
 * Shows the swap-link board through a GLSurfaceView. Touches run on the UI thread and call
 * ControlCenter.swap, while LinkRenderer runs on the GL thread and reads ControlCenter.board every
 * frame, so the ControlCenter instance is the state the two threads share. The renderer uploads
 * one texture from the tile sheet when the surface is created, sets a projection measured in tiles
 * when the surface changes, and then draws each cell as one textured square. ControlCenter's
 * imageResId is read when the surface is created.
 */
package app.game.link.swaplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import app.game.link.swaplink.core.ControlCenter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the ControlCenter board with OpenGL ES 1.x, one textured square a tile cut from the sheet
 * imageResId, and turns a drag from one tile to its neighbour into a swap.
 */
@SuppressLint("ViewConstructor")
public class LinkGLSurfaceView extends GLSurfaceView {

    /**
     * The tile the drag started on, or -1 when there is none or it has swapped.
     */
    private int fromRow = -1;
    /**
     * Column of the tile the drag started on; it means something only while fromRow is not -1.
     */
    private int fromCol;

    public LinkGLSurfaceView(Context context) {
        super(context);
        setRenderer(new LinkRenderer());
    }

    /**
     * Square tiles, as large as the room allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 8 columns and 8 rows, 1080x1500 gives min(135, 187) = 135, so the view measures
        // 1080x1080.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec) / ControlCenter.COLS,
                MeasureSpec.getSize(heightMeasureSpec) / ControlCenter.ROWS);
        setMeasuredDimension(size * ControlCenter.COLS, size * ControlCenter.ROWS);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The tile side comes from the measured width, which onMeasure made a whole multiple of
        // COLS; it is 0 before layout, when touches are ignored.
        int size = getWidth() / ControlCenter.COLS;
        if (size == 0) {
            return false;
        }
        // floor keeps a touch left of or above the view negative, so the bounds check below
        // rejects it.
        int row = (int) Math.floor(event.getY() / size);
        int col = (int) Math.floor(event.getX() / size);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            fromRow = row;
            fromCol = col;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The first neighbour the drag reaches is swapped with the tile it started on.
            if (fromRow >= 0 && row >= 0 && row < ControlCenter.ROWS && col >= 0 && col < ControlCenter.COLS
                    && Math.abs(row - fromRow) + Math.abs(col - fromCol) == 1) {
                ControlCenter.getInstance().swap(fromRow, fromCol, row, col);
                // Resetting fromRow lets one drag swap at most once, however far the finger keeps
                // moving.
                fromRow = -1;
            }
            if (action == MotionEvent.ACTION_UP) {
                // Release ends the drag whether or not it swapped.
                fromRow = -1;
            }
        }
        // Returning true for every event, the press included, is what makes the view receive the
        // later move and up events.
        return true;
    }

    /**
     * Draws continuously, so that each change of the board shows on the next frame. The board is
     * read without a lock: a frame drawn during a swap may show it half done.
     */
    private class LinkRenderer implements Renderer {

        /**
         * Each buffer holds the four corners of one square, two floats a corner; the same two
         * buffers are rewritten for every tile.
         */
        private final FloatBuffer vertices = newBuffer();
        private final FloatBuffer texCoords = newBuffer();

        private FloatBuffer newBuffer() {
            // 8 floats of 4 bytes each; GL reads only direct buffers in native byte order.
            return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        /**
         * This runs again whenever the GL context is recreated, so the texture and client state
         * are set up anew each time.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // The sheet is stretched below to power-of-two sides: highestOneBit(n * 2 - 1) rounds
            // n up, so 300 becomes 512 and 256 stays 256. Texture coordinates run from 0 to 1, so
            // the stretch does not change which part of the sheet a tile shows.
            Bitmap sheet = BitmapFactory.decodeResource(getResources(), ControlCenter.getInstance().imageResId);
            // GLES 1.x textures need power-of-two sides.
            Bitmap texture = Bitmap.createScaledBitmap(sheet, Integer.highestOneBit(sheet.getWidth() * 2 - 1),
                    Integer.highestOneBit(sheet.getHeight() * 2 - 1), true);
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // texImage2D copies the pixels into GL, which is why both bitmaps can be recycled
            // right after.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
            sheet.recycle();
            texture.recycle();

            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);
            // Blending with GL_ONE and GL_ONE_MINUS_SRC_ALPHA suits premultiplied alpha, which
            // Android bitmaps use.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // The pointers keep referring to vertices and texCoords, so the in-place writes that
            // square makes each tile change what glDrawArrays reads.
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // One unit a tile, with the rows going down as on the screen.
            gl.glOrthof(0, ControlCenter.COLS, ControlCenter.ROWS, 0, -1, 1);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            ControlCenter center = ControlCenter.getInstance();
            // The sheet is one row of imageNum tiles, each spanning 1 / imageNum of the texture
            // width: 8 tiles give 0.125.
            float tile = 1f / center.imageNum;
            for (int row = 0; row < ControlCenter.ROWS; row++) {
                for (int col = 0; col < ControlCenter.COLS; col++) {
                    // The tile index picks the slice: index 3 of 8 spans u from 0.375 to 0.5.
                    float left = center.board[row][col] * tile;
                    square(vertices, col, row, col + 1, row + 1);
                    square(texCoords, left, 0, left + tile, 1);
                    // Four vertices drawn as a strip make the two triangles of the square.
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                }
            }
        }

        private void square(FloatBuffer buffer, float left, float top, float right, float bottom) {
            // Corners go top-left, bottom-left, top-right, bottom-right, the zigzag order a
            // triangle strip needs to cover a square; absolute puts leave the buffer position at
            // 0, where GL starts reading.
            buffer.put(0, left).put(1, top).put(2, left).put(3, bottom)
                    .put(4, right).put(5, top).put(6, right).put(7, bottom);
        }
    }
}
