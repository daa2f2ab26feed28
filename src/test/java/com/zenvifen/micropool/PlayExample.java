package com.zenvifen.micropool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.rayansgame.jpas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The README's start command: opens the launcher menu under Robolectric, picks the game type and
 * players in its spinners (-Dgame, -Dplayers, -Dspeedplayer), presses Play and plays the started
 * game through the GPU stand-in, printing the status panel and the score line as they change,
 * until the game-over dialog shows or -Dseconds pass.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {
    @Test
    public void play() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(menu, R.id.gameType, GameRules.GameType.valueOf(System.getProperty("game", "US_EIGHT")).getCode());
        pick(menu, R.id.playerSetup, Player.GameMode.valueOf(System.getProperty("players", "CPU_VS_CPU")).getValue());
        pick(menu, R.id.playerSetupSpeed, Player.Controller.valueOf(System.getProperty("speedplayer", "CPU")).getValue());
        menu.findViewById(R.id.play).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        GameHarness game = new GameHarness(started);
        System.out.println("game: " + MyApplication.getGameType().getTitle());
        String[] shown = {""};
        game.gpu.runUntil(() -> {
            String score = (game.scores() + " " + ((TextView) game.speedBar.getChildAt(0)).getText()).replace(" / ", " ").trim();
            String now = "status: " + game.status() + (score.isEmpty() ? "" : "\nscore:  " + score);
            if (!now.equals(shown[0]))
                System.out.println(now);
            shown[0] = now;
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }, Double.parseDouble(System.getProperty("seconds", "120")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(dialog == null ? "time limit reached" : "dialog: " + shadowOf(dialog).getMessage());
        game.close();
    }

    private static void pick(MainActivity menu, int spinner, int position) {
        ((Spinner) menu.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
