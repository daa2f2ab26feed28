/*
 * An OpenGL surface that redraws continuously through a Renderer built around the engine, and
 * hands each touch down, move and up to the engine's touch input in view pixels.
 */
package com.zenvifen.micropool;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class GameSurfaceView extends GLSurfaceView {
	private GameEngine engine;
	private final com.zenvifen.micropool.Renderer renderer;

	public GameSurfaceView(Context context, GameEngine engine) {
		super(context);
		this.engine = engine;
		
		renderer = new com.zenvifen.micropool.Renderer(engine);
		// Set the Renderer for drawing on the GLSurfaceView
		setRenderer(renderer);
		// Render the view continuously
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// get the location on this touch event
		float x = event.getX();
		float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
	        	engine.getCue().press(x, y);
	        	break;
        	case MotionEvent.ACTION_MOVE:	
        		engine.getCue().move(x, y);
        		break;
        	case MotionEvent.ACTION_UP:
        		engine.getCue().release();
        		break;
        }
        // Other actions are ignored; returning true claims the gesture, so Android keeps sending
        // move and up events after a down.
        return true;
	}
}
