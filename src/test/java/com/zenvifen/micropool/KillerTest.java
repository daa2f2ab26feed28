/*
 * Checks the killer game's life rules, using the game, shooter and other set up by
 * TwoPlayerGameTest. A foul takes a life and passes the turn, an empty shot takes a life only
 * after the break, a player with no lives left loses, and the rack is refilled when one ball is
 * left. The score line shows each player's lives by name.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zenvifen.micropool.Ball.BallState;
import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KillerTest extends TwoPlayerGameTest {
    @Override
    GameRules.GameType type() {
        return GameRules.GameType.KILLER;
    }

    @Test
    public void aFoulCostsALifeAndPassesTheTurnAndTheScoreLineShowsTheLives() {
        // Both players start with 5 lives.
        assertEquals("Player 1 : 5 / Player 2 : 5", game.scores());
        // With no first ball set, deciding sees no ball touched, a foul.
        assertEquals("No ball touched / " + other.getName() + "'s turn", game.decide());
        assertEquals(4, (int) shooter.getLives());
        assertSame(other, game.rules().getActivePlayer());
        // The line is ordered by name, not by who shot, so the expected text depends on which
        // player broke.
        assertEquals(shooter.getName().equals("Player 1") ? "Player 1 : 4 / Player 2 : 5" : "Player 1 : 5 / Player 2 : 4",
                game.scores());
    }

    @Test
    public void pottingNothingCostsALifeOnlyAfterTheBreak() {
        // The break: touching the 1 and potting nothing keeps all 5 lives.
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_1));
        game.decide();
        assertEquals(5, (int) shooter.getLives());
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_2));
        // A pot after the break keeps the turn; the next empty shot then costs a life, 5 to 4.
        game.potting(BallType.TYPE_2);
        assertEquals(shooter.getName() + "'s turn / ", game.decide());
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_3));
        game.decide();
        assertEquals(4, (int) shooter.getLives());
    }

    @Test
    public void aPlayerWithNoLifeLeftIsOutAndTheOtherWins() {
        // With one life left, potting the cue ball takes the last life and ends the game.
        shooter.setLives(1);
        game.potting(BallType.CUEBALL);
        assertEquals(other.getName() + " wins / ", game.decide());
        assertEquals(0, (int) shooter.getLives());
        assertEquals(EngineState.GAME_OVER, game.engine.getState());
    }

    @Test
    public void theRackIsRenewedWhenOneBallIsLeft() {
        // Balls 1 to 14 are potted outright, so potting the 15 leaves no object ball and the new
        // rack puts all 16 balls, cue ball included, back on the table.
        for (int n = 1; n <= 14; n++)
            game.ball(BallType.fromValue(n)).setState(BallState.POTTED);
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_15));
        game.potting(BallType.TYPE_15);
        game.decide();
        assertEquals(16, game.engine.getBalls().getBallsOnTable().size());
    }
}
