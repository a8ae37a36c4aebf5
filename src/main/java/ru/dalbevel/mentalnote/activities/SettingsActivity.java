/*
 * Settings screen that puts a new SettingsFragment into the inherited LogoActivity layout when it
 * is created.
 */
package ru.dalbevel.mentalnote.activities;

import android.os.Bundle;

import ru.dalbevel.mentalnote.fragments.SettingsFragment;

public class SettingsActivity extends LogoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(SettingsFragment.newInstance());
    }
}
