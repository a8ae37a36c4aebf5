package ru.dalbevel.mentalnote.activities;

import android.os.Bundle;

import ru.dalbevel.mentalnote.R;

/**
 * A screen under the logo whose fragments go into R.id.container.
 */
public class LogoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
    }
}
