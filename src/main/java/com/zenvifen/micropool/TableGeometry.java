/*
 * Measures the display once, fits a fixed-aspect play area into it, and exposes the resulting
 * scale factors and insets through static getters backed by a lazily created single instance. Game
 * coordinates are logical units 320 wide and 480 or 568 tall depending on whether the screen is
 * taller than 3:2, and the position constants at the end use those units. Those constants are
 * initialized when the class loads and call getScreenHeight, which creates the instance, so the
 * application context must be available the first time the class is touched.
 */
package com.zenvifen.micropool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class TableGeometry {
	
	/**
	 * Smallest power of two at or above number: 300 gives log2 of 299.99, about 8.23, truncated to
	 * 8, so 2^9 = 512; the 0.01 offset makes 256 give 7.99, truncated to 7, hence 256 itself.
	 */
	public static int nextPowerOfTwo(double number) {
		return (int)Math.pow(2, (int)(Math.log(number-0.01)/Math.log(2))+1);
	}
	
	public static Bitmap loadScaledBitmap(int resource, boolean equalPowers, boolean hiRes) {
		Resources resources = MyApplication.getAppContext().getResources();
		Bitmap original = BitmapFactory.decodeResource(resources, resource);
		Point newSize = new Point((int)(original.getWidth() * getInstance().tableScale * (hiRes ? 2 : 1)),
				(int)(original.getHeight() * getInstance().tableScale * (hiRes ? 2: 1)));
		int newStartX = 0, newStartY = 0;
		// Pads to a square power-of-two bitmap with the art centered: 540 by 360 scaled art gives
		// a 1024 square with offsets 242 and 332, so the destination rect runs from 242,332 to
		// 782,692.
		if (equalPowers) {
			int maxSide = Math.max(newSize.x, newSize.y);
			
			newSize = new Point(nextPowerOfTwo(maxSide),
					nextPowerOfTwo(maxSide));
			newStartX = (newSize.x - (int)(original.getWidth() * getInstance().tableScale * (hiRes ? 2 : 1))) / 2;
			newStartY = (newSize.y - (int)(original.getHeight() * getInstance().tableScale * (hiRes ? 2 : 1))) / 2;
		}
		Bitmap scaledArtwork = Bitmap.createBitmap(newSize.x, newSize.y, Bitmap.Config.ARGB_8888);
		Canvas scaledCanvas = new Canvas(scaledArtwork);
		// The filter flag smooths the art while it is resized into the destination rectangle.
		scaledCanvas.drawBitmap(original, null, new Rect(newStartX, newStartY, newSize.x - newStartX, newSize.y - newStartY), new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledArtwork;
	}
	
	private static TableGeometry instance = null;
	public static TableGeometry getInstance() {
		if (instance == null) instance = new TableGeometry();
		return instance;
	}
	
	public static final double getScreenHeight() {
		if (isTallScreen())
			return 568.0;
		else return 480.0;
	}
	
	private double tableScale;
	private double pixelScale;
	private double overflowScale;
	private int horizontalInset, verticalInset;
	private boolean tallScreen;
	private DisplayMetrics metrics;
	
	public TableGeometry() {
		Display display = ((WindowManager)MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		metrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			display.getRealMetrics(metrics);
		} else display.getMetrics(metrics);
		
		double screenWidth = metrics.widthPixels;
		double screenHeight = metrics.heightPixels;
		double screenRatio = screenHeight/screenWidth;
		// A ratio above 1.51 counts as taller than 3:2; the small margin keeps exact 3:2 screens
		// in the first branch.
		tallScreen = screenRatio > 1.51;
		
		if (!tallScreen) { // 3:2
			// Trims the width to a 3:2 area: a 1200 by 1600 screen keeps 1600/1.5 = 1066.67 pixels
			// of width, so each side inset is 66.
			horizontalInset = (int)((screenWidth - screenHeight/1.5)/2.0);
			verticalInset = 0;
		} else {
			if (screenRatio <= 16.0/9.0) { // 16:9
				horizontalInset = (int)((screenWidth - screenHeight/(16.0/9.0))/2.0);
				verticalInset = 0;
			} else { // taller than 16:9
				horizontalInset = 0;
				// Screens taller than 16:9 keep their full width and pad top and bottom: 1080 by
				// 2400 keeps 1920 pixels of height, so each vertical inset is 240.
				verticalInset = (int)((screenHeight - screenWidth*(16.0/9.0))/2.0);
			}
		}
		
		// pixelScale maps 320 logical units and tableScale maps 1080-pixel artwork onto the
		// play-area width, e.g. 1068 pixels gives 3.3375 and about 0.989.
		pixelScale = (screenWidth - 2*horizontalInset) / 320.0;
		tableScale = (screenWidth - 2*horizontalInset) / 1080.0;
		// Artwork is never enlarged: a 1440-pixel play area would give tableScale 1.333, so it is
		// capped at 1.0, pixelScale is fixed at 1080/320 = 3.375, and the surplus goes to
		// overflowScale, keeping the unit scale at 4.5, equal to 1440/320.
		if (tableScale > 1.0) {
			overflowScale = tableScale;
			tableScale = 1.0;
			pixelScale = 3.375;
		} else overflowScale = 1.0;	
	}
	
	public static double getTableScale() {
		return getInstance().tableScale;
	}
	
	public static double getPixelScale() {
		return getInstance().pixelScale;
	}
	
	public static double getOverflowScale() {
		return getInstance().overflowScale;
	}
	
	/* pixel scale combined with the overflow factor; used to size text and views */
	public static double getUnitScale() {
		return getPixelScale() * getOverflowScale();
	}
	
	/**
	 * The logical table width in units and the art width in pixels that the constructor scales by.
	 */
	public static double getViewSize() {
		return 320.0;
	}
	
	public static double getTableSize() {
		return 1080.0;
	}
	
	public static int getHorizontalInset() {
		return getInstance().horizontalInset;
	}
	
	public static int getVerticalInset() {
		return getInstance().verticalInset;
	}
	
	public static DisplayMetrics getMetrics() {
		return getInstance().metrics;
	}
	
	public static boolean isTallScreen() {
		return getInstance().tallScreen;
	}
	
	/**
	 * Rail and pocket positions follow the logical height; at 480 the bottom rail is at 455 and
	 * the limit above it at 444, and left and right pockets mirror each other about x = 160.
	 */
	public static final double RAIL_LIMIT_Y = getScreenHeight() - 25.0 - 11.0;
	public static final double BOTTOM_RAIL_Y = getScreenHeight() - 25.0;
	public static final Vector3 TOP_LEFT_POCKET = new Vector3(27.0,  27.0,                  0.0);
	public static final Vector3 LEFT_MIDDLE_POCKET = new Vector3(22.0,  getScreenHeight()/2.0,     0.0);
	public static final Vector3 BOTTOM_LEFT_POCKET = new Vector3(27.0,  getScreenHeight()-27.0, 0.0);
	public static final Vector3 TOP_RIGHT_POCKET = new Vector3(293.0, 27.0,                  0.0);
	public static final Vector3 RIGHT_MIDDLE_POCKET = new Vector3(298.0, getScreenHeight()/2.0,     0.0);
	public static final Vector3 BOTTOM_RIGHT_POCKET = new Vector3(293.0, getScreenHeight()-27.0, 0.0);
	/**
	 * The rack rows are laid out upward from this base, 70 units above the bottom edge, which is
	 * 410 at height 480.
	 */
	private static final double RACK_BASE_Y = getScreenHeight()-70.0;
	public static final Vector3 HEAD_SPOT = new Vector3(160.0,  128.0,                      0.0);
	public static final Vector3 CENTER_SPOT = new Vector3(160.0,  getScreenHeight()/2.0,         0.0);
	public static final Vector3 RACK_BASE_CENTER = new Vector3(160.0,  RACK_BASE_Y + 0.0, 0.0);
	public static final Vector3 ROW2_LEFT = new Vector3(150.0,  RACK_BASE_Y - 20.0, 0.0);
	public static final Vector3 ROW2_RIGHT = new Vector3(170.0,  RACK_BASE_Y - 20.0, 0.0);
	public static final Vector3 ROW3_LEFT = new Vector3(139.0, RACK_BASE_Y - 39.0, 0.0);
	public static final Vector3 ROW4_CENTER = new Vector3(160.0, RACK_BASE_Y - 40.0, 0.0);
	public static final Vector3 ROW3_RIGHT = new Vector3(181.0, RACK_BASE_Y - 39.0, 0.0);
	public static final Vector3 ROW5_LEFT = new Vector3(150.0,  RACK_BASE_Y - 58.0, 0.0);
	public static final Vector3 ROW5_RIGHT = new Vector3(170.0,  RACK_BASE_Y - 58.0, 0.0);
	public static final Vector3 ROW6_CENTER = new Vector3(160.0,  RACK_BASE_Y - 77.0, 0.0);
	public static final Vector3 RACK_BASE_CENTER_ALT = new Vector3(160.0,  RACK_BASE_Y + 0.0, 0.0);
	public static final Vector3 RACK_BASE_LEFT_EDGE = new Vector3(118.0,  RACK_BASE_Y + 0.0, 0.0);
	public static final Vector3 RACK_BASE_LEFT = new Vector3(139.0, RACK_BASE_Y + 0.0, 0.0);
	public static final Vector3 RACK_BASE_RIGHT = new Vector3(181.0, RACK_BASE_Y + 0.0, 0.0);
	public static final Vector3 RACK_BASE_RIGHT_EDGE = new Vector3(202.0, RACK_BASE_Y + 0.0, 0.0);
	public static final Vector3 ROW2_FAR_LEFT = new Vector3(128.0,  RACK_BASE_Y - 20.0, 0.0);
	public static final Vector3 ROW2_MID_LEFT = new Vector3(150.0,  RACK_BASE_Y - 20.0, 0.0);
	public static final Vector3 ROW2_MID_RIGHT = new Vector3(170.0,  RACK_BASE_Y - 20.0, 0.0);
	public static final Vector3 ROW2_FAR_RIGHT = new Vector3(192.0,  RACK_BASE_Y - 20.0, 0.0);
	public static final Vector3 ROW4_LEFT = new Vector3(139.0, RACK_BASE_Y - 40.0, 0.0);
	public static final Vector3 ROW3_CENTER = new Vector3(160.0, RACK_BASE_Y - 41.0, 0.0);
	public static final Vector3 ROW4_RIGHT = new Vector3(181.0, RACK_BASE_Y - 40.0, 0.0);
	public static final Vector3 ROW5_LEFT_ALT = new Vector3(150.0,  RACK_BASE_Y - 58.0, 0.0);
	public static final Vector3 ROW5_RIGHT_ALT = new Vector3(170.0,  RACK_BASE_Y - 58.0, 0.0);
	public static final Vector3 ROW6_CENTER_ALT = new Vector3(160.0,  RACK_BASE_Y - 77.0, 0.0);
	
	public static final Vector3 RIGHT_SPOT = new Vector3(295.0, 166.0, 0.0);
	public static final Vector3 CUE_REST = new Vector3(345.0, 65.0, 0.0);
	/**
	 * Halfway in y between RIGHT_SPOT and CUE_REST: (166 + 65) / 2 = 115.5.
	 */
	public static final Vector3 CUE_AIM_MID = new Vector3(307.5, (RIGHT_SPOT.coordY+CUE_REST.coordY)/2.0, 0.0);
	public static final Vector3 CUE_POS = new Vector3(307.5, 196.0, 0.0);
	/**
	 * Offset 12.5 units diagonally to either side of CUE_POS, giving (295, 208.5) and (320,
	 * 183.5).
	 */
	public static final Vector3 CUE_TIP_LOW = new Vector3(CUE_POS.coordX-12.5, CUE_POS.coordY+12.5, 0.0);
	public static final Vector3 CUE_TIP_HIGH = new Vector3(CUE_POS.coordX+12.5, CUE_POS.coordY-12.5, 0.0);
}
