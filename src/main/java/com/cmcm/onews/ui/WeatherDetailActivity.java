/*
 * Hosts a WeatherDetailFragment in its weather_content container; start() launches this activity
 * from another activity.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import news.aggregator.food.R;

public class WeatherDetailActivity extends NewsBaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.nr_activity_weather);
        // commitAllowingStateLoss lets the commit go ahead even after state is saved. An
        // IllegalStateException is only printed, which leaves the container empty.
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.weather_content,
                            WeatherDetailFragment.newInstance()).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity,
                WeatherDetailActivity.class));
    }

}
