package ru.dalbevel.mentalnote.activities;

import android.content.Intent;
import android.os.Bundle;

import ru.dalbevel.mentalnote.fragments.LoginFragment;
import ru.dalbevel.mentalnote.utils.Settings;

public class LoginActivity extends LogoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            replaceFragment(LoginFragment.newInstance());
        }
    }

    public void next(String email, String password, boolean saveLogin) {
        Settings.setRequiredPassword(saveLogin);
        if (saveLogin) {
            Settings.putLoginHash(email, password);
        }
        startActivity(new Intent(this, EntriesActivity.class));
        finish();
    }
}
