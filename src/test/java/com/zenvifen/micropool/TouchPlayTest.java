/*
 * Robolectric tests of touch play in a game between two human players, driven through the
 * harness's touch and drag calls and its frame loop. A drag shot breaks the rack and the turn is
 * then decided. A pull along the cue shoots only when cue shot is enabled. A drag turns the aim
 * until a long press locks it, and taps on the cue tip step the spin. After a foul, the cue ball
 * is dragged to a new place.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.rayansgame.jpas.R;
import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TouchPlayTest {
    private GameHarness game;
    private Ball cueBall;

    @Before
    public void open() {
        MyApplication.setPlayerSetup(Player.GameMode.USER_VS_USER);
        game = new GameHarness();
        // One frame is drawn before each test so the game has rendered once before any touch.
        game.gpu.frame();
        cueBall = game.ball(BallType.CUEBALL);
    }

    @After
    public void close() {
        game.close();
    }

    @Test
    public void sideControlShotBreaksTheRackAndTheTurnIsDecided() throws Exception {
        // The static sound pool is read by reflection and its record of played sounds is cleared,
        // so the checks below see only this shot's sounds.
        SoundPool sounds = ReflectionHelpers.getStaticField(SoundEffects.class, "soundPool");
        shadowOf(sounds).clearPlayed();
        String breaks = game.status();
        // A 45-unit drag straight up from (310, 160) plays the break.
        game.drag(310, 160, 310, 115);
        assertTrue(game.gpu.runUntil(() -> game.rules().getFirstBallTouched() != null, 10));
        // The first ball hit must be one of the balls collected for group ANY.
        assertTrue(game.rules().containsBallType(game.rules().collectTargets(game.engine.getBalls(),
                GameRules.BallGroup.ANY), game.rules().getFirstBallTouched()));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.strike));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.touch));
        game.finishTurn();
        assertEquals(EngineState.AIMING, game.engine.getState());
        assertNotEquals(breaks, game.status());
    }

    /** Drags along the cue's line, from start to end units behind the cue ball. */
    private void pull(double start, double end) {
        // The cue's angle gives the direction of the line; subtracting multiples of it from the
        // cue ball's position gives points behind the ball.
        Vector3 back = Vector3.fromAngle(game.engine.getBalls().getCue().getAngle());
        Vector3 from = cueBall.getPosition().minus(back.times(start));
        Vector3 to = cueBall.getPosition().minus(back.times(end));
        game.drag(from.coordX, from.coordY, to.coordX, to.coordY);
    }

    @Test
    public void pullAlongTheCueShootsOnlyWhenCueShotIsOn() throws Exception {
        MyApplication.setCueShotEnabled(false);
        // pull(30, 68) moves the finger 38 units further from the cue ball; with cue shot off,
        // neither the engine state nor the player state changes.
        pull(30, 68);
        assertEquals(EngineState.AIMING, game.engine.getState());
        assertEquals(Player.PlayerState.IDLE, game.rules().getActivePlayer().getState());
        // on: a pull back to no height is cancelled, a real one shoots
        MyApplication.setCueShotEnabled(true);
        // pull(30, 20) ends 10 units closer to the ball than it started, so nothing is shot.
        pull(30, 20);
        assertEquals(EngineState.AIMING, game.engine.getState());
        pull(30, 68);
        assertTrue(game.gpu.runUntil(() -> !cueBall.getVelocity().isZero(), 2));
    }

    @Test
    public void dragTurnsTheAimAndALongPressLocksIt() throws Exception {
        CueRenderer cue = game.engine.getBalls().getCue();
        double angle = cue.getAngle();
        // Press at (250, 128) and move to (250, 200); the two frames let the engine apply the move
        // before the angle is compared with a 0.01 tolerance.
        game.touch(MotionEvent.ACTION_DOWN, 250, 128);
        game.gpu.frame();
        game.touch(MotionEvent.ACTION_MOVE, 250, 200);
        game.gpu.frame();
        game.gpu.frame();
        assertNotEquals(angle, cue.getAngle(), 0.01);
        angle = cue.getAngle();
        // Frames run for up to 3 s until the press counts as long; a later move to (250, 60) must
        // then leave the angle exactly as it was.
        game.gpu.runUntil(() -> game.engine.getCue().isLongPress(), 3);
        game.touch(MotionEvent.ACTION_MOVE, 250, 60);
        game.gpu.frame();
        game.gpu.frame();
        assertEquals(angle, cue.getAngle(), 0);
    }

    @Test
    public void eachTapOnTheCueTipStepsTheSpinAndTheStrikeUsesIt() throws Exception {
        // Two taps at the cue tip, each a press held for two frames and then a release, are
        // expected to step the anchor to BOTTOM; the strike that follows then gives the cue ball
        // negative y spin.
        for (int tap = 0; tap < 2; tap++) {
            game.touch(MotionEvent.ACTION_DOWN, TableGeometry.CUE_POS.coordX, TableGeometry.CUE_POS.coordY);
            game.gpu.frame();
            game.gpu.frame();
            game.touch(MotionEvent.ACTION_UP, TableGeometry.CUE_POS.coordX, TableGeometry.CUE_POS.coordY);
            game.gpu.frame();
        }
        assertEquals(Ball.Anchor.BOTTOM, cueBall.getAnchor());
        game.drag(310, 160, 310, 130);
        assertTrue(game.gpu.runUntil(() -> !cueBall.getVelocity().isZero(), 2));
        assertTrue(cueBall.getSpin().coordY < 0);
    }

    @Test
    public void afterAFoulTheCueBallIsDraggedToAFreePlaceOrMarkedOnABall() throws Exception {
        // Marking the cue ball as being potted and deciding the turn makes it a foul, which lets
        // the cue ball be dragged.
        cueBall.setState(Ball.BallState.POTTING);
        game.rules().takeTurn(game.engine);
        assertTrue(game.rules().isFoul());
        game.drag(cueBall.getPosition().coordX, cueBall.getPosition().coordY, 100, 300);
        // Dropped on a free spot, the ball lands within 0.5 of (100, 300) and the player stays
        // IDLE.
        assertEquals(100, cueBall.getPosition().coordX, 0.5);
        assertEquals(300, cueBall.getPosition().coordY, 0.5);
        assertEquals(Player.PlayerState.IDLE, game.rules().getActivePlayer().getState());

        Vector3 onBall = game.ball(BallType.TYPE_1).getPosition();
        // Dropping onto ball 1's centre overlaps it, and the player state marks this as
        // IDLE_OVERLAP.
        game.drag(100, 300, onBall.coordX, onBall.coordY);
        assertEquals(Player.PlayerState.IDLE_OVERLAP, game.rules().getActivePlayer().getState());
    }
}
