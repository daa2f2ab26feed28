package com.zenvifen.micropool;

import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;
import com.rayansgame.jpas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * EightBallGame implements the rules of the game played on a fifteen-ball rack.
 */

public class EightBallGame extends GameRules {
    /**
     * These hold the seating order before the random swap, so the score line keeps the same
     * left-to-right order whoever breaks.
     */
    private Player firstPlayer;
    private Player secondPlayer;
    /**
     * True until a shot pots a ball, and set again on every rerack, so missing the break is not
     * penalised.
     */
    private boolean breakPending;

    public EightBallGame(GameEngine engine) {
        switch (MyApplication.getPlayerSetup()) {
            case USER_VS_USER:
                // Both players go by their user names.
                activePlayer = new HumanPlayer(MyApplication.getPlayer1Name());
                otherPlayer = new HumanPlayer(MyApplication.getPlayer2Name());
                break;
            case USER_VS_CPU:
                // The CPU is by default 1st and player 2nd, then start may change with rand below.
                activePlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(
                        R.string.cpu));
                otherPlayer = new HumanPlayer(MyApplication.getPlayer1Name());
                break;
            case CPU_VS_CPU:
                // CPU players have the same name, but index 1 and 2.
                activePlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(
                        R.string.cpu_1));
                otherPlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(
                        R.string.cpu_2));
                break;
        }
        // Captured before swapPlayers so that the score line order does not depend on who breaks.
        firstPlayer = activePlayer;
        secondPlayer = otherPlayer;

        // Each player breaks with roughly even chance.
        if (Math.random() > 0.5) {
            // Randomly swap who starts first
            swapPlayers();
        }

        breakPending = true;

        rackEightBall(engine.getBalls());

        showStatus(engine, R.string.status_player_breaks, null, activePlayer.getName());

        // Reset the shot state before the break
        finishShot(engine.getBalls());
    }

    private void showStatus(GameEngine engine, Integer status, Integer instruction, String player) {
        // Lives are shown as the name followed by " : 3".
        String score1 = String.format("%s : %d", firstPlayer.getName(), firstPlayer.getLives());
        String score2 = String.format("%s : %d", secondPlayer.getName(), secondPlayer.getLives());
        engine.getHud().showStatus(status, instruction, player, score1, score2, null, null);
    }

    /**
     * Takes one point from the active player after a foul and passes the turn;
     * a player at one point or less is out.
     *
     * @param engine the game engine
     * @return true if the game is over.
     */
    private boolean checkPlayerOut(GameEngine engine) {
        boolean gameOver = true;

        // A player at one point is out rather than dropping to zero and playing on.
        if (activePlayer.getLives() <= 1) {
            activePlayer.setLives(0);
            // The swap comes before endGame so the winner is the active player, which endGame
            // relies on.
            swapPlayers();
            endGame(engine);

            showStatus(engine, R.string.status_player_wins, null, activePlayer.getName());
        } else {
            // For example, three points become two and the turn passes.
            activePlayer.setLives(activePlayer.getLives() - 1);
            swapPlayers();
            gameOver = false;
        }
        return gameOver;
    }

    @Override
    public List<Ball> collectTargets(BallSet balls, BallGroup group) {
        // The group is ignored, and the list always holds fifteen entries in the order one to
        // fifteen.
        List<Ball> targets = new ArrayList<Ball>();
        targets.add(balls.findByType(BallType.TYPE_1));
        targets.add(balls.findByType(BallType.TYPE_2));
        targets.add(balls.findByType(BallType.TYPE_3));
        targets.add(balls.findByType(BallType.TYPE_4));
        targets.add(balls.findByType(BallType.TYPE_5));
        targets.add(balls.findByType(BallType.TYPE_6));
        targets.add(balls.findByType(BallType.TYPE_7));
        targets.add(balls.findByType(BallType.TYPE_8));
        targets.add(balls.findByType(BallType.TYPE_9));
        targets.add(balls.findByType(BallType.TYPE_10));
        targets.add(balls.findByType(BallType.TYPE_11));
        targets.add(balls.findByType(BallType.TYPE_12));
        targets.add(balls.findByType(BallType.TYPE_13));
        targets.add(balls.findByType(BallType.TYPE_14));
        targets.add(balls.findByType(BallType.TYPE_15));
        return targets;
    }

    @Override
    public void takeTurn(GameEngine engine) {
        BallSet balls = engine.getBalls();
        engine.setState(EngineState.AIMING);
        foul = false;

        // Move the cue ball to the head
        boolean foundCueBall = respotBall(balls, BallType.CUEBALL, true);
        // This is counted after the cue ball has been set back to ON_TABLE.
        boolean potted = balls.getPottingBalls().size() > 0;

        // The checks run in order, so a potted cue ball costs a point even when the shot also
        // missed every ball or potted nothing.
        if (foundCueBall) {
            foul = true;

            // Potting the cue ball is a foul
            if (!checkPlayerOut(engine)) {
                showStatus(engine, R.string.status_potted_cueball, R.string.status_players_turn, activePlayer.getName());
            }
        } else if (firstBallTouched == null) {
            foul = true;

            // No ball touched is a foul
            if (!checkPlayerOut(engine)) {
                showStatus(engine, R.string.status_no_ball_touched, R.string.status_players_turn, activePlayer.getName());
            }
        } else if (!potted) {
            // Potting no ball on the break is not a foul
            if (breakPending) {
                // If break is missed entirely, give the other player a turn.
                swapPlayers();
                showStatus(engine, R.string.status_no_ball_potted, R.string.status_players_turn, activePlayer.getName());
            } else {
                if (!checkPlayerOut(engine)) {
                    showStatus(engine, R.string.status_no_ball_potted, R.string.status_players_turn, activePlayer.getName());
                }
            }
        } else {
            // Player potted one or more balls -- the turn passes to the other player
            swapPlayers();
            showStatus(engine, R.string.status_players_turn, null, activePlayer.getName());
        }

        // If any ball is potted, the break is over
        if (potted) {
            // Any pot ends the break, even on a foul shot.
            breakPending = false;
        }

        // If there is only one ball left on the table, rack the balls again immediately
        if (balls.getBallsOnTable().size() == 1) {
            // Reracking happens before finishShot so that the cue stick is lined up on the new cue
            // ball.
            rackEightBall(balls);
            // The next shot is a break again
            breakPending = true;
        }

        // Clear the potted balls for the next turn.
        finishShot(balls);
    }
}
