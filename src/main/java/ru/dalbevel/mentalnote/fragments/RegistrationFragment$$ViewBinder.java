/*
 * Connects a RegistrationFragment to the views of its inflated layout. The InnerUnbinder
 * constructor finds each required view, stores the text fields and checkboxes in the fragment's
 * fields, and attaches listeners that forward editor actions and button clicks to the fragment's
 * handler methods. The unbinder keeps its own reference to every view that got a listener. That
 * lets unbind detach those listeners and null both its references and the fragment's fields, and
 * it may run only once per binding.
 */
package ru.dalbevel.mentalnote.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.dalbevel.mentalnote.R;

/**
 * bind does no lookup itself; all work happens in the InnerUnbinder constructor, so the returned
 * Unbinder already holds every binding.
 */
public class RegistrationFragment$$ViewBinder<T extends RegistrationFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegistrationFragment> implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null and uses that null to detect a second call.
     */
    protected T target;

    /**
     * These fields keep each view that receives a listener, so unbind can still remove the
     * listener after the fragment's own fields are cleared; the two checkboxes get no listener and
     * so have no field here.
     */
    private View view2131689659;

    private View view2131689660;

    private View view2131689653;

    private View view2131689654;

    private View view2131689661;

    private View view2131689600;

    private View view2131689662;

    private View view2131689658;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with this description when the id is missing from the layout, so a
      // layout without the view breaks at bind time rather than later through a null field.
      view = finder.findRequiredView(source, R.id.edit_first_name, "field 'firstNameView' and method 'firstNameEditorAction'");
      target.firstNameView = finder.castView(view, R.id.edit_first_name, "field 'firstNameView'");
      view2131689659 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        // The listener returns the fragment's answer unchanged: true marks the editor action as
        // consumed, which the fragment returns when the field is invalid.
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.firstNameEditorAction();
        }
      });
      view = finder.findRequiredView(source, R.id.edit_last_name, "field 'lastNameView' and method 'lastNameEditorAction'");
      target.lastNameView = finder.castView(view, R.id.edit_last_name, "field 'lastNameView'");
      view2131689660 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.lastNameEditorAction();
        }
      });
      view = finder.findRequiredView(source, R.id.edit_email, "field 'emailView' and method 'emailEditorAction'");
      target.emailView = finder.castView(view, R.id.edit_email, "field 'emailView'");
      view2131689653 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.emailEditorAction();
        }
      });
      view = finder.findRequiredView(source, R.id.edit_password, "field 'passwordView' and method 'passwordEditorAction'");
      target.passwordView = finder.castView(view, R.id.edit_password, "field 'passwordView'");
      view2131689654 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.passwordEditorAction();
        }
      });
      view = finder.findRequiredView(source, R.id.edit_password_repeat, "field 'passwordRepeatView' and method 'passwordRepeatEditorAction'");
      target.passwordRepeatView = finder.castView(view, R.id.edit_password_repeat, "field 'passwordRepeatView'");
      view2131689661 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.passwordRepeatEditorAction();
        }
      });
      // The checkboxes are only read by the fragment, so they are cast straight to CheckBox and
      // need no listener.
      target.saveLoginView = finder.findRequiredViewAsType(source, R.id.cb_save_login, "field 'saveLoginView'", CheckBox.class);
      target.licenseView = finder.findRequiredViewAsType(source, R.id.cb_license, "field 'licenseView'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
      view2131689600 = view;
      // DebouncingOnClickListener passes clicks to doClick while filtering rapid repeats, so a
      // fast double tap is less likely to run a handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickCancel();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_license, "method 'onClickLicense'");
      view2131689662 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickLicense();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_registration, "method 'onClickRegistration'");
      view2131689658 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickRegistration();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here, so the fragment must call it once per bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fragment's fields drops its references to the old view hierarchy; any later
      // use of them in the fragment hits null.
      target.firstNameView = null;
      target.lastNameView = null;
      target.emailView = null;
      target.passwordView = null;
      target.passwordRepeatView = null;
      target.saveLoginView = null;
      target.licenseView = null;

      ((TextView) view2131689659).setOnEditorActionListener(null);
      view2131689659 = null;
      ((TextView) view2131689660).setOnEditorActionListener(null);
      view2131689660 = null;
      ((TextView) view2131689653).setOnEditorActionListener(null);
      view2131689653 = null;
      ((TextView) view2131689654).setOnEditorActionListener(null);
      view2131689654 = null;
      ((TextView) view2131689661).setOnEditorActionListener(null);
      view2131689661 = null;
      // Removing the listeners stops these anonymous listeners, which capture target, from calling
      // into the fragment after unbinding.
      view2131689600.setOnClickListener(null);
      view2131689600 = null;
      view2131689662.setOnClickListener(null);
      view2131689662 = null;
      view2131689658.setOnClickListener(null);
      view2131689658 = null;

      // Nulling target last marks the binding as cleared for the check at the top.
      this.target = null;
    }
  }
}
