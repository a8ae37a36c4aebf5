/*
 * Drives LoginActivity's login form against TestServer. open() starts the server and builds the
 * screen, and logIn() fills both fields, clicks login and lets TestServer.idle() run the request
 * and deliver its answer. The tests cover field validation, a server login that stores the
 * session, the login hash and one sync account, offline login against a stored hash, the
 * new-password request, and an answer arriving after the screen is gone.
 */
package ru.dalbevel.mentalnote.fragments;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.EntriesActivity;
import ru.dalbevel.mentalnote.activities.LoginActivity;
import ru.dalbevel.mentalnote.db.DBContentProvider;
import ru.dalbevel.mentalnote.rest_api.TestServer;
import ru.dalbevel.mentalnote.sync.Account;
import ru.dalbevel.mentalnote.sync.SyncAdapter;
import ru.dalbevel.mentalnote.utils.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Shared by every helper; set by open() or directly by the last test.
     */
    private LoginActivity activity;

    private void open() {
        TestServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private void logIn(String mail, String password) {
        field(R.id.edit_email).setText(mail);
        field(R.id.edit_password).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        TestServer.idle();
    }

    private void waitForToast(String text) {
        // String.valueOf turns a missing toast into "null", so the check does not throw before any
        // toast is shown.
        TestServer.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private String startedActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fieldChecksStopAtTheFirstBadField() {
        open();
        // Empty e-mail: only the e-mail field gets an error, and the password is not checked yet.
        logIn("", "");
        assertEquals(activity.getString(R.string.error_email_not_valid), String.valueOf(field(R.id.edit_email).getError()));
        assertNull(field(R.id.edit_password).getError());
        // A valid e-mail with a five-character password moves the error to the password field, and
        // the screen stays open.
        logIn("ann@mail.test", "12345");
        assertNull(field(R.id.edit_email).getError());
        assertEquals(activity.getString(R.string.error_password_not_valid), String.valueOf(field(R.id.edit_password).getError()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverLoginKeepsSessionHashAndOneSyncAccount() {
        // newUser registers a server account with the given password and returns its e-mail.
        String mail = TestServer.newUser("secret1");
        open();
        AccountManager accounts = AccountManager.get(activity);
        // An account of the app's type already exists; after login, exactly one remains and it
        // carries the new e-mail.
        accounts.addAccountExplicitly(new Account("old@mail.test"), null, null);
        // A wrong password produces the server's rejection toast.
        logIn(mail, "wrong12");
        waitForToast("Wrong e-mail or password.");

        ((CheckBox) activity.findViewById(R.id.cb_save_login)).setChecked(true);
        // With save-login checked, a correct login finishes the screen and stores the session, the
        // required-password flag and the login hash.
        logIn(mail, "secret1");
        TestServer.waitFor(() -> activity.isFinishing() && accounts.getAccountsByType(Account.TYPE).length == 1);
        assertTrue(Settings.checkUserData());
        assertTrue(Settings.isRequiredPassword());
        assertTrue(Settings.checkLoginHash(mail, "secret1"));
        android.accounts.Account account = accounts.getAccountsByType(Account.TYPE)[0];
        assertEquals(mail, account.name);
        // The new account syncs automatically, with one periodic sync at
        // SyncAdapter.DEFAULT_INTERVAL.
        assertTrue(ContentResolver.getSyncAutomatically(account, DBContentProvider.AUTHORITY));
        assertEquals(SyncAdapter.DEFAULT_INTERVAL, ContentResolver.getPeriodicSyncs(account, DBContentProvider.AUTHORITY).get(0).period);
        assertEquals(EntriesActivity.class.getName(), startedActivity());
    }

    @Test
    public void offlineLoginOnlyWithRequiredPasswordAndItsStoredHash() {
        // Offline path: required password is on and a hash is stored for an address the server
        // never saw; the checkbox shows the stored flag.
        Settings.setRequiredPassword(true);
        Settings.putLoginHash("off@mail.test", "secret1"); // not known to the server
        open();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_save_login)).isChecked());
        // A wrong password gives the same toast as a server rejection.
        logIn("off@mail.test", "secret2");
        waitForToast("Wrong e-mail or password.");
        logIn("off@mail.test", "secret1");
        // The matching password finishes the screen as soon as logIn returns, opens the entries
        // screen and stores no server session.
        assertTrue(activity.isFinishing());
        assertFalse(Settings.checkUserData());
        assertEquals(EntriesActivity.class.getName(), startedActivity());
    }

    @Test
    public void newPasswordRequestClearsTheSessionOrShowsTheError() {
        String mail = TestServer.newUser("secret1");
        // The server session exists before the screen opens, so the test can show which request
        // clears it.
        TestServer.logIn(mail, "secret1");
        open();
        // An unknown address shows the server's error text and keeps the session.
        requestPassword("nobody@mail.test");
        waitForToast("Sorry, nobody@mail.test is not recognized as a user name or an e-mail address.");
        assertTrue(Settings.checkUserData());
        // A known address shows the success string and clears the session.
        requestPassword(mail);
        waitForToast(activity.getString(R.string.request_password_success));
        assertFalse(Settings.checkUserData());
    }

    @Test
    public void leavingBeforeTheAnswerDropsIt() {
        String mail = TestServer.newUser("secret1");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = screen.get();
        field(R.id.edit_email).setText(mail);
        field(R.id.edit_password).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();
        // The answer is ready but not delivered; destroying the screen first means it stores no
        // session.
        TestServer.awaitAnswer();
        screen.pause().stop().destroy();
        TestServer.idle();
        assertFalse(Settings.checkUserData());
    }

    /**
     * Opens the request dialog, types the address into its e-mail field and presses the positive
     * button.
     */
    private void requestPassword(String mail) {
        activity.findViewById(R.id.btn_remember_password).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_email)).setText(mail);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
