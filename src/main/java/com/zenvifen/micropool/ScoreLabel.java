/*
 * A small translucent black bar anchored to the bottom of its FrameLayout parent, 60 by 25 units
 * with a 130-unit left margin, each multiplied by the unit scale, showing a whole-number score
 * centered in the asset font; showValue may be called from any thread because it posts the text
 * change to the main looper.
 */
package com.zenvifen.micropool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ScoreLabel extends FrameLayout {
	private TextView label;
	
	public ScoreLabel(Context context) {
		super(context);
		setBackgroundColor(Color.argb(60, 0, 0, 0));
		
		// layout and position the score bar
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (60.0*TableGeometry.getUnitScale()), (int) (25.0*TableGeometry.getUnitScale()));
		params.gravity = Gravity.BOTTOM;
		params.setMargins((int)(130.0*TableGeometry.getUnitScale()), 0, 0, 0);
		this.setLayoutParams(params);
			
		// add and center the score label
		Typeface font = Typeface.createFromAsset(context.getAssets(), "agencyfbregular.otf");
		label = new TextView(context);
		this.addView(label);
		FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams((int) (60.0*TableGeometry.getUnitScale()), (int) (25.0*TableGeometry.getUnitScale()));
		labelParams.gravity = Gravity.CENTER;
		label.setLayoutParams(labelParams);
		label.setGravity(Gravity.CENTER);
		label.setTypeface(font);
		// setTextSize takes scaled pixels, so dividing by density turns the unit-scaled pixel size
		// into sp; unit scale 3.375 and density 3 give 22.5.
		label.setTextSize((float) (20.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
	}
	
	public void showValue(double value) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			private double value;
			
			// Stores the argument in the Runnable's own field before posting; the cast in run
			// truncates, so 12.9 shows as 12.
			private Runnable withValue(double value) {
				this.value = value;
				return this;
			}
			
			@Override
			public void run() {
				label.setText(Integer.toString((int)value));
			}
			
		}.withValue(value));
	}
}
