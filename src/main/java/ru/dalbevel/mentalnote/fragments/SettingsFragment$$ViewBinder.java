/*
 * Connects SettingsFragment's five text fields and three buttons to their views and handler
 * methods, and later undoes those connections. bind does no work itself: the InnerUnbinder
 * constructor finds each required view through the Finder, stores it in the matching target field
 * where one exists, keeps its own reference, and attaches a listener that calls a target method.
 * unbind reverses this once: it nulls the target fields, detaches every listener and clears
 * target, so calling it a second time throws.
 */
package ru.dalbevel.mentalnote.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.dalbevel.mentalnote.R;

public class SettingsFragment$$ViewBinder<T extends ru.dalbevel.mentalnote.fragments.SettingsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener wiring happen inside the InnerUnbinder constructor, so the returned
    // Unbinder is already live.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ru.dalbevel.mentalnote.fragments.SettingsFragment> implements Unbinder {
    /**
     * Set to null by unbind, and that null is the only sign that bindings were cleared.
     */
    protected T target;

    /**
     * The view fields keep each bound view so that unbind can still reach it to remove listeners
     * after the target's fields are nulled.
     */
    private View view2131689659;

    private View view2131689660;

    private View view2131689653;

    private View view2131689654;

    private View view2131689661;

    private View view2131689664;

    private View view2131689600;

    private View view2131689601;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and the handler so that the Finder's error for a
      // missing view says what needed it.
      view = finder.findRequiredView(source, R.id.edit_first_name, "field 'firstNameView' and method 'firstNameEditorAction'");
      target.firstNameView = finder.castView(view, R.id.edit_first_name, "field 'firstNameView'");
      view2131689659 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // The target's boolean goes straight back to Android, where true consumes the editor
          // action and false lets the default action run.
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
      // The buttons get no target field, only a click listener, so the description names just the
      // method.
      view = finder.findRequiredView(source, R.id.btn_logout, "method 'onClickLogout'");
      view2131689664 = view;
      // DebouncingOnClickListener filters repeated clicks before it calls doClick, so one tap
      // reaches onClickLogout at most once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickLogout();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
      view2131689600 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickCancel();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
      view2131689601 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSave();
        }
      });
    }

    @Override
    public void unbind() {
      // Guards against a second unbind, because by then every stored view below is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The target fields are cleared first, while the listeners stay attached to the views still
      // held in this object.
      target.firstNameView = null;
      target.lastNameView = null;
      target.emailView = null;
      target.passwordView = null;
      target.passwordRepeatView = null;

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
      view2131689664.setOnClickListener(null);
      view2131689664 = null;
      view2131689600.setOnClickListener(null);
      view2131689600 = null;
      view2131689601.setOnClickListener(null);
      view2131689601 = null;

      // Clearing target last turns any later unbind call into the IllegalStateException above.
      this.target = null;
    }
  }
}
