/* Stand-in for dou361 ijkplayer (jjdxm_ijkplayer, not served on Maven Central), under the names the app calls; plays through android.media.MediaPlayer. */
package com.dou361.ijkplayer.c;

/** Told when the player's play button is pressed (instead of starting at once). */
public interface c {

    void a();
}
