package com.zenvifen.micropool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvifen.standin.Gpu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opens a GameActivity as the program does and drives it through the GPU stand-in.
 */
class GameHarness {
    final ActivityController<GameActivity> controller;
    final GameActivity activity;
    final GameEngine engine;
    final GameSurfaceView view;
    final StatusOverlay hud;
    final ScoreLabel speedBar;
    final Gpu gpu;

    GameHarness() {
        this(null);
    }

    /** Opens the GameActivity that the intent starts; null opens it as a test starts it. */
    GameHarness(Intent intent) {
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = (GameSurfaceView) layout.getChildAt(0);
        hud = (StatusOverlay) layout.getChildAt(1);
        speedBar = (ScoreLabel) layout.getChildAt(2);
        engine = ReflectionHelpers.getField(activity, "engine");
        gpu = new Gpu(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a game of that type between those players. */
    static GameHarness open(GameRules.GameType type, Player.GameMode players) {
        MyApplication.setGameType(type);
        MyApplication.setPlayerSetup(players);
        return new GameHarness();
    }

    /** Lets the game decide the turn on the balls as they are set, and returns the status shown. */
    String decide() {
        rules().takeTurn(engine);
        shadowOf(Looper.getMainLooper()).idle();
        return status();
    }

    /** Marks balls as potted in the shot being decided. */
    void potting(Ball.BallType... types) {
        for (Ball.BallType type : types)
            ball(type).setState(Ball.BallState.POTTING);
    }

    GameRules rules() {
        return engine.getGameMode();
    }

    Ball ball(Ball.BallType type) {
        return engine.getBalls().findByType(type);
    }

    /** The status panel's title and subtitle, joined by " / ". */
    String status() {
        return ((TextView) hud.getChildAt(0)).getText() + " / " + ((TextView) hud.getChildAt(1)).getText();
    }

    /** The panel's left and right values, joined by " / ". */
    String scores() {
        return ((TextView) hud.getChildAt(2)).getText() + " / " + ((TextView) hud.getChildAt(3)).getText();
    }

    /** Sends a touch event at a point given in table units, as the screen would in pixels. */
    void touch(int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                (float) (x * TableGeometry.getUnitScale() + TableGeometry.getHorizontalInset()),
                (float) ((TableGeometry.getScreenHeight() - y) * TableGeometry.getUnitScale() + TableGeometry.getVerticalInset()), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses at one point, moves to another and releases, with frames in between. */
    void drag(double x0, double y0, double x1, double y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        gpu.frame();
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        gpu.frame();
        gpu.frame();
        touch(MotionEvent.ACTION_UP, x1, y1);
        gpu.frame();
    }

    /** Frames until every ball has stopped and the turn is decided. */
    void finishTurn() throws InterruptedException {
        gpu.runUntil(() -> engine.getState() == GameEngine.EngineState.ROLLING, 5);
        gpu.runUntil(() -> engine.getState() != GameEngine.EngineState.ROLLING, 30);
    }

    void close() {
        controller.pause().stop().destroy();
    }
}
