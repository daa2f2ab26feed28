package com.zenvifen.standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvifen.micropool.Ball;
import com.zenvifen.micropool.MyApplication;
import com.zenvifen.micropool.Renderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native ball renderer behind Renderer.initJniRendering and renderBall: it fills
 * the ball's square texture with a disc of that ball's colour, the rest clear, and keeps the
 * on-table flag that each ball type was last rendered with.
 */
@Implements(Renderer.class)
public class ShadowRenderer {
    private int ballRadius;
    private int textureSize;
    /** Each ball type's colour, read once from the centre of its image. */
    private final Map<Integer, Integer> colours = new HashMap<>();
    public final Map<Integer, Boolean> renderedOnTable = new HashMap<>();

    @Implementation
    protected void initJniRendering(int ballRadius, int ballImageSize, int textureSize, int[] ballPixels) {
        this.ballRadius = ballRadius;
        this.textureSize = textureSize;
    }

    @Implementation
    protected int renderBall(int ballType, int[] pixels, double[] orientation, double[] offset, boolean onTable) {
        renderedOnTable.put(ballType, onTable);
        int colour = colours.computeIfAbsent(ballType, type -> {
            Bitmap image = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(),
                    Ball.getImageResource(Ball.BallType.fromValue(type)));
            return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        });
        for (int y = 0; y < textureSize; y++)
            for (int x = 0; x < textureSize; x++) {
                int dx = x - textureSize / 2, dy = y - textureSize / 2;
                pixels[y * textureSize + x] = dx * dx + dy * dy < ballRadius * ballRadius ? colour : 0;
            }
        return 0;
    }
}
