/*
 * Draws the pool table each frame with OpenGL ES 1.0. The GL thread calls onDrawFrame, which
 * stores the GL handle and hands control to the game engine, which calls back into drawTableState
 * and the viewport and sprite helpers. Every image is a square texture drawn as a centred quad
 * taken from quadBuffers, picked by the texture's base-2 width level kept in textureLevels, so
 * textures must be made through the helpers here. Ball images are rendered in native code from
 * pixel data passed once at construction, and are re-rendered into a reused per-type buffer
 * whenever a ball is flagged as moved.
 */
package com.zenvifen.micropool;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.rayansgame.jpas.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {
    /**
     * Shadow sprite diameter as a multiple of the ball diameter; the extra 0.2 is split into four
     * soft rings around the solid core.
     */
    private static double ballShadowScale;
    /**
     * Light offset factor: shadows and reflections shift by the position-from-centre distance
     * times lightShift / screenHeight.
     */
    private static double lightShift;
    /**
     * Side of a ball's source image before table scaling, in pixels.
     */
    private static double ballImageSize;
    private GameEngine game;
    /**
     * One scratch buffer per ball type, sized to the ball texture, refilled through renderBall and
     * uploaded each time that ball is re-rendered.
     */
    private List<IntBuffer> ballBuffers;
    private int ballRadius;
    private FloatBuffer texCoordBuffer;
    /**
     * Twelve centred quads; entry k has side overflowScale * 2^k, so a texture whose width gives
     * level k is drawn at a matching size.
     */
    private List<FloatBuffer> quadBuffers;
    private int ballImagePixels;
    /**
     * All ball source images in one array, type i starting at offset i * ballImagePixels²; handed
     * to native code once.
     */
    private int[] ballPixels;
    private int tableTexture;
    private int cueTexture;
    private int cueShadowTexture;
    private int ballShadowTexture;
    private int reflectionTexture;
    private int cueDotTexture;
    private int sideCueForegroundTexture;
    private int sideCueBackgroundTexture;
    private int rotationHintTexture;
    private int rotationLockedHintTexture;
    private int shotHintTexture;
    private int ballMoveHintTexture;
    private int spinBackgroundTexture;
    private int spinIndicatorTexture;
    /**
     * Current GL texture per ball type, indexed by BallType value; 0 until that ball is first
     * rendered.
     */
    private int[] ballTextures = new int[Ball.BALL_TYPE_COUNT];
    /**
     * GL texture ID to the truncated base-2 log of its width; drawSprite uses it to pick the quad,
     * so every drawn texture needs an entry.
     */
    private HashMap<Integer, Integer> textureLevels = new HashMap<>();
    /**
     * Set at each onDrawFrame; drawTableState draws through it, so it is valid only during a frame
     * callback.
     */
    private GL10 gl;

    static {
        ballImageSize = 216;
        ballShadowScale = 1.2;
        lightShift = 10.0;
    }

    /**
     * Sizes the ball, builds the vertex data and gathers ball source pixels; no texture is created
     * here, only the native setup, and all static textures wait for onSurfaceCreated.
     */
    public Renderer(GameEngine game) {
        this.game = game;
        // Ball radius in pixels, truncated: a pixel scale of 2 gives 22.
        this.ballRadius = (int) (11.0 * TableGeometry.getPixelScale());
        // On a 240×320 display the radius is one pixel larger.
        if (TableGeometry.getMetrics().widthPixels == 240 && TableGeometry.getMetrics().heightPixels == 320) {
            this.ballRadius++;
        }
        // With ballImageSize 216, a table scale of 0.5 gives 108-pixel ball images.
        this.ballImagePixels = (int) (ballImageSize * TableGeometry.getTableScale());
        this.ballBuffers = new ArrayList();
        this.quadBuffers = new ArrayList();
        float size = (float) TableGeometry.getOverflowScale();
        // The loop runs 12 times (0 to 11), so only widths up to 2^11 have a quad; a larger level
        // would index past the list.
        for (int i = 0; i <= 11; i++) {
            float[] quadCoords = {(-size) / 2.0f, (-size) / 2.0f, 0.0f, (-size) / 2.0f, size / 2.0f, 0.0f, size / 2.0f, (-size) / 2.0f, 0.0f, size / 2.0f, size / 2.0f, 0.0f};
            size *= 2.0f;
            // Direct buffer in native byte order, as glVertexPointer needs; position is reset to 0
            // so GL reads from the start.
            ByteBuffer bb = ByteBuffer.allocateDirect(quadCoords.length * 4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer fb = bb.asFloatBuffer();
            fb.put(quadCoords);
            fb.position(0);
            this.quadBuffers.add(fb);
        }
        // Texture coordinates in the same vertex order as the quads, with v flipped so the
        // bitmap's first row lands on the quad's upper edge.
        float texCoords[] = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};
        ByteBuffer bb = ByteBuffer.allocateDirect(texCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = bb.asFloatBuffer();
        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
        this.ballPixels = new int[this.ballImagePixels * Ball.BALL_TYPE_COUNT * this.ballImagePixels];
        // Ball texture side from nextPowerOfTwo of the diameter; cacheBallTexture repeats this
        // formula, so the two must stay in step.
        int ballSize = TableGeometry.nextPowerOfTwo(this.ballRadius * 2);
        for (int i2 = 0; i2 < Ball.BALL_TYPE_COUNT; i2++) {
            int ballTexSize = ballSize;
            IntBuffer data = IntBuffer.allocate(ballTexSize * ballTexSize);
            this.ballBuffers.add(data);
            Bitmap ballBitmap = TableGeometry.loadScaledBitmap(Ball.getImageResource(Ball.BallType.fromValue(i2)), false, false);
            IntBuffer ballData = IntBuffer.allocate(ballBitmap.getWidth() * ballBitmap.getHeight());
            ballBitmap.copyPixelsToBuffer(ballData);
            // Only the first ballImagePixels² pixels of each bitmap are copied, so each loaded
            // image must hold at least that many or arraycopy throws.
            System.arraycopy(ballData.array(), 0, this.ballPixels, this.ballImagePixels * i2 * this.ballImagePixels, this.ballImagePixels * this.ballImagePixels);
        }
        // Must run before any renderBall call; it gives native code the radius, source image size,
        // texture size and all source pixels.
        initJniRendering(this.ballRadius, this.ballImagePixels, ballSize, this.ballPixels);
    }

    /**
     * Uploads the bitmap as a new texture, records its level and recycles the bitmap, so the
     * caller must not use the bitmap afterwards.
     */
    private int loadBitmapTexture(GL10 gl, Bitmap bitmap) {
        IntBuffer texBuffer = IntBuffer.allocate(1);
        gl.glGenTextures(1, texBuffer);
        int texId = texBuffer.get(0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texBuffer.get(0));
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // Level is the truncated base-2 log of the width: 256 gives 8; a non-power-of-two width
        // rounds down to a smaller quad.
        int level = (int) (Math.log(bitmap.getWidth()) / Math.log(2.0d));
        this.textureLevels.put(Integer.valueOf(texId), Integer.valueOf(level));
        bitmap.recycle();
        return texId;
    }

    /**
     * Like loadBitmapTexture but for raw RGBA data of size × size; the buffer is left intact, so
     * ball scratch buffers can be refilled and uploaded again.
     */
    private int createBufferTexture(GL10 gl, IntBuffer imageData, int size) {
        IntBuffer texBuffer = IntBuffer.allocate(1);
        gl.glGenTextures(1, texBuffer);
        int texId = texBuffer.get(0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texBuffer.get(0));
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, size, size, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, imageData);
        int level = (int) (Math.log(size) / Math.log(2.0d));
        this.textureLevels.put(Integer.valueOf(texId), Integer.valueOf(level));
        return texId;
    }

    private int loadResourceTexture(GL10 gl, int resource) {
        Bitmap bitmap = TableGeometry.loadScaledBitmap(resource, true, false);
        return loadBitmapTexture(gl, bitmap);
    }

    /**
     * Removing the level entry means this ID can no longer be passed to drawSprite.
     */
    private void deleteTexture(GL10 gl, int texId) {
        gl.glDeleteTextures(1, new int[]{texId}, 0);
        this.textureLevels.remove(Integer.valueOf(texId));
    }

    /**
     * Draws one frame of the table. Moving balls are re-rendered first, then potting balls, the
     * table, aiming hints, shadows, balls, the cue and finally reflections are drawn, each over
     * the ones before.
     */
    public void drawTableState(BallSet balls, double rollInterpolate) {
        List<Ball> ballList = balls.getBalls();
        Ball cueBall = null;
        Iterator<Ball> iterator = ballList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Ball ball = iterator.next();
            // Only the first cue ball found is moved to the end; the search stops there.
            if (ball.getType() == Ball.BallType.CUEBALL) {
                cueBall = ball;
                break;
            }
        }
        // The cue ball is drawn last so it stays on top
        if (cueBall != null) {
            ballList.remove(cueBall);
            ballList.add(cueBall);
        }
        for (Ball ball2 : ballList) {
            // A ball not flagged stopped gets a fresh texture; its old one is deleted first so the
            // ID and level entry are not left behind.
            if (!ball2.isStopped()) {
                if (this.ballTextures[ball2.getType().getValue()] != 0) {
                    deleteTexture(this.gl, this.ballTextures[ball2.getType().getValue()]);
                }
                // Lighting offset passed to native rendering; a ball 100 units right of centre on
                // a 480-unit-high screen with pixel scale 2 gives 100 * 10 / 480 * 2 ≈ 4.2.
                Vector3 ballOffset = ball2.getPosition().minus(TableGeometry.CENTER_SPOT).times(lightShift / TableGeometry.getScreenHeight() * TableGeometry.getPixelScale());
                cacheBallTexture(this.gl, ball2, ballOffset, ball2.getState() == Ball.BallState.ON_TABLE);
                // Marks the texture as current, so the ball is not re-rendered until that flag is
                // cleared again.
                ball2.setStopped(true);
            }
        }
        this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        this.gl.glMatrixMode(GL10.GL_MODELVIEW);
        this.gl.glLoadIdentity();
        for (Ball ball3 : ballList) {
            // Potting balls are drawn before the table so the table image covers them.
            if (ball3.getState() == Ball.BallState.POTTING) {
                drawSprite(this.gl, this.ballTextures[ball3.getType().getValue()], ball3.getPosition(), 0.0d, null);
            }
        }
        // (160, half the screen height) is the centre of the 320-unit-wide field, where the table
        // quad is centred.
        drawSprite(this.gl, this.tableTexture, new Vector3(160.0d, TableGeometry.getScreenHeight() / 2.0d, 0.0d), 0.0d, null);
        balls.getCue().drawAiming(this, this.game, this.gl, this.rotationHintTexture, this.rotationLockedHintTexture, this.shotHintTexture, this.ballMoveHintTexture);
        // Shadows are drawn in the viewport inset 25 units from each edge, so any part past that
        // border is clipped.
        setSideViewport(this.gl);
        for (Ball ball4 : ballList) {
            // The shadow shifts away from the centre spot; 100 units from centre on a
            // 480-unit-high screen gives about 2.1 units.
            Vector3 ballOffset2 = ball4.getPosition().minus(TableGeometry.CENTER_SPOT).times(lightShift / TableGeometry.getScreenHeight());
            if (ball4.getState() == Ball.BallState.ON_TABLE) {
                drawSprite(this.gl, this.ballShadowTexture, ball4.getPosition(), 0.0d, ballOffset2);
            }
        }
        // Back to the whole field for balls, cue and reflections.
        setFullViewport(this.gl);
        for (Ball ball5 : ballList) {
            if (ball5.getState() == Ball.BallState.ON_TABLE) {
                drawSprite(this.gl, this.ballTextures[ball5.getType().getValue()], ball5.getPosition(), 0.0d, null);
            }
        }
        balls.getCue().drawCue(this, this.game, this.gl, this.cueTexture, this.cueShadowTexture, this.cueDotTexture, this.sideCueBackgroundTexture, this.sideCueForegroundTexture, this.spinBackgroundTexture, this.spinIndicatorTexture);
        for (Ball ball6 : ballList) {
            // Reflections shift the opposite way from shadows, toward the centre spot.
            Vector3 ballOffset3 = TableGeometry.CENTER_SPOT.minus(ball6.getPosition()).times(lightShift / TableGeometry.getScreenHeight());
            if (ball6.getState() == Ball.BallState.ON_TABLE) {
                drawSprite(this.gl, this.reflectionTexture, ball6.getPosition(), 0.0d, ballOffset3);
            }
        }
    }

    /**
     * Viewport and orthographic projection for the field inset 25 units on each side (270 wide,
     * screen height minus 50 tall); the projection uses the same pixel bounds as the viewport, so
     * drawSprite's pixel coordinates land unchanged.
     */
    public void setSideViewport(GL10 gl) {
        gl.glViewport(TableGeometry.getHorizontalInset() + ((int) (TableGeometry.getUnitScale() * 25.0d)), TableGeometry.getVerticalInset() + ((int) (TableGeometry.getUnitScale() * 25.0d)), (int) (TableGeometry.getUnitScale() * 270.0d), (int) ((TableGeometry.getScreenHeight() - 50.0d) * TableGeometry.getUnitScale()));
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(TableGeometry.getHorizontalInset() + ((int) (TableGeometry.getUnitScale() * 25.0d)), TableGeometry.getHorizontalInset() + ((int) (TableGeometry.getUnitScale() * 295.0d)), TableGeometry.getVerticalInset() + ((int) (TableGeometry.getUnitScale() * 25.0d)), TableGeometry.getVerticalInset() + ((int) ((TableGeometry.getScreenHeight() - 25.0d) * TableGeometry.getUnitScale())), -1.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    /**
     * At alpha 1 the source colour is added unscaled, treating texture colour as premultiplied;
     * otherwise it is scaled by the glColor alpha, which fades the sprite.
     */
    public void setBlendAlpha(GL10 gl, float alpha) {
        if (alpha == 1.0f) {
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
    }

    /**
     * Limits drawing to the band from CUE_REST's y coordinate up to the top of the screen, 320
     * units wide, with a projection matching the viewport in pixels.
     */
    public void setTableViewport(GL10 gl, int position) {
        gl.glViewport(TableGeometry.getHorizontalInset(), TableGeometry.getVerticalInset() + ((int) (TableGeometry.CUE_REST.coordY * TableGeometry.getUnitScale())), (int) (TableGeometry.getUnitScale() * 320.0d), (int) ((TableGeometry.getScreenHeight() - TableGeometry.CUE_REST.coordY) * TableGeometry.getUnitScale()));
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(TableGeometry.getHorizontalInset(), TableGeometry.getHorizontalInset() + ((int) (TableGeometry.getUnitScale() * 320.0d)), TableGeometry.getVerticalInset() + ((int) (TableGeometry.CUE_REST.coordY * TableGeometry.getUnitScale())), TableGeometry.getVerticalInset() + ((int) (TableGeometry.getScreenHeight() * TableGeometry.getUnitScale())), -1.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    /**
     * Draws a texture as a centred quad at location (table units turned into pixels by unitScale
     * plus the insets), turned clockwise by rotation radians, then moved by origin. The texture
     * must have a textureLevels entry or the lookup fails.
     */
    public void drawSprite(GL10 gl, int texture, Vector3 location, double rotation, Vector3 origin) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glFrontFace(GL10.GL_CW);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.quadBuffers.get(this.textureLevels.get(Integer.valueOf(texture)).intValue()));
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glPushMatrix();
        gl.glTranslatef((float) ((location.coordX * TableGeometry.getUnitScale()) + TableGeometry.getHorizontalInset()), (float) ((location.coordY * TableGeometry.getUnitScale()) + TableGeometry.getVerticalInset()), 0.0f);
        // Radians to degrees, negated: a rotation of π/2 gives -90°.
        gl.glRotatef((float) (((-rotation) / Math.PI) * 180.0d), 0.0f, 0.0f, 1.0f);
        if (origin != null) {
            // Applied after the rotation, so origin is measured along the sprite's rotated axes.
            gl.glTranslatef((float) (origin.coordX * TableGeometry.getUnitScale()), (float) (origin.coordY * TableGeometry.getUnitScale()), 0.0f);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    public native int renderBall(int ballType, int[] pixels, double[] orientation, double[] offset, boolean onTable);

    /**
     * Renders the ball into its type's scratch buffer through native code and uploads it as a new
     * texture, overwriting the ballTextures entry without deleting the old ID, so the caller
     * deletes that first.
     */
    void cacheBallTexture(GL10 gl, Ball ball, Vector3 offset, boolean onTable) {
        IntBuffer data = this.ballBuffers.get(ball.getType().getValue());
        // The buffer's backing array goes to native code, and the same buffer is then uploaded by
        // createBufferTexture.
        renderBall(ball.getType().getValue(), data.array(), ball.getOrientation().toArray(), offset.toArray(), onTable);
        int ballSize = TableGeometry.nextPowerOfTwo(this.ballRadius * 2);
        this.ballTextures[ball.getType().getValue()] = createBufferTexture(gl, data, ballSize);
    }

    /**
     * Viewport and projection for the whole 320-unit field, in pixels, offset by the insets.
     */
    public void setFullViewport(GL10 gl) {
        gl.glViewport(TableGeometry.getHorizontalInset(), TableGeometry.getVerticalInset(), (int) (TableGeometry.getUnitScale() * 320.0d), (int) (TableGeometry.getScreenHeight() * TableGeometry.getUnitScale()));
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(TableGeometry.getHorizontalInset(), TableGeometry.getHorizontalInset() + ((int) (TableGeometry.getUnitScale() * 320.0d)), TableGeometry.getVerticalInset(), TableGeometry.getVerticalInset() + ((int) (TableGeometry.getScreenHeight() * TableGeometry.getUnitScale())), -1.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    /**
     * Called once, from the constructor, with the data renderBall draws from.
     */
    public native void initJniRendering(int ballRadius, int ballImageSize, int textureSize, int[] ballPixels);

    /**
     * Stores the GL handle before handing control to the game, since drawTableState draws through
     * this.gl.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        this.gl = gl;
        this.game.render(this);
    }

    /**
     * Sets a full-window pixel projection; the viewport helpers replace it with their own while
     * drawing.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, width, 0.0f, height, -1.0f, 1.0f);
    }

    /**
     * Runs with a fresh GL context, so static textures are loaded here: the table image for the
     * chosen colour, cue and hint art, and a generated ball shadow.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
        gl.glClearDepthf(1.0f);
        // With LEQUAL and every sprite at z 0, each later draw passes the test, so draw order
        // alone decides what is on top.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        switch (MyApplication.getTableColor()) {
            case GREEN:
                // Table scales at or below 0.5 use the low-resolution images; isTallScreen picks
                // the other aspect variant.
                if (TableGeometry.getTableScale() <= 0.5d) {
                    Bitmap bitmap = TableGeometry.loadScaledBitmap(TableGeometry.isTallScreen() ? R.drawable.table_green_lores_169 : R.drawable.table_green_lores_32, true, true);
                    this.tableTexture = loadBitmapTexture(gl, bitmap);
                    break;
                } else {
                    this.tableTexture = loadBitmapTexture(gl, TableGeometry.loadScaledBitmap(TableGeometry.isTallScreen() ? R.drawable.table_green_169 : R.drawable.table_green_32, true, false));
                    break;
                }
            case BLUE:
                if (TableGeometry.getTableScale() <= 0.5d) {
                    Bitmap bitmap2 = TableGeometry.loadScaledBitmap(TableGeometry.isTallScreen() ? R.drawable.table_blue_lores_169 : R.drawable.table_blue_lores_32, true, true);
                    this.tableTexture = loadBitmapTexture(gl, bitmap2);
                    break;
                } else {
                    this.tableTexture = loadBitmapTexture(gl, TableGeometry.loadScaledBitmap(TableGeometry.isTallScreen() ? R.drawable.table_blue_169 : R.drawable.table_blue_32, true, false));
                    break;
                }
            case RED:
                if (TableGeometry.getTableScale() <= 0.5d) {
                    Bitmap bitmap3 = TableGeometry.loadScaledBitmap(TableGeometry.isTallScreen() ? R.drawable.table_red_lores_169 : R.drawable.table_red_lores_32, true, true);
                    this.tableTexture = loadBitmapTexture(gl, bitmap3);
                    break;
                } else {
                    this.tableTexture = loadBitmapTexture(gl, TableGeometry.loadScaledBitmap(TableGeometry.isTallScreen() ? R.drawable.table_red_169 : R.drawable.table_red_32, true, false));
                    break;
                }
        }
        this.cueTexture = loadResourceTexture(gl, R.drawable.cue);
        this.cueShadowTexture = loadResourceTexture(gl, R.drawable.cue_shadow);
        this.cueDotTexture = loadResourceTexture(gl, R.drawable.cue_dot);
        this.reflectionTexture = loadResourceTexture(gl, R.drawable.reflections);
        this.sideCueBackgroundTexture = loadResourceTexture(gl, R.drawable.side_cue_background);
        this.sideCueForegroundTexture = loadResourceTexture(gl, R.drawable.side_cue_foreground);
        this.rotationHintTexture = loadResourceTexture(gl, R.drawable.rotation_hint);
        this.rotationLockedHintTexture = loadResourceTexture(gl, R.drawable.rotation_locked_hint);
        this.shotHintTexture = loadResourceTexture(gl, R.drawable.shot_hint);
        this.ballMoveHintTexture = loadResourceTexture(gl, R.drawable.ball_move_hint);
        this.spinBackgroundTexture = loadResourceTexture(gl, R.drawable.spin_background);
        this.spinIndicatorTexture = loadResourceTexture(gl, R.drawable.spin_indicator);
        // Shadow texture side from 1.2 times the ball diameter; with radius 22 the solid core ends
        // at 22 and each ring is 0.05 * 22 = 1.1 pixels wide, ending at 23.1, 24.2, 25.3 and 26.4,
        // with pixels beyond left transparent.
        int size = TableGeometry.nextPowerOfTwo(ballShadowScale * this.ballRadius * 2.0d);
        IntBuffer ballImage = IntBuffer.allocate(size * size);
        // Ball shadow: solid core, then rings of decreasing alpha out to the shadow edge
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                double dist = Math.sqrt(((x - (size / 2)) * (x - (size / 2))) + ((y - (size / 2)) * (y - (size / 2))));
                if (dist < this.ballRadius) {
                    // x * size + y makes x the row index; the pattern is symmetric in x and y, so
                    // the swap does not change the image.
                    ballImage.put((x * size) + y, 1694498816);
                } else if (dist < this.ballRadius + (ballShadowScale - 1.0d) * 0.25d * this.ballRadius) {
                    ballImage.put((x * size) + y, 1442840576);
                } else if (dist < this.ballRadius + (ballShadowScale - 1.0d) * 0.5d * this.ballRadius) {
                    ballImage.put((x * size) + y, 1157627904);
                } else if (dist < this.ballRadius + (ballShadowScale - 1.0d) * 0.75d * this.ballRadius) {
                    ballImage.put((x * size) + y, 889192448);
                } else if (dist < this.ballRadius + (ballShadowScale - 1.0d) * this.ballRadius) {
                    ballImage.put((x * size) + y, 620756992);
                } else {
                    ballImage.put((x * size) + y, 0);
                }
            }
        }
        // Uploaded with its level, so drawSprite picks the quad matching size.
        this.ballShadowTexture = createBufferTexture(gl, ballImage, size);
    }

    /**
     * Table cloth colours with stable integer codes.
     */
    public enum TableColor {
        GREEN(0),
        BLUE(1),
        RED(2);
        
        private int code;

        TableColor(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Returns null for a code with no colour, so callers must handle that case.
         */
        public static TableColor fromCode(int code) {
            for (TableColor tableColor : values()) {
                if (tableColor.getCode() == code) {
                    return tableColor;
                }
            }
            return null;
        }
    }
}
