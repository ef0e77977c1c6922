/*
 * Records from the microphone into a newly named AMR-NB file in the activity's cache directory,
 * then reports the elapsed seconds and the path to a listener once recording stops. startReconrd
 * sets up a MediaRecorder held in a field, and finishRecord tears it down. finishRecord is reached
 * either from the caller or from the recorder's max-duration callback, and isTimeOut tells which.
 * The recorder field also acts as the in-progress flag, so finishRecord does nothing before a
 * start or after a finish.
 */
package com.android.jsbcmasterapp.utils.audiorecord;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.android.jsbcmasterapp.utils.ToastUtils;

import java.io.File;

/**
 * Records the microphone into an AMR file in the app's cache, for at most maxSeconds; the
 * listener gets the file when the recording ends.
 */
public class AudioRecordUtils {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath, boolean isTimeOut);
    }

    private final Activity activity;
    private final int maxSeconds;
    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    public AudioRecordUtils(Activity activity, int maxSeconds) {
        this.activity = activity;
        this.maxSeconds = maxSeconds;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    public void startReconrd() {
        // The millisecond timestamp in the name gives each recording its own file; the field only
        // keeps the latest path.
        filePath = new File(activity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        // The limit is given in milliseconds, e.g. maxSeconds 60 becomes 60000; reaching it fires
        // the info listener below.
        recorder.setMaxDuration(maxSeconds * 1000);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    finishRecord(true);
                }
            }
        });
        try {
            recorder.prepare();
            recorder.start();
            // startTime is taken only after start succeeds and is the base of the duration handed
            // to the listener.
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            recorder.release();
            // Clearing the field makes a later finishRecord return at once, so a failed start
            // never reaches the listener.
            recorder = null;
            ToastUtils.showToast(activity, "录音失败");
        }
    }

    /** Ends the recording; isTimeOut is handed to the listener. */
    public void finishRecord(boolean isTimeOut) {
        // Guards against finishing twice, e.g. a caller's finish arriving after the max-duration
        // callback has already finished.
        if (recorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no valid audio was captured, such as when it is
            // called right after start.
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded: the file is unusable
            filePath = null;
        }
        recorder.release();
        recorder = null;
        if (filePath != null && listener != null) {
            // Elapsed time as float seconds, e.g. 4500 ms since start gives 4.5.
            listener.onFinished((SystemClock.elapsedRealtime() - startTime) / 1000f, filePath, isTimeOut);
        }
    }
}
