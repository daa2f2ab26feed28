/*
 * Base for every player kind: holds the name, PlayerState, ball group and lives, and animates the
 * stroke that follows aiming. update moves the engine from AIMING_SHOOTING to startShot, then
 * through ROLLING_AIMING_WAITING and ROLLING_AIMING_RETRACING to ROLLING by changing the cue's
 * height and wait time each frame. startShot turns the cue's angle, power and the cue ball's
 * anchor into velocity, spin and a strike sound. Nested enums carry the player states and
 * int-coded settings.
 */
package com.zenvifen.micropool;

public abstract class Player
{
    // Player data
    protected String name;
    protected PlayerState state = PlayerState.IDLE;
    protected GameRules.BallGroup group = GameRules.BallGroup.ANY;

    /**
     * Starts at 5 for every new player until setLives replaces it.
     */
    private Integer lives = 5;

    public Player() { }

    public String getName() { return name; }

    /**
     * Reads the cue's power and angle, so both must be set before update reaches a height of 0 in
     * AIMING_SHOOTING.
     */
    public void startShot(GameEngine engine)
    {
        BallSet balls = engine.getBalls();

        // Push away the cue ball
        Ball cueBall = balls.getCueBall();
        // The velocity is the cue's unit direction scaled by its power. A power of 900, the most
        // HumanPlayer sets, gives length 900.
        cueBall.setVelocity(Vector3.fromAngle(balls.getCue().getAngle()).scaleInPlace(balls.getCue().getPower()));

        // Height and wait time are zeroed here because update then counts the wait time up from 0,
        // and raises height from 0 while retracting.
        balls.getCue().setCueHeight(0);
        balls.getCue().setWaitTime(0);
        engine.setState(GameEngine.EngineState.ROLLING_AIMING_WAITING);

        // Spin direction depends on the spin anchor of the cue ball
        Vector3 strikePoint = null;
        // Each anchor maps to a unit offset, and CENTER maps to the zero vector, so a centre hit
        // gets no spin.
        switch (cueBall.getAnchor()) {
            case CENTER: strikePoint = new Vector3();
                break;
            case LEFT: strikePoint = new Vector3(-1D, 0D, 0D);
                break;
            case RIGHT: strikePoint = new Vector3(1D, 0D, 0D);
                break;
            case TOP: strikePoint = new Vector3(0D, 1D, 0D);
                break;
            case BOTTOM: strikePoint = new Vector3(0D, -1D, 0D);
                break;
        }
        // A speed of 450 gives 0.5. The same figure scales the spin and the strike sound.
        double relativeSpeed = cueBall.getVelocity().length() / 900.0;
        // The spin is the offset scaled by relative speed, so a LEFT hit at speed 450 gives (-0.5,
        // 0, 0).
        cueBall.setSpin(strikePoint.scaleInPlace(relativeSpeed));

        SoundEffects.play(SoundEffects.Effect.STRIKE, relativeSpeed);
    }

    public void update(GameEngine engine, double interval)
    {
        BallSet balls = engine.getBalls();

        switch (engine.getState()) {
            case AIMING_SHOOTING:
                // The cue moves forward by power x 2 x interval per frame. With power 900 and
                // interval 0.016 that is 28.8 per frame, so a height of 101 reaches 0 in 4 frames;
                // startShot then changes the engine state, so this case ends after that frame.
                balls.getCue().setCueHeight(balls.getCue().getCueHeight() - engine.getBalls().getCue().getPower() * 2.0 * interval);
                if (engine.getBalls().getCue().getCueHeight() <= 0) {
                    engine.getBalls().getCue().setCueHeight(0);
                    startShot(engine);
                }
                break;

            case ROLLING_AIMING_WAITING:
                // Retracing starts once 0.5 has accumulated.
                balls.getCue().setWaitTime(balls.getCue().getWaitTime() + interval);
                if (balls.getCue().getWaitTime() >= 0.5) {
                    engine.setState(GameEngine.EngineState.ROLLING_AIMING_RETRACING);
                }
                break;
                
            case ROLLING_AIMING_RETRACING:
                // The cue rises 700 x interval per frame, for example 11.2 at 0.016, and the state
                // becomes ROLLING on the first frame after it reaches screen height.
                if (balls.getCue().getCueHeight() < TableGeometry.getScreenHeight()) {
                    balls.getCue().setCueHeight(balls.getCue().getCueHeight() + 700.0 * interval);
                } else {
                    engine.setState(GameEngine.EngineState.ROLLING);                    
                }
                break;
        }
    }

    public void setState(PlayerState value) { state = value; }
    public void setGroup(GameRules.BallGroup value) { group = value; }
    public void setLives(Integer value) { lives = value; }

    public PlayerState getState() { return state; }

    public Integer getLives() { return lives; }
    public GameRules.BallGroup getGroup() { return group; }

    // Player enumerations
    public enum PlayerState {
        /**
         * HumanPlayer returns to IDLE on release and uses IDLE_OVERLAP instead after a foul when
         * isPathClear fails for the cue ball's position.
         */
        IDLE,
        IDLE_OVERLAP,
        CUE_BALL_MOVING,
        AIMING_CUE_PULLING,
        AIMING,
        MAIN_CUE_PULLING,
        SIDE_CUE_PULLING,
        SPIN_SETTING,
    }
    
    public enum Controller {
        USER(0),
        CPU(1);

        private int value;

        private Controller(int value) { this.value = value; }
        /**
         * A linear search over values(), which builds a new array on each call. A value with no
         * match, such as 2, returns null.
         */
        public static Controller fromValue(int value) {
            for (int i = 0; i < Controller.values().length; i ++) {
                if (Controller.values()[i].value == value) return Controller.values()[i];
            }
            return null;
        }
        public int getValue() { return value; }
    }

    public enum GameMode {
        USER_VS_USER(0),
        USER_VS_CPU(1),
        CPU_VS_CPU(2);

        private int value;

        private GameMode(int value) { this.value = value; }
        /**
         * Same lookup as Controller.fromValue: values 0 to 2 map to modes, and any other value
         * returns null.
         */
        public static GameMode fromValue(int value) {
            for (int i = 0; i < GameMode.values().length; i ++) {
                if (GameMode.values()[i].value == value) return GameMode.values()[i];
            }
            return null;
        }
        public int getValue() { return value; }
    }

    public enum Level {
        LEVEL0(0),
        LEVEL1(1),
        LEVEL2(2),
        LEVEL3(3),
        LEVEL4(4);

        private int value;

        private Level(int value) { this.value = value; }
        /**
         * Values 0 to 4 map to levels, and any other value returns null.
         */
        public static Level fromValue(int value) {
            for (int i = 0; i < Level.values().length; i ++) {
                if (Level.values()[i].value == value) return Level.values()[i];
            }
            return null;
        }
        public int getValue() { return value; }
    }

}
