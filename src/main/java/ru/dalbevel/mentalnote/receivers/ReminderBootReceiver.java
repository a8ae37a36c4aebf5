/*
 * Writes a single info log line when the system delivers a boot broadcast to this receiver; it
 * reschedules nothing itself and holds no state.
 */
package ru.dalbevel.mentalnote.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * BroadcastReceiver class which launches in case of system boot
 */

public class ReminderBootReceiver extends BroadcastReceiver {

    private static final String TAG = "MentalNoteBootReceiver";

    public ReminderBootReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        // The log text points to the Application class as the place where alarm updating depends
        // on this receiver.
        Log.i(TAG,
                "Mental Note.\nBoot completed.\nApplication required this receiver to update notification alarms" +
                "\nSee Application class..."
        );
    }
}
