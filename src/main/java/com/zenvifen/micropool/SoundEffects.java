/*
 * Plays short sound effects from one shared SoundPool. The static block builds the pool the first
 * time the class is used and stores each Effect's loaded sound ID, and play looks that ID up.
 * Loading reads MyApplication.getAppContext(), so that context must be usable before this class is
 * touched.
 */
package com.zenvifen.micropool;

import android.media.AudioManager;
import android.media.SoundPool;

import com.rayansgame.jpas.R;

import java.util.HashMap;

public class SoundEffects {

    public enum Effect {
        CUSH,
        POT_FAST,
        POT_SLOW,
        STRIKE,
        TOUCH
    }

    private static SoundPool soundPool;
    private static HashMap<Effect, Integer> soundIds;

    public static void play(Effect sound, double volume) {
        // A null effect is skipped. Otherwise both channels get the same volume, with priority 1,
        // no loop and normal rate.
        if (sound != null)
            soundPool.play(soundIds.get(sound), (float)volume, (float)volume, 1, 0, 1.0f);
    }

    static {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        soundIds = new HashMap<Effect, Integer>();
        soundIds.put(Effect.CUSH, soundPool.load(MyApplication.getAppContext(), R.raw.cush, 1));
        soundIds.put(Effect.POT_FAST, soundPool.load(MyApplication.getAppContext(), R.raw.potfast, 1));
        soundIds.put(Effect.POT_SLOW, soundPool.load(MyApplication.getAppContext(), R.raw.potslow, 1));
        soundIds.put(Effect.STRIKE, soundPool.load(MyApplication.getAppContext(), R.raw.strike, 1));
        soundIds.put(Effect.TOUCH, soundPool.load(MyApplication.getAppContext(), R.raw.touch, 1));
    }
}
