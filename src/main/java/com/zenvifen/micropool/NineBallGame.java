package com.zenvifen.micropool;

import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;
import com.rayansgame.jpas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * NineBallGame implements the timed game on a nine-ball rack.
 */

public class NineBallGame extends GameRules {
    // Elapsed time of the game, including penalties
    private double elapsed = 0;

    /**
     * Only activePlayer is set, so endGame always ends NEUTRAL and swapPlayers must not be used.
     */
    public NineBallGame(GameEngine engine) {
        switch (MyApplication.getPlayerSetupSpeed()) {
            case USER:
                activePlayer = new HumanPlayer(MyApplication.getPlayer1Name());
                break;
            case CPU:
                activePlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(
                        R.string.cpu));
                break;
        }
        rackNineBall(engine.getBalls());

        // The first target is the one-ball slot, and its type is shown as the ball to aim at.
        engine.getHud().showStatus(R.string.status_player_breaks, null, activePlayer.getName(),
                                   null, null, null, collectTargets(engine.getBalls(), BallGroup.ANY).get(0).getType());
        engine.getSpeedBar().showValue(elapsed);

        // Reset the shot state before the break
        finishShot(engine.getBalls());
    }

    @Override
    public List<Ball> collectTargets(BallSet balls, BallGroup group) {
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
        return targets;
    }

    @Override
    public void takeTurn(GameEngine engine) {
        BallSet balls = engine.getBalls();
        engine.setState(EngineState.AIMING);
        foul = false;

        // Relocate the cue ball
        boolean foundCueBall = respotBall(balls, BallType.CUEBALL, true);

        // Check for game over first
        if (balls.getBallsOnTable().size() <= 1) {
            if (foundCueBall) {
                // add penalty for this foul shot
                elapsed += 10;
            }
            endGame(engine);
            engine.getHud().showStatus(R.string.status_game_over, null, null,
                                       null, null, null, null);
        } else if (foundCueBall) {
            // add penalty for this foul shot
            elapsed += 10;
            foul = true;
            engine.getHud().showStatus(R.string.status_potted_cueball, null, null,
                                       null, null, null, null);
        } else if (firstBallTouched == null) {
            // add penalty for this foul shot
            elapsed += 10;
            foul = true;
            engine.getHud().showStatus(R.string.status_no_ball_touched, null, null,
                                       null, null, null, null);
        } else {
            engine.getHud().showStatus(R.string.status_player_continues, null,
                                       activePlayer.getName(), null, null, null, null);
        }

        // Cap the time at 999 and end the game
        if (elapsed >= 999.0) {
            elapsed = 999.0;
            engine.getHud().showStatus(R.string.status_out_of_time, null, null,
                                       null, null, null, null);
            endGame(engine);
        }

        // Clear the potted balls for the next turn.
        finishShot(balls);
    }

    // The speed game counts its own elapsed time.
    // Counting starts with the first shot and stops once the game is over.
    @Override
    protected void addTime(GameEngine engine, double dt) {
        double prev = elapsed;

        // An elapsed time of zero means the clock has not started, and it starts only once the
        // engine is in ROLLING_AIMING_WAITING.
        if (( elapsed == 0 ) && ( engine.getState() == EngineState.ROLLING_AIMING_WAITING )) {
            elapsed = dt;  // first move initiated counting
        } else if (( elapsed != 0) && ( engine.getState() != EngineState.GAME_OVER )) {
            elapsed += dt;
        }
        // 3-digit cap
        if ( elapsed >= 999.0 ) {
            elapsed = 999.0;
        }

        // Redraw the elapsed time only if its whole part changed
        if ((int)elapsed != (int)prev ) {
            engine.getSpeedBar().showValue(elapsed);
        }

        // call base class method anyway
        super.addTime(engine, dt);
    }
}
