/*
 * Renders the current location, today's conditions and a short forecast list. Construction
 * inflates the layout, fills the list with three placeholder rows and then calls refresh. refresh
 * reads the location from CityListManager and the current weather and getFutureWeather(3) from
 * WeatherDataManager, then passes them to the three update methods. While the view is attached,
 * one ContentObserver is registered with both managers, and every change notification reruns
 * refresh. Taps on the location text or icon go to the LocationClickListener when one is set.
 */
package com.cmcm.weather.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.fragment.WrapContentLinearLayoutManager;
import com.cmcm.onews.util.DensityUtil;
import com.cmcm.onews.util.font.FontManager;
import com.cmcm.util.DateUtils;
import com.cmcm.weather.TabPagerAdapter;
import com.cmcm.weather.WeatherResources;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.data.WeatherIconMapper;
import com.cmcm.weather.location.CityListManager;
import com.cmcm.weather.netinfo.TemperatureConverter;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.WeatherData;

import java.util.ArrayList;
import java.util.List;

import news.aggregator.food.R;

public class NewsLockWeatherView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    private ImageView todayWeatherIcon;
    private TextView locationIconView;
    private TextView locationView;
    private RecyclerView weatherList;
    private TextView temperatureView;
    private TextView todayWeatherView;
    private TextView publishTimeView;
    private TabPagerAdapter adapter;
    private LocationClickListener clickListener;

    public NewsLockWeatherView(Context context) {
        super(context);
        initViews();
    }

    public NewsLockWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewsLockWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each constructor calls this before any update method, because every view field is looked up
     * here. Screens that DensityUtil reports as small get 36sp temperature text and 14sp
     * description text.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.news_lock_weather_layout, this);
        rootView = root.findViewById(R.id.root_View);
        todayWeatherIcon = (ImageView) root.findViewById(R.id.imgv_TodayWeather);
        locationIconView = (TextView) root.findViewById(R.id.txtv_LocationIcon);
        Typeface typeface = FontManager.getInstance().getTypeface(getContext());
        locationIconView.setTypeface(typeface);
        locationIconView.setOnClickListener(this);
        locationView = (TextView) root.findViewById(R.id.txtv_Location);
        locationView.setOnClickListener(this);
        weatherList = (RecyclerView) root.findViewById(R.id.lsv_Weather);
        temperatureView = (TextView) root.findViewById(R.id.txtv_Temperature);
        todayWeatherView = (TextView) root.findViewById(R.id.txtv_TodayWeather);
        publishTimeView = (TextView) root.findViewById(R.id.txtv_PublishTime);

        if(DensityUtil.isSmallScreen(AppContext.getContext())) {
            temperatureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            todayWeatherView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        weatherList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new TabPagerAdapter(getContext());
        weatherList.setAdapter(adapter);
        // Placeholders are added before refresh. If refresh then gets a null or empty forecast,
        // the list still shows three empty rows.
        resetForecast();
        refresh();
    }


    public void refresh() {
        updateLocation(CityListManager.getInstance().getCurrentLocation());
        updateWeather(WeatherDataManager.getInstance().getCurrentWeatherData().getCurrentWeather());
        updateForecast(WeatherDataManager.getInstance().getCurrentWeatherData().getFutureWeather(3));
    }

    // Fills the list with empty placeholder rows until real forecast data arrives
    public void resetForecast() {
        // Clears TabPagerAdapter's static dataLoaded flag, which updateForecast sets back to true
        // when real rows arrive. Because the flag is static, every adapter instance shares it.
        TabPagerAdapter.dataLoaded = false;
        List data = new ArrayList();
        for (int i = 0; i < 3; i++) {
            data.add(new WeatherData());
        }
        adapter.setData(data);
    }

    /**
     * Shows the first non-empty name among city, state and country. A null or empty location, or
     * one whose three names are all empty, leaves the previous text unchanged.
     */
    public void updateLocation(ILocationData newLocation) {
        if (newLocation == null) {
            return;
        }

        if(!newLocation.isEmpty()) {
            if (!TextUtils.isEmpty(newLocation.getCityName())) {
                locationView.setText(newLocation.getCityName());
            } else if (!TextUtils.isEmpty(newLocation.getStateName())) {
                locationView.setText(newLocation.getStateName());
            } else if (!TextUtils.isEmpty(newLocation.getCountryName())) {
                locationView.setText(newLocation.getCountryName());
            }
        }
    }

    /**
     * Null data leaves every view unchanged. The weather code is mapped to an icon code for each
     * lookup of background colour, icon and description. The current, high and low values all pass
     * through celsiusToFahrenheit and display as "<description> <high>°/<low>°".
     */
    public void updateWeather(WeatherData weatherData) {
        if (weatherData == null) {
            return;
        }
        // The margin is adjusted only when the layout params are LinearLayout params: 6 dp on
        // small screens and 14 dp otherwise, converted to pixels for the current density.
        if(temperatureView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) temperatureView.getLayoutParams();
        if(DensityUtil.isSmallScreen(AppContext.getContext())) {
            layoutParams.leftMargin = DensityUtil.dp2px(AppContext.getContext(), 6);
        }else {
            layoutParams.leftMargin =DensityUtil.dp2px(AppContext.getContext(), 14);
        }
            temperatureView.setLayoutParams(layoutParams);
        }

        rootView.setBackgroundColor(WeatherResources.INSTANCE.getBackgroundColor(WeatherIconMapper.getIconCode(weatherData.getWeatherCode(), false)));
        todayWeatherIcon.setImageResource(WeatherResources.INSTANCE.getIconRes(WeatherIconMapper.getIconCode(weatherData.getWeatherCode(), false)));
        temperatureView.setText(TemperatureConverter.celsiusToFahrenheit(weatherData.getTemperatureNow()) + "°");
        todayWeatherView.setText(getContext().getString((WeatherResources.INSTANCE.getDescriptionRes(WeatherIconMapper.getIconCode(weatherData.getWeatherCode(), false)))) + " "+
            TemperatureConverter.celsiusToFahrenheit(weatherData.getTemperatureHigh()) + "°/" +  
            TemperatureConverter.celsiusToFahrenheit(weatherData.getTemperatureLow()) + "°");

        // An update time of zero or less is treated as unknown and clears the published-time line
        // instead of formatting it.
        if (weatherData.getUpdateTime() > 0) {
            publishTimeView.setText(DateUtils.formatHourMinute(weatherData.getUpdateTime())
                    + " " + getContext().getString(R.string.onews__news_lock_weather_published_time));
        } else {
            publishTimeView.setText("");
        }

    }

    /**
     * A null or empty list keeps the rows already shown, including the placeholders. Only a
     * non-empty list sets dataLoaded and replaces the adapter data.
     */
    public void updateForecast(List forecast) {
        if (forecast == null || forecast.isEmpty()) {
            return;
        }
        TabPagerAdapter.dataLoaded = true;
        adapter.setData(forecast);
    }

    private WeatherListener weatherListener = new WeatherListener() {
    };
    private Handler handler = new Handler();
    /**
     * One observer serves both managers, so a location change or a weather change triggers the
     * same full refresh. The Handler is created with the view, so onChange runs on the looper of
     * the constructing thread.
     */
    private ContentObserver weatherObserver = new ContentObserver(handler) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    };


    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.txtv_Location || v.getId() == R.id.txtv_LocationIcon) && clickListener != null) {
            clickListener.onLocationClick();
        }
    }

    /**
     * Registration follows window attachment and is undone in onDetachedFromWindow, so a detached
     * view gets no notifications. Attaching does not call refresh, so changes made while detached
     * appear only after the next notification.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CityListManager.getInstance().registerObserver(weatherObserver);
        WeatherDataManager.getInstance().registerObserver(weatherObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CityListManager.getInstance().unregisterObserver(weatherObserver);
        WeatherDataManager.getInstance().unregisterObserver(weatherObserver);
    }
}
