package com.zenvifen.micropool;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void statusPanelNamesThePlayerWhoBreaks() throws Exception {
        game.gpu.frame();
        assertEquals(game.rules().getActivePlayer().getName() + " breaks / ", game.status());
    }
}
