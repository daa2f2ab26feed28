package com.zenvifen.micropool;

import java.util.ArrayList;
import java.util.List;

import com.zenvifen.micropool.Ball.BallState;
import com.zenvifen.micropool.Ball.BallType;

public class BallSet {
	private List<Ball> balls = new ArrayList<Ball>();
	private CueRenderer cue = new CueRenderer();
	
	/**
	 * Returns the first ball of that type, or null.
	 */
	public Ball findByType(BallType eightball) {
		for (Ball ball: balls) {
			if (ball.getType() == eightball)
				return ball;
		}
		return null;
	}

	public List<Ball> getBalls() {
		return balls;
	}

	// true if no other ball on the table is close to the given position
	public boolean isPathClear(Vector3 position) {	
		for (Ball ball : balls) {
			// Only on-table balls other than the cue ball count. Any one of them within 22 units
			// blocks the position.
			if (ball.getState() == BallState.ON_TABLE && ball.getType() != BallType.CUEBALL && ball.getPosition().minus(position).length() < 22.0)
				return false;
		}
		return true;
	}

	public CueRenderer getCue() {
		return cue;
	}
	
	// gets all balls marked for potting
	public List<Ball> getPottingBalls() {
		List<Ball> result = new ArrayList<Ball>();
		for (Ball ball: balls)
			if (ball.getState() == BallState.POTTING)
				result.add(ball);
		return result;
	}
	public List<Ball> getBallsOnTable() {
		List<Ball> result = new ArrayList<Ball>();
		for (Ball ball: balls)
			if (ball.getState() == BallState.ON_TABLE)
				result.add(ball);
		return result;
	}
	
	/**
	 * Returns null when no cue ball is in the set. The drawing code calls getPosition on the
	 * result without a check.
	 */
	public Ball getCueBall() {
		for (Ball ball : balls) {
			if (ball.getType() == BallType.CUEBALL)
				return ball;
		}
		return null;
	}
}
