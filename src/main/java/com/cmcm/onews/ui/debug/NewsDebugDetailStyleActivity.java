/*
 * Debug screen that previews the news detail page in four styles chosen from a radio group, with a
 * back control that closes the screen. Each choice goes through showStyle, which puts a fresh
 * NewsDetailStyleFragment into the container and replaces the one shown before. The fragment, not
 * this class, turns the chosen number into a layout.
 */
package com.cmcm.onews.ui.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.cmcm.onews.fragment.NewsDetailStyleFragment;
import com.cmcm.onews.sdk.R;

public class NewsDebugDetailStyleActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private FragmentManager fragmentManager;

    private FragmentTransaction transaction;

    private Fragment currentFragment;

    private RadioGroup styleGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m);
        initViews();

        // Style 2 is shown at start, matching the second radio choice, before the user picks
        // anything.
        showStyle(2);
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();

        styleGroup = (RadioGroup) findViewById(R.id.al);
        styleGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.es).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to the style numbers 1 to 4, so showStyle only ever receives
        // values it has a case for.
        if (checkedId == R.id.ex) {
            showStyle(1);
        } else if (checkedId == R.id.ew) {
            showStyle(2);
        } else if (checkedId == R.id.ev) {
            showStyle(3);
        } else if (checkedId == R.id.ey) {
            showStyle(4);
        }
    }


    // the style id is handed to the fragment as its "from" argument
    private void showStyle(int style) {
        transaction = fragmentManager.beginTransaction();
        // Every case builds the same fragment class, and only the argument set below tells the
        // styles apart. Adding a style means adding a case here and a radio mapping above.
        switch (style) {
            case 1:
                currentFragment = new NewsDetailStyleFragment();
                break;
            case 2:
                currentFragment = new NewsDetailStyleFragment();
                break;
            case 3:
                currentFragment = new NewsDetailStyleFragment();
                break;
            case 4:
                currentFragment = new NewsDetailStyleFragment();
                break;
        }
        // Replace removes whatever fragment is in the container, so repeated choices never stack
        // fragments.
        transaction.replace(R.id.X, currentFragment);
        Bundle bundle = new Bundle();
        bundle.putInt("from", style);
        // Arguments are set before commit, while the new fragment is not yet added, which
        // setArguments requires.
        currentFragment.setArguments(bundle);
        transaction.commit();
    }

}
