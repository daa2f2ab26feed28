/*
 * Runs a computer player that plans a shot and then works the cue until it is ready to shoot. In
 * AIMING, planShot builds a candidate list of table balls, their mirror images and fixed cue-ball
 * spots. Each target ball is scored by scoreShot against every entry of aimOptions, and
 * scoreBankShot is used only when no direct shot scores. isPathBlocked serves both scorers. The
 * chosen candidate places the cue ball and sets the cue angle and power, then
 * AIMING_STRENGTH_SETTING raises the cue height until it matches that power. Every other engine
 * state goes to Player.update.
 */
package com.zenvifen.micropool;

import java.util.ArrayList;
import java.util.List;

/**
 * Computer player that operates the cue until it is set for a shot. Shots are found by scoring
 * candidate target balls against a set of aim points.
 */
public class ShotPlanner extends Player {

    /**
     * One scored shot. A lower cost is better, and 1e10 means no usable shot; option indexes
     * aimOptions and aimPoint is where the cue ball stands.
     */
    private class ShotCandidate {
        private Vector3 aimPoint;
        private Ball ball;
        private int option;
        private double strength;
        private double angle;
        private double cost;
        private boolean direct;

        public ShotCandidate() {

        }

        /**
         * Copies every field; aimPoint and ball are copied as references, so the copy shares those
         * objects with sc.
         */
        public ShotCandidate(ShotCandidate sc) {
            aimPoint = sc.aimPoint;
            ball = sc.ball;
            option = sc.option;
            strength = sc.strength;
            angle = sc.angle;
            cost = sc.cost;
            direct = sc.direct;
        }
    }

    private static final Vector3 railPointLeftUpper = new Vector3(36.0,
            TableGeometry.RAIL_LIMIT_Y, 0);
    private static final Vector3 railPointLeftMid = new Vector3(25.0,
            TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 cornerPointBottomLeft = new Vector3(36.0,
            36.0, 0);
    private static final Vector3 railPointRightUpper = new Vector3(284.0, TableGeometry.RAIL_LIMIT_Y, 0);
    private static final Vector3 railPointRightMid = new Vector3(
            295.0,
            TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 cornerPointBottomRight = new Vector3(
            284.0,
            36.0, 0);

    /**
     * Each mirror point reflects a point from the opposite side across a side cushion line: 72 - x
     * reflects across x = 36 and 568 - x across x = 284. For example, 72 - 284 = -212 and 568 - 36
     * = 532.
     */
    private static final Vector3 mirrorRailPointLeftUpper = new Vector3(-212.0,
            TableGeometry.RAIL_LIMIT_Y, 0);
    private static final Vector3 mirrorRailPointLeftMid = new Vector3(-223.0,
            TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 mirrorCornerPointBottomLeft = new Vector3(-212.0,
            36.0, 0);
    private static final Vector3 mirrorRailPointRightUpper = new Vector3(532.0, TableGeometry.RAIL_LIMIT_Y, 0);
    private static final Vector3 mirrorRailPointRightMid = new Vector3(543.0,
            TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 mirrorCornerPointBottomRight = new Vector3(532.0,
            36.0, 0);

    /**
     * These points reflect across y = RAIL_LIMIT_Y using 2 × RAIL_LIMIT_Y - y, and the
     * mirrorCorner/mirrorRail points below reflect across y = 36 using 72 - y. These are the same
     * mappings collectCandidates applies to balls.
     */
    private static final Vector3 railPointLeftLower = new Vector3(25.0,
            (2 * TableGeometry.RAIL_LIMIT_Y) - TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 cornerPointTopLeft = new Vector3(36.0,
            (2 * TableGeometry.RAIL_LIMIT_Y) - 36.0, 0);
    private static final Vector3 railPointRightLower = new Vector3(
            295.0,
            (2 * TableGeometry.RAIL_LIMIT_Y) - TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 cornerPointTopRight = new Vector3(
            284.0,
            (2 * TableGeometry.RAIL_LIMIT_Y) - 36.0, 0);

    private static final Vector3 mirrorCornerPointTopLeft = new Vector3(36.0,
            72 - TableGeometry.RAIL_LIMIT_Y, 0);
    private static final Vector3 mirrorRailPointLeftLower = new Vector3(25.0,
            72 - TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 mirrorCornerPointTopRight = new Vector3(284.0,
            72 - TableGeometry.RAIL_LIMIT_Y, 0);
    private static final Vector3 mirrorRailPointRightLower = new Vector3(295.0,
            72 - TableGeometry.getScreenHeight() / 2f, 0);
    /**
     * Appended as CUEBALL-type candidates by collectCandidates. isPathBlocked skips every
     * CUEBALL-type ball, so these spots never block a path.
     */
    private static final Vector3 cueBallStartBottomLeft = new Vector3(27.0,
            27.0, 0);
    private static final Vector3 cueBallStartLeft = new Vector3(15.0,
            TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 cueBallStartTopLeft = new Vector3(27.0,
            453.0, 0);
    private static final Vector3 cueBallStartBottomRight = new Vector3(293.0, 27.0, 0);
    private static final Vector3 cueBallStartRight = new Vector3(305.0, TableGeometry.getScreenHeight() / 2f, 0);
    private static final Vector3 cueBallStartTopRight =  new Vector3(293.0, 453.0, 0);

    /**
     * Filled once in the constructor. The order matters, because ShotCandidate.option stores an
     * index into this list.
     */
    List<AimTarget> aimOptions;
    private class AimTarget {
        private Vector3 point;
        private boolean upperHalf;
        private boolean middlePocket;
        AimTarget(Vector3 initPoint, boolean initUpperHalf, boolean initMiddlePocket) {
            point = initPoint;
            upperHalf = initUpperHalf;
            middlePocket = initMiddlePocket;
        }
    }

    public ShotPlanner(String name) {
        this.name = name;
        state = PlayerState.IDLE;
        aimOptions = new ArrayList<>();
        // Only the first six entries, the points not built by reflection, have upperHalf true.
        // middlePocket is true for the entries at the middle-rail heights.
        aimOptions.add(new AimTarget(railPointLeftUpper, true, false));
        aimOptions.add(new AimTarget(railPointLeftMid, true, true));
        aimOptions.add(new AimTarget(cornerPointBottomLeft, true, false));
        aimOptions.add(new AimTarget(railPointRightUpper, true, false));
        aimOptions.add(new AimTarget(railPointRightMid, true, true));
        aimOptions.add(new AimTarget(cornerPointBottomRight, true, false));
        aimOptions.add(new AimTarget(mirrorRailPointLeftUpper, false, false));
        aimOptions.add(new AimTarget(mirrorRailPointLeftMid, false, true));
        aimOptions.add(new AimTarget(mirrorCornerPointBottomLeft, false, false));
        aimOptions.add(new AimTarget(mirrorRailPointRightUpper, false, false));
        aimOptions.add(new AimTarget(mirrorRailPointRightMid, false, true));
        aimOptions.add(new AimTarget(mirrorCornerPointBottomRight, false, false));
        aimOptions.add(new AimTarget(railPointLeftLower, false, true));
        aimOptions.add(new AimTarget(cornerPointTopLeft, false, false));
        aimOptions.add(new AimTarget(railPointRightLower, false, true));
        aimOptions.add(new AimTarget(cornerPointTopRight, false, false));
        aimOptions.add(new AimTarget(mirrorCornerPointTopLeft, false, false));
        aimOptions.add(new AimTarget(mirrorRailPointLeftLower, false, true));
        aimOptions.add(new AimTarget(mirrorCornerPointTopRight, false, false));
        aimOptions.add(new AimTarget(mirrorRailPointRightLower, false, true));
    }

    /**
     * The fallback is a random shot: angle in [0, 2π), strength in [450, 1350), cost 1e10. It is
     * returned as is if neither search beats that cost.
     */
    private ShotCandidate planShot(GameEngine engine, Vector3 currentPos) {
        // get candidate balls
        List<Ball> balls = collectCandidates(engine,
                !(engine.getGameMode().isFoul()));
        // pick randomly how to shoot
        ShotCandidate bestShot = new ShotCandidate();
        bestShot.cost = 1e10;
        bestShot.aimPoint = currentPos;
        bestShot.angle = Math.random() * Math.PI * 2;
        bestShot.strength = Math.random() * 900 + 450;
        bestShot.direct = false;
        // get the balls this player may target
        List<Ball> targetBalls = engine.getGameMode().collectTargets(engine.getBalls(), this.group);
        // iterate through candidates and find a shot for everything
        for (int i = 0; i < balls.size(); i++) {
            // One sc is reused for every aim option of this ball. scoreShot resets cost and angle
            // on each call, but it sets strength only when the shot is found clear.
            ShotCandidate sc = new ShotCandidate();
            sc.cost = 1e10;
            sc.aimPoint = currentPos;
            sc.ball = balls.get(i);

            //only direct shot against our matching ball type
            if(engine.getGameMode().containsBallType(targetBalls,sc.ball)) {
                for (int k = 0; k < aimOptions.size(); k++) {
                    sc.option = k;
                    scoreShot(engine, balls, sc);
                    // The cost is doubled unless the aim point is upperHalf and the ball reports
                    // isSimulated(). An unscored 1e10 then becomes 2e10, so it can never replace
                    // the fallback.
                    if (!(aimOptions.get(k).upperHalf && sc.ball.isSimulated())) {
                        sc.cost *= 2;
                    }
                    if (sc.cost < bestShot.cost) {
                        bestShot = new ShotCandidate(sc);
                        // this is a direct shot on the ball
                        bestShot.direct = true;
                    }
                }
            }
        }
        // Runs only when no direct shot got below the fallback cost of 1e10.
        if (bestShot.cost == 1e10) {
            // too bad, try finding something indirect
            for (int i = 0; i < balls.size(); i++) {
                ShotCandidate sc = new ShotCandidate();
                sc.cost = 1e10;
                sc.aimPoint = currentPos;
                sc.ball = balls.get(i);

                //bank shot only against our matching ball type
                if(engine.getGameMode().containsBallType(targetBalls,sc.ball)) {
                    scoreBankShot(engine, balls, sc);
                    if (!sc.ball.isSimulated()) {
                        sc.cost *= 2;
                    }
                    if (sc.cost < bestShot.cost) {
                        bestShot = new ShotCandidate(sc);
                        // this is an indirect shot on the ball
                        bestShot.direct = false;
                    }
                }
            }
        }
        // Adds 90 to the strength, then a random angle error uniform in [-0.0075, 0.0075) radians
        // scaled by CPU level. LEVEL0 widens it to ±0.06 and LEVEL4 removes it. The angle is then
        // wrapped into [0, 2π) and the strength capped, so 850 + 90 = 940 becomes 900.
        bestShot.strength = bestShot.strength + 90.0;
        double rd = Math.random() * 0.015 - 0.0075;
        switch (MyApplication.getCpuStrength()) {
            case LEVEL0:
                rd *= 8.0;
                break;
            case LEVEL1:
                rd *= 5.0;
                break;
            case LEVEL2:
                rd *= 3.0;
                break;
            case LEVEL3:
                rd *= 1.0;
                break;
            case LEVEL4:
                rd = 0.0;
                break;
            default: break;
        }
        bestShot.angle = bestShot.angle + rd;
        if (bestShot.angle >= (Math.PI * 2)) {
            bestShot.angle = bestShot.angle - (Math.PI * 2);
        }
        if (bestShot.angle < 0) {
            bestShot.angle = bestShot.angle + (Math.PI * 2);
        }
        if (bestShot.strength > 900) {
            bestShot.strength = 900;
        }

        return bestShot;
    }

    /**
     * Each on-table non-cue ball gets a copy made with true. When collectReflected is set, it also
     * gets four mirror copies made with false, each derived from the previous copy. For a ball at
     * x = 100, left is 72 - 100 = -28 and right is 568 - (-28) = 596. bottom and top keep right's
     * x and reflect y across RAIL_LIMIT_Y and 36. planShot passes !isFoul() here.
     */
    private List<Ball> collectCandidates (GameEngine engine, boolean collectReflected) {
        ArrayList<Ball> balls = new ArrayList<>();
        // collect the real balls and, if asked, their mirror images
        for (int i=0; i < engine.getBalls().getBalls().size(); i++) {
            Ball tempBall = engine.getBalls().getBalls().get(i);
            if (tempBall.getState() == Ball.BallState.ON_TABLE &&
                    tempBall.getType() != Ball.BallType.CUEBALL) {
                Ball realBall  = Ball.create(tempBall.getType(),
                        tempBall.getPosition(), true);
                balls.add(realBall);
                if (collectReflected) {
                    Ball leftBall = Ball.create(tempBall.getType(), new Vector3(72.0
                            - realBall.getPosition().coordX,
                            realBall.getPosition().coordY, 0), false);
                    balls.add(leftBall);
                    Ball rightBall = Ball.create(tempBall.getType(), new Vector3(568.0
                            - leftBall.getPosition().coordX,
                            leftBall.getPosition().coordY, 0), false);
                    balls.add(rightBall);
                    Ball bottomBall = Ball.create(tempBall.getType(), new Vector3(
                            rightBall.getPosition().coordX,
                            2 * TableGeometry.RAIL_LIMIT_Y - rightBall.getPosition().coordY , 0),
                            false);
                    balls.add(bottomBall);
                    Ball topBall = Ball.create(tempBall.getType(), new Vector3(
                            bottomBall.getPosition().coordX,
                            72 - bottomBall.getPosition().coordY , 0), false);
                    balls.add(topBall);
                }
            }
        }
        // collect possible cue ball placements
        balls.add(Ball.create(Ball.BallType.CUEBALL, cueBallStartBottomLeft, true));
        balls.add(Ball.create(Ball.BallType.CUEBALL, cueBallStartLeft, true));
        balls.add(Ball.create(Ball.BallType.CUEBALL, cueBallStartTopLeft, true));
        balls.add(Ball.create(Ball.BallType.CUEBALL, cueBallStartBottomRight, true));
        balls.add(Ball.create(Ball.BallType.CUEBALL, cueBallStartRight, true));
        balls.add(Ball.create(Ball.BallType.CUEBALL, cueBallStartTopRight, true));
        return balls;
    }

    /**
     * dM runs from the ball to the aim point. pA is the ball position moved back 22 (two radii)
     * along dM, which is where the cue ball centre must be at contact. aV is the cue ball's path
     * to pA, and fd is the cosine between aV and dM. A shot needs fd > 0.2, a clear cue path and a
     * clear object-ball path.
     */
    private void scoreShot(GameEngine engine, List<Ball> balls, ShotCandidate sc) {
        AimTarget ao = aimOptions.get(sc.option);
        Vector3 dM = ao.point.minus(sc.ball.getPosition());
        Vector3 dT = dM.plus(dM.times(22.0 / dM.length()));
        Vector3 pA = ao.point.minus(dT);
        Vector3 aV = pA.minus(sc.aimPoint);
        sc.cost = 1e10;
        sc.angle = aV.angle();
        double fd = aV.dot(dM.times(1 / dM.length() / aV.length()));
        if (fd > 0.200) {
            if (ao.upperHalf || sc.ball.isSimulated()) {
                if(!isPathBlocked (balls, Ball.BallType.CUEBALL, sc.ball,
                        sc.aimPoint, pA)) {
                    if(!isPathBlocked(balls, sc.ball.getType(), null,
                            sc.ball.getPosition(), ao.point)) {
                        // A wider cut raises strength through dM/fd. For example, with |aV| = 100,
                        // |dM| = 200 and fd = 1, strength is 300 × 0.81 = 243 and cost is 300.
                        // With fd = 0.5, strength is 500 × 0.81 = 405 and cost is 600.
                        sc.strength =
                                ((aV.length() + dM.length() / fd) / 1000 * 900 * 0.9);
                        sc.cost = aV.length() + dM.length();
                        Vector3 p1 = aV.times(1 / aV.length());
                        Vector3 p2 = dM.times(1 / dM.length());
                        sc.cost = sc.cost / p1.dot(p2);
                    }
                }
            }
        }
        // For middle-pocket aim points, a dM angle below π/4, above 7π/4 or between 3π/4 and 5π/4
        // forces cost back to 1e10. This runs after scoring, so it overrides a clear shot.
        if(aimOptions.get(sc.option).middlePocket) {
            double bangle = dM.angle();
            if (bangle < Math.PI / 4 || bangle > 2 * Math.PI -  Math.PI / 4 ||
                    bangle > 3 * Math.PI / 4 &&
                            bangle < 3 * Math.PI / 2 - Math.PI / 4) {

                sc.cost = 1e10;
            }
        }
    }

    /**
     * The path runs from aPoint to bPoint and is extended by 22 past bPoint when ball is given.
     * Another ball blocks it when its projection falls strictly inside the extended length and its
     * perpendicular distance is under 22, two radii. Balls beyond either end never block.
     */
    private boolean isPathBlocked(List<Ball> balls, Ball.BallType type,
                                  Ball ball, Vector3 aPoint, Vector3 bPoint) {
        boolean blocked = false;
        Vector3 aaV = bPoint.minus(aPoint);
        if (ball != null) {
            aaV = aaV.plus(aaV.times(2.0 * 11 / aaV.length()));
        }
        for (Ball thrBall : balls) {
            // The listed type, every cue-ball placement and the ball itself are ignored. Mirror
            // copies of other balls are tested like real ones.
            if (type == thrBall.getType() ||
                    Ball.BallType.CUEBALL == thrBall.getType() ||
                    ball == thrBall) {
                continue;
            }
            // If ball reports isSimulated(), balls of its own type are also ignored.
            if (ball != null && ball.isSimulated() && ball.getType() == thrBall.getType()) {
                continue;
            }
            Vector3 aThrBall = thrBall.getPosition().minus(aPoint);
            double thrDist = aaV.dot(aThrBall.times(1 / aaV.length()));
            if (thrDist < aaV.length() && thrDist > 0.0f) {
                if (aThrBall.minus(aaV.times(thrDist / aaV.length())).length() <
                        22) {
                    blocked = true;
                }
            }
        }
        return blocked;
    }

    /**
     * Strength is random in [630, 900). dF is a sideways offset of length 11, one radius,
     * perpendicular to the cue-to-ball line. The loop tries aims shifted -16.5, 0 and +16.5,
     * keeping the shortest unblocked one, so a clear centre aim always wins. If all three are
     * blocked, cost stays 1e10 and angle is left unchanged.
     */
    private void scoreBankShot(GameEngine engine, List<Ball> balls, ShotCandidate sc) {
        sc.cost = 1e10;
        sc.strength = 630.0;
        sc.strength = sc.strength + Math.random() * (900 - sc.strength);
        Vector3 a = sc.aimPoint;
        Vector3 aT = sc.ball.getPosition().minus(a);
        Vector3 dP = new Vector3(aT.coordY, -aT.coordX, 0);
        Vector3 dF = dP.times(11.0 / dP.length());
        for (double i = -1.5; i <= 1.5; i += 1.5) {
            Vector3 aDist= aT.plus(dF.times(i));
            if (!isPathBlocked(balls, sc.ball.getType(), null, a,
                    a.plus(aDist))) {
                if (aDist.length() < sc.cost) {
                    sc.cost = aDist.length();
                    sc.angle = aDist.angle();
                }
            }
        }
    }

    @Override
    public void update(GameEngine engine, double deltaTime) {
        switch (engine.getState()) {
            case AIMING:
                ShotCandidate optimalShotDirt = null;
                // after a foul, search a grid of cue ball positions for the best shot
                if (engine.getGameMode().isFoul()) {
                    // After a foul, the cue ball is tried on a grid. Columns run from x = 41 in
                    // steps of 29.75 up to 279, giving nine. Rows run from y = 41 in steps of
                    // (RAIL_LIMIT_Y - 46)/8, so the ninth row sits at RAIL_LIMIT_Y - 5. Only spots
                    // passing isPathClear are planned.
                    double cb = (TableGeometry.RAIL_LIMIT_Y - 36.0
                            - 10.0) / 8.0;
                    for (double a = 41.0;
                         a <= 284.0;
                         a += 29.75) {
                        for (double b = 41.0;
                             b <= TableGeometry.RAIL_LIMIT_Y; b += cb) {
                            Vector3 pos = new Vector3(a, b, 0);
                            if (engine.getBalls().isPathClear(pos)) {
                                ShotCandidate shot = planShot(engine, pos);
                                if (optimalShotDirt != null) {
                                    // A direct shot replaces an indirect one whatever the costs.
                                    // Otherwise the lower cost wins, and a tie keeps the earlier
                                    // grid spot.
                                    if (shot.direct && !optimalShotDirt.direct ||
                                            shot.direct == optimalShotDirt.direct
                                                    && shot.cost < optimalShotDirt.cost) {
                                        optimalShotDirt = new ShotCandidate(shot);
                                    }
                                } else {
                                    optimalShotDirt = new ShotCandidate(shot);
                                }
                            }
                        }
                    }
                    if (optimalShotDirt.strength > 900) {
                        optimalShotDirt.strength = 900;
                    }
                    // aimPoint holds the grid spot planShot was given, so this moves the cue ball
                    // to the chosen placement.
                    engine.getBalls().getCueBall().setPosition(optimalShotDirt.aimPoint);
                    engine.getBalls().getCue().setAngle(optimalShotDirt.angle);
                    engine.getBalls().getCue().setPosition(optimalShotDirt.aimPoint);
                    engine.getBalls().getCue().setPower(optimalShotDirt.strength);
                    engine.getBalls().getCue().setCueHeight(0.0);
                    engine.setState(GameEngine.EngineState.AIMING_STRENGTH_SETTING);
                } else {
                    // Here aimPoint is the cue ball's current position, so setPosition leaves the
                    // cue ball where it is.
                    optimalShotDirt = planShot(engine,
                            engine.getBalls().getCueBall().getPosition());
                    engine.getBalls().getCueBall().setPosition(optimalShotDirt.aimPoint);
                    engine.getBalls().getCue().setAngle(optimalShotDirt.angle);
                    engine.getBalls().getCue().setPosition(optimalShotDirt.aimPoint);
                    engine.getBalls().getCue().setPower(optimalShotDirt.strength);
                    engine.getBalls().getCue().setCueHeight(0.0);
                    engine.setState(GameEngine.EngineState.AIMING_STRENGTH_SETTING);
                }
                // The cue height was just reset to 0, so the pull distance starts at 0 too.
                engine.getBalls().getCue().setPullDistance(engine.getBalls().getCue().getCueHeight());
                break;
            case AIMING_STRENGTH_SETTING:
                // The cue height grows by 100 per second until it reaches 101 × power / 900. Power
                // 900 stops at 101, about 1.01 s, and power 450 stops at 50.5, about 0.5 s. The
                // pull distance follows the height each frame.
                engine.getBalls().getCue().setCueHeight(engine.getBalls().getCue().getCueHeight() +
                        100.0 * deltaTime);
                if (engine.getBalls().getCue().getCueHeight() >=
                        101.0 *
                                engine.getBalls().getCue().getPower() / 900.0) {
                    engine.setState(GameEngine.EngineState.AIMING_SHOOTING);
                }
                engine.getBalls().getCue().setPullDistance(engine.getBalls().getCue().getCueHeight());
                break;
            default:
                super.update(engine, deltaTime);
        }
    }
}
