/*
 * Shows a registration form, checks its fields, and on a valid form with the license box ticked
 * sends a registration request followed by a login request. Each check method sets or clears its
 * field's error and returns a verdict; validate chains them for the register button, and the
 * editor-action handlers reuse them one field at a time. Both responses are stored through
 * Settings, and a successful login hands the email, password and save-login choice to the host
 * LoginActivity. Views are bound in onCreateView and released in onDestroyView.
 */
package ru.dalbevel.mentalnote.fragments;

import android.os.Bundle;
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
import butterknife.Unbinder;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.LoginActivity;
import ru.dalbevel.mentalnote.rest_api.APIFactory;
import ru.dalbevel.mentalnote.rest_api.ApiService;
import ru.dalbevel.mentalnote.rest_api.RX;
import ru.dalbevel.mentalnote.rest_api.response.Response;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserLogin;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserRegistration;
import ru.dalbevel.mentalnote.utils.Settings;
import ru.dalbevel.mentalnote.utils.Utils;

import rx.Observable;

public class RegistrationFragment extends BaseFragment {

    /**
     * Bound views are protected rather than private because the binder in this package assigns
     * them directly; they are null outside the span from onCreateView to onDestroyView.
     */
    @BindView(R.id.edit_first_name)
    protected EditText firstNameView;

    @BindView(R.id.edit_last_name)
    protected EditText lastNameView;

    @BindView(R.id.edit_email)
    protected EditText emailView;

    @BindView(R.id.edit_password)
    protected EditText passwordView;

    @BindView(R.id.edit_password_repeat)
    protected EditText passwordRepeatView;

    @BindView(R.id.cb_save_login)
    protected CheckBox saveLoginView;

    @BindView(R.id.cb_license)
    protected CheckBox licenseView;

    private ApiService apiService;

    /**
     * Holds the binding made in onCreateView until onDestroyView releases it.
     */
    private Unbinder unbinder;

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound fields and listeners and throws if called twice, so each
        // onDestroyView must follow its own onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_cancel)
    protected void onClickCancel(){
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.btn_license)
    protected void onClickLicense(){
        getBaseActivity().replaceFragment(LicenseFragment.newInstance(), true, true);
    }

    @OnClick(R.id.btn_registration)
    protected void onClickRegistration() {
        // validate stops at the first bad field, so only that field shows an error and takes
        // focus; the license box is checked only after every field passes.
        if(validate()) {
            if(!licenseView.isChecked()){
                Toast
                        .makeText(
                                Application.getContext(),
                                R.string.license_msg,
                                Toast.LENGTH_LONG)
                        .show();
            }
            else {
                if (apiService == null)
                    apiService = APIFactory.getApiService();
                // The progress indicator shown here is hidden by either the error or the
                // completion callback below.
                getBaseActivity().showProgress();
                // Register first, then log in with the same credentials
                subscriptions.add(Observable
                        .concat(
                                RX.userRegistration(
                                        emailView.getText().toString(),
                                        passwordView.getText().toString(),
                                        firstNameView.getText().toString(),
                                        lastNameView.getText().toString()),
                                RX.userLogin(
                                        emailView.getText().toString(),
                                        passwordView.getText().toString()))
                        .compose(RX.applySchedulers())
                        .subscribe( response -> {
                                    // concat subscribes to the login only after registration
                                    // completes, so the registration result with its uid arrives
                                    // first, then the login result; if registration fails, login
                                    // is never attempted.
                                    if(response instanceof ResponseUserRegistration){
                                        Settings.putUID(((ResponseUserRegistration)response).uid);
                                    }
                                    else if(response instanceof ResponseUserLogin)
                                    {
                                        // The login's uid overwrites the one stored from
                                        // registration, and the token parts are saved before
                                        // LoginActivity.next runs; the cast fails if the host
                                        // activity is not a LoginActivity.
                                        ResponseUserLogin responseUserLogin = ((ResponseUserLogin)response);
                                        Settings.putToken(responseUserLogin.sessid, responseUserLogin.session_name, responseUserLogin.token);
                                        Settings.putUID(responseUserLogin.user.uid);
                                        ((LoginActivity) getActivity()).next(emailView.getText().toString(), passwordView.getText().toString(), saveLoginView.isChecked());
                                    }
                                },
                                e -> {
                                    // An error from either request ends the sequence without the
                                    // completion callback, so progress must be hidden here as well
                                    // before the throwable's message is shown.
                                    getBaseActivity().hideProgress();
                                    Toast
                                            .makeText(
                                                    Application.getContext(),
                                                    e.getMessage(),
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                },
                                () -> {
                                    // Completion follows the login response, so progress stays
                                    // visible until both requests have succeeded.
                                    getBaseActivity().hideProgress();
                                }
                        ));

            }
        }

    }

    /**
     * Example: with an empty first name and a malformed email, only isFirstName runs and fails;
     * the email field keeps whatever error state it already had.
     */
    private boolean validate(){
        return isFirstName() && isLastName() && isEMail() && isPassword() && isPasswordRepeat();
    }

    private boolean isFirstName() {
        boolean result;
        String text = firstNameView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            firstNameView.setError(getString(R.string.error_first_name_not_valid));
            firstNameView.requestFocus();
            result = false;
        } else {
            firstNameView.setError(null);
            result = true;
        }
        return result;
    }

    private boolean isLastName() {
        boolean result;
        String text = lastNameView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            lastNameView.setError(getString(R.string.error_last_name_not_valid));
            lastNameView.requestFocus();
            result = false;
        } else {
            lastNameView.setError(null);
            result = true;
        }
        return result;
    }

    private boolean isEMail() {
        boolean result;
        String email = emailView.getText().toString();
        // Fails for an empty address and for any text Utils.isValidEmail rejects, with the same
        // error message in both cases.
        if (!TextUtils.isEmpty(email) && Utils.isValidEmail(email)) {
            emailView.setError(null);
            result = true;
        } else {
            emailView.setError(getString(R.string.error_email_not_valid));
            emailView.requestFocus();
            result = false;
        }
        return result;
    }


    private boolean isPassword() {
        boolean result;
        String password = passwordView.getText().toString();
        // Passes only for a non-empty password of at least Settings.MIN_PASSWORD_LENGTH
        // characters.
        if (!TextUtils.isEmpty(password)
                && password.length() >= Settings.MIN_PASSWORD_LENGTH) {
            passwordView.setError(null);
            result = true;
        } else {
            passwordView.setError(getString(R.string.error_password_not_valid));
            passwordView.requestFocus();
            result = false;
        }
        return result;
    }

    private boolean isPasswordRepeat() {
        boolean result;
        String passwordRepeat = passwordRepeatView.getText().toString();
        String password = passwordView.getText().toString();
        // Compares content only: two empty fields match here, so within validate an empty password
        // is caught by isPassword, which runs first.
        if (!TextUtils.equals(password, passwordRepeat)) {
            passwordRepeatView.setError(getString(R.string.error_repeat_password_not_valid));
            passwordRepeatView.requestFocus();
            result = false;
        } else {
            passwordRepeatView.setError(null);
            result = true;
        }
        return result;
    }

    @OnEditorAction(R.id.edit_first_name)
    protected boolean firstNameEditorAction() {
        // Returning true consumes the keyboard action, so an invalid field keeps focus and shows
        // its error; a valid field returns false and the action is handled as usual. The same
        // holds for the editor-action handlers below.
        return !isFirstName();
    }

    @OnEditorAction(R.id.edit_last_name)
    protected boolean lastNameEditorAction() {
        return !isLastName();
    }

    @OnEditorAction(R.id.edit_email)
    protected boolean emailEditorAction() {
        return !isEMail();
    }

    @OnEditorAction(R.id.edit_password)
    protected boolean passwordEditorAction() {
        return !isPassword();
    }

    @OnEditorAction(R.id.edit_password_repeat)
    protected boolean passwordRepeatEditorAction() {
        return !isPasswordRepeat();
    }

}
