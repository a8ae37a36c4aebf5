package ru.dalbevel.mentalnote.activities;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;

import ru.dalbevel.mentalnote.db.DBContentProvider;
import ru.dalbevel.mentalnote.fragments.LoginFragment;
import ru.dalbevel.mentalnote.sync.Account;
import ru.dalbevel.mentalnote.sync.SyncAdapter;
import ru.dalbevel.mentalnote.utils.Settings;

public class LoginActivity extends LogoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            replaceFragment(LoginFragment.newInstance());
        }
    }

    /**
     * Keeps the start-up password choice and the login hash, makes the sync account the only one
     * of its type, syncing automatically and periodically, then opens the notes.
     */
    public void next(String email, String password, boolean saveLogin) {
        Settings.setRequiredPassword(saveLogin);
        if (saveLogin) {
            Settings.putLoginHash(email, password);
        }
        Account account = new Account(email);
        Account.delete(this, account);
        AccountManager.get(this).addAccountExplicitly(account, null, null);
        ContentResolver.setIsSyncable(account, DBContentProvider.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, DBContentProvider.AUTHORITY, true);
        ContentResolver.addPeriodicSync(account, DBContentProvider.AUTHORITY, Bundle.EMPTY, SyncAdapter.DEFAULT_INTERVAL);
        startActivity(new Intent(this, EntriesActivity.class));
        finish();
    }
}
