/*
 * Checks the engine's ball motion under frames: a ball aimed at a pocket is potted, one aimed at a
 * cushion bounces back and stays on the table, each with its sound, and no ball leaves the table.
 * A pause freezes the balls and a resume sets them moving again. A last check covers Vector3
 * equality as a hash key. send puts a ball in motion directly and sets ROLLING so the engine
 * simulates it without a strike.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.rayansgame.jpas.R;
import com.zenvifen.micropool.Ball.BallState;
import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PhysicsTest {
    private GameHarness game;

    @Before
    public void open() {
        // With two users, nothing strikes on its own while the frames run.
        MyApplication.setPlayerSetup(Player.GameMode.USER_VS_USER);
        game = new GameHarness();
        game.gpu.frame();
    }

    @After
    public void close() {
        game.close();
    }

    /** Places a ball and sends it off with the given velocity, as a strike leaves the table. */
    private Ball send(BallType type, double x, double y, double vx, double vy) {
        Ball ball = game.ball(type);
        ball.setPosition(new Vector3(x, y, 0));
        ball.setVelocity(new Vector3(vx, vy, 0));
        game.engine.setState(EngineState.ROLLING);
        return ball;
    }

    @Test
    public void aBallSentAtAPocketIsPottedAndOneSentAtACushionComesBack() throws Exception {
        // The sound pool is static and outlives earlier games, so earlier plays are cleared.
        SoundPool sounds = ReflectionHelpers.getStaticField(SoundEffects.class, "soundPool");
        shadowOf(sounds).clearPlayed();
        // From (60, 60), moving at (-80, -80), the ball heads straight for the corner at the
        // origin.
        Ball potted = send(BallType.TYPE_1, 60, 60, -80, -80);
        // From (100, 380), moving at -150 in x, the ball heads for the left cushion.
        Ball bounced = send(BallType.TYPE_2, 100, 380, -150, 0);
        boolean[] cameBack = {false};
        assertTrue(game.gpu.runUntil(() -> {
            for (Ball ball : game.engine.getBalls().getBallsOnTable()) {
                Vector3 at = ball.getPosition();
                // Every ball on the table must stay within 0 to 320 across and 0 to the screen
                // height up.
                assertTrue(at.coordX >= 0 && at.coordX < 320 && at.coordY >= 0 && at.coordY < TableGeometry.getScreenHeight());
            }
            // An x velocity that turns positive shows the ball came back off the cushion.
            cameBack[0] |= bounced.getVelocity().coordX > 0;
            return game.engine.getState() == EngineState.AIMING;
        }, 15));
        assertEquals(BallState.POTTED, potted.getState());
        assertTrue(cameBack[0]);
        assertEquals(BallState.ON_TABLE, bounced.getState());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.potslow));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.cush));
    }

    @Test
    public void whilePausedNoBallMoves() throws Exception {
        // One frame gets the ball moving before the pause.
        Ball ball = send(BallType.TYPE_2, 100, 300, 0, -60);
        game.gpu.frame();
        game.controller.pause();
        Vector3 at = new Vector3();
        at.set(ball.getPosition());
        for (int i = 0; i < 20; i++)
            game.gpu.frame();
        // After the pause, twenty frames must leave the ball where it was.
        assertEquals(at, ball.getPosition());
        game.controller.resume();
        // Resuming clears the stopped flag on every ball, so the next frames move them again.
        for (Ball each : game.engine.getBalls().getBalls())
            assertFalse(each.isStopped());
        game.gpu.frame();
        game.gpu.frame();
        assertNotEquals(at, ball.getPosition());
    }

    @Test
    public void equalVectorsAreOneKeyInAHashSet() {
        // Double.equals and Double.hashCode tell 0.0 from -0.0, so one set entry needs Vector3 to
        // treat these two as equal.
        assertEquals(1, new HashSet<>(Arrays.asList(new Vector3(36, 36, 0), new Vector3(36, 36, -0.0))).size());
    }
}
