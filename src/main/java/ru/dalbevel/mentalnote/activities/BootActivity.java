/*
 * Start screen that shows nothing itself: it opens the entries list when Settings has user data
 * and no password is required, otherwise the login screen, then finishes so Back does not return
 * to it.
 */
package ru.dalbevel.mentalnote.activities;

import android.content.Intent;
import android.os.Bundle;

import ru.dalbevel.mentalnote.utils.Settings;

public class BootActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startRequiredActivity();
    }

    private void startRequiredActivity() {
        if (Settings.checkUserData() && !Settings.isRequiredPassword()) {
                startActivity(new Intent(this, EntriesActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        finish();
    }
}
