/*
 * Holds one pool ball's physical state (position, velocity and spin vectors plus an orientation
 * matrix) together with its type, potting state and anchor. The static factories build a ball
 * through the constructor, which starts it ON_TABLE, CENTER-anchored and randomly oriented, then
 * place it with setPosition, which also clears the stopped flag. Getters hand out the ball's own
 * vector and matrix instances, so a caller that mutates them changes the ball directly. BallType
 * codes 0 to 15 are the cue and numbered balls, and 16 to 18 are selection markers with their own
 * images.
 */
package com.zenvifen.micropool;

import com.rayansgame.jpas.R;

public class Ball {
	/**
	 * Each constant's value equals its declaration position, so getValue and fromValue round-trip,
	 * e.g. 8 maps to TYPE_8 and back.
	 */
	public static enum BallType {
		/* number balls */
		CUEBALL(0), TYPE_1(1), TYPE_2(2), TYPE_3(3), TYPE_4(4), TYPE_5(5),
		TYPE_6(6), TYPE_7(7), TYPE_8(8), TYPE_9(9), TYPE_10(10), TYPE_11(11),
		TYPE_12(12), TYPE_13(13), TYPE_14(14), TYPE_15(15),
		/* special balls */
		ANY(16), SOLID(17), STRIPED(18);
		
		private int value;
		
		private BallType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
		/**
		 * Every constant has its own case, so the 0 default is only a fallback; a null argument
		 * fails at the switch before any case is tried.
		 */
		public static int getImageResource(BallType ball) {
			int resource = 0;
			switch (ball)
			{
			case CUEBALL: resource = R.drawable.ball_cue; break;
			case TYPE_1: resource = R.drawable.ball_1; break;
			case TYPE_2: resource = R.drawable.ball_2; break;
			case TYPE_3: resource = R.drawable.ball_3; break;
			case TYPE_4: resource = R.drawable.ball_4; break;
			case TYPE_5: resource = R.drawable.ball_5; break;
			case TYPE_6: resource = R.drawable.ball_6; break;
			case TYPE_7: resource = R.drawable.ball_7; break;
			case TYPE_8: resource = R.drawable.ball_8; break;
			case TYPE_9: resource = R.drawable.ball_9; break;
			case TYPE_10: resource = R.drawable.ball_10; break;
			case TYPE_11: resource = R.drawable.ball_11; break;
			case TYPE_12: resource = R.drawable.ball_12; break;
			case TYPE_13: resource = R.drawable.ball_13; break;
			case TYPE_14: resource = R.drawable.ball_14; break;
			case TYPE_15: resource = R.drawable.ball_15; break;
			case ANY: resource = R.drawable.ball_unchosen; break;
			case SOLID: resource = R.drawable.ball_solid; break;
			case STRIPED: resource = R.drawable.ball_striped; break;
			default: resource = 0; break;
			}
		
			return resource;
		}

		/**
		 * Linear scan over values(); a code with no constant, such as 19 or -1, yields null rather
		 * than an exception, so callers must check the result.
		 */
		public static BallType fromValue(int value) {
			for (int i=0; i<BallType.values().length; i++)
				if (values()[i].value == value) return values()[i];
				return null;
		}
	}
	
	public static enum Anchor {
		CENTER, RIGHT, BOTTOM, TOP, LEFT;

		/**
		 * Steps through the constants in declaration order and wraps, so CENTER goes to RIGHT and
		 * LEFT goes back to CENTER.
		 */
		public Anchor next() {
			return (this.ordinal() < values().length-1 ? values()[this.ordinal()+1] : values()[0]);
		}
	}
	
	public static enum BallState {
		ON_TABLE, POTTING, POTTED;
	}
		
	
	/**
	 * Matches the nineteen BallType constants, codes 0 through 18.
	 */
	public static int BALL_TYPE_COUNT = 19;
	
	private Vector3 position = new Vector3();
	private Vector3 velocity = new Vector3();
	private Vector3 spin = new Vector3();
	private BallType type;
	private boolean stopped;
	private boolean simulated;
	private Anchor anchor;
	private BallState state; 
	private Matrix3 orientation;
	
	/**
	 * simulated is only stored here and reported by isSimulated; the factories decide its value.
	 */
	Ball(BallType type, boolean simulated) {
		this.type = type;
		this.simulated = simulated;
		this.orientation = new Matrix3();
		this.spin = new Vector3();
		this.velocity = new Vector3();
		this.state = BallState.ON_TABLE;
		this.anchor = Anchor.CENTER;
	
		// simulate random rotation
		Vector3 rotation;
		// Five rotations of 1.0 about random unit axes; orthonormalizing after each one keeps the
		// accumulated matrix a proper rotation despite rounding.
		for (int i=0; i<5; i++) {
			rotation = new Vector3(Math.random()*2.0-1.0, Math.random()*2.0-1.0, Math.random()*2.0-1.0);
			rotation.normalize();
			orientation.rotate(rotation, 1.0);
			orientation.orthonormalize();
		}
	}
	
	public static int getImageResource(BallType ball) {
		int resource = 0;
		switch (ball)
		{
		case CUEBALL: resource = R.drawable.ball_cue; break;
		case TYPE_1: resource = R.drawable.ball_1; break;
		case TYPE_2: resource = R.drawable.ball_2; break;
		case TYPE_3: resource = R.drawable.ball_3; break;
		case TYPE_4: resource = R.drawable.ball_4; break;
		case TYPE_5: resource = R.drawable.ball_5; break;
		case TYPE_6: resource = R.drawable.ball_6; break;
		case TYPE_7: resource = R.drawable.ball_7; break;
		case TYPE_8: resource = R.drawable.ball_8; break;
		case TYPE_9: resource = R.drawable.ball_9; break;
		case TYPE_10: resource = R.drawable.ball_10; break;
		case TYPE_11: resource = R.drawable.ball_11; break;
		case TYPE_12: resource = R.drawable.ball_12; break;
		case TYPE_13: resource = R.drawable.ball_13; break;
		case TYPE_14: resource = R.drawable.ball_14; break;
		case TYPE_15: resource = R.drawable.ball_15; break;
		case ANY: resource = R.drawable.ball_unchosen; break;
		case SOLID: resource = R.drawable.ball_solid; break;
		case STRIPED: resource = R.drawable.ball_striped; break;
		default: break;
		}
		
		return resource;
	}
	
	/**
	 * Shortcut for create with simulated set to true.
	 */
	public static Ball createAt(BallType type, Vector3 position) {
		Ball b = new Ball(type, true);
		b.setPosition(position);
		return b;
	}
	
	public static Ball create(BallType type, Vector3 position, boolean simulated) {
		Ball b = new Ball(type, simulated);
		b.setPosition(position);
		return b;
	}

	public void setState(BallState state) {
		this.state = state;
	}
	
	public void setAnchor(Anchor anchor) {
		this.anchor = anchor;
	}
	
	/**
	 * Marks the ball as moving again, so that it is drawn anew.
	 */
	public void setPosition(Vector3 position) {
		this.position.set(position);
		this.stopped = false;
	}
	
	/**
	 * Only setPosition resets this to false and only this setter sets it true, so movement code
	 * must call it once the ball comes to rest.
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
	
	public boolean isStopped() {
		return stopped;
	}
	
	public Vector3 getPosition() {
		return position;
	}
	
	public void setVelocity(Vector3 velocity) {
		this.velocity.set(velocity);
	}
	
	public Vector3 getVelocity() {
		return velocity;
	}
	
	public void setSpin(Vector3 spin) {
		this.spin.set(spin);
	}
	
	public Vector3 getSpin() {
		return spin;
	}
	
	public BallType getType() {
		return type;
	}
	
	public Anchor getAnchor() {
		return anchor;
	}
	
	public BallState getState() {
		return state;
	}
	
	public Matrix3 getOrientation() {
		return orientation;
	}
	
	public boolean isSimulated() {
		return simulated;
	}
}
