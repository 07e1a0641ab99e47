/*
 * Inflates the weather layout, finds its LockCoverWeatherView and prepares it in init().
 * newInstance attaches an empty arguments bundle.
 */
package com.cmcm.onews.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.weather.widget.LockCoverWeatherView;

import news.aggregator.food.R;

public class WeatherDetailFragment extends NewsBaseFragment {
    private LockCoverWeatherView mLockCoverWeatherView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.onews_weather_activity,
                container, false);
        mLockCoverWeatherView = (LockCoverWeatherView) rootView
                .findViewById(R.id.weatherdetail);
        // Runs after the view lookup because init() uses mLockCoverWeatherView.
        init();
        return rootView;
    }
    
    
    private void init() {
        // The view is hidden and then asked to show weather with the values 0, -1 and -1.
        mLockCoverWeatherView.setVisibility(View.GONE);
        mLockCoverWeatherView.showWeather(0, -1, -1);

    }

    public static Fragment newInstance() {
        return setArgument(new WeatherDetailFragment());
    }

    public static WeatherDetailFragment setArgument(WeatherDetailFragment fm) {
        Bundle args = new Bundle();
        // The bundle is empty, so arguments exist but carry no values.
        fm.setArguments(args);
        return fm;
    }
}
