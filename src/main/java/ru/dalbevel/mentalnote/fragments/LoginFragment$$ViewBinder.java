/*
 * Butter Knife binder for LoginFragment: binding finds the views, fills the fragment's fields and
 * sends editor actions and clicks to its methods, and unbind later removes every listener and
 * nulls those fields. bind creates one InnerUnbinder per binding. That unbinder holds the target
 * and the views with listeners until unbind runs, and unbind may run only once per binding.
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

public class LoginFragment$$ViewBinder<T extends ru.dalbevel.mentalnote.fragments.LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ru.dalbevel.mentalnote.fragments.LoginFragment> implements Unbinder {
    protected T target;

    /**
     * These keep the views that got listeners, so unbind can remove the listeners after the
     * fragment's fields are set to null.
     */
    private View view2131689653;
    private View view2131689654;
    private View view2131689656;
    private View view2131689657;
    private View view2131689658;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails with this description if the layout lacks the id, so the field is
      // never silently left null.
      view = finder.findRequiredView(source, R.id.edit_email, "field 'emailView' and method 'emailEditorAction'");
      target.emailView = finder.castView(view, R.id.edit_email, "field 'emailView'");
      view2131689653 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // The returned boolean tells TextView whether the editor action was consumed.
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
      // The checkbox is only stored and gets no listener, so unbind just sets its field to null.
      target.saveLoginView = finder.findRequiredViewAsType(source, R.id.cb_save_login, "field 'saveLoginView'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.btn_login, "method 'onClickLogin'");
      view2131689656 = view;
      // A debouncing listener ignores a repeat click that comes before its reset runs, so a fast
      // double tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickLogin();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_remember_password, "method 'onClickRememberPassword'");
      view2131689657 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickRememberPassword();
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
      // A second unbind fails here, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.emailView = null;
      target.passwordView = null;
      target.saveLoginView = null;

      ((TextView) view2131689653).setOnEditorActionListener(null);
      view2131689653 = null;
      ((TextView) view2131689654).setOnEditorActionListener(null);
      view2131689654 = null;
      view2131689656.setOnClickListener(null);
      view2131689656 = null;
      view2131689657.setOnClickListener(null);
      view2131689657 = null;
      view2131689658.setOnClickListener(null);
      view2131689658 = null;

      // Target is cleared last, which marks this binding as used for the check above.
      this.target = null;
    }
  }
}
