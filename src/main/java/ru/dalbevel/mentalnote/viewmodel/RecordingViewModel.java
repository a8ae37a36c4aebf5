package ru.dalbevel.mentalnote.viewmodel;

import android.databinding.ObservableLong;

public class RecordingViewModel {

    /**
     * Seconds recorded so far.
     */
    public final ObservableLong recordingTime = new ObservableLong();
}
