/*
 * Robolectric tests of US eight-ball turn decisions between two human players, with the breaker as
 * shooter and the other player taken from the base class. Each test sets the first ball touched
 * and the balls being potted. It then checks decide's status text, the groups, whose turn it is
 * and whether a foul was recorded.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvifen.micropool.Ball.BallState;
import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;
import com.zenvifen.micropool.GameRules.BallGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsEightBallTest extends TwoPlayerGameTest {
    @Override
    GameRules.GameType type() {
        return GameRules.GameType.US_EIGHT;
    }

    @Test
    public void theFirstLegalPotAssignsTheGroupsAndThePlayerContinues() {
        // Ball 3 is touched first and balls 3 and 5 are potted, both solids, so the shooter takes
        // SOLID and the other player STRIPED.
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_3));
        game.potting(BallType.TYPE_3, BallType.TYPE_5);
        assertEquals(shooter.getName() + " continues / ", game.decide());
        assertEquals(BallGroup.SOLID, shooter.getGroup());
        assertEquals(BallGroup.STRIPED, other.getGroup());
        assertSame(shooter, game.rules().getActivePlayer());
    }

    @Test
    public void aPlainMissPassesTheTurnWithoutBallInHand() {
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_1));
        // Touching a ball and potting nothing is a miss, not a foul.
        assertEquals("No ball potted / " + other.getName() + "'s turn", game.decide());
        assertFalse(game.rules().isFoul());
        assertSame(other, game.rules().getActivePlayer());
    }

    private void assertFoul(String foul, Ball first, BallType... potted) {
        // The next player is read before decide, because decide hands the turn over.
        Player next = game.rules().otherPlayer;
        game.rules().setFirstBallTouched(first);
        game.potting(potted);
        assertEquals(foul + " / " + next.getName() + "'s turn", game.decide());
        assertTrue(game.rules().isFoul());
        assertSame(next, game.rules().getActivePlayer());
    }

    @Test
    public void foulsGiveTheOtherPlayerBallInHand() {
        shooter.setGroup(BallGroup.SOLID);
        other.setGroup(BallGroup.STRIPED);
        // Each assertFoul passes the turn, so the four calls are played by solids, stripes, solids
        // and stripes in that order; a potted cue ball is also put back on the table.
        assertFoul("Cue ball potted", game.ball(BallType.TYPE_2), BallType.CUEBALL);
        assertEquals(BallState.ON_TABLE, game.ball(BallType.CUEBALL).getState());
        // With null as the first ball and nothing potted, no ball was hit at all.
        assertFoul("No ball touched", null);
        // the solids player, then the stripes player
        assertFoul("Wrong ball touched", game.ball(BallType.TYPE_11));
        assertFoul("Wrong ball potted", game.ball(BallType.TYPE_10), BallType.TYPE_3);
    }

    @Test
    public void clearingTheGroupLeadsToTheEightWhichWinsOnlyWhenLegal() {
        shooter.setGroup(BallGroup.SOLID);
        other.setGroup(BallGroup.STRIPED);
        // Solids 1 to 6 are marked potted, so potting the 7 clears the group and moves the shooter
        // on to the eight.
        for (int n = 1; n <= 6; n++)
            game.ball(BallType.fromValue(n)).setState(BallState.POTTED);
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_7));
        game.potting(BallType.TYPE_7);
        game.decide();
        assertEquals(BallGroup.EIGHT_BALL, shooter.getGroup());

        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_8));
        game.potting(BallType.TYPE_8);
        assertEquals(shooter.getName() + " wins / ", game.decide());
        assertEquals(EngineState.GAME_OVER, game.engine.getState());
    }

    @Test
    public void pottingTheEightTooEarlyLoses() {
        // On the break, before any group is assigned, potting the eight loses the game for the
        // shooter.
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_8));
        game.potting(BallType.TYPE_8);
        assertEquals("8-ball potted / " + other.getName() + " wins", game.decide());
        assertEquals(EngineState.GAME_OVER, game.engine.getState());
    }
}
