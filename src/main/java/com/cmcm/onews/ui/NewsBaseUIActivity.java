/*
 * Adds two things to NewsBaseActivity: the activity is kept in the AppContext activity list for
 * its lifetime, and reportModeChange sends a ModeChangeReporter record with the type and value,
 * then stores the display mode that matches the type.
 */
package com.cmcm.onews.ui;

import android.os.Bundle;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.report.ModeChangeReporter;
import com.cmcm.onews.util.AppPrefs;

public class NewsBaseUIActivity extends NewsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // Added after the base setup and removed before the base teardown, so the list
        // registration mirrors the activity's lifecycle.
        AppContext.getInstance().addActivity( this);
    }

    @Override
    protected void onDestroy() {
        AppContext.getInstance().removeActivity( this);
        super.onDestroy();
    }

    public void reportModeChange(int x, int y) {
        ModeChangeReporter reporter = new ModeChangeReporter();
        reporter.setType(x);
        reporter.setValue(y);
        reporter.report();
        updateUiMode( x);
    }

    public void updateUiMode(int offset) {
        // Type 1 stores display mode 2, types 2 and 3 store mode 1, and any other value leaves the
        // preference unchanged.
        switch (offset) {
            case 1:
                AppPrefs.getInstance( this).setDisplayMode( 2);
                break;
            case 2:
            case 3:
                AppPrefs.getInstance( this).setDisplayMode( 1);
                break;
        }
    }

}
