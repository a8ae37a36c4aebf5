/*
 * Handles the login screen: it checks the entered email and password, then accepts them against a
 * locally stored hash or signs in through the server, and passes the credentials to the host
 * LoginActivity. The generated binder connects the views and the click and editor handlers when
 * onCreateView runs. Each network call is added to the inherited subscriptions, so it is dropped
 * along with the view. The host's progress indicator is shown before each request and hidden on
 * error or completion.
 */
package ru.dalbevel.mentalnote.fragments;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.LoginActivity;
import ru.dalbevel.mentalnote.rest_api.RX;
import ru.dalbevel.mentalnote.utils.Settings;
import ru.dalbevel.mentalnote.utils.Utils;

public class LoginFragment extends BaseFragment {

    @BindView(R.id.edit_email)
    protected EditText emailView;
    @BindView(R.id.edit_password)
    protected EditText passwordView;
    @BindView(R.id.cb_save_login)
    protected CheckBox saveLoginView;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, rootView);
        // The checkbox starts checked when Settings reports that a password is required.
        saveLoginView.setChecked(Settings.isRequiredPassword());
        return rootView;
    }

    @OnClick(R.id.btn_login)
    protected void onClickLogin(){
        if(validate()){
            // When a password is required, a match against the saved hash goes straight on without
            // the network; a mismatch, or no requirement, leads to a server login.
            if (Settings.isRequiredPassword()) {
                if(Settings.checkLoginHash(emailView.getText().toString(), passwordView.getText().toString())){
                    passwordSuccess();
                } else {
                    login();
                }
            } else {
                login();
            }
        }
    }

    @OnClick(R.id.btn_remember_password)
    protected void onClickRememberPassword(){
        View view = View.inflate(getActivity(), R.layout.view_request_password, null);
        final EditText input = (EditText) view.findViewById(R.id.edit_email);
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.enter_email))
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    getBaseActivity().showProgress();
                    // On success the app shows a toast and clears the stored session; progress is
                    // hidden in onCompleted or in onError, whichever ends the stream.
                    subscriptions.add(RX.requestNewPassword(input.getText().toString())
                            .subscribe(response -> {
                                        Toast.makeText(Application.getContext(), R.string.request_password_success, Toast.LENGTH_SHORT).show();
                                        Settings.clearSession();
                                    },
                                    throwable -> {
                                        // After an error onCompleted never runs, so progress must
                                        // be hidden here as well.
                                        getBaseActivity().hideProgress();
                                        Toast.makeText(Application.getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    },
                                    () -> getBaseActivity().hideProgress()
                            ));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.btn_registration)
    protected void onClickRegistration(){
        final RegistrationFragment registrationFragment = RegistrationFragment.newInstance();
        getBaseActivity().replaceFragment(registrationFragment, true, true);
    }

    private void login(){
        getBaseActivity().showProgress();
        subscriptions.add(RX.userLogin(emailView.getText().toString(), passwordView.getText().toString())
                .compose(RX.applySchedulers())
                .subscribe(responseUserLogin -> {
                            // The session id, session name, token and user id are stored before
                            // control passes to the host.
                            Settings.putToken(responseUserLogin.sessid, responseUserLogin.session_name, responseUserLogin.token);
                            Settings.putUID(responseUserLogin.user.uid);
                            passwordSuccess();
                        },
                        e -> {
                            getBaseActivity().hideProgress();
                            Toast.makeText(Application.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        },
                        () -> getBaseActivity().hideProgress()
                ));
    }

    /**
     * Passes the raw field texts and the checkbox state to LoginActivity.next; the cast relies on
     * the host being that activity.
     */
    private void passwordSuccess() {
        ((LoginActivity) getActivity()).next(emailView.getText().toString(), passwordView.getText().toString(), saveLoginView.isChecked());
    }

    private boolean validate() {
        // The && stops early: with a bad email the password is not checked, so only the email
        // field shows an error and takes focus.
        return isEMail() && isPassword();
    }

    private boolean isEMail() {
        boolean result = true;
        final String email = emailView.getText().toString();
        // Empty or malformed text sets an error and takes focus; a valid entry clears any earlier
        // error.
        if (TextUtils.isEmpty(email) || !Utils.isValidEmail(email)) {
            result = false;
            emailView.setError(getString(R.string.error_email_not_valid));
            emailView.requestFocus();
        } else {
            emailView.setError(null);
        }
        return result;
    }

    private boolean isPassword() {
        boolean result = true;
        final String password = passwordView.getText().toString();
        // Text shorter than Settings.MIN_PASSWORD_LENGTH fails the same way as empty text, showing
        // the error and taking focus.
        if (TextUtils.isEmpty(password) || password.length() < Settings.MIN_PASSWORD_LENGTH) {
            result = false;
            passwordView.setError(getString(R.string.error_password_not_valid));
            passwordView.requestFocus();
        } else {
            passwordView.setError(null);
        }
        return result;
    }

    @OnEditorAction(R.id.edit_email)
    protected boolean emailEditorAction() {
        // Returns true, which consumes the keyboard action, while the email is invalid, so the
        // action does not move on. For example, empty text makes isEMail false and this method
        // true.
        return !isEMail();
    }

    @OnEditorAction(R.id.edit_password)
    protected boolean passwordEditorAction() {
        // The same rule applies to the password: only a valid entry lets the keyboard action go
        // ahead.
        return !isPassword();
    }
}
