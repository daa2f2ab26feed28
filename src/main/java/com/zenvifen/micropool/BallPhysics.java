package com.zenvifen.micropool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rayansgame.jpas.R;

import java.util.List;

public class BallPhysics {
    /**
     * Computed once when the class loads, so TableGeometry must already report the screen height
     * by then. This is the y where the upper side cushion ends at the middle pocket, 22 above the
     * centre line. The lower side cushion starts at screenHeight minus this value, which is 22
     * below the centre.
     */
    private static final double centerRailLimit = TableGeometry.getScreenHeight() / 2.0 - 22.0;
    int ballCursor = 0;
    private Bitmap maskBitmap;

    public BallPhysics() {
        maskBitmap = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(),
                TableGeometry.isTallScreen() ? R.drawable.table_mask_169 : R.drawable.table_mask_32);
    }

    private void collideWithCushions(Ball ball) {
        Vector3 coord = ball.getPosition();
        // Between x 36 and 284 only the top and bottom cushions can be hit; outside that band only
        // the side cushions. Each cushion is a straight run where the ball reflects. At each end
        // of the run is an 11-unit zone (one radius) where the ball is tested against a single end
        // point. Past those zones no cushion applies.
        if (!(coord.coordX <= 36.0) && !(coord.coordX >= 284.0)) {
            // top and bottom rails, between the corner pockets
            if ((coord.coordY <= 36.0 || coord.coordY >= TableGeometry.RAIL_LIMIT_Y)
                    && !(coord.coordX <= 50.0 - 11.0)) {
                if (coord.coordX <= 50.0) {
                    snapBallToCushion(ball, 50.0, false);
                } else if (coord.coordX <= 320.0 - 50.0) {
                    reflectOffCushion(ball, false);
                } else if (coord.coordX <= 11.0 + (320.0 - 50.0)) {
                    snapBallToCushion(ball, 320.0 - 50.0, false);
                }
            }
        } else {
            double screenHeight = TableGeometry.getScreenHeight();
            // side rails, split by the corner and middle pockets
            if (!(coord.coordY < 50.0 - 11.0)) {
                if (coord.coordY <= 50.0) {
                    snapBallToCushion(ball, 50.0, true);
                } else if (coord.coordY <= centerRailLimit) {
                    reflectOffCushion(ball, true);
                } else if (coord.coordY <= centerRailLimit + 11.0) {
                    snapBallToCushion(ball, centerRailLimit, true);
                } else if (!(coord.coordY <= screenHeight - centerRailLimit - 11.0)) {
                    if (coord.coordY <= screenHeight - centerRailLimit) {
                        snapBallToCushion(ball, screenHeight - centerRailLimit, true);
                    } else if (coord.coordY <= screenHeight - 50.0) {
                        reflectOffCushion(ball, true);
                    } else if (coord.coordY <= 11.0 + (screenHeight - 50.0)) {
                        snapBallToCushion(ball, screenHeight - 50.0, true);
                    }
                }
            }
        }
    }

    /**
     * The velocity is scaled by the step time and added to the position, which the cushion and
     * pocket checks read as table coordinates.
     */
    private void applyRollingFriction(Ball ball, double deltaTime) {
        if (ball.getVelocity().coordX != 0f || ball.getVelocity().coordY != 0f) {
            Vector3 step = ball.getVelocity().times(deltaTime);
            ball.getPosition().addInPlace(step);
            ball.setStopped(false);
            // The rolling angle is travel divided by 11, the ball radius, since contacts use a 22
            // centre distance. Travelling 3 units turns the ball about 0.27 rad.
            double rollAngle = step.length() / 11.0;
            step.normalize();
            // Friction removes 35 speed units per second along the travel direction. With positive
            // spin.coordY it removes four times that. With negative spin.coordY it
            // removes none until the spin reaches zero.
            Vector3 friction = step.times(35.0 * deltaTime);
            // the spin decays back to zero over time
            if (ball.getSpin().coordY != 0f) {
                if (ball.getSpin().coordY > 0f) {
                    friction.scaleInPlace(4f);
                    rollAngle = -rollAngle;
                    step = new Vector3().minus(step);
                    // coordY decays by 0.3 per second toward zero and is clamped so it never
                    // changes sign. coordX does the same below at 0.15 per second.
                    ball.getSpin().coordY -= 0.3 * deltaTime;
                    if (ball.getSpin().coordY < 0f) {
                        ball.getSpin().coordY = 0f;
                    }
                } else {
                    friction = new Vector3();
                    rollAngle *= 2f;
                    ball.getSpin().coordY += 0.3 * deltaTime;
                    if (ball.getSpin().coordY > 0f) {
                        ball.getSpin().coordY = 0f;
                    }
                }
            }
            if (ball.getSpin().coordX != 0f) {
                if (ball.getSpin().coordX > 0f) {
                    ball.getSpin().coordX -= 0.15 * deltaTime;
                    if (ball.getSpin().coordX < 0f) {
                        ball.getSpin().coordX = 0f;
                    }
                } else {
                    ball.getSpin().coordX += 0.15 * deltaTime;
                    if (ball.getSpin().coordX > 0f) {
                        ball.getSpin().coordX = 0f;
                    }
                }
            }
            // Squared lengths avoid square roots. Once friction would exceed the remaining speed,
            // the ball is given a zero vector rather than pushed backwards.
            if (ball.getVelocity().lengthSquared() > friction.lengthSquared()) {
                ball.getVelocity().subtractInPlace(friction);
            } else {
                ball.setVelocity(Vector3.ZERO);
            }

            // Rotations under 0.001 rad are skipped.
            if (Math.abs(rollAngle) > 0.001) {
                if (rollAngle > 0) {
                    step.crossInPlace(new Vector3(0f, 0f, -1f));
                    ball.getOrientation().rotate(step, rollAngle);
                } else {
                    step.crossInPlace(new Vector3(0f, 0f, 1f));
                    ball.getOrientation().rotate(step, -rollAngle);
                }
            }
        }
    }

    /**
     * 25 and 295 are 11 outside the 36 and 284 limits. traverseCoord gives the end point's
     * position along the cushion.
     */
    private void snapBallToCushion(Ball ball, double traverseCoord, boolean side) {
        if (side) {
            if (ball.getPosition().coordX <= 36.0) {
                this.applyCushionImpulse(ball, new Vector3(25.0,
                        traverseCoord, 0));
            } else {
                this.applyCushionImpulse(ball, new Vector3(295.0, traverseCoord, 0));
            }
        } else {
            if (ball.getPosition().coordY <= 36.0) {
                this.applyCushionImpulse(ball, new Vector3(traverseCoord,
                        25.0, 0));
            } else {
                this.applyCushionImpulse(ball, new Vector3(traverseCoord,
                        TableGeometry.BOTTOM_RAIL_Y, 0));
            }
        }

    }

    /**
     * Treats the cushion end point as a round obstacle. It only acts when the ball centre is
     * within 11 of the point (121 = 11²). The normal component is negated and the tangential one
     * kept. The result is then scaled by 0.8 and shifted along the tangent by spin.coordX
     * × 200.
     */
    private void applyCushionImpulse(Ball ball, Vector3 endPoint) {
        Vector3 normal = ball.getPosition().minus(endPoint);
        if (normal.lengthSquared() <= 121.0) {
            normal.normalize();
            Vector3 tangent = new Vector3(-normal.coordY, normal.coordX, 0);
            Vector3 bounced = new Vector3(tangent.dot(ball.getVelocity()),
                    -normal.dot(ball.getVelocity()), 0.0f);
            // bounced.coordY is minus the normal component, so it is positive only while the
            // ball approaches the point. A ball already moving away is left alone, so it does not
            // bounce twice while still overlapping.
            if (bounced.coordY > 0f) {
                bounced = bounced.transform(new Matrix3(tangent, normal, new Vector3()));
                ball.setVelocity(bounced);
                ball.getVelocity().scaleInPlace(0.8);
                ball.getVelocity().subtractInPlace(tangent.times(ball.getSpin().coordX *
                        200.0));
                ball.setSpin(Vector3.ZERO);
                // Volume is speed relative to 900, the cap on cue power; a speed of 450 plays at
                // 0.5.
                SoundEffects.play(SoundEffects.Effect.CUSH, ball.getVelocity().length() / 900f);
            }
        }
    }

    /**
     * Flips the component across the cushion only when the ball is at or past the cushion line and
     * moving into it, so a ball still past the line after a bounce is not flipped back.
     * spin.coordX × 200 shifts the component along the cushion, with the sign set per
     * side. The 0.8 scaling and the sound run on every call.
     */
    private void reflectOffCushion(Ball ball, boolean side) {
        if (side) {
            if (ball.getPosition().coordX <= 36.0 &&
                    ball.getVelocity().coordX < 0f ||
                    ball.getPosition().coordX >= 284.0 && ball.getVelocity().coordX > 0f) {
                if (ball.getVelocity().coordX < 0f) {
                    ball.setVelocity(new Vector3(-ball.getVelocity().coordX,
                            ball.getVelocity().coordY + ball.getSpin().coordX
                                    * 200.0, 0f));
                } else {
                    ball.setVelocity(new Vector3(-ball.getVelocity().coordX,
                            ball.getVelocity().coordY - ball.getSpin().coordX
                                    * 200.0, 0f));
                }
            }
            ball.getVelocity().scaleInPlace(0.8);
            ball.setSpin(Vector3.ZERO);
        } else {
            if (ball.getPosition().coordY <= 36.0 &&
                    ball.getVelocity().coordY < 0f ||
                    ball.getPosition().coordY >= TableGeometry.RAIL_LIMIT_Y && ball.getVelocity().coordY > 0f) {
                if (ball.getVelocity().coordY < 0f) {
                    ball.setVelocity(new Vector3(ball.getVelocity().coordX - ball.getSpin().coordX
                            * 200.0, -ball.getVelocity().coordY, 0f));
                } else {
                    ball.setVelocity(new Vector3(ball.getVelocity().coordX + ball.getSpin().coordX
                            * 200.0, -ball.getVelocity().coordY, 0f));
                }
            }
            ball.getVelocity().scaleInPlace(0.8);
            ball.setSpin(Vector3.ZERO);
        }
        SoundEffects.play(SoundEffects.Effect.CUSH, ball.getVelocity().length() / 900f);
    }

    /**
     * Each unordered pair of ON_TABLE balls is checked once. The per-axis 22 test is a cheap bound
     * before the exact squared distance test (484 = 22²).
     */
    private void resolveBallCollisions(GameEngine engine) {
        List<Ball> balls = engine.getBalls().getBalls();
        for (int i = balls.size() - 1; i > 0; --i) {
            Ball ball1 = balls.get(i);
            if (ball1.getState() == Ball.BallState.ON_TABLE) {
                for (int j = i - 1; j >= 0; --j) {
                    Ball ball2 = balls.get(j);
                    if (ball2.getState() == Ball.BallState.ON_TABLE &&
                            Math.abs(ball1.getPosition().coordX - ball2.getPosition().coordX) <
                                    22.0 && Math.abs(ball1.getPosition().coordY
                            - ball2.getPosition().coordY) < 22.0) {
                        Vector3 diff = ball2.getPosition().minus(ball1.getPosition());
                        // The dot product of separation and relative velocity is negative only
                        // while the balls close in. Overlapping balls already moving apart are not
                        // bounced again.
                        if (diff.dot(ball2.getVelocity().minus(ball1.getVelocity())) < 0 &&
                                diff.lengthSquared() < 484) {
                            Vector3 normal = ball2.getPosition().minus(ball1.getPosition()).normalize();
                            Vector3 tangent = new Vector3(-normal.coordY, normal.coordX, 0f);
                            // Equal-mass exchange: each ball keeps its component tangent to the
                            // contact and takes the other ball's component along the centre line.
                            // The result is scaled by 0.96, and spin.coordY × 110 adds or
                            // removes speed along that line.
                            Vector3 velocity1 = tangent.times(tangent.dot(ball1.getVelocity())).plus
                                    (normal.times(normal.dot(ball2.getVelocity())));
                            Vector3 velocity2 = tangent.times(tangent.dot(ball2.getVelocity())).plus
                                    (normal.times(normal.dot(ball1.getVelocity())));
                            ball1.setVelocity(velocity1.times(0.96).minus(normal.times(
                                    -ball1.getSpin().coordY * 110.0)));
                            ball2.setVelocity(velocity2.times(0.96).plus(normal.times(
                                    -ball2.getSpin().coordY * 110.0)));
                            ball1.setSpin(Vector3.ZERO);
                            ball2.setSpin(Vector3.ZERO);
                            //setting first ball touched
                            if (ball1.getType() == Ball.BallType.CUEBALL &&
                                    engine.getGameMode().getFirstBallTouched() == null) {
                                engine.getGameMode().setFirstBallTouched(ball2);
                            } else if (ball2.getType() == Ball.BallType.CUEBALL &&
                                    engine.getGameMode().getFirstBallTouched() == null) {
                                engine.getGameMode().setFirstBallTouched(ball1);
                            }
                            // Volume is half the difference of the two new vectors, relative to
                            // 900.
                            SoundEffects.play(SoundEffects.Effect.TOUCH, velocity1.minus(velocity2).length() /
                                    900f / 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Potting balls get no friction or cushion checks. They move at their set velocity while
     * within 22 (two radii) of the outer pocket columns, and stop once outside that band.
     * orthonormalize follows each rotation so repeated rotations do not accumulate error.
     */
    private void updatePottedBalls(BallSet balls, double deltaTime) {
        for (Ball ball : balls.getBalls()) {
            if (ball.getState() == Ball.BallState.POTTING) {
                // keep moving only while still within the pocket columns
                if (ball.getPosition().coordX < TableGeometry.TOP_LEFT_POCKET.coordX +
                        2.0 * 11.0 ||
                        ball.getPosition().coordX > TableGeometry.BOTTOM_RIGHT_POCKET.coordX -
                                2.0 * 11.0) {
                    Vector3 step = ball.getVelocity().times(deltaTime);
                    ball.getPosition().addInPlace(step);
                    ball.setStopped(false);
                    step.crossInPlace(new Vector3(0f, 0f, -1f));
                    double rollAngle = step.length() / 11.0;
                    ball.getOrientation().rotate(step, rollAngle);
                    ball.getOrientation().orthonormalize();
                } else {
                    ball.setVelocity(Vector3.ZERO);
                }
            }
        }
    }

    /**
     * Checks a single ball for proximity to pockets and pulls it toward the nearest pocket
     * @param ball the ball to check
     */
    private void pullTowardPocket(Ball ball) {
        Vector3 coord = ball.getPosition();
        // The mask is read in table coordinates. The position is truncated to ints and must lie
        // inside the bitmap, because Bitmap.getPixel throws IllegalArgumentException otherwise.
        // Alpha is masked off, so any pixel with black RGB marks a pocket zone.
        int color = maskBitmap.getPixel((int) coord.coordX, (int) coord.coordY);
        if ((color & 0x00ffffff) == 0) {
            Vector3 tempCoord;
            double minSpeed = 50;
            // The table splits at x = 160 into halves and in y into quarters: a corner pocket for
            // the first quarter, a middle pocket for the central half, the other corner pocket for
            // the last quarter.
            if (coord.coordX < 160.0) {
                if (coord.coordY < TableGeometry.getScreenHeight() / 4f) {
                    tempCoord = TableGeometry.TOP_LEFT_POCKET;
                } else if (coord.coordY < TableGeometry.getScreenHeight() * 3f / 4f) {
                    tempCoord = TableGeometry.LEFT_MIDDLE_POCKET;
                } else {
                    tempCoord = TableGeometry.BOTTOM_LEFT_POCKET;
                }
                // Once the centre passes the pocket's x the ball is potted. Until then its
                // velocity is turned toward the pocket at the same speed, but never below 50, so a
                // nearly stopped ball still reaches it.
                if (coord.coordX <= tempCoord.coordX) {
                    pocketBall(ball, tempCoord);
                } else {
                    double speed = ball.getVelocity().length();
                    if (speed < minSpeed) {
                        speed = minSpeed;
                    }
                    ball.setVelocity(tempCoord.minus(coord));
                    ball.getVelocity().normalize().scaleInPlace(speed);
                }
            } else {
                if (coord.coordY < TableGeometry.getScreenHeight() / 4f) {
                    tempCoord = TableGeometry.TOP_RIGHT_POCKET;
                } else if (coord.coordY < TableGeometry.getScreenHeight() * 3f / 4f) {
                    tempCoord = TableGeometry.RIGHT_MIDDLE_POCKET;
                } else {
                    tempCoord = TableGeometry.BOTTOM_RIGHT_POCKET;
                }
                if (coord.coordX >= tempCoord.coordX) {
                    pocketBall(ball, tempCoord);
                } else {
                    double speed = ball.getVelocity().length();
                    if (speed < minSpeed) {
                        speed = minSpeed;
                    }
                    ball.setVelocity(tempCoord.minus(coord));
                    ball.getVelocity().normalize().scaleInPlace(speed);
                }
            }
        }
    }

    private void pocketBall(Ball ball, Vector3 pocket) {
        // Above 0.85, that is a speed over 765, the fast sound plays at that volume. Slower pots
        // play at a fixed 0.5.
        final double impactSpeed = ball.getVelocity().length() / 900f;
        if (impactSpeed > 0.85) {
            SoundEffects.play(SoundEffects.Effect.POT_FAST, impactSpeed);
        } else {
            SoundEffects.play(SoundEffects.Effect.POT_SLOW, 0.5f);
        }
        // slide to pocket
        ball.setPosition(pocket);
        // then head toward the middle of the table
        ball.setVelocity(new Vector3(160.0,
                TableGeometry.getScreenHeight() / 2.0, 0.0)
                .minus(ball.getPosition()).normalize().scaleInPlace(50.0));
        // Setting the state comes last. From here on advance skips this ball in the table passes,
        // and updatePottedBalls moves it.
        ball.setState(Ball.BallState.POTTING);
    }

    public void advance(GameEngine engine, double deltaTime) {
        // Split time into steps of at most 1.5 pixels of travel
        BallSet balls = engine.getBalls();
        double maxSpeed = 0;
        for (Ball ball : balls.getBalls()) {
            final double speed = ball.getVelocity().length();
            if (speed > maxSpeed) {
                maxSpeed = speed;
            }
        }
        // The substep count keeps each step's travel at 1.5 units or less for the fastest ball.
        // With deltaTime 1/60 the limit is 90. A top speed of 900 gives 900 / 90 +
        // 1 = 11 steps of 1/660 s, each moving about 1.36.
        final double maxStepSpeed = 1.5 / deltaTime;
        final int steps;
        if (maxSpeed > maxStepSpeed) {
            steps = (int) (maxSpeed / maxStepSpeed) + 1;
        } else {
            steps = 1;
        }

        double stepFraction = deltaTime / steps;

        // Each substep first moves every ON_TABLE ball and checks it against cushions and pockets,
        // then resolves ball-to-ball contacts, then moves potting balls. A ball switched to
        // POTTING by pullTowardPocket is already out of the contact pass. updatePottedBalls
        // advances it in the same step.
        for (int step = 0; step < steps ; step++) {
            List<Ball> bs = balls.getBalls();
            for (Ball ball : bs) {
                if (ball.getState() == Ball.BallState.ON_TABLE) {
                    applyRollingFriction(ball, stepFraction);
                    collideWithCushions(ball);
                    pullTowardPocket(ball);
                }
            }
            resolveBallCollisions(engine);
            updatePottedBalls(balls, stepFraction);
            ballCursor++;
            // The round-robin cursor re-orthonormalizes at most one ball per substep, and only one
            // whose getVelocity() is zero. The wrap uses the current list size. The size check keeps
            // get() off an empty list.
            if (ballCursor >= bs.size()) {
                ballCursor = 0;
            }
            if (bs.size() > 0) {
                Ball b = bs.get(ballCursor);
                if (b.getVelocity().isZero()) {
                    b.getOrientation().orthonormalize();
                }
            }
        }
    }
}
