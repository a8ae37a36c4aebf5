package ru.dalbevel.mentalnote.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.dalbevel.mentalnote.bus.SyncEvent;
import ru.weltadex.rx.RxBus;

/**
 * Receives SyncAdapter's status broadcast and passes it on as a SyncEvent.
 */
public class SyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RxBus.send(new SyncEvent(intent.getBooleanExtra("SYNCING_STATUS", false)));
    }
}
