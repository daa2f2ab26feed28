package com.zenvifen.micropool;

import org.junit.After;
import org.junit.Before;

/**
 * Opens a game of one type between two human players, and notes who breaks and who does not.
 */
abstract class TwoPlayerGameTest {
    protected GameHarness game;
    protected Player shooter;
    protected Player other;

    abstract GameRules.GameType type();

    @Before
    public void open() {
        game = GameHarness.open(type(), Player.GameMode.USER_VS_USER);
        shooter = game.rules().getActivePlayer();
        other = game.rules().otherPlayer;
    }

    @After
    public void close() {
        game.close();
    }
}
