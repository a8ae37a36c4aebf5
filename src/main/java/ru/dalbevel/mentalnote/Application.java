/*
 * Keeps the running Application as a static Context and, when the process starts, enables master
 * sync, calls Settings.removeLastSyncCurrent and starts ReminderHelper, which onTerminate
 * destroys.
 */
package ru.dalbevel.mentalnote;

import android.content.ContentResolver;
import android.content.Context;
import android.support.v4.content.CursorLoader;

import ru.dalbevel.mentalnote.utils.ReminderHelper;
import ru.dalbevel.mentalnote.utils.Settings;

public class Application extends android.app.Application {

    private CursorLoader cursorLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helpers run so any of them that call getContext() get a non-null
        // value.
        sContext = this;

        ContentResolver.setMasterSyncAutomatically(true);

        Settings.removeLastSyncCurrent();

        ReminderHelper.INSTANCE.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ReminderHelper.INSTANCE.destroy();
    }

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
