package com.zenvifen.micropool;

import com.zenvifen.micropool.Ball.Anchor;
import com.zenvifen.micropool.Ball.BallState;
import com.zenvifen.micropool.Ball.BallType;
import com.zenvifen.micropool.GameEngine.EngineState;
import com.zenvifen.micropool.Player.PlayerState;
import com.rayansgame.jpas.R;

import java.util.List;

/**
 * GameRules implements different pool games and their rules.
 */

public abstract class GameRules {

    /**
     * The numeric codes are matched by fromCode, so a constant's code must stay unique and
     * unchanged once it is used.
     */
    public enum GameType {
        US_EIGHT(0), NINE_BALL(1), KILLER(2), SPEED(3);

        private int code;

        GameType(int code) {
            this.code = code;
        }

        /**
         * Returns null when no constant carries the code, so callers must handle an unknown value.
         */
        public static GameType fromCode(int code) {
            for(int i=0; i < GameType.values().length; i++) {
                if (GameType.values()[i].code == code) {
                    return GameType.values()[i];
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }

        public String getTitle() {
            // Stays null for any constant without a case below, so each new game type needs its
            // own case.
            String title = null;
            switch (this) {
                case US_EIGHT:
                    title = MyApplication.getAppContext().getResources().getString(R.string.game_type_us_8);
                    break;
                case NINE_BALL:
                    title = MyApplication.getAppContext().getResources().getString(R.string.game_type_9_ball);
                    break;
                case KILLER:
                    title = MyApplication.getAppContext().getResources().getString(R.string.game_type_killer);
                    break;
                case SPEED:
                    title = MyApplication.getAppContext().getResources().getString(R.string.game_type_speed);
                    break;
            }
            return title;
        }
    }

    public enum BallGroup {
        ANY,
        SOLID,
        STRIPED,
        EIGHT_BALL,
    }

    /**
     * Results are seen from the human side: PLAYER_WON or PLAYER_LOST only when one side is human
     * and the other a ShotPlanner.
     */
    public enum Outcome {NONE, PLAYER_WON, PLAYER_LOST, NEUTRAL}

    protected Player activePlayer;
    protected Player otherPlayer;
    protected Ball firstBallTouched = null;
    protected boolean foul = false;
    protected Outcome result = Outcome.NONE;

    public abstract void takeTurn(GameEngine engine);

    public abstract List<Ball> collectTargets(BallSet balls, BallGroup group);

    public Ball getFirstBallTouched() {
        return firstBallTouched;
    }

    public void setFirstBallTouched(Ball b) {
        firstBallTouched = b;
    }

    public Player getActivePlayer() {
        return activePlayer;
    }

    public boolean isFoul() {
        return foul;
    }

    public Outcome getResult() {
        return result;
    }

    /**
     * Returns null for a group without a case, which the current enum never reaches.
     */
    public BallType toBallType(BallGroup group) {
        BallType type = null;
        switch (group) {
            case ANY:
                type = BallType.ANY;
                break;
            case SOLID:
                type = BallType.SOLID;
                break;
            case STRIPED:
                type = BallType.STRIPED;
                break;
            case EIGHT_BALL:
                type = BallType.TYPE_8;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * addTime passes the elapsed time on to the current player.
     * Game modes that use time for other purposes override this method.
     */
    protected void addTime(GameEngine engine, double elapsed) {
        // Subclasses that override this should still call it so the active player keeps being
        // updated.
        activePlayer.update(engine, elapsed);
    }

    // Go back to an idle state where a player can aim again.
    // Effectively, a new turn starts.
    // Call this at the end of all turns.
    protected void finishShot(BallSet balls) {
        // Clean up the potted balls from the last shot
        for (Ball ball : balls.getBalls()) {
            // Balls potted during the last shot are marked POTTED from here on, so respotBall can
            // no longer find them after this call.
            if (ball.getState() == BallState.POTTING) {
                ball.setState(BallState.POTTED);
            }
        }

        // Reset variables
        firstBallTouched = null;

        // Reset the cue ball's anchor
        balls.getCueBall().setAnchor(Anchor.CENTER);

        // Line up the cue stick after the shot
        balls.getCue().setPosition(balls.getCueBall().getPosition());
        // The cue stick is placed at the cue ball's position, so any respotting or reracking
        // should happen before this call.
        balls.getCue().setCueHeight(7.0);
        balls.getCue().setPullDistance(7.0);

        // Set the state immediately
        activePlayer.setState(PlayerState.IDLE);
    }

    /**
     * Put a potted ball of the given type back on the table.
     *
     * @param balls the balls of the table
     * @param type the type of the ball to respot
     * @param place whether the ball is actually put back
     * @return true if a potted ball of the given type was found
     */
    protected boolean respotBall(BallSet balls, BallType type, boolean place) {
        // Start respotting
        for (Ball ball : balls.getBalls()) {
            // Only balls potted during the last shot match, and only the first such ball of the
            // type is handled.
            if (ball.getState() == BallState.POTTING && ball.getType() == type) {
                if (place) {
                    ball.setState(BallState.ON_TABLE);
                    ball.setVelocity(Vector3.ZERO);
                    if (ball.getType() == BallType.CUEBALL) {
                        int x = 0;
                        boolean pathFound = false;

                        // Scan leftwards from the head spot for a free position
                        for (x = (int)TableGeometry.HEAD_SPOT.coordX; x > 36.0; --x) {
                            if (balls.isPathClear(new Vector3(x, TableGeometry.HEAD_SPOT.coordY, 0))) {
                                pathFound = true;
                                break;
                            }
                        }
                        // If no free position was found, scan rightwards from the head spot instead
                        if (!pathFound) {
                            // If this scan also finds nothing, x ends at 284 and the ball is
                            // placed there.
                            for (x = (int)TableGeometry.HEAD_SPOT.coordX; x < 284.0; ++x) {
                                if (balls.isPathClear(new Vector3(x, TableGeometry.HEAD_SPOT.coordY, 0))) {
                                    break;
                                }
                            }
                        }
                        // The cue ball stays on the head spot's row, and only its x coordinate is
                        // searched.
                        ball.setPosition(new Vector3(x, TableGeometry.HEAD_SPOT.coordY, 0));
                        return true;
                    } else if (ball.getType() == BallType.TYPE_9) {
                        int y = 0;
                        boolean pathFound = false;
                        // The nine ball is searched along the vertical line at x 160, first
                        // towards smaller y and then towards the rail limit.
                        for (y = (int)TableGeometry.ROW4_CENTER.coordY; y > 36.0; --y) {
                            if (balls.isPathClear(new Vector3(160.0, y, 0))) {
                                pathFound = true;
                                break;
                            }
                        }
                        // If no free position was found, scan the other way instead
                        if (!pathFound) {
                            for (y = (int)TableGeometry.ROW4_CENTER.coordY; y < TableGeometry.RAIL_LIMIT_Y; ++y) {
                                if (balls.isPathClear(new Vector3(160.0, y, 0))) {
                                    break;
                                }
                            }
                        }
                        ball.setPosition(new Vector3(160.0, y, 0));
                        return true;
                    }
                    // When place is true, only the cue ball and the nine ball can be put back, and
                    // any other type throws.
                    throw new IllegalArgumentException("Wrong ball type to recall");
                } else {
                    // With place false this is only a check, and it answers true for any type,
                    // including those that could not be placed.
                    return true;
                }
            }
        }
        // No potted ball of this type was found
        return false;
    }

    /**
     * Matches by type, not by identity, and a null ball gives false.
     */
    public boolean containsBallType(List<Ball> balls, Ball ball) {
        if (ball != null) {
            for(Ball b: balls) {
                if (b.getType().equals(ball.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs otherPlayer to be set, so single-player games must never call this.
     */
    protected void swapPlayers() {
        Player temp = activePlayer;
        activePlayer = otherPlayer;
        otherPlayer = temp;
    }

    /**
     * Call this when the game is over.
     */
    void endGame(GameEngine engine) {
        engine.setState( EngineState.GAME_OVER);
        // The active player is treated as the winner, so callers must make the winner active
        // before calling this; a game between two humans, or one without a second player, ends
        // NEUTRAL.
        if (activePlayer instanceof HumanPlayer &&
                otherPlayer!= null &&
                otherPlayer instanceof ShotPlanner) {
            result = Outcome.PLAYER_WON;
        } else if (activePlayer instanceof ShotPlanner &&
                otherPlayer!= null &&
                otherPlayer instanceof HumanPlayer) {
            result = Outcome.PLAYER_LOST;
        } else {
            result = Outcome.NEUTRAL;
        }
    }

    protected void rackNineBall(BallSet balls) {
        // Make sure the balls to use are exactly as we need them
        balls.getBalls().clear();
        balls.getBalls().add(Ball.createAt(BallType.CUEBALL, TableGeometry.HEAD_SPOT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_1, TableGeometry.ROW6_CENTER));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_2, TableGeometry.ROW2_LEFT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_3, TableGeometry.ROW2_RIGHT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_4, TableGeometry.ROW3_RIGHT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_5, TableGeometry.ROW3_LEFT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_6, TableGeometry.ROW5_LEFT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_7, TableGeometry.ROW5_RIGHT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_8, TableGeometry.RACK_BASE_CENTER));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_9, TableGeometry.ROW4_CENTER));
    }

    // Rack the cue ball and all fifteen numbered balls
    protected void rackEightBall(BallSet balls) {
        // Make sure the balls to use are exactly as we need them
        balls.getBalls().clear();
        balls.getBalls().add(Ball.createAt(BallType.CUEBALL, TableGeometry.HEAD_SPOT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_1, TableGeometry.ROW6_CENTER_ALT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_2, TableGeometry.ROW5_RIGHT_ALT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_3, TableGeometry.ROW2_MID_LEFT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_4, TableGeometry.RACK_BASE_CENTER_ALT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_5, TableGeometry.RACK_BASE_LEFT_EDGE));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_6, TableGeometry.ROW2_FAR_RIGHT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_7, TableGeometry.ROW4_LEFT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_8, TableGeometry.ROW3_CENTER));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_9, TableGeometry.RACK_BASE_RIGHT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_10, TableGeometry.ROW2_MID_RIGHT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_11, TableGeometry.ROW5_LEFT_ALT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_12, TableGeometry.ROW4_RIGHT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_13, TableGeometry.RACK_BASE_RIGHT_EDGE));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_14, TableGeometry.ROW2_FAR_LEFT));
        balls.getBalls().add(Ball.createAt(BallType.TYPE_15, TableGeometry.RACK_BASE_LEFT));
    }
}
