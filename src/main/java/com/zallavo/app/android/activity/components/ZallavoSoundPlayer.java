/*
 * Plays a click for typing, backspace and wheel selection. Each play uses a new MediaPlayer set to
 * half the ring stream's volume, which is released when playback completes. Whether sound is on is
 * decided once, at construction, from the API level.
 */
package com.zallavo.app.android.activity.components;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.zallavo.app.android.R;

/**
 * Process-wide singleton. Only the application Context of the first getInstance call's context is
 * kept, in a static field; contexts passed later are ignored.
 */
public class ZallavoSoundPlayer {
	private static ZallavoSoundPlayer zallavoSoundPlayer;
	private boolean soundEnabled;
	private AudioManager audioManager;
	private static Context context;

	private ZallavoSoundPlayer(Context context) {
		ZallavoSoundPlayer.context = context;


		//sound is enabled only below API level 16
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			soundEnabled = false;
		} else {
			soundEnabled = true;
		}
		
		// The AudioManager is read on every play, so the ring volume in use is the one at that
		// moment.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static ZallavoSoundPlayer getInstance(Context context) {
		if (zallavoSoundPlayer == null) {
			zallavoSoundPlayer = new ZallavoSoundPlayer(context.getApplicationContext());
		}
		return zallavoSoundPlayer;
	}
	
	public void playTypeLetterSound() {
		if (soundEnabled) {
			// All three sounds use the same click resource. Each call makes its own player, so
			// quick repeats overlap instead of restarting.
			MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
			play(mp);
		}
	}
	
	public void playTypeBackSound() {
		if (soundEnabled) {
			MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
			play(mp);
		}
	}
	
	public void playWeehlSelectionSound() {
		if (soundEnabled) {
			MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
			play(mp);
		}
	}
	
	private void play(MediaPlayer mp) {
		float MAX_VOLUME = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		float current = audioManager.getStreamVolume(AudioManager.STREAM_RING);

		// Ring volume as a fraction of its maximum, halved. Ring 4 of 7 gives about 57.1, then
		// 57.1 / 100 / 2 ≈ 0.29 for both channels. Ring 0 plays silently.
		float volume = current * 100f / MAX_VOLUME;
		volume = volume / 100f / 2; //half of current volume

		mp.setVolume(volume, volume);

		mp.start();
		// Releasing in the completion callback frees each one-shot player once its click ends.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();	
			}
		});
	}
}
