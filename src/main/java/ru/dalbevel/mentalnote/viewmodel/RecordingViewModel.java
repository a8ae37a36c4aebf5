/*
 * Records microphone audio to a file as AAC in an MPEG-4 container and counts elapsed seconds into
 * an observable for data binding. start must come before stop. start sets up the recorder in the
 * order MediaRecorder needs and schedules a tick every second. stop cancels the tick, stops and
 * releases the recorder, and returns the path.
 */
package ru.dalbevel.mentalnote.viewmodel;

import android.databinding.ObservableLong;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;

public class RecordingViewModel {

    /**
     * Seconds recorded so far.
     */
    public final ObservableLong recordingTime = new ObservableLong();

    /**
     * A handler created without a looper uses the creating thread's looper, so the ticks run on
     * that thread.
     */
    private final Handler handler = new Handler();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            recordingTime.set(recordingTime.get() + 1);
            // The tick reposts itself, so it keeps counting until stop removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private MediaRecorder recorder;

    private String path;

    public void start(String path) throws IOException {
        this.path = path;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        handler.postDelayed(tick, 1000);
    }

    /**
     * Returns the path recorded into.
     */
    public String stop() {
        handler.removeCallbacks(tick);
        recorder.stop();
        recorder.release();
        return path;
    }
}
