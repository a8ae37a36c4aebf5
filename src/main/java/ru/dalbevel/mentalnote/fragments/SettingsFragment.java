/*
 * Runs a profile settings screen where the user edits first and last name, email and password, and
 * can log out. onCreateView inflates and binds the fields, then onViewCreated loads the current
 * user to fill in the names while a progress indicator shows. Save checks the fields in order. It
 * then sends either the names alone, or, when an email or password was typed, all values plus the
 * current password entered in a dialog. On success save stores a login hash when required and
 * closes the activity. Each field's editor action reruns that field's own check.
 */
package ru.dalbevel.mentalnote.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.LoginActivity;
import ru.dalbevel.mentalnote.content.User;
import ru.dalbevel.mentalnote.rest_api.APIFactory;
import ru.dalbevel.mentalnote.rest_api.ApiService;
import ru.dalbevel.mentalnote.rest_api.RX;
import ru.dalbevel.mentalnote.sync.Account;
import ru.dalbevel.mentalnote.utils.Settings;
import ru.dalbevel.mentalnote.utils.Utils;

import rx.Observable;

public class SettingsFragment extends BaseFragment
{
  /**
   * These fields are filled by ButterKnife.bind in onCreateView and stay null until then.
   */
  @BindView(R.id.edit_first_name)         protected EditText firstNameView;

  @BindView(R.id.edit_last_name)          protected EditText lastNameView;

  @BindView(R.id.edit_email)              protected EditText emailView;

  @BindView(R.id.edit_password)           protected EditText passwordView;

  @BindView(R.id.edit_password_repeat)    protected EditText passwordRepeatView;


  private ApiService apiService;


  public static SettingsFragment newInstance()
  {
    return new SettingsFragment();
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

    // Binding here, before onViewCreated runs, is what makes the fields usable in the user load
    // and in the listeners.
    ButterKnife.bind(this, rootView);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    if(apiService == null)
    {
      apiService = APIFactory.getApiService();
    }

    // The indicator is hidden only by the error or completion callback below, not by the user
    // callback.
    getBaseActivity().showProgress();

    subscriptions.add(RX.getUser().subscribe(

      user ->
      {
        // Only the names are filled in; email and password start empty, which onClickSave reads as
        // "leave unchanged".
        firstNameView.setText(user.name);
        lastNameView.setText(user.surname);
      },
      e ->
      {
        getBaseActivity().hideProgress();

        Toast.makeText(Application.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
      },
      () ->
      {
        getBaseActivity().hideProgress();
      }));
  }


  @OnClick(R.id.btn_logout)
  protected void onClickLogout()
  {
    // The logout response is ignored, and the session is cleared on error and on completion alike,
    // so a failed request still ends the local session.
    RX.logoutUser().subscribe(

      response ->
      {

      },
      e ->
      {
        Settings.clearSession();
      },
      () ->
      {
        Settings.clearSession();
      });

    // Navigation does not wait for the logout request: the account is deleted and the login screen
    // opened at once.
    Account.delete(getActivity());

    Intent intent = new Intent(getActivity(), LoginActivity.class);

    // CLEAR_TOP with NEW_TASK, followed by finishAffinity, starts the login screen in place of
    // every activity that shares this affinity.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);

    startActivity(intent);

    ActivityCompat.finishAffinity(getActivity());
  }

  @OnClick(R.id.btn_cancel)
  protected void onClickCancel()
  {
    getActivity().finish();
  }

  @OnClick(R.id.btn_save)
  protected void onClickSave()
  {
    // validate stops at the first failing field, so only that field shows an error and takes
    // focus.
    if(validate())
    {
      if(apiService == null)
      {
        apiService = APIFactory.getApiService();
      }

      // Example: email "" and password "" sends the names alone, while email "" and password
      // "abcdefgh" takes the dialog branch.
      if(TextUtils.isEmpty(emailView.getText()) && TextUtils.isEmpty(passwordView.getText()))
      {
        save(RX.putUser(firstNameView.getText().toString(), lastNameView.getText().toString()));
      }
      else
      {
        // Changing e-mail or password requires the current password
        View view = View.inflate(getActivity(), R.layout.view_pass, null);

        // This edit_password belongs to the dialog's own layout and holds the current password,
        // not the new one in passwordView.
        EditText input = (EditText) view.findViewById(R.id.edit_password);

        new AlertDialog.Builder(getActivity())
          .setTitle(getString(R.string.enter_current_password))
          .setView(view)
          .setPositiveButton(android.R.string.ok, (dialog, which) ->
          {
            // New email and new password are sent as typed and may be empty strings; the last
            // argument is the current password from the dialog.
            save(RX.putUser(firstNameView.getText().toString(), lastNameView.getText().toString(), emailView.getText().toString(), passwordView.getText().toString(), input.getText().toString()));
          })
          .setNegativeButton(android.R.string.cancel, null).show();
      }
    }
  }

  /**
   * On success the activity finishes. Progress is hidden on error and on completion, which follows a
   * success too.
   */
  private void save(Observable<User> observable)
  {
    // The indicator shown here is hidden on error or completion; on success the activity finishes
    // in any case.
    getBaseActivity().showProgress();

    subscriptions.add(observable.subscribe(

      user ->
      {
        // The login hash is updated only when Settings requires a password and a new password was
        // entered, and it uses the mail the server returned.
        if (Settings.isRequiredPassword())
        {
          if(!TextUtils.isEmpty(passwordView.getText().toString()))
          {
            Settings.putLoginHash(user.mail, passwordView.getText().toString());
          }
        }

        Toast.makeText(Application.getContext(), R.string.update_profile_successful, Toast.LENGTH_SHORT).show();

        getActivity().finish();
      },
      e ->
      {
        getBaseActivity().hideProgress();

        Toast.makeText(Application.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
      },
      () ->
      {
        getBaseActivity().hideProgress();
      }));
  }


  /**
   * The && chain short-circuits, so fields after the first failure are neither checked nor cleared
   * of earlier errors.
   */
  private boolean validate()
  {
    return isFirstName() &&
    isLastName() &&
    isEMail() &&
    isPassword() &&
    isPasswordRepeat();
  }

  private boolean isFirstName()
  {
    boolean validate;

    String firstName = firstNameView.getText().toString();

    // Only an empty string fails here; a name of just spaces passes.
    if(TextUtils.isEmpty(firstName))
    {
      firstNameView.setError(getString(R.string.error_first_name_not_valid));

      firstNameView.requestFocus();

      validate = false;
    }
    else
    {
      firstNameView.setError(null);

      validate = true;
    }

    return validate;
  }


  private boolean isLastName()
  {
    boolean validate;

    String lastName = lastNameView.getText().toString();

    if(TextUtils.isEmpty(lastName))
    {
      lastNameView.setError(getString(R.string.error_last_name_not_valid));

      lastNameView.requestFocus();

      validate = false;
    }
    else
    {
      lastNameView.setError(null);

      validate = true;
    }

    return validate;
  }

  private boolean isEMail()
  {
      boolean validate;

      String email = emailView.getText().toString();

      // An empty email passes, because empty means the email is not being changed.
      if(!TextUtils.isEmpty(email) && !Utils.isValidEmail(email))
      {
        emailView.setError(getString(R.string.error_email_not_valid));

        emailView.requestFocus();

        validate = false;
      }
      else
      {
        emailView.setError(null);

        validate = true;
      }

      return validate;
  }

  private boolean isPassword()
  {
      boolean validate;

      String password = passwordView.getText().toString();

      // An empty password passes, while a non-empty one shorter than Settings.MIN_PASSWORD_LENGTH
      // fails.
      if(!TextUtils.isEmpty(password) && password.length() < Settings.MIN_PASSWORD_LENGTH)
      {
        passwordView.setError(getString(R.string.error_password_not_valid));

        passwordView.requestFocus();

        validate = false;
      }
      else
      {
        passwordView.setError(null);

        validate = true;
      }

      return validate;
  }

  private boolean isPasswordRepeat()
  {
      boolean validate;

      String passwordRepeat = passwordRepeatView.getText().toString();
      String password = passwordView.getText().toString();

      // The two fields must match exactly: both empty passes, while "abcdefgh" against "" fails.
      if(!TextUtils.equals(password, passwordRepeat))
      {
        passwordRepeatView.setError(getString(R.string.error_repeat_password_not_valid));

        passwordRepeatView.requestFocus();

        validate = false;
      }
      else
      {
        passwordRepeatView.setError(null);

        validate = true;
      }

      return validate;
  }


  /**
   * Returning true when the field is invalid consumes the keyboard action, so the user stays on
   * the field that shows the error.
   */
  @OnEditorAction(value = R.id.edit_first_name)
  protected boolean firstNameEditorAction()
  {
    return !isFirstName();
  }

  @OnEditorAction(value = R.id.edit_last_name)
  protected boolean lastNameEditorAction()
  {
    return !isLastName();
  }

  @OnEditorAction(value = R.id.edit_email)
  protected boolean emailEditorAction()
  {
    return !isEMail();
  }

  @OnEditorAction(value = R.id.edit_password)
  protected boolean passwordEditorAction()
  {
    return !isPassword();
  }

  @OnEditorAction(value = R.id.edit_password_repeat)
  protected boolean passwordRepeatEditorAction()
  {
    return !isPasswordRepeat();
  }
}
