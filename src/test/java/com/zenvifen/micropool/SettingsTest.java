/*
 * Robolectric tests of the settings screen. Values entered on one activity must reappear on a
 * freshly built one and be returned by MyApplication, and the player names must reach a new
 * two-player game. The tests also check the session start and end lines logged under the tag
 * "FlurryAgent", and that back finishes the screen with fade animations.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.rayansgame.jpas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void changesAreShownAgainAndReachTheGame() {
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = first.get();
        ((EditText) settings.findViewById(R.id.playerName1)).setText("Ann");
        ((EditText) settings.findViewById(R.id.playerName2)).setText("Bob");
        ((SeekBar) settings.findViewById(R.id.cpuStrength)).setProgress(4);
        // A single click on the cue-shot toggle; the reopened screen is expected to show the
        // unchecked image for it.
        settings.findViewById(R.id.cueShotEnabled).performClick();
        ((Spinner) settings.findViewById(R.id.tableColor)).setSelection(2);
        // Advances the main looper by 100 ms so that tasks posted or delayed up to then run before
        // the activity is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        first.pause().stop().destroy();

        // A new activity has none of the first one's views, so each value checked below must come
        // back from what the screen kept.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Ann", ((EditText) settings.findViewById(R.id.playerName1)).getText().toString());
        assertEquals("Bob", ((EditText) settings.findViewById(R.id.playerName2)).getText().toString());
        assertEquals(4, ((SeekBar) settings.findViewById(R.id.cpuStrength)).getProgress());
        ImageButton cueShot = settings.findViewById(R.id.cueShotEnabled);
        // The button's image is identified by the resource it was created from, not by a checked
        // flag.
        assertEquals(R.drawable.menu_checkbox_unchecked, shadowOf(cueShot.getDrawable()).getCreatedFromResId());
        assertEquals(2, ((Spinner) settings.findViewById(R.id.tableColor)).getSelectedItemPosition());
        // Spinner position 2 is expected to map to RED, and progress 4 to LEVEL4.
        assertEquals(Renderer.TableColor.RED, MyApplication.getTableColor());
        assertEquals(Player.Level.LEVEL4, MyApplication.getCpuStrength());

        MyApplication.setPlayerSetup(Player.GameMode.USER_VS_USER);
        GameHarness game = new GameHarness();
        String breaker = game.rules().getActivePlayer().getName();
        // Who breaks is not fixed, so either name passes.
        assertTrue(breaker.equals("Ann") || breaker.equals("Bob"));
        assertEquals(breaker + " breaks / ", game.status());
        game.close();
    }

    @Test
    public void theScreenOpensAndClosesAnAnalyticsSession() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Log index 0 comes from setup and index 1 from pause and stop, so the order of the two
        // lines is checked as well.
        assertEquals("session started: SettingsActivity", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        settings.pause().stop();
        assertEquals("session ended: SettingsActivity", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
    }

    @Test
    public void backClosesTheScreenWithTheFade() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(settings).getPendingTransitionExitAnimationResourceId());
    }
}
