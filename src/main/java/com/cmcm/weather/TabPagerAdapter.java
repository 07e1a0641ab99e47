/*
 * Fills the forecast rows: setData copies the given list, casting each element to WeatherData, and
 * triggers a full rebind. Each row's weekday is counted from today, so position 0 is tomorrow. The
 * static dataLoaded, shared by every instance, decides whether a bound row shows the weather or
 * the "--" placeholder.
 */
package com.cmcm.weather;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.util.DateUtils;
import com.cmcm.weather.data.WeatherIconMapper;
import com.cmcm.weather.netinfo.TemperatureConverter;
import com.obsarel.weather.request.model.WeatherData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import news.aggregator.food.R;

/**
 * Rows of the weather panel's forecast: one day a row, from tomorrow on, with its weekday, icon
 * and high/low in °F. Until dataLoaded is set the rows are placeholders showing "--".
 */
public class TabPagerAdapter extends RecyclerView.Adapter<TabPagerAdapter.DayHolder> {

    /**
     * Whether the rows hold a fetched forecast; shared by every panel.
     */
    public static boolean dataLoaded = false;

    private final Context context;
    private final List<WeatherData> days = new ArrayList<WeatherData>();

    public TabPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes a raw List, so an element that is not a WeatherData throws ClassCastException
     * part-way, with the rows cleared and only the earlier elements kept.
     */
    public void setData(List data) {
        days.clear();
        if (data != null) {
            for (Object day : data) {
                days.add((WeatherData) day);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.weather_forecast_item, parent, false);
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls past month and year ends, e.g. position 0 on 31 December gives 1
        // January.
        day.add(Calendar.DAY_OF_YEAR, position + 1);
        holder.dayView.setText(DateUtils.getWeekdayName(day.getTime(), context));
        // Read before the placeholder check; the row count is days.size(), so the entry exists in
        // either case.
        WeatherData weather = days.get(position);
        if (!dataLoaded) {
            // Cleared explicitly because a recycled holder may still show a previous row's icon.
            holder.iconView.setImageDrawable(null);
            holder.temperatureView.setText(R.string.weather_no_value);
            return;
        }
        int iconCode = WeatherIconMapper.getIconCode(weather.getWeatherCode(), false);
        // The mapped code goes through WeatherResources, which gives the unknown icon for a code
        // outside 1 to 19.
        holder.iconView.setImageResource(WeatherResources.INSTANCE.getIconRes(iconCode));
        // The high and the low are each converted from Celsius and shown as "high°/low°".
        holder.temperatureView.setText(TemperatureConverter.celsiusToFahrenheit(weather.getTemperatureHigh()) + "°/"
                + TemperatureConverter.celsiusToFahrenheit(weather.getTemperatureLow()) + "°");
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView dayView;
        final ImageView iconView;
        final TextView temperatureView;

        DayHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.weather_forecast_day);
            iconView = (ImageView) itemView.findViewById(R.id.weather_forecast_icon);
            temperatureView = (TextView) itemView.findViewById(R.id.weather_forecast_temperature);
        }
    }
}
