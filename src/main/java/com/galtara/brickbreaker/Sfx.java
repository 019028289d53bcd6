/*
 * Plays sound effects by enum id on a shared thread pool, with one wav per id. load queues the
 * files and creates a 30-thread pool, and the constructor then fetches the sounds and fills the
 * per-id tables. play submits a task that, under the shared lock, sounds only when that id's
 * cooldown timer has run out, detunes it at random and resets the timer; logic(dt) counts the
 * timers down under the same lock.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Sfx {
	public static final Object lock = new Object();
	public static ExecutorService executorService;
	/**
	 * One equal-tempered semitone, 2^(1/12) ≈ 1.0595, raised in play to a random exponent.
	 */
	private static float SEMITONE = (float)Math.pow(2, 1.0/12);

	public static enum Id {
		SHOT, HIT_BRICK, HIT_BUMPER, BREAK, LAST_BRICK_BREAK, DOWNSHIFT,
		HIT_WALL, BONUS_LASER, BONUS_ONE_UP, BONUS_CLONE, BONUS_SHIELD,
		BONUS_STAR, BONUS_DUD, BONUS_SKULL, BONUS_SCATTER, RETURN, FLOOR, LOSE,
		CHR_JUMP
	}

	private Array<Sound>[] sounds;
	private float[] cooldown;
	private float[] cooldownTimers;
	private float[] pitchStdevSemitone;
	private float[] intensities;
	private float[] intensitiesMin;
	public float speed = 1;

	private static String[] paths;

	public Sfx(AssetManager manager) {
		int n = Id.values().length;
		sounds = new Array[n];
		cooldown = new float[n];
		cooldownTimers = new float[n];
		pitchStdevSemitone = new float[n];
		intensities = new float[n];
		intensitiesMin = new float[n];

		// Each id needs a file named after it in lower case, such as sfx/hit_brick.wav for
		// HIT_BRICK, and starts with a 0.01 s cooldown, a 1.25-semitone pitch spread and full
		// volume.
		for(int i = 0; i < n; i++) {

			sounds[i] = new Array<Sound>();

			sounds[i].add(manager.get("sfx/" + Id.values()[i].name().toLowerCase(Locale.ROOT) + ".wav", Sound.class));

			cooldown[i] = 0.01f;
			pitchStdevSemitone[i] = 1.25f;
			intensities[i] = 1;
			intensitiesMin[i] = 0.4f;
		}
		cooldown[Id.HIT_BRICK.ordinal()] = 0.05f;
		cooldown[Id.HIT_BUMPER.ordinal()] = 0.05f;
		cooldown[Id.BONUS_LASER.ordinal()] = 0.05f;
		cooldown[Id.FLOOR.ordinal()] = 0.05f;

		pitchStdevSemitone[Id.SHOT.ordinal()] = 0;
		pitchStdevSemitone[Id.HIT_BUMPER.ordinal()] = 0.4f;
		pitchStdevSemitone[Id.SHOT.ordinal()] = 0.2f;
	}

	public static void load(AssetManager manager) {
		paths = new String[Id.values().length];
		for(int i = 0; i < Id.values().length; i++) {
			paths[i] = "sfx/" + Id.values()[i].name().toLowerCase(Locale.ROOT) + ".wav";
			manager.load(paths[i], Sound.class);
		}
		if(executorService != null) executorService.shutdown();
		// Shutting the old pool down lets load run again; tasks already queued on it still finish.
		executorService = Executors.newFixedThreadPool(30);
	}

	private static boolean isSound(FileHandle h) {
		return !h.isDirectory() &&
			(h.extension().equalsIgnoreCase("wav") ||
			 h.extension().equalsIgnoreCase("ogg") ||
			 h.extension().equalsIgnoreCase("mp3"));
	}

	private static boolean nameStartsWith(FileHandle file, String s) {
		return file.name().toLowerCase().startsWith(s.toLowerCase());
	}

	public void logic(float dt) {
		synchronized(lock) {
			for(int i = 0; i < cooldownTimers.length; i++) {
				cooldownTimers[i] -= dt;
			}
		}
	}

	/**
	 * The audio preference is checked on the caller's thread, and executorService must already
	 * exist from load. Timers start at zero, so the first play of an id always sounds; a second
	 * HIT_BRICK is dropped until logic has counted 0.05 s down.
	 */
	public void play(final Id id) {
		if(!Prefs.getAudioEnabled()) return;
		final int index = id.ordinal();
		executorService.execute(new Runnable() { @Override public void run() {
		synchronized(lock) {
			if(cooldownTimers[index] <= 0) {
			int randomIndex = Util.randi(sounds[index].size);
				Sound sound = sounds[index].get(randomIndex);
				long stream = sound.play();

				// normRand stays within three spreads, so a spread of 1.25 at speed 1 keeps the
				// pitch between about 0.81 and 1.24.
				float rand = (float)Util.normRand(0, pitchStdevSemitone[index]);
				float pitch = (float)(speed * Math.pow(SEMITONE, rand));
				sound.setPitch(stream, pitch);
				sound.setVolume(stream, intensities[index]);

				cooldownTimers[index] = cooldown[index];
			}
		}}});
	}
}
