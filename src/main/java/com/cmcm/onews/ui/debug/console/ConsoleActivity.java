/*
 * Shows the debug console whose registry key arrives as an int extra, the extra that start() puts
 * in the intent. The key is resolved through ConsoleRegistry, and the ConsoleManager found is
 * handed to a ConsoleShowFragment added to the layout. A missing extra or an unknown key closes
 * the screen at once with a toast that names the cause.
 */
package com.cmcm.onews.ui.debug.console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.NewsBaseActivity;

public class ConsoleActivity extends NewsBaseActivity {
    ConsoleShowFragment consoleFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);
        if (getIntent() != null && getIntent().hasExtra(":key_sonsole")) {
            // The default 0 cannot be used here, because hasExtra was checked first.
            ConsoleManager consoleManager = ConsoleRegistry.getInstance().getConsole(getIntent().getIntExtra(":key_sonsole", 0));
            if (consoleManager != null) {
                consoleFragment = ConsoleShowFragment.newInstance(consoleManager);
                fragmentManager = getSupportFragmentManager();
                // State loss is allowed so the add cannot throw if the activity state has already
                // been saved.
                fragmentManager.beginTransaction().add(R.id.bo, consoleFragment).commitAllowingStateLoss();
            } else {
                finish();
                Toast.makeText(this, "has no console", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
            Toast.makeText(this, "has no console key,please put it in intent extra!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This is the way to open the console: the key must be one the ConsoleRegistry knows, or the
     * screen closes again.
     */
    public static void start(Activity activity, int key) {
        Intent intent = new Intent(activity, ConsoleActivity.class);
        intent.putExtra(":key_sonsole", key);
        activity.startActivity(intent);
    }
}
