/*
 * Keeps the application context in a static field and offers typed getters and setters over one
 * private preferences file named "settings". Enum settings are stored as their integer code or
 * value and rebuilt with fromCode or fromValue, and each getter gives its own default while its
 * key is absent. Every accessor except getAppContext goes through settings(), which reads the
 * context field, so none of them works before onCreate has run.
 */
package com.zenvifen.micropool;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.rayansgame.jpas.R;

/**
 * Holds the application context and the stored settings. Every value is read from and written to
 * the shared preferences, so it is still there when a screen or the app opens again.
 */
public class MyApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set when the process starts, before any activity is created, so the activities' calls
		// find it set.
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}

	/**
	 * Fetched on each call rather than cached; Android hands back the same preferences object for
	 * one name within a process.
	 */
	private static SharedPreferences settings() {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static GameRules.GameType getGameType() {
		// Falls back to US eight-ball; the stored int must be a code that fromCode accepts.
		return GameRules.GameType.fromCode(settings().getInt("gameType", GameRules.GameType.US_EIGHT.getCode()));
	}

	public static void setGameType(GameRules.GameType gameType) {
		// apply() updates memory at once and writes the disk in the background, so a get right
		// after sees the new value.
		settings().edit().putInt("gameType", gameType.getCode()).apply();
	}

	public static Player.GameMode getPlayerSetup() {
		return Player.GameMode.fromValue(settings().getInt("playerSetup", Player.GameMode.USER_VS_CPU.getValue()));
	}

	public static void setPlayerSetup(Player.GameMode playerSetup) {
		settings().edit().putInt("playerSetup", playerSetup.getValue()).apply();
	}

	public static Player.Controller getPlayerSetupSpeed() {
		return Player.Controller.fromValue(settings().getInt("playerSetupSpeed", Player.Controller.USER.getValue()));
	}

	public static void setPlayerSetupSpeed(Player.Controller playerSetupSpeed) {
		settings().edit().putInt("playerSetupSpeed", playerSetupSpeed.getValue()).apply();
	}

	public static String getPlayer1Name() {
		// The default name comes from resources, so it follows the device language until a name is
		// saved.
		return settings().getString("player1Name", context.getString(R.string.player_1));
	}

	public static void setPlayer1Name(String name) {
		settings().edit().putString("player1Name", name).apply();
	}

	public static String getPlayer2Name() {
		return settings().getString("player2Name", context.getString(R.string.player_2));
	}

	public static void setPlayer2Name(String name) {
		settings().edit().putString("player2Name", name).apply();
	}

	public static Player.Level getCpuStrength() {
		// Falls back to LEVEL2 while no strength is stored.
		return Player.Level.fromValue(settings().getInt("cpuStrength", Player.Level.LEVEL2.getValue()));
	}

	public static void setCpuStrength(Player.Level level) {
		settings().edit().putInt("cpuStrength", level.getValue()).apply();
	}

	public static boolean isCueShotEnabled() {
		// Cue shots count as enabled until a value is saved.
		return settings().getBoolean("cueShotEnabled", true);
	}

	public static void setCueShotEnabled(boolean enabled) {
		settings().edit().putBoolean("cueShotEnabled", enabled).apply();
	}

	public static Renderer.TableColor getTableColor() {
		return Renderer.TableColor.fromCode(settings().getInt("tableColor", Renderer.TableColor.GREEN.getCode()));
	}

	public static void setTableColor(Renderer.TableColor tableColor) {
		settings().edit().putInt("tableColor", tableColor.getCode()).apply();
	}
}
