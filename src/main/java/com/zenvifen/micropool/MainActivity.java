/*
 * Shows the launcher menu: three spinners for game type, player setup and the speed game's player,
 * and three buttons that open the game, rules or settings screen. Each spinner starts at the
 * choice stored in MyApplication and writes a new choice back at once. A spinner's position equals
 * the enum's code or value, so conversion in both directions is a direct fromCode or fromValue
 * call. The activity listens to all spinners and buttons itself and tells them apart by view id.
 */
package com.zenvifen.micropool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.rayansgame.jpas.R;

/**
 * The launcher menu: game type and players, stored through MyApplication, and the Play, Rules and
 * Settings buttons.
 */
public class MainActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The font is loaded once and applied only to the three buttons below.
		Typeface font = Typeface.createFromAsset(getAssets(), "agencyfbregular.otf");

		// Spinner positions are the enums' codes and values, as in SettingsActivity's colour list.
		String[] gameTypes = new String[GameRules.GameType.values().length];
		// Places each title at its code's index, which needs the codes to run from 0 to length
		// minus 1 without gaps.
		for (GameRules.GameType type : GameRules.GameType.values())
			gameTypes[type.getCode()] = type.getTitle();
		setUpSpinner(R.id.gameType, gameTypes, MyApplication.getGameType().getCode());
		setUpSpinner(R.id.playerSetup, getResources().getStringArray(R.array.menu_players),
				MyApplication.getPlayerSetup().getValue());
		setUpSpinner(R.id.playerSetupSpeed, getResources().getStringArray(R.array.menu_speed_player),
				MyApplication.getPlayerSetupSpeed().getValue());

		for (int id : new int[] {R.id.play, R.id.rules, R.id.settings}) {
			Button button = (Button) findViewById(id);
			button.setTypeface(font);
			button.setOnClickListener(this);
		}
	}

	/**
	 * Sets the selection before attaching the listener, so the listener is in place for later
	 * choices made by the user.
	 */
	private void setUpSpinner(int id, String[] items, int selection) {
		Spinner spinner = (Spinner) findViewById(id);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items));
		spinner.setSelection(selection);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Choices are stored as soon as they are made, so Play reads them from MyApplication
		// without reading the spinners.
		switch (parent.getId()) {
			case R.id.gameType:
				MyApplication.setGameType(GameRules.GameType.fromCode(position));
				break;
			case R.id.playerSetup:
				MyApplication.setPlayerSetup(Player.GameMode.fromValue(position));
				break;
			case R.id.playerSetupSpeed:
				MyApplication.setPlayerSetupSpeed(Player.Controller.fromValue(position));
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		// Any button other than Play or Rules, here Settings, opens SettingsActivity.
		Class<?> screen = SettingsActivity.class;
		if (v.getId() == R.id.play)
			screen = GameActivity.class;
		else if (v.getId() == R.id.rules)
			screen = RulesActivity.class;
		startActivity(new Intent(this, screen));
		// Fades between the menu and the opened screen instead of the default slide.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
