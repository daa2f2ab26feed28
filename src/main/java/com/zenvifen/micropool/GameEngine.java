package com.zenvifen.micropool;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Date;

/**
 * Runs one game step per render call: input, rule timers, cue animation, physics, drawing and the
 * HUD, in that order.
 */
public class GameEngine {
	public enum EngineState {AIMING, AIMING_STRENGTH_SETTING, AIMING_SHOOTING, ROLLING_AIMING_WAITING, ROLLING_AIMING_RETRACING, ROLLING, GAME_OVER };
	
	private EngineState state;
	private GameRules gameMode;
	private BallSet balls;
	private BallPhysics physics;
	private TouchInput cue;
	private GameActivity activity;
	private StatusOverlay hud;
	private ScoreLabel speedBar;
	
	private boolean paused = false;

	private double frameTime;
	private long lastFrameTime = 0;
	
	public GameEngine(GameActivity activity, StatusOverlay hud, ScoreLabel speedBar) {
		this.activity = activity;
		this.hud = hud;
		this.speedBar = speedBar;
		
		balls = new BallSet();
		// Game types without a case here leave gameMode null. Only SPEED shows the speed bar.
		switch (MyApplication.getGameType()) {
			case US_EIGHT:
				gameMode = new PoolTurn(this);
				break;
			case NINE_BALL:
				gameMode = new NineBallMatch(this);
				break;
			case KILLER:
				gameMode = new EightBallGame(this);
				break;
			case SPEED:
				gameMode = new NineBallGame(this);
				speedBar.setVisibility(View.VISIBLE);
				break;
		}
		physics = new BallPhysics();
		cue = new TouchInput();

		// set initial state of engine
		state = EngineState.AIMING;
		
		// Starting step in seconds, used until two frames have been timed.
		frameTime = 0.01;
		
		SoundEffects.play(null, 0);
	}
	
	public StatusOverlay getHud() {
		return hud;
	}

	public void render(Renderer renderer) {
		// while paused we shouldnt play the game
		if (!paused) {
			cue.advance(frameTime);
			gameMode.addTime(this, frameTime);

			balls.getCue().update(this, frameTime);
			switch (state) {
			case ROLLING:
			case ROLLING_AIMING_WAITING:
			case ROLLING_AIMING_RETRACING:
				// move balls based on physics
				physics.advance(this, frameTime);
				// The table counts as rolling while any ball that is not potted still has a
				// nonzero velocity.
				boolean stillRolling = false;
				for (Ball ball : balls.getBalls())
					if (ball.getState() != Ball.BallState.POTTED && !ball.getVelocity().isZero()) {
						stillRolling = true;
						break;
					}		
				// check if the stopped balls can trigger events (win/lose or turn finished)
				if (!stillRolling) {
					// The turn is resolved only once everything has stopped. On that frame the
					// table is drawn only if the turn was a foul.
					gameMode.takeTurn(this);
					if (gameMode.isFoul())
						renderer.drawTableState(balls, frameTime);
				}
				else {
					// draw balls after running physics on them
					renderer.drawTableState(balls, frameTime);
				}
				break;
			case GAME_OVER:
				// show the game over dialog on the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						activity.showGameOverDialog();
					}
				});
				break;
			default:
				// draw balls in their position
				renderer.drawTableState(balls, frameTime);
				break;
			}
			
			hud.update(this, frameTime);
			
			// calculate engine time
			long curTime = new Date().getTime();
			if (lastFrameTime != 0) {
				// Exponential smoothing keeps 80% of the old step. For example, a 0.016 s step
				// followed by a 50 ms gap gives 0.0228 s. The 0.1 s cap stops one long stall from
				// moving the balls a large distance.
				frameTime = frameTime * 0.8 + (curTime - lastFrameTime) / 1000.0 * 0.2;
				if (frameTime > 0.1)
					frameTime = 0.1;
			}
			
			lastFrameTime = curTime;
		}
		else {
			hud.update(this, frameTime);
			// draw and do nothing
			renderer.drawTableState(balls, frameTime);
			// The timestamp keeps moving while paused, so that on resume the pause is not measured
			// as one long frame.
			lastFrameTime = new Date().getTime();
		}
		
	}
	
	public void setState(EngineState state) {
		this.state = state;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public ScoreLabel getSpeedBar() {
		return speedBar;
	}

	public GameRules getGameMode() {
		return gameMode;
	}

	public EngineState getState() {
		return state;
	}

	public BallSet getBalls() {
		return balls;
	}

	public TouchInput getCue() {
		return cue;
	}
	
	public void resetBalls() {
		for (Ball ball : balls.getBalls()) {
			ball.setStopped(false);
		}
	}
}
