package com.ralvitec.assess.practiceplan.manager;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the class circle's voice clips through one shared MediaPlayer, so only one clip sounds at a
 * time. The completion listener is called when a clip ends by itself.
 */
public class ClassZoneManager {
    private static MediaPlayer player;

    public static void play(String path, MediaPlayer.OnCompletionListener listener) {
        stop();
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(listener);
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("ClassZoneManager", "play " + path, e);
            release();
        }
    }

    public static void stopPlay() {
        stop();
    }

    public static void stop() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                Log.e("ClassZoneManager", "stop", e);
            }
            release();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
