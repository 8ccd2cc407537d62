/*
 * Draws a color swatch as a filled circle inside a border ring, and draws a check mark over it
 * while the view is activated. The constructor loads the check bitmap and the border width from
 * resources once and sets up the fill and border paints. setBackgroundColor and setBorderColor
 * only change those paints and redraw, and onDraw reads them again on each frame. onMeasure makes
 * the view square when only its width is fixed.
 */
package app.setting.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.lib.R;

public class BorderCircleView extends FrameLayout {

	private final Bitmap mCheck;
	private final Paint paint;
	private final Paint paintBorder;
	private Paint paintCheck;
	private final int borderWidth;
	private PorterDuffColorFilter blackFilter;
	private PorterDuffColorFilter whiteFilter;
	
	public BorderCircleView(Context context) {
		this(context, null);
	}

	public BorderCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BorderCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Decoded once here and reused by every onDraw; its width is what centers the check inside
		// the circle.
		mCheck = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_check);
		borderWidth = (int) getResources().getDimension(R.dimen.circle_view_border);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		paintBorder = new Paint();
		paintBorder.setAntiAlias(true);
		paintBorder.setColor(Color.BLACK);
		
		// A FrameLayout skips onDraw by default, so without clearing this flag neither circle
		// would be drawn.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The circles fit the shorter side of the canvas and are anchored at the top-left, so on a
		// non-square canvas the extra space is left on the right or at the bottom.
		int bounds = canvas.getWidth();
		if (canvas.getHeight() < bounds) {
			bounds = canvas.getHeight();
		}
		
		// Example: bounds 100 and borderWidth 4 give halfbounds 46 and center 50; the border
		// circle gets radius 46 and the fill radius 42, so a ring as wide as borderWidth shows,
		// and both circles sit 4 px in from the edge.
		int halfbounds = (bounds - (borderWidth * 2)) / 2;
		canvas.drawCircle(halfbounds + borderWidth, halfbounds + borderWidth,
				((bounds - (borderWidth * 2)) / 2) + borderWidth - 4.0f,
				paintBorder);
		canvas.drawCircle(halfbounds + borderWidth, halfbounds + borderWidth,
				((bounds - (borderWidth * 2)) / 2) - 4.0f,
				paint);

		if (isActivated()) {
			
			int checkOffset = bounds / 2 - mCheck.getWidth() / 2;
			
			// Draw the check bitmap, tinted black on white and white otherwise.
			if(paintCheck == null){
				paintCheck = new Paint();
				paintCheck.setAntiAlias(true);
			}
			
			if(whiteFilter == null || blackFilter == null){
				blackFilter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
				whiteFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
			}
			// Only an exact white fill gets the black check; a near-white fill still gets the
			// white one.
			if(paint.getColor() == Color.WHITE){
				paintCheck.setColorFilter(blackFilter);
			}else{
				paintCheck.setColorFilter(whiteFilter);
			}
			
			canvas.drawBitmap(mCheck, checkOffset, checkOffset, paintCheck);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Width is exact but height is not: make the view square,
		// limited by the available height when it is at most.
		if (widthMode == MeasureSpec.EXACTLY
				&& heightMode != MeasureSpec.EXACTLY) {

			int widthSize = MeasureSpec.getSize(widthMeasureSpec);

			if (heightMode == MeasureSpec.AT_MOST) {
				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				setMeasuredDimension(widthSize, Math.min(widthSize, heightSize));
			} else {
				setMeasuredDimension(widthSize, widthSize);
			}
			return;
		}

		// Otherwise,use the default handling.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Overridden so the color goes to the fill paint instead of the FrameLayout background; super
	 * is not called.
	 */
	@Override
	public void setBackgroundColor(int color) {
		paint.setColor(color);
		requestLayout();
		invalidate();
	}
	
	public void setBorderColor(int color){
		paintBorder.setColor(color);
		requestLayout();
		invalidate();
	}
	
}
