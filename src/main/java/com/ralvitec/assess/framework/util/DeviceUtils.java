/*
 * Static helpers that request or abandon transient audio focus on the music stream and acquire a
 * screen-bright wake lock.
 */
package com.ralvitec.assess.framework.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

/**
 * 设备音频焦点，唤醒锁工具类
 * 
 */
public class DeviceUtils {
    private DeviceUtils() {
        // Throwing here also blocks reflective instantiation of this static-only class.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获得或释放音频焦点
     */
    @TargetApi(8)
    public static boolean setAudioFocus(Context ctx, boolean focus) {
        boolean result = false;
        AudioManager audioMamager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (focus) {
            // The result is true only when the system answers AUDIOFOCUS_REQUEST_GRANTED. With a
            // null listener no focus-change callbacks arrive.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioMamager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
                result = true;
            }
        } else {
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioMamager.abandonAudioFocus(null)) {
                result = true;
            }
        }
        return result;
    }

    public static PowerManager.WakeLock acquireWakeLock(Context mContext) {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // 只在持有锁的时间内保持唤醒状态，并点亮屏幕
        int levelAndFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
        // The lock is acquired without a timeout, so the caller owns the returned lock and must
        // release it.
        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(levelAndFlags, "liveTAG");
        mWakeLock.acquire();
        return mWakeLock;
    }
}
