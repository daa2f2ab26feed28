/*
 * Robolectric tests of the speed game between two human players. The clock is shown as text in the
 * speed bar's first child. It stays at zero until the first shot, and a cue-ball foul adds ten
 * seconds to it. Potting the last ball or passing the time limit ends the game.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenvifen.micropool.Ball.BallState;
import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    private GameHarness game;

    @Before
    public void open() {
        // Set before open, so the speed game's player is under touch control.
        MyApplication.setPlayerSetupSpeed(Player.Controller.USER);
        game = GameHarness.open(GameRules.GameType.SPEED, Player.GameMode.USER_VS_USER);
    }

    @After
    public void close() {
        game.close();
    }

    private String clock() {
        return ((TextView) game.speedBar.getChildAt(0)).getText().toString();
    }

    @Test
    public void theClockStartsWithTheFirstShotAndAFoulAddsTenSeconds() throws Exception {
        assertEquals(View.VISIBLE, game.speedBar.getVisibility());
        assertEquals("Player 1 breaks / ", game.status());
        // The condition is never true, so this always draws 0.3 s of frames; with no shot played,
        // the clock must still read 0.
        game.gpu.runUntil(() -> false, 0.3);
        assertEquals("0", clock());
        double elapsed = ReflectionHelpers.getField(game.rules(), "elapsed");
        assertEquals(0, elapsed, 0);

        // A 10-unit drag straight up from (310, 160) plays the first shot, which starts the clock.
        game.drag(310, 160, 310, 150);
        assertTrue(game.gpu.runUntil(() -> game.engine.getState() == EngineState.ROLLING_AIMING_WAITING, 2));
        // Potting the cue ball makes the shot a foul, which is the case that adds ten seconds.
        game.potting(BallType.CUEBALL);
        assertEquals("Cue ball potted / ", game.decide());
        assertTrue(game.rules().isFoul());
        // the bar shows the clock as its whole seconds change
        assertTrue(game.gpu.runUntil(() -> clock().equals("11"), 4));
    }

    @Test
    public void clearingTheTableEndsTheGame() {
        // Balls 1 to 8 are marked potted directly, which leaves the 9 as the last ball on the
        // table.
        for (int n = 1; n <= 8; n++)
            game.ball(BallType.fromValue(n)).setState(BallState.POTTED);
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_9));
        game.potting(BallType.TYPE_9);
        assertEquals("Game over / ", game.decide());
        assertEquals(EngineState.GAME_OVER, game.engine.getState());
    }

    @Test
    public void theGameEndsAt999Seconds() {
        // Sets the clock four seconds short of 999 with no ball touched; decide is expected to
        // report the time as run out and end the game.
        ReflectionHelpers.setField(game.rules(), "elapsed", 995.0);
        game.rules().setFirstBallTouched(null);
        assertEquals("Out of time / ", game.decide());
        assertEquals(EngineState.GAME_OVER, game.engine.getState());
    }
}
