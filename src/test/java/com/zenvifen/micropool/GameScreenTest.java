/*
 * Exercises the game screen opened with the stored settings: the status panel at the break,
 * whether the renderer still draws a ball once it is potting, and the game-over dialog's message
 * and buttons for a human and a CPU winner. winAs gives the chosen kind of player the 8-ball
 * group, sets the 8 as first ball touched and pots it, then runs frames so the engine can show the
 * dialog. The dialog tests idle the main looper after a click so the button's startActivity and
 * finish take effect before the checks.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameRules.BallGroup;
import com.zenvifen.standin.ShadowRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private GameHarness game;

    @Before
    public void open() {
        game = new GameHarness();
    }

    @After
    public void close() {
        game.close();
    }

    @Test
    public void statusPanelNamesThePlayerWhoBreaks() {
        // Right after opening, the panel names whoever holds the turn and has an empty subtitle.
        assertEquals(game.rules().getActivePlayer().getName() + " breaks / ", game.status());
    }

    @Test
    public void ballsAreRenderedOnTableUntilTheyArePotting() {
        // The shadow records, per ball value, whether the last frame drew that ball on the table.
        ShadowRenderer renderer = Shadow.extract(ReflectionHelpers.getField(game.view, "mRenderer"));
        game.gpu.frame();
        assertTrue(renderer.renderedOnTable.get(BallType.TYPE_1.getValue()));
        game.potting(BallType.TYPE_1);
        // The ball is marked not stopped as well, so the next frame handles it as a ball still in
        // play.
        game.ball(BallType.TYPE_1).setStopped(false);
        game.gpu.frame();
        assertFalse(renderer.renderedOnTable.get(BallType.TYPE_1.getValue()));
    }

    /** Lets the given kind of player pot the 8 legally, then draws frames past the game's end. */
    private AlertDialog winAs(Class<? extends Player> winner) {
        // The breaker is not fixed, so players are swapped until the wanted kind of player is
        // shooting.
        if (!winner.isInstance(game.rules().getActivePlayer()))
            game.rules().swapPlayers();
        game.rules().getActivePlayer().setGroup(BallGroup.EIGHT_BALL);
        game.rules().setFirstBallTouched(game.ball(BallType.TYPE_8));
        game.potting(BallType.TYPE_8);
        game.decide();
        // Two frames give the engine its GAME_OVER frames; a count of exactly one dialog also
        // shows that the repeated calls opened no second one.
        game.gpu.frame();
        game.gpu.frame();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aHumanWinSaysWonAndPlayAgainStartsANewGame() {
        AlertDialog dialog = winAs(HumanPlayer.class);
        // A human winner gets the won message, checked in its English text.
        assertEquals("You won!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameActivity.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void aCpuWinSaysLostAndMenuGoesBack() {
        AlertDialog dialog = winAs(ShotPlanner.class);
        assertEquals("You lost!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu button starts nothing and only finishes, returning to the previous screen.
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        assertTrue(game.activity.isFinishing());
    }
}
