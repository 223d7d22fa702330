/*
 * Plays the raw beep sound and can also vibrate, for use after a scan. One MediaPlayer is kept in
 * a static field and reused while the ringer is in normal mode. Otherwise a fresh player is
 * loaded, and it is started only when sound is allowed.
 */
package com.zd.cstscrm.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;

import java.io.IOException;

public class ScanUtils {
    private static final int VIBRATE_DURATION = 200;
    private static final float BEEP_VOLUME = 0.50f;
    /**
     * Shared across calls; it is null until the first load and again after a failed load, so the
     * next call rebuilds it.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Set to true on each call and cleared when the ringer is not in normal mode, so it reflects
     * only the current call.
     */
    private static boolean playBeep;

    public static void playBeep(BaseActivity activity, boolean vibrate) {
        playBeep = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Returning here also skips the vibration.
        if (audioService == null) {
            return;
        }
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The player built by an earlier silent-mode call is released before it is replaced.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                // Rewinds after each play so the next start() plays from the beginning.
                mediaPlayer.seekTo(0);
                }
            });
            AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
                try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
                // When the ringer is not in normal mode, the player is prepared but not started.
                if (playBeep) mediaPlayer.start();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null) {
                return;
            }
            // 200 * 3 / 2 uses integer arithmetic and gives 300 ms.
            vibrator.vibrate(VIBRATE_DURATION * 3 / 2);
        }
    }
}
