/*
 * Builds the game screen by stacking the GL surface, the status panel and the speed bar in one
 * FrameLayout, with all three wired to a single GameEngine that updates the two overlays. The
 * lifecycle callbacks stop and restart the surface together with the engine. showGameOverDialog
 * turns the engine's game result into a dialog shown once, whose buttons either relaunch this
 * activity from its own intent or close it.
 */
package com.zenvifen.micropool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.rayansgame.jpas.R;

/**
 * The game screen: the GL table with the status panel and the speed bar laid over it.
 */
public class GameActivity extends Activity {
	private GameEngine engine;
	private GameSurfaceView surfaceView;
	private AlertDialog gameOverDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusOverlay hud = new StatusOverlay(this);
		ScoreLabel speedBar = new ScoreLabel(this);
		// GameEngine shows the speed bar for the speed game only.
		speedBar.setVisibility(View.INVISIBLE);
		engine = new GameEngine(this, hud, speedBar);
		surfaceView = new GameSurfaceView(this, engine);

		// Children are added bottom to top, so the panel and speed bar draw over the table;
		// GameHarness reads them back by these indexes 0, 1 and 2.
		FrameLayout layout = new FrameLayout(this);
		layout.addView(surfaceView);
		layout.addView(hud);
		layout.addView(speedBar);
		setContentView(layout);
		// Lets the hardware volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onPause() {
		super.onPause();
		surfaceView.onPause();
		// Pausing the engine as well as the surface keeps the balls from moving while the screen
		// is away.
		engine.setPaused(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceView.onResume();
		// Balls are reset before unpausing, so the first running frame already sees them; after
		// resume no ball is marked stopped.
		engine.resetBalls();
		engine.setPaused(false);
	}

	/**
	 * GameEngine posts this on every GAME_OVER frame, so only the first call shows the dialog.
	 */
	public void showGameOverDialog() {
		if (gameOverDialog != null)
			return;
		int message;
		// Any result other than PLAYER_WON or PLAYER_LOST falls to the generic game-over text.
		switch (engine.getGameMode().getResult()) {
			case PLAYER_WON:
				message = R.string.game_over_won;
				break;
			case PLAYER_LOST:
				message = R.string.game_over_lost;
				break;
			default:
				message = R.string.status_game_over;
				break;
		}
		// Not cancelable, so back or an outside tap cannot dismiss it and the player must pick a
		// button.
		gameOverDialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.game_over_play_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts a fresh GameActivity from the same intent and finishes this one,
						// so only the new game stays on the stack.
						startActivity(getIntent());
						finish();
					}
				})
				.setNegativeButton(R.string.game_over_menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						// Called after finish so the return to the menu fades, matching how the
						// menu opened this screen.
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
				})
				.show();
	}
}
