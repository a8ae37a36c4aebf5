/*
 * Adds the app's account type, read from resources, to the platform Account. Static helpers find
 * the first account of that type or remove accounts of it. Each name is recorded in a shared set
 * before its removal is requested.
 */
package ru.dalbevel.mentalnote.sync;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.R;

@SuppressLint("ParcelCreator")
public class Account extends android.accounts.Account {

    /**
     * Resolved once when the class loads, so the application context must exist by then; every
     * lookup and removal here filters by it.
     */
    public static final String TYPE = Application
            .getContext()
            .getResources()
            .getString(R.string.sync_account_type);

    /**
     * Public and static: names are added before each removal request, and nothing in this file
     * takes them out.
     */
    public static Set<String> isAllowToDeleteAccounts = new HashSet<>();

    public Account(String name) {
        super(name, TYPE);
    }

    public Account(Parcel dest) {
        super(dest);
    }

    public static void delete(Activity activity) {
        AccountManager am = AccountManager.get(activity.getApplicationContext());
        android.accounts.Account[] accounts = am.getAccountsByType(TYPE);
        for (android.accounts.Account account : accounts) {
			isAllowToDeleteAccounts.add(account.name);
            // Above API 21 the removeAccount overload that takes the activity is used; older
            // devices get the three-argument form. Callbacks are null, so no result is awaited.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                am.removeAccount(account, activity, null, null);
            } else {
                am.removeAccount(account, null, null);
            }
        }
    }

	/**
	 * Like delete(Activity), but keeps the account with the given name; exceptExistAccount must
	 * not be null.
	 */
	public static void delete(Activity activity, android.accounts.Account exceptExistAccount) {
		AccountManager am = AccountManager.get(activity.getApplicationContext());
		android.accounts.Account[] accounts = am.getAccountsByType(TYPE);
		for (android.accounts.Account account : accounts) {
			// кроме исключения
			if (!TextUtils.equals(exceptExistAccount.name, account.name)) {
				isAllowToDeleteAccounts.add(account.name);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					am.removeAccount(account, activity, null, null);
				} else {
					am.removeAccount(account, null, null);
				}
			}
		}
	}

	public static android.accounts.Account get() {
		AccountManager am = AccountManager.get(Application.getContext());
		// если нет, возвращает пустой массив
		android.accounts.Account[] accounts = am.getAccountsByType(Account.TYPE);
		// Takes the first account in AccountManager's order, or null if there is none.
		return accounts.length > 0 ? accounts[0] : null;
	}

}
