/*
 * Turns the touch point reported by the engine's cue into per-frame changes to this player's
 * state, the cue ball and the cue while the engine is in AIMING or AIMING_STRENGTH_SETTING. While
 * the cue is active, update runs exactly one branch of an else-if chain, chosen by the current
 * PlayerState and by where the touch lies. After that branch it copies cue height into pull
 * distance and moves the cue onto the cue ball. Once the cue is no longer active, a pulled cue
 * becomes shot power and the engine moves to AIMING_SHOOTING, and the state drops back to IDLE or
 * IDLE_OVERLAP. Any other engine state goes to Player.update, and aimAnchor and lastAim carry
 * values from one frame to the next.
 */
package com.zenvifen.micropool;

// Logic for handling a human player (controlled by user input)
public class HumanPlayer extends Player {

    // Aiming and pulling state
    private double aimAnchor;
    /**
     * lastAim is the touch point that AIMING_CUE_PULLING and AIMING compare the current touch
     * against. aimAnchor is the offset subtracted from later pull distances so that the first
     * pulling frame gives a height of 7, the same height set when the pull starts.
     */
    private Vector3 lastAim;

    // *** CONSTRUCTOR ***

    public HumanPlayer(String name) {

        this.name = name;
        this.state = PlayerState.IDLE;
    }


    // *** METHODS ***

    // Update the player's state for one frame
    @Override
    public void update(GameEngine engine, double interval) {

        BallSet balls = engine.getBalls();

        // Only the two aiming states are handled here; every other engine state skips the switch
        // and reaches super.update.
        switch (engine.getState()) {

            case AIMING_STRENGTH_SETTING:
            case AIMING:

                // While the cue is active, the break at the end of this block skips the release
                // handling below, so a shot can only be fired on a frame where the cue is
                // inactive.
                if (engine.getCue().isActive()) {

                    // Find angle to aim point in global coordinate system
                    Vector3 originalPoint = balls.getCueBall().getPosition();
                    // aim points from the touch to the cue ball, so a touch behind the ball along
                    // the cue gives a positive alignmentDistance. For example, a touch 20 units
                    // behind the ball and 5 to its side gives alignmentDistance 20 and an absolute
                    // transverseDistance of 5.
                    Vector3 aim = originalPoint.minus(engine.getCue().getAimPoint());

                    Vector3 alignmentVector = Vector3.fromAngle(balls.getCue().getAngle());
                    Vector3 transverseVector = Vector3.fromAngle(balls.getCue().getAngle() + Math.PI/2);
                    double alignmentDistance = aim.dot(alignmentVector);
                    double transverseDistance = aim.dot(transverseVector);

                    // Change the cue ball spin if the aim point is within the spin area
                    if (state == PlayerState.IDLE
                            && engine.getState() == GameEngine.EngineState.AIMING
                            && engine.getCue().getAimPoint().isWithin(TableGeometry.CUE_TIP_LOW, TableGeometry.CUE_TIP_HIGH))
                    {
                        // The anchor advances one step per touch, because SPIN_SETTING fails every
                        // IDLE test until the release code resets the state to IDLE.
                        balls.getCueBall().setAnchor(balls.getCueBall().getAnchor().next());
                        state = PlayerState.SPIN_SETTING;
                    }

                    // Move the cue ball while it is being dragged by the user
                    else if ((state == PlayerState.CUE_BALL_MOVING)
                            || (engine.getGameMode().isFoul() && engine.getState() == GameEngine.EngineState.AIMING
                            && (state == PlayerState.IDLE || state == PlayerState.IDLE_OVERLAP)
                            && aim.length() < 22.0))
                    {
                        // Clamp the drag position to the table and move the cue ball there
                        state = PlayerState.CUE_BALL_MOVING;
                        // A drag starts only after a foul, in AIMING, from an idle state, with the
                        // touch within 22 units of the cue ball. Once CUE_BALL_MOVING is set, this
                        // branch wins on every frame regardless of distance, and the position is
                        // clamped to X in [36, 284] and Y in [36, RAIL_LIMIT_Y], so a touch at X
                        // 300 places the ball at 284.
                        Vector3 anchor = engine.getCue().getAimPoint();
                        if (anchor.coordX < 36.0) {anchor.coordX = 36.0;}
                        else if (anchor.coordX > 284.0) {
                            anchor.coordX = 284.0;}
                        if (anchor.coordY > TableGeometry.RAIL_LIMIT_Y) {anchor.coordY = TableGeometry.RAIL_LIMIT_Y;}
                        else if (anchor.coordY < 36.0) {anchor.coordY = 36.0;}
                        balls.getCueBall().setPosition(anchor);
                    }

                    // Start pulling the cue from the side area
                    else if (state == PlayerState.IDLE
                        && engine.getCue().getAimPoint().isWithin(TableGeometry.RIGHT_SPOT, TableGeometry.CUE_REST))
                    {
                        // Moving the touch to a lower Y raises the cue. For example, a start at Y
                        // 100 gives displacement 66 and aimAnchor 59, and a later touch at Y 80
                        // gives 166 - 80 - 59 = 27. The engine enters AIMING_STRENGTH_SETTING at
                        // once on this path.
                        double displacement = 166.0 - engine.getCue().getAimPoint().coordY;
                        state = PlayerState.SIDE_CUE_PULLING;
                        aimAnchor = displacement - 7.0;
                        balls.getCue().setCueHeight(7.0);
                        engine.setState(GameEngine.EngineState.AIMING_STRENGTH_SETTING);
                    }

                    // Start cue pulling when the touch lies along the cue behind the ball
                    else if (MyApplication.isCueShotEnabled()
                            && state == PlayerState.IDLE
                            && alignmentDistance > 11.0
                            && Math.abs(transverseDistance) < 30.0)
                    {
                        // The engine stays in AIMING here, and the saved lastAim lets the next
                        // branch decide whether the finger moves sideways (rotate) or along the
                        // cue (pull).
                        state = PlayerState.AIMING_CUE_PULLING;
                        aimAnchor = alignmentDistance - 7.0;
                        balls.getCue().setCueHeight(7.0);
                        lastAim = engine.getCue().getAimPoint();
                    }

                    // Do normal stick dragging and stick pulling on screen
                    else if (state ==  PlayerState.AIMING_CUE_PULLING) {

                        Vector3 pullVector = lastAim.minus(engine.getCue().getAimPoint());
                        double pullAlignment = pullVector.dot(alignmentVector);
                        double pullTransverse = pullVector.dot(transverseVector);

                        // The sideways test comes first, so a move of 6 sideways and 6 along still
                        // switches to rotation. A move of 5 or less either way leaves the state
                        // unchanged.
                        if (Math.abs(pullTransverse) > 5.0) {
                            state = PlayerState.AIMING;
                        } else if (Math.abs(pullAlignment) > 5.0) {
                            engine.setState(GameEngine.EngineState.AIMING_STRENGTH_SETTING);
                            state = PlayerState.MAIN_CUE_PULLING;
                        }
                    }

                    // Stroke the cue
                    else if (state == PlayerState.MAIN_CUE_PULLING) {

                        // Straying more than 30 units sideways cancels the pull. Otherwise the
                        // height is the clamped value of alignmentDistance minus aimAnchor. For
                        // example, starting at 20 gives aimAnchor 13; a touch at 60 then gives 47,
                        // and a touch at 150 is capped at 101.
                        if (Math.abs(transverseDistance) > 30.0) {
                            engine.getCue().reset();
                            balls.getCue().setCueHeight(7.0);
                            state = PlayerState.IDLE;
                            engine.setState(GameEngine.EngineState.AIMING);
                        } else {
                            double displacement = alignmentDistance - aimAnchor;
                            if (displacement > 101.0) {
                                balls.getCue().setCueHeight(101.0);
                            } else if (displacement < 0) {
                                balls.getCue().setCueHeight(0D);
                            } else {
                                balls.getCue().setCueHeight(displacement);
                            }
                        }
                    }

                    else if (state == PlayerState.SIDE_CUE_PULLING) {

                        // The side pull is cancelled once the touch moves left of X 265; otherwise
                        // the height is clamped to [0, 101] as in the main pull.
                        if (engine.getCue().getAimPoint().coordX < 265.0) {
                            engine.getCue().reset();
                            balls.getCue().setCueHeight(7.0);
                            state = PlayerState.IDLE;
                            engine.setState(GameEngine.EngineState.AIMING);
                        } else {
                            double displacement = 166.0 - engine.getCue().getAimPoint().coordY - aimAnchor;
                            if (displacement > 101.0) {
                                balls.getCue().setCueHeight(101.0);
                            } else if (displacement < 0) {
                                balls.getCue().setCueHeight(0D);
                            } else {
                                balls.getCue().setCueHeight(displacement);
                            }
                        }
                    }

                    // Set new point of aim
                    else if (state == PlayerState.IDLE) {
                        // Reached only by IDLE touches that every earlier IDLE branch rejected, so
                        // any such touch starts rotation.
                        lastAim = engine.getCue().getAimPoint();
                        state = PlayerState.AIMING;
                    }

                    // Aim the cue by dragging
                    else if (state == PlayerState.AIMING) {

                        // During a long press neither the angle nor lastAim changes.
                        if (!engine.getCue().isLongPress()) {

                            Vector3 newVector = engine.getCue().getAimPoint().minus(balls.getCueBall().getPosition());
                            Vector3 oldVector = lastAim.minus(balls.getCueBall().getPosition());

                            // A zero-length vector has no direction, so rotation is skipped for
                            // that frame, but lastAim is still refreshed below.
                            if (newVector.length() > 0D && oldVector.length() > 0D) {

                                // Angular coordinates of the touch positions
                                double newAngle;
                                double oldAngle;
                                double angleDelta;

                                // Find smallest angle change between the two position vectors
                                newAngle = newVector.angle();
                                oldAngle = oldVector.angle();
                                angleDelta = newAngle - oldAngle;

                                while (angleDelta < -Math.PI) angleDelta += Math.PI*2;
                                while (angleDelta >= Math.PI) angleDelta -= Math.PI*2;

                                // Only the sign of angleDelta is used. The amount of rotation
                                // comes from drag speed: below 200 it is divided by 1000 (100
                                // gives 0.1), and above 200 it rises faster (500 gives 300/150 +
                                // 0.2 = 2.2). Both pieces give 0.2 at 200, so the curve is
                                // continuous, and the angle then changes by stickSpeed times
                                // interval.
                                boolean clockwise = angleDelta > 0;
                                double dragSpeed = newVector.minus(oldVector).length() / interval;
                                double stickSpeed;
                                if (dragSpeed < 200.0) {
                                    stickSpeed = dragSpeed / 1000.0;
                                } else {
                                    stickSpeed = (dragSpeed - 200.0) / 150.0 + 0.2;
                                }

                                balls.getCue().setAngle(balls.getCue().getAngle() + (clockwise ? stickSpeed : -stickSpeed) * interval);
                            }
                            lastAim = engine.getCue().getAimPoint();
                        }
                    }

                    // Runs after every branch while the touch is held, so the cue follows a cue
                    // ball that was just dragged.
                    engine.getBalls().getCue().setPullDistance(engine.getBalls().getCue().getCueHeight());
                    balls.getCue().setPosition(balls.getCueBall().getPosition());

                    break;
                }

                // Touch released: shoot if the cue was pulled
                if (state == PlayerState.MAIN_CUE_PULLING || state == PlayerState.SIDE_CUE_PULLING) {

                    // Power is 900 times (height/101) to the power 1.5. A height of 101 gives 900,
                    // and 50.5 gives about 318. Because both pulls clamp at 0, only an exact 0
                    // cancels the stroke and restores height 7.
                    if (balls.getCue().getCueHeight() > 0) {
                        double coefficient = Math.pow(balls.getCue().getCueHeight() / 101.0, 1.5);
                        balls.getCue().setPower(coefficient * 900.0);
                        engine.setState(GameEngine.EngineState.AIMING_SHOOTING);
                    } else {
                        balls.getCue().setCueHeight(7.0);
                        engine.getBalls().getCue().setPullDistance(7.0);
                        engine.setState(GameEngine.EngineState.AIMING);
                    }
                }

                // IDLE_OVERLAP fails every IDLE-only branch, so from it only the foul drag near
                // the cue ball responds. A state that is already IDLE is left as it is and is not
                // rechecked for overlap.
                if (state != PlayerState.IDLE && state != PlayerState.IDLE_OVERLAP) {

                    // Mark the cue ball if it overlaps with another ball
                    if (!balls.isPathClear(balls.getCueBall().getPosition()) && engine.getGameMode().isFoul()) {
                        state = PlayerState.IDLE_OVERLAP;
                    } else {
                        state = PlayerState.IDLE;
                    }
                }

                // Returning here keeps super.update from running for the aiming states.
                return;
        }

        // Base class handles the shooting and rolling states
        super.update(engine, interval);
    }
}
