/*
 * Draws the aiming aids: translucent aim, pull and retract sprites chosen by player state, then
 * the cue and its shadow, a fading dotted aim line, a pull pointer and a spin-anchor marker.
 * Angle, position, height and pull distance arrive through setters and are read at draw time,
 * while update animates the dotted line.
 */
package com.zenvifen.micropool;

import javax.microedition.khronos.opengles.GL10;

public class CueRenderer {
	private double cueHeight; // distance from ball center to cue tip
	private double angle; // cue direction in radians
	/**
	 * Runs from 0 up to 12 in update and shifts where the dotted aim line starts; 12 is also the
	 * dot spacing in drawCue, so each wrap looks seamless.
	 */
	private double retraceOffset;	
	private double pullDistance;
	private double power;
	private double waitTime;

	private Vector3 position = new Vector3();
	
	public double getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(double waitTime) {
		this.waitTime = waitTime;
	}

	public CueRenderer() {
		// Math.random is in [0, 1), so the start angle is in [-0.025, 0.025) radians; it is
		// assigned directly, not through setAngle, so a negative start is not wrapped.
		this.angle = Math.random() * 0.05 - 0.025; // this is added to have a (very) little amount of randomness between games
	}
	
	public void drawAiming(Renderer renderer, GameEngine engine, GL10 gl, int textureAim, int textureAimLocked, int texturePull, int textureRetract) {
		Player.PlayerState state = engine.getGameMode().getActivePlayer().getState();
		renderer.setBlendAlpha(gl, 0.3f);
		if (state == Player.PlayerState.AIMING) {
			if (engine.getCue().isLongPress())
				renderer.drawSprite(gl, textureAimLocked, engine.getBalls().getCueBall().getPosition(), angle, null);
			else
				renderer.drawSprite(gl, textureAim, engine.getBalls().getCueBall().getPosition(), angle, null);
		}
		if (state == Player.PlayerState.MAIN_CUE_PULLING)
			renderer.drawSprite(gl, texturePull, engine.getBalls().getCueBall().getPosition(), angle, null);
		// Independent of the checks above: drawn at angle 0 when isFoul is true, the engine is
		// aiming and the active player is not aiming.
		if (engine.getGameMode().isFoul() && engine.getState() == GameEngine.EngineState.AIMING && engine.getGameMode().getActivePlayer().getState() != Player.PlayerState.AIMING)
			renderer.drawSprite(gl, textureRetract, engine.getBalls().getCueBall().getPosition(), 0, null);
		renderer.setBlendAlpha(gl, 1.0f);
	}
	
	public void drawCue(Renderer renderer, GameEngine engine, GL10 gl, int textureCue, int textureShadow, int textureDot, int textureVertical, 
			int textureTarget, int textureCuePos, int textureAnchor) {
		if (engine.getState() != GameEngine.EngineState.ROLLING && engine.getState() != GameEngine.EngineState.GAME_OVER &&
				engine.getGameMode().getActivePlayer().getState() != Player.PlayerState.IDLE_OVERLAP) {
			// scale shadow based on the game scale
			Vector3 shadowOffset = position.minus(TableGeometry.CENTER_SPOT).times(0.025);
			
			
			// The shadow is drawn first so the cue covers it, and both get the same vector built
			// from cueHeight. The shadow is moved by 2.5% of the cue's offset from the centre
			// spot, e.g. a cue 200 units right of it shifts the shadow 5 units further right.
			renderer.drawSprite(gl, textureShadow, position.plus(shadowOffset), angle, new Vector3(0, -(cueHeight  + 11.0) - 1143.0 * TableGeometry.getViewSize() / TableGeometry.getTableSize() / 2.0, 0));
			renderer.drawSprite(gl, textureCue, position, angle, new Vector3(0, -(cueHeight  + 11.0) - 1143.0 * TableGeometry.getViewSize() / TableGeometry.getTableSize() / 2.0, 0));
			if (engine.getState() == GameEngine.EngineState.AIMING) {
				Vector3 cueTip = engine.getBalls().getCueBall().getPosition().plus( (Vector3.fromAngle(angle)).scaleInPlace(retraceOffset + 11.0));
				Vector3 velocityUnit = Vector3.fromAngle(angle).scaleInPlace(12);
				// 30 dots 12 units apart with alpha falling by 1/30 each: the first is opaque, the
				// 16th is at 0.5 and the last is near 0.033.
				for (int i = 0; i < 30; i++) {
					renderer.setBlendAlpha(gl, 1 - ((float)i)/30.0f);
					renderer.drawSprite(gl, textureDot, cueTip, Math.PI, null);
					cueTip.addInPlace(velocityUnit);
				}
				renderer.setBlendAlpha(gl, 1.0f);
			}
			
			renderer.drawSprite(gl, textureVertical, TableGeometry.CUE_AIM_MID, 0, null); // mid-line 
			// cue pull pointer
			// set proper viewport
			renderer.setTableViewport(gl, (int) pullDistance);
			renderer.drawSprite(gl, textureTarget, new Vector3(12.5, -50.5 - pullDistance, 0).addInPlace(TableGeometry.RIGHT_SPOT), 0, null);
			// restore the full viewport
			renderer.setFullViewport(gl);	
			// cue anchor position
			Vector3 anchorOffset = null;
			switch (engine.getBalls().getCueBall().getAnchor()) {
			case CENTER:
				anchorOffset = new Vector3();
				break;
			case LEFT:
				anchorOffset = new Vector3(-5, 0, 0);
				break;
			case RIGHT:
				anchorOffset = new Vector3(5, 0 , 0);
				break;
			case TOP:
				anchorOffset = new Vector3(0, 5, 0);
				break;
			case BOTTOM:
				anchorOffset = new Vector3(0, -5, 0);
				break;
			}
			// Each branch makes a fresh vector, so adding CUE_POS offsets the marker 5 units
			// toward the chosen side without altering CUE_POS.
			anchorOffset.addInPlace(TableGeometry.CUE_POS);
			renderer.drawSprite(gl, textureCuePos, TableGeometry.CUE_POS, 0, null);
			renderer.drawSprite(gl, textureAnchor, anchorOffset, 0, null);
		}
	}
	
	public void update(GameEngine engine, double frameTime) {
		retraceOffset += frameTime * 20;
		// At 20 units per second this wraps every 0.6 s; resetting to 0 drops any overshoot past
		// 12.
		if (retraceOffset >= 12)
			retraceOffset = 0;
	}

	public void setPosition(Vector3 position) {
		this.position.set(position);
	}

	public double getCueHeight() {
		return cueHeight;
	}

	public void setCueHeight(double cueHeight) {
		this.cueHeight = cueHeight;
	}

	public double getAngle() {
		return angle;
	}

	public void setPullDistance(double pullDistance) {
		this.pullDistance = pullDistance;
	}
	
	public double getPower() {
		return power;
	}

	public void setAngle(double angle) {
		// Exactly 2π is kept because this test is strict; -0.5 becomes about 5.78 after one step
		// of the loop below.
		while (angle > Math.PI * 2)
			angle -= Math.PI * 2;
		while (angle < 0)
			angle += Math.PI * 2;

		this.angle = angle;
	}

	public void setPower(double power) {
		this.power = power;
	}
	
}
