package com.lordador.mxgtd.ft;

import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.ui.MyApplication;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

/**
 * Base of the app's fragments: gives them the database helper.
 */
public abstract class BaseFragment extends Fragment {

    public DatabaseHelper getHelper() {
        return OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
    }
}
