/*
 * A translucent status panel at the top of the screen holding a title, a subtitle, two value texts
 * and a ball icon cut by a mask bitmap. showStatus is called from the GL thread and posts new
 * content to the main thread, where it also restarts the elapsed timer. update runs every frame
 * from the engine, slides panelOffset between 0 and 60 and posts the matching top margin. Both
 * threads share elapsed under the overlay's lock, and every view change runs on the main looper.
 */
package com.zenvifen.micropool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvifen.micropool.Ball.BallType;
import com.rayansgame.jpas.R;

public class StatusOverlay extends FrameLayout {
	private TextView titleView, subtitleView, leftValueView, rightValueView;
	private ImageView ballIcon;
	private double elapsed;
	private double panelOffset;

	public StatusOverlay(Context context) {
		super(context);
		setBackgroundColor(Color.argb(60, 0, 0, 0));
		// Width is the screen width minus 20 scaled units and the left margin is the same 20, so
		// the panel ends at the right screen edge.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)((TableGeometry.getMetrics().widthPixels) - 20 * TableGeometry.getUnitScale()), (int) (60 * TableGeometry.getUnitScale()));
		layoutParams.gravity = Gravity.NO_GRAVITY;
		layoutParams.setMargins((int) (20 * TableGeometry.getUnitScale()), 0, 0, 0);
		setLayoutParams(layoutParams);
		
		Typeface agencyFont = Typeface.createFromAsset(context.getAssets(), "agencyfbregular.otf");

		// add the text views
		titleView = new TextView(context);
		addView(titleView);
		// Positions in scaled units: title (5, 7), subtitle (5, 31), left value (200, 7), right
		// value (200, 31), giving two rows 24 apart.
		layoutParams = new FrameLayout.LayoutParams((int) ((TableGeometry.getMetrics().widthPixels) - 20 * TableGeometry.getUnitScale()), (int) (30 * TableGeometry.getUnitScale()));
		layoutParams.gravity = Gravity.NO_GRAVITY;
		layoutParams.setMargins((int) (5 * TableGeometry.getUnitScale()), (int) (7 * TableGeometry.getUnitScale()), 0, 0);
		titleView.setLayoutParams(layoutParams);
		titleView.setTypeface(agencyFont);
		// Scaled pixels divided by density give the size passed in sp; e.g. unit scale 3 and
		// density 2 give 20 × 3 / 2 = 30.
		titleView.setTextSize((float)(20 * TableGeometry.getUnitScale() / getResources().getDisplayMetrics().density)); /* convert to sp */

		subtitleView = new TextView(context);
		addView(subtitleView);
		layoutParams = new FrameLayout.LayoutParams((int) ((TableGeometry.getMetrics().widthPixels) - 20 * TableGeometry.getUnitScale()), (int) (30 * TableGeometry.getUnitScale()));
		layoutParams.gravity = Gravity.NO_GRAVITY;
		layoutParams.setMargins((int) (5 * TableGeometry.getUnitScale()), (int) (31 * TableGeometry.getUnitScale()), 0, 0);
		subtitleView.setLayoutParams(layoutParams);
		subtitleView.setTypeface(agencyFont);
		subtitleView.setTextSize((float)(20 * TableGeometry.getUnitScale() / getResources().getDisplayMetrics().density)); /* convert to sp */

		leftValueView = new TextView(context);
		addView(leftValueView);
		layoutParams = new FrameLayout.LayoutParams((int) ((TableGeometry.getMetrics().widthPixels) - 20 * TableGeometry.getUnitScale()), (int) (30 * TableGeometry.getUnitScale()));
		layoutParams.gravity = Gravity.NO_GRAVITY;
		layoutParams.setMargins((int) (200 * TableGeometry.getUnitScale()), (int) (7 * TableGeometry.getUnitScale()), 0, 0);
		leftValueView.setLayoutParams(layoutParams);
		leftValueView.setTypeface(agencyFont);
		leftValueView.setTextSize((float)(20 * TableGeometry.getUnitScale() / getResources().getDisplayMetrics().density)); /* convert to sp */
		
		rightValueView = new TextView(context);
		addView(rightValueView);
		layoutParams = new FrameLayout.LayoutParams((int) ((TableGeometry.getMetrics().widthPixels) - 20 * TableGeometry.getUnitScale()), (int) (30 * TableGeometry.getUnitScale()));
		layoutParams.gravity = Gravity.NO_GRAVITY;
		layoutParams.setMargins((int) (200 * TableGeometry.getUnitScale()), (int) (31 * TableGeometry.getUnitScale()), 0, 0);
		rightValueView.setLayoutParams(layoutParams);
		rightValueView.setTypeface(agencyFont);
		rightValueView.setTextSize((float)(20 * TableGeometry.getUnitScale() / getResources().getDisplayMetrics().density)); /* convert to sp */
		
		// add the image view
		ballIcon = new ImageView(context);
		addView(ballIcon);
		layoutParams = new FrameLayout.LayoutParams((int) (40 * TableGeometry.getUnitScale()), (int) (40 * TableGeometry.getUnitScale()));
		// The icon is 40 by 40 scaled units, placed by right gravity with 10-unit top and left
		// margins.
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.setMargins((int) (10 * TableGeometry.getUnitScale()), (int) (10 * TableGeometry.getUnitScale()), 0, 0);
		ballIcon.setLayoutParams(layoutParams);
	}

	public void update(final GameEngine engine, double frameTime) {
		// Locked, like the reset in showStatus, so a reset made on the main thread is not lost.
		synchronized (this) { elapsed += frameTime; }
		// panelOffset 0 leaves the panel fully in view and 60 lifts it by its whole height. This
		// branch drives it toward 0 for 1.5 s after each showStatus, at game over, and while the
		// engine aims once the touch input's elapsed value passes 2; otherwise it moves toward 60.
		if (elapsed < 1.5 || engine.getState() == GameEngine.EngineState.GAME_OVER || (engine.getCue().getElapsed() > 2 && engine.getState() == GameEngine.EngineState.AIMING)) {
			// hide
			if (panelOffset > 0)
				panelOffset -= frameTime * 400;
			if (panelOffset < 0)
				panelOffset = 0;
		}
		else {
			// show
			if (panelOffset < 60)
				panelOffset += frameTime * 400;
			if (panelOffset > 60)
				panelOffset = 60;
		}
		// Posted every frame because layout params may only change on the main thread; the
		// runnable reads panelOffset when it runs, not when it is posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// change margin
				FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
				params.setMargins((int) (20 * TableGeometry.getUnitScale()), (int) (-panelOffset * TableGeometry.getUnitScale()), 0, 0);
				setLayoutParams(params);
			}
		});
	}
	
	/**
	 * configure copies the arguments into the Runnable's own fields before posting. titleResId
	 * must not be null, because it is unboxed for getString in both layouts.
	 */
	public void showStatus(final Integer titleResId, final Integer subtitleResId, final String titleArg, final String leftValue, final String rightValue, final String extra, final BallType icon) {
		// this method will be called from the GL thread, so forward everything to the main thread to avoid exceptions
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			private Integer titleResId, subtitleResId;
			private String titleArg, leftValue, rightValue, extra;
			BallType ballType;

			// pass the values to the Runnable through a configuring method
			private Runnable configure(Integer titleResId, Integer subtitleResId, String titleArg, String leftValue, String rightValue, String extra, BallType icon) {
				this.titleResId = titleResId;
				this.subtitleResId = subtitleResId;
				this.titleArg = titleArg;
				this.leftValue = leftValue;
				this.rightValue = rightValue;
				this.extra = extra;
				this.ballType = icon;
				return this;
			}
			
			@Override
			public void run() {
				// With a subtitle, titleArg is formatted into the subtitle and the title stays
				// plain; without one, titleArg goes into the title and the subtitle is cleared.
				if (subtitleResId != null) {
					titleView.setText(getResources().getString(titleResId));
					if (titleArg != null) {
						String text = String.format(getResources().getString(subtitleResId), titleArg);
						subtitleView.setText(text);
					}
					else
						subtitleView.setText(getResources().getString(subtitleResId));
				}
				else {
					// display in one view
					if (titleArg != null) {
						String text = String.format(getResources().getString(titleResId), titleArg);
						titleView.setText(text);
					}
					else
						titleView.setText(getResources().getString(titleResId));
					subtitleView.setText("");
				}
				
				// Null values blank their views, so text from an earlier status does not linger.
				if (leftValue != null) {
					leftValueView.setText(leftValue);
				}
				else
					leftValueView.setText("");
				if (rightValue != null) {
					rightValueView.setText(rightValue);
				}
				else
					rightValueView.setText("");

				if (ballType != null) {
					// The ball image is drawn unfiltered onto a new bitmap of its own size, then
					// the mask is drawn with DST_IN, which keeps the image only where the mask is
					// opaque.
					Bitmap icon1 = TableGeometry.loadScaledBitmap(BallType.getImageResource(ballType), false, false);
					Bitmap mask = TableGeometry.loadScaledBitmap(R.drawable.status_ball_mask, false, false);
					Bitmap balled = Bitmap.createBitmap(icon1.getWidth(), icon1.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas drawCanvas = new Canvas();
					drawCanvas.setBitmap(balled);
					Paint paint = new Paint();
					paint.setFilterBitmap(false);
					drawCanvas.drawBitmap(icon1, 0, 0, paint);
				
			        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			        drawCanvas.drawBitmap(mask, 0, 0, paint);
	                paint.setXfermode(null);
			        
					ballIcon.setImageBitmap(balled);
					// Only the composed bitmap stays with the view, so both source bitmaps are
					// recycled once drawn.
					icon1.recycle();
					mask.recycle();

				}
				else
					ballIcon.setImageBitmap(null);

				
				
				// Reset after the new content is set and locked on the outer instance, the same
				// object that update locks, since this inside the Runnable is the Runnable itself.
				synchronized (StatusOverlay.this) { elapsed = 0; }
			}
			
		}.configure(titleResId, subtitleResId, titleArg, leftValue, rightValue, extra, icon));
	}
}
