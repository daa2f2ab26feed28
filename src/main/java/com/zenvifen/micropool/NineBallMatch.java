/*
 * Applies nine-ball rules to a GameEngine. The constructor builds HumanPlayer or ShotPlanner
 * players from the configured setup, picks the breaker at random, racks the balls and shows the
 * first target. collectTargets always returns the lowest-numbered ball still in play. takeTurn
 * runs after a shot: it respots potted balls, then uses firstBallTouched, that target and the
 * potted balls to decide a foul, continuation, turn change or win, and shows a matching HUD status
 * each time.
 */
package com.zenvifen.micropool;

import com.rayansgame.jpas.R;

import java.util.ArrayList;
import java.util.List;

// 9-ball game rules
public class NineBallMatch extends GameRules {

    // *** CONSTRUCTOR ***

    // Constructor: set up a table for a new game
    public NineBallMatch(GameEngine engine) {

        // Set up players depending on user configuration
        switch (MyApplication.getPlayerSetup()) {
            case USER_VS_USER:
                activePlayer = new HumanPlayer(MyApplication.getPlayer1Name());
                otherPlayer = new HumanPlayer(MyApplication.getPlayer2Name());
                break;
            // In this setup the CPU starts as activePlayer, but the random swap below can still
            // make the human break.
            case USER_VS_CPU:
                activePlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(R.string.cpu));
                otherPlayer = new HumanPlayer(MyApplication.getPlayer1Name());
                break;
            case CPU_VS_CPU:
                activePlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(R.string.cpu_1));
                otherPlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(R.string.cpu_2));
                break;
        }

        // Randomly assign which player elects to break
        if(Math.random() > 0.5) {
            swapPlayers();
        }

        rackNineBall(engine.getBalls());
        engine.getHud().showStatus(R.string.status_player_breaks, null,
                activePlayer.getName(), null, null, null, collectTargets(engine.getBalls(), BallGroup.ANY).get(0).getType());

        finishShot(engine.getBalls());
    }

    // Determine the lowest ball remaining on the table
    @Override
    public List<Ball> collectTargets(BallSet balls, BallGroup group) {

        // Ignore potted balls and the cue ball
        Ball minBall = null;
        for (Ball b : balls.getBalls()) {
            // Because the comparison is strict, ties keep the ball met first in iteration order.
            // The returned list always has exactly one element, and that element is null when no
            // object ball remains.
            if (b.getState() != Ball.BallState.POTTED && b.getType() != Ball.BallType.CUEBALL && (minBall == null || b.getType().getValue() < minBall.getType().getValue())) {
                minBall = b;
            }
        }
        List<Ball> result = new ArrayList<>();
        result.add(minBall);
        return result;
    }

    @Override
    public void takeTurn(GameEngine engine) {

        BallSet balls = engine.getBalls();

        // The engine is set back to AIMING and the foul flag cleared before the shot is judged, so
        // each turn's foul reflects only the latest shot.
        engine.setState(GameEngine.EngineState.AIMING);
        foul = false;
        boolean pottedCueBall = respotBall(balls, Ball.BallType.CUEBALL, true);
        boolean potted9Ball = respotBall(balls, Ball.BallType.TYPE_9, false);
        // The target is computed after the respot calls, so it sees the table as the next player
        // will find it.
        Ball minBall = collectTargets(balls, BallGroup.ANY).get(0);

        // Cue ball was potted
        if (pottedCueBall) {
            // A potted cue ball is checked first, so it is a foul even if the lowest ball was hit
            // first or the 9 went down.
            respotBall(balls, Ball.BallType.TYPE_9, true);
            swapPlayers();
            foul = true;
            finishShot(balls);
            engine.getHud().showStatus(R.string.status_potted_cueball, R.string.status_players_turn,
                    activePlayer.getName(), null, null, null, collectTargets(balls, BallGroup.ANY).get(0).getType());
        }

        // No ball was touched by the cue ball
        else if (firstBallTouched == null) {
            swapPlayers();
            foul = true;
            finishShot(balls);
            engine.getHud().showStatus(R.string.status_no_ball_touched, R.string.status_players_turn,
                    activePlayer.getName(), null, null, null, collectTargets(balls, BallGroup.ANY).get(0).getType());
        }

        // Lowest ball was touched first
        else if (firstBallTouched == minBall) {

            // If a ball was potted, the player continues
            if (balls.getPottingBalls().size() > 0) {
                // Any potted ball lets the player continue, not only the target. If the 9 is among
                // them the game ends, for example after hitting the 3 first and potting the 9 by
                // combination.
                if (potted9Ball) {
                    endGame(engine);
                    finishShot(balls);
                    engine.getHud().showStatus(R.string.status_player_wins, null,
                            activePlayer.getName(), null, null, null, null);
                } else {
                    finishShot(balls);
                    engine.getHud().showStatus(R.string.status_player_continues, null,
                            activePlayer.getName(), null, null, null, collectTargets(balls, BallGroup.ANY).get(0).getType());
                }
            }

            // No ball was potted, turn relinquished
            else {
                // Legal contact with nothing potted passes the turn without a foul.
                swapPlayers();
                finishShot(balls);
                engine.getHud().showStatus(R.string.status_no_ball_potted, R.string.status_players_turn,
                        activePlayer.getName(), null, null, null, collectTargets(balls, BallGroup.ANY).get(0).getType());
            }
        }

        // Wrong ball was touched first
        else {
            // Hitting the wrong ball first is a foul even if balls were potted, and the 9 is
            // respotted as in the cue-ball case.
            respotBall(balls, Ball.BallType.TYPE_9, true);
            swapPlayers();
            foul = true;
            finishShot(balls);
            engine.getHud().showStatus(R.string.status_wrong_ball_touched, R.string.status_players_turn,
                    activePlayer.getName(), null, null, null, collectTargets(balls, BallGroup.ANY).get(0).getType());
        }
    }
}
