package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * The one media player of the app: a new play stops the previous one; screens pause and resume
 * it as they hide and show.
 */
public class PlayerUtils {

    private static PlayerUtils instance;
    private MediaPlayer player;
    private boolean paused;

    public static PlayerUtils getInstance() {
        if (instance == null) {
            instance = new PlayerUtils();
        }
        return instance;
    }

    /**
     * Plays url from position (ms), on display when one is given (null: sound only).
     */
    public void playVideo(Activity activity, SurfaceHolder display, String url, final int position) {
        stopPlay(activity);
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setDisplay(display);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.seekTo(position);
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            stopPlay(activity);
            ToastUtils.showToast(activity, "无法播放");
        }
    }

    public void pausePlay(Activity activity) {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resumePlay(Activity activity) {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void stopPlay(Activity activity) {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }

    /** Leaves full screen: back to portrait with the status bar. */
    public void changeSmallScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
