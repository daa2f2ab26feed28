/*
 * Checks the launcher menu: Play starts a game built from the spinner choices, the Rules and
 * Settings buttons open their screens, and the spinners start at the stored choices. Choices go
 * through the spinners and the main looper just as a user's taps would, and the game is opened
 * from the exact intent that Play sent.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.rayansgame.jpas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own menu.
     */
    private MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent press(int button) {
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void playStartsTheChosenGameWithTheChosenPlayers() {
        ((Spinner) menu.findViewById(R.id.gameType)).setSelection(GameRules.GameType.KILLER.getCode());
        ((Spinner) menu.findViewById(R.id.playerSetup)).setSelection(Player.GameMode.USER_VS_USER.getValue());
        // Spinner selections reach onItemSelected through the main looper, which must run before
        // Play reads the stored choices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        GameHarness game = new GameHarness(press(R.id.play));
        // The killer type runs on an EightBallGame instance.
        assertTrue(game.rules() instanceof EightBallGame);
        GameRules rules = game.rules();
        assertTrue(rules.getActivePlayer() instanceof HumanPlayer);
        // USER_VS_USER must make both sides human, so the player is checked before and after a
        // swap.
        rules.swapPlayers();
        assertTrue(rules.getActivePlayer() instanceof HumanPlayer);
        game.close();
    }

    @Test
    public void rulesAndSettingsOpenTheirScreens() {
        assertEquals(RulesActivity.class.getName(), press(R.id.rules).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), press(R.id.settings).getComponent().getClassName());
    }

    @Test
    public void spinnersShowTheStoredChoices() {
        MyApplication.setGameType(GameRules.GameType.SPEED);
        MyApplication.setPlayerSetup(Player.GameMode.CPU_VS_CPU);
        MyApplication.setPlayerSetupSpeed(Player.Controller.CPU);
        // Rebuilt after storing, so onCreate reads the new values: positions 3, 2 and 1 are
        // SPEED's code, CPU_VS_CPU's value and CPU's value.
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((Spinner) menu.findViewById(R.id.gameType)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) menu.findViewById(R.id.playerSetup)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) menu.findViewById(R.id.playerSetupSpeed)).getSelectedItemPosition());
    }
}
