/*
 * Checks nine-ball turn decisions on a rack set up by TwoPlayerGameTest: a pot after touching the
 * lowest ball keeps the turn, a legally made 9 wins, a miss passes the turn, and touching a higher
 * ball first is a foul that puts a potted 9 back.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvifen.micropool.Ball.BallState;
import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NineBallTest extends TwoPlayerGameTest {
    @Override
    GameRules.GameType type() {
        return GameRules.GameType.NINE_BALL;
    }

    @Test
    public void aPotAfterTouchingTheLowestBallContinuesAndTheNineWins() {
        // Touching the 1, the lowest ball, and potting it lets the shooter continue.
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_1));
        game.potting(BallType.TYPE_1);
        assertEquals(shooter.getName() + " continues / ", game.decide());
        // combination: the lowest ball, now the 2, sends the 9 in
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_2));
        // With the 1 gone, the 2 is lowest, so potting the 9 after touching the 2 wins.
        game.potting(BallType.TYPE_9);
        assertEquals(shooter.getName() + " wins / ", game.decide());
        assertEquals(EngineState.GAME_OVER, game.engine.getState());
    }

    @Test
    public void aMissPassesTheTurn() {
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_1));
        assertEquals("No ball potted / " + other.getName() + "'s turn", game.decide());
        assertSame(other, game.rules().getActivePlayer());
    }

    @Test
    public void touchingAnotherBallFirstRespotsThePottedNineAndGivesBallInHand() {
        // The 3 is touched while the 1 is still lowest, so the 9 returns to the table and the
        // other player shoots after a foul.
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_3));
        game.potting(BallType.TYPE_9);
        assertEquals("Wrong ball touched / " + other.getName() + "'s turn", game.decide());
        assertEquals(BallState.ON_TABLE, game.ball(BallType.TYPE_9).getState());
        assertTrue(game.rules().isFoul());
        assertSame(other, game.rules().getActivePlayer());
    }
}
