/*
 * Checks how the ShotPlanner player plays: which ball it hits first at top strength, which pocket
 * a lone ball goes to, where it puts the cue ball after a foul, and whether a human gets the turn
 * after its miss. Settings are stored before GameHarness.open, because GameActivity reads them
 * when it is created. Frames are then driven with gpu.runUntil, which stops at the condition or
 * after the given number of seconds.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuPlayerTest {
    private GameHarness game;

    @After
    public void close() {
        // Each test assigns game, so this closes whichever game that test opened.
        game.close();
    }

    @Test
    public void atTheTopStrengthTheCpuStrikesAndFirstTouchesABallItMayPlay() throws Exception {
        MyApplication.setCpuStrength(Player.Level.LEVEL4);
        game = GameHarness.open(GameRules.GameType.NINE_BALL, Player.GameMode.CPU_VS_CPU);
        // After the rack the 1 is the lowest ball, the legal first contact in nine-ball.
        assertTrue(game.gpu.runUntil(() -> game.rules().getFirstBallTouched() != null, 10));
        assertEquals(BallType.TYPE_1, game.rules().getFirstBallTouched().getType());
    }

    @Test
    public void theCpuBanksOffTheBottomRailIntoTheFarCornerNotSteeplyIntoTheMiddle() throws Exception {
        MyApplication.setCpuStrength(Player.Level.LEVEL4);
        game = GameHarness.open(GameRules.GameType.NINE_BALL, Player.GameMode.CPU_VS_CPU);
        // Takes every ball except the cue ball and the 1 off the table, leaving the planner one
        // target.
        for (Ball ball : game.engine.getBalls().getBalls())
            if (ball.getType() != BallType.CUEBALL && ball.getType() != BallType.TYPE_1)
                ball.setState(Ball.BallState.POTTED);
        // Cue ball at (160, 400) and the 1 at (160, 500), on one vertical line; the assertion
        // needs the 1 to finish within 11 units of TOP_LEFT_POCKET.
        game.ball(BallType.CUEBALL).setPosition(new Vector3(160, 400, 0));
        Ball one = game.ball(BallType.TYPE_1);
        one.setPosition(new Vector3(160, 500, 0));
        assertTrue(game.gpu.runUntil(() -> one.getState() != Ball.BallState.ON_TABLE, 10));
        assertTrue(one.getPosition().minus(TableGeometry.TOP_LEFT_POCKET).length() < 11);
    }

    @Test
    public void afterAFoulTheCpuPlacesTheCueBallOnAFreeSpotBeforeShooting() throws Exception {
        game = GameHarness.open(GameRules.GameType.US_EIGHT, Player.GameMode.CPU_VS_CPU);
        Ball cueBall = game.ball(BallType.CUEBALL);
        // Potting the cue ball and deciding the turn makes a foul, which hands the next CPU the
        // cue ball.
        game.potting(BallType.CUEBALL);
        game.decide();
        Vector3 respotted = new Vector3();
        // Copied into a new vector so the comparison uses the spot from before the frame.
        respotted.set(cueBall.getPosition());
        // One frame is enough for the planner to place the ball on a clear spot and reach strength
        // setting.
        game.gpu.frame();
        assertEquals(EngineState.AIMING_STRENGTH_SETTING, game.engine.getState());
        assertNotEquals(respotted, cueBall.getPosition());
        assertTrue(game.engine.getBalls().isPathClear(cueBall.getPosition()));
        assertTrue(game.gpu.runUntil(() -> !cueBall.getVelocity().isZero(), 3));
    }

    @Test
    public void inUserVsCpuTheTurnPassesToTheHumanAfterTheCpuMisses() throws Exception {
        game = GameHarness.open(GameRules.GameType.US_EIGHT, Player.GameMode.USER_VS_CPU);
        // The side that breaks is not fixed, so players are swapped when the CPU does not already
        // have the turn.
        if (!(game.rules().getActivePlayer() instanceof ShotPlanner))
            game.rules().swapPlayers();
        // A legal first touch with nothing potted; the status must then name Player 1, the human.
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_1));
        assertEquals("No ball potted / Player 1's turn", game.decide());
        assertTrue(game.rules().getActivePlayer() instanceof HumanPlayer);
        // The condition never holds, so this only lets half a second of frames pass before the
        // engine is checked to wait in AIMING.
        game.gpu.runUntil(() -> false, 0.5);
        assertEquals(EngineState.AIMING, game.engine.getState());
    }
}
