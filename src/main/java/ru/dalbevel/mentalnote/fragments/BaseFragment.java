/*
 * Base for the app's fragments: it cancels pending Rx requests when the view is destroyed, builds
 * a fragment tag from the class name, and returns the host as a BaseActivity.
 */
package ru.dalbevel.mentalnote.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ru.dalbevel.mentalnote.activities.BaseActivity;

import rx.subscriptions.CompositeSubscription;

public class BaseFragment extends Fragment {

    /** Requests whose answers touch the view; those still pending are dropped with it. */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    public String getFragmentTag() {
        final Class<?> enclosingClass = getClass().getEnclosingClass();
        // A nested class such as Outer.Inner yields Outer's name, so fragments nested in one class
        // share a tag; a top-level class yields its own name.
        return (enclosingClass != null) ? enclosingClass.getName() : getClass().getName();
    }

    public BaseActivity getBaseActivity() {
        final FragmentActivity activity = getActivity();
        // Returns null when there is no host or the host is not a BaseActivity.
        return (BaseActivity)((activity instanceof BaseActivity) ? activity : null);
    }
}
