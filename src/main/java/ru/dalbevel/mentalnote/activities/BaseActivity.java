/*
 * Base for the app's activities: it swaps fragments into R.id.container with an optional
 * back-stack entry and slide animation, tracks at most one progress dialog, and lets InAppHelper
 * handle activity results before the default handling. The request and loader ids are shared
 * constants that subclasses pass to startActivityForResult and the loader manager.
 */
package ru.dalbevel.mentalnote.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.transition.TransitionInflater;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.fragments.BaseFragment;
import ru.dalbevel.mentalnote.utils.InAppHelper;

@SuppressWarnings("ALL")
public class BaseActivity extends AppCompatActivity {

    public static final int FILE_SELECT_CODE = 1;

    /**
     * Loader ids must differ within one loader manager, so each loader gets its own number.
     */
    public static final int ENTRY_LOADER_IDENTIFIER = 2;
    public static final int FILE_LOADER_IDENTIFIER = 3;
    public static final int HISTORY_LOADER_IDENTIFIER = 4;
    public static final int ENTRY_COUNT_0_LOADER_IDENTIFIER = 5;
    public static final int ENTRY_COUNT_1_LOADER_IDENTIFIER = 6;
    public static final int ENTRY_COUNT_2_LOADER_IDENTIFIER = 7;


    private ProgressDialog progressDialog;

    public void replaceFragment(BaseFragment fragment) {
        replaceFragment(fragment, false);
    }

    public void replaceFragment(BaseFragment fragment, boolean addToStack) {
        replaceFragment(fragment, addToStack, false);
    }

    /**
     * With anim on Lollipop and later, framework slide transitions are set on the incoming and
     * current fragments; earlier versions use the four custom animations on the transaction
     * instead. The fragment tag also names the back-stack entry.
     */
    public void replaceFragment(BaseFragment fragment, boolean addToStack, boolean anim) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (anim) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                fragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.slide_right));
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.setExitTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.slide_left));
                }
            } else {
                fragmentTransaction.setCustomAnimations(
                        R.anim.enter,
                        R.anim.exit,
                        R.anim.pop_enter,
                        R.anim.pop_exit);
            }
        }

        fragmentTransaction
                .replace(R.id.container, fragment, fragment.getFragmentTag());
        if (addToStack) {
            fragmentTransaction.addToBackStack(fragment.getFragmentTag());
        }
        // Commits even after the activity state was saved, so no exception is thrown then, but the
        // change can be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected int getFragmentCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Takes the fragment at the index equal to the back-stack count, so 0 entries read index 0 and
     * one entry reads index 1; any exception, such as an index past the list end, returns null.
     */
    protected Fragment getCurrentFragment() {
        Fragment currentFragment = null;
        try {
            currentFragment = getSupportFragmentManager().getFragments().get(getFragmentCount());
        } catch (Exception e) {

        }
        return currentFragment;
    }

    /**
     * Any dialog still shown is dismissed first, so the field only refers to one dialog at a time.
     */
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // InAppHelper gets the result first; super handles it only when the helper returns false.
        if (!InAppHelper.INSTANCE.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
