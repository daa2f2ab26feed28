/*
 * Checks that RulesActivity shows the title and rules text of the game type stored before it is
 * built, using SPEED so the result differs from the US eight-ball default.
 */
package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rayansgame.jpas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void showsTheTitleAndRulesOfTheStoredGameType() {
        MyApplication.setGameType(GameRules.GameType.SPEED);
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        assertEquals("Speed", ((TextView) rules.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) rules.findViewById(R.id.content)).getText().toString()
                .startsWith("The target is to clear the table as fast as possible."));
    }
}
