/*
 * Shows a color swatch in a preference row, using the BorderCircleView found by id in the bound
 * layout. setColor and onBindView both call invalidateColor, so the swatch shows the latest color
 * whichever of the two runs first.
 */
package app.setting.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import app.zip.viewer.R;

@SuppressWarnings("deprecation")
public class PreferenceColor extends Preference {

	private int color;
	private int borderColor;
	private View mView;

	public PreferenceColor(Context context) {
		this(context, null);
	}

	public PreferenceColor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceColor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.preference_color);
	}

	private void invalidateColor() {
		if (mView != null) {
			BorderCircleView circle = mView.findViewById(R.id.circle);
			// A color of 0 hides the circle entirely instead of drawing a transparent swatch.
			if (color != 0) {
				circle.setVisibility(View.VISIBLE);
				circle.setBackgroundColor(color);
				circle.setBorderColor(borderColor);
			} else {
				circle.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Kept so later setColor calls can update the swatch without waiting for another bind.
		mView = view;
		invalidateColor();
	}

	public void setColor(int color, int borderColor) {
		this.color = color;
		this.borderColor = borderColor;
		invalidateColor();
	}

}
