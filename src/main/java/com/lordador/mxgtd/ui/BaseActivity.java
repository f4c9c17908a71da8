/*
 * Gives every screen the same start: its layout, its toolbar as the action bar, and ctx pointing
 * at itself. It also holds a database helper that is fetched on first use and released on destroy.
 */
package com.lordador.mxgtd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

/**
 * Base of the app's screens: sets the layout, makes its toolbar the action bar and holds the database helper.
 */
public abstract class BaseActivity extends ActionBarActivity {
    protected Activity ctx;
    private DatabaseHelper databaseHelper;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the subclass's layout before the subclass's own onCreate code runs; the layout
        // must include R.id.toolbar.
        setContentView(getLayoutResource());
        ctx = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    public DatabaseHelper getHelper() {
        // Fetched at most once per activity, so each fetch is balanced by the single release in
        // onDestroy.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            // Cleared so a later destroy call does not release again.
            databaseHelper = null;
        }
    }
}
