package ru.dalbevel.mentalnote.fragments;

public class LicenseFragment extends BaseFragment {

    public static LicenseFragment newInstance() {
        return new LicenseFragment();
    }
}
