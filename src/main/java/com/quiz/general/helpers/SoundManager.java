package com.quiz.general.helpers;

import android.content.Context;
import android.media.SoundPool;

/**
 * Short sound effects played through a SoundPool.
 */
public class SoundManager {

	private Context context;
	private SoundPool pool;
	private float volume = 1f;

	public SoundManager(Context context) {
		this.context = context;
		pool = new SoundPool.Builder().setMaxStreams(4).build();
	}

	/**
	 * @param rawId raw resource of the sound
	 * @return id of the sound, to pass to {@code play()}
	 */
	public int load(int rawId) {
		return pool.load(context, rawId, 1);
	}

	public void play(int soundId) {
		pool.play(soundId, volume, volume, 1, 0, 1f);
	}

	/**
	 * @param volume 0 (silent) to 100 (full volume)
	 */
	public void setVolume(float volume) {
		this.volume = volume / 100f;
	}
}
