package com.ralvitec.assess.babypad.support;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one sound file (a local path or a url) and frees the player when told.
 */
public class AudioPlayer {

	public MediaPlayer player;

	public void play(String path) {
		release();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.w("AudioPlayer", "cannot play " + path + ": " + e);
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
