/*
 * Implements eight-ball turn rules: the constructor creates the two players, picks the breaker at
 * random and racks, and takeTurn then judges each finished shot. takeTurn first works out what
 * went down and moves a player whose group is cleared on to the 8. It then walks an ordered chain
 * of checks where the first match decides win, loss, foul or continuation, and posts the matching
 * HUD status. activePlayer, otherPlayer, foul and firstBallTouched are not declared here and come
 * from the GameRules base. collectTargets turns a group into the balls that count for it, for both
 * the verdict and the group checks.
 */
package com.zenvifen.micropool;

import com.zenvifen.micropool.Ball.BallState;
import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;
import com.rayansgame.jpas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn rules for eight-ball. activePlayer is always the shooter: every change of turn goes through
 * swapPlayers, and each status message names activePlayer as whoever plays next or has won.
 */
public class PoolTurn extends GameRules {
        
    /**
     * Group updates run before the verdict so each status shows the updated group. The branches
     * are ordered: the 8 ball first, then the cue-ball foul, no contact, wrong first contact, a
     * plain miss, an illegal pot, and last a legal pot that keeps the shooter at the table.
     */
    @Override
    public void takeTurn(GameEngine engine) {
        BallSet balls = engine.getBalls();
        // Only the foul branches below set foul again, so a plain miss or a legal pot leaves it
        // false.
        engine.setState(EngineState.AIMING);
        foul = false;
        
        boolean cueBallPotted = respotBall(balls, BallType.CUEBALL, true);
        boolean eightBallPotted = respotBall(balls, BallType.TYPE_8, false);
        // With group ANY this list holds all fourteen numbered balls and with EIGHT_BALL only the
        // 8, so on an open table any numbered ball is a legal target.
        List<Ball> playerTargets = collectTargets(balls, activePlayer.getGroup());
        boolean illegalPotted = false;
        
        // A potting ball outside the shooter's targets, such as the 10 for a solids player, sets
        // the flag, and || keeps it set once seen.
        for (Ball potted : balls.getBalls())
            illegalPotted = illegalPotted || (potted.getState() == BallState.POTTING
                                              && !containsBallType(playerTargets, potted));
        // When none of the opponent's group is still ON_TABLE, for example a stripes player whose
        // 9 to 15 are all gone, the opponent moves to EIGHT_BALL before any swap below.
        if (otherPlayer.getGroup() == BallGroup.STRIPED
                || otherPlayer.getGroup() == BallGroup.SOLID) {
            List<Ball> opponentTargets = collectTargets(balls, otherPlayer.getGroup());
            boolean found = false;
            for (Ball target : balls.getBalls())
                found = found || (target.getState() == BallState.ON_TABLE
                                  && containsBallType(opponentTargets, target));
            if (!found)
                otherPlayer.setGroup(BallGroup.EIGHT_BALL);
        }
        
        // Potting the 8 always ends the game. In each losing branch, swapPlayers runs before
        // endGame so that activePlayer, the name shown, is the winner.
        if (eightBallPotted) {
            if (activePlayer.getGroup() != BallGroup.EIGHT_BALL) {
                swapPlayers();
                endGame(engine);
                engine.getHud().showStatus(R.string.status_potted_8_ball,
                                           R.string.status_player_wins,
                                           activePlayer.getName(), null, null, null, null);
            } else if (cueBallPotted) {
                swapPlayers();
                endGame(engine);
                engine.getHud().showStatus(R.string.status_potted_cueball,
                                           R.string.status_player_wins,
                                           activePlayer.getName(), null, null, null, null);
            } else if (balls.getPottingBalls().size() > 1) {
                // The 8 went down together with another ball, which loses even for a player on the
                // 8.
                swapPlayers();
                endGame(engine);
                engine.getHud().showStatus(R.string.status_wrong_ball_potted,
                                           R.string.status_player_wins,
                                           activePlayer.getName(), null, null, null, null);
            } else if (firstBallTouched.getType() != BallType.TYPE_8) {
                swapPlayers();
                endGame(engine);
                engine.getHud().showStatus(R.string.status_wrong_ball_touched,
                                           R.string.status_player_wins,
                                           activePlayer.getName(), null, null, null, null);
            } else {
                // Reached only when the shooter was on the 8, the cue ball stayed up, nothing else
                // went down and the 8 was hit first. There is no swap, so the shooter is named the
                // winner.
                endGame(engine);
                engine.getHud().showStatus(R.string.status_player_wins, null,
                                           activePlayer.getName(), null, null, null, null);
            }
        } else {
            // Fouls hand over the turn with foul set.
            if (cueBallPotted) {
                // Checked first, so a cue-ball foul overrides a legal pot on the same shot.
                swapPlayers();
                foul = true;
                engine.getHud().showStatus(R.string.status_potted_cueball,
                                    R.string.status_players_turn,
                                    activePlayer.getName(), null, null, null,
                                    toBallType(activePlayer.getGroup()));
            } else if (firstBallTouched == null) {
                // Because this comes before the next check, containsBallType never receives a null
                // first ball.
                swapPlayers();
                foul = true;
                engine.getHud().showStatus(R.string.status_no_ball_touched,
                                    R.string.status_players_turn,
                                    activePlayer.getName(), null, null, null,
                                    toBallType(activePlayer.getGroup()));
            } else if (!containsBallType(playerTargets, firstBallTouched)) {
                // On an open table, hitting the 8 first fails this test.
                swapPlayers();
                foul = true;
                engine.getHud().showStatus(R.string.status_wrong_ball_touched,
                                    R.string.status_players_turn,
                                    activePlayer.getName(), null, null, null,
                                    toBallType(activePlayer.getGroup()));
            } else if (balls.getPottingBalls().size() == 0) {
                // The first ball hit was in the shooter's group, so potting nothing is a plain
                // miss and the turn passes without foul.
                swapPlayers();
                engine.getHud().showStatus(R.string.status_no_ball_potted,
                                           R.string.status_players_turn,
                                           activePlayer.getName(), null, null, null,
                                           toBallType(activePlayer.getGroup()));
            } else if (illegalPotted) {
                // Reached only after a correct first contact and at least one pot. Any wrong-group
                // ball among the pots is a foul, for example the 3 and the 12 for a solids player.
                swapPlayers();
                foul = true;
                engine.getHud().showStatus(R.string.status_wrong_ball_potted,
                                    R.string.status_players_turn,
                                    activePlayer.getName(), null, null, null,
                                    toBallType(activePlayer.getGroup()));
            } else {
                // Open table. Groups are assigned only when every potted ball is from one group.
                // Potting 2 and 5 gives activePlayer solids; potting 3 and 11 leaves the table open.
                // get(0) cannot fail here because the zero-pot case returned earlier.
                if (activePlayer.getGroup() == BallGroup.ANY) {
                    List<Ball> solids = collectTargets(balls, BallGroup.SOLID);
                    List<Ball> pottingBalls = balls.getPottingBalls();
                    boolean decided = false;
                    // Each potted ball from index 1 on is compared with the first for membership
                    // in solids, and decided turns true at the first mismatch. For example, pots 4
                    // then 13 set it and no group is assigned.
                    for (int i = 1; i < pottingBalls.size(); i++) {
                        if (containsBallType(solids, pottingBalls.get(0))
                                != containsBallType(solids, pottingBalls.get(i))) {
                            decided = true;
                            break;
                        }
                    }
                    if (!decided) {
                        // All the pots agree, so the first potted ball alone picks the group, and
                        // the opponent always gets the other one.
                        if (containsBallType(solids, pottingBalls.get(0))) {
                            activePlayer.setGroup(BallGroup.SOLID);
                            otherPlayer.setGroup(BallGroup.STRIPED);
                        } else {
                            activePlayer.setGroup(BallGroup.STRIPED);
                            otherPlayer.setGroup(BallGroup.SOLID);
                        }
                    }
                    engine.getHud().showStatus(R.string.status_player_continues,
                                               null, activePlayer.getName(), null, null, null,
                                               toBallType(activePlayer.getGroup()));
                } else {
                    // After a legal pot, if none of the shooter's group is still ON_TABLE, the
                    // shooter moves on to the 8, and the status below already shows it.
                    boolean found = false;
                    for (Ball ball : balls.getBalls())
                        found = found || (ball.getState() == BallState.ON_TABLE
                                          && containsBallType(playerTargets, ball));
                    if (!found)
                        activePlayer.setGroup(BallGroup.EIGHT_BALL);
                    engine.getHud().showStatus(R.string.status_player_continues,
                                               null, activePlayer.getName(), null, null, null,
                                               toBallType(activePlayer.getGroup()));
                }
            }
        }
        finishShot(balls);
    }

    /**
     * Creates the players, picks the breaker and racks the balls. In USER_VS_CPU the human is
     * otherPlayer but keeps the first configured name.
     */
    public PoolTurn(GameEngine engine) {
        // Each setup gives both players their type and display name, and CPU names come from
        // string resources.
        switch (MyApplication.getPlayerSetup()) {
        case USER_VS_USER:
            activePlayer = new HumanPlayer(MyApplication.getPlayer1Name());
            otherPlayer = new HumanPlayer(MyApplication.getPlayer2Name());
            break;
        case USER_VS_CPU:
            activePlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(R.string.cpu));
            otherPlayer = new HumanPlayer(MyApplication.getPlayer1Name());
            break;
        case CPU_VS_CPU:
            activePlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(R.string.cpu_1));
            otherPlayer = new ShotPlanner(MyApplication.getAppContext().getResources().getString(R.string.cpu_2));
            break;
        }
        // Coin flip for the break. Whoever ends up as activePlayer breaks, and the break status allows
        // any ball.
        if (Math.random() > 0.5)
            swapPlayers();
        // Racking and the status come after the possible swap, because the status names whoever is
        // activePlayer at that point.
        rackEightBall(engine.getBalls());
        engine.getHud().showStatus(R.string.status_player_breaks, null,
                                   activePlayer.getName(), null, null, null,
                                   BallType.ANY);
        finishShot(engine.getBalls());
    }
    
    /**
     * EIGHT_BALL yields only the 8, SOLID the 1 to 7 and STRIPED the 9 to 15. Any other group,
     * such as ANY, yields all fourteen with the solids first.
     */
    @Override
    public List<Ball> collectTargets(BallSet balls, BallGroup ballGroup) {
        List<Ball> targets = new ArrayList<Ball>();
        if (ballGroup == BallGroup.EIGHT_BALL)
            targets.add(balls.findByType(BallType.TYPE_8));
        else {
            // Both tests exclude rather than include, which is why a group that is neither SOLID
            // nor STRIPED gets both sets.
            if (ballGroup != BallGroup.STRIPED) {
                targets.add(balls.findByType(BallType.TYPE_1));
                targets.add(balls.findByType(BallType.TYPE_2));
                targets.add(balls.findByType(BallType.TYPE_3));
                targets.add(balls.findByType(BallType.TYPE_4));
                targets.add(balls.findByType(BallType.TYPE_5));
                targets.add(balls.findByType(BallType.TYPE_6));
                targets.add(balls.findByType(BallType.TYPE_7));
            }
            if (ballGroup != BallGroup.SOLID) {
                targets.add(balls.findByType(BallType.TYPE_9));
                targets.add(balls.findByType(BallType.TYPE_10));
                targets.add(balls.findByType(BallType.TYPE_11));
                targets.add(balls.findByType(BallType.TYPE_12));
                targets.add(balls.findByType(BallType.TYPE_13));
                targets.add(balls.findByType(BallType.TYPE_14));
                targets.add(balls.findByType(BallType.TYPE_15));
            }
        }
        return targets;
    }
}
