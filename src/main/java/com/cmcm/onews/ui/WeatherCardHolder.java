/*
 * View holder for a weather card that fills itself from WeatherDataManager through refreshWeather.
 * The constructor looks up the card's views and ties a ContentObserver to the view's attach state,
 * so the observer is registered with WeatherDataManager only while the view is attached. Each
 * change notification calls refreshWeather, which either fills in the icon, temperature,
 * ultraviolet line and background from the current weather, or collapses the card.
 */
package com.cmcm.onews.ui;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.util.font.FontManager;
import com.cmcm.weather.WeatherIconStyle;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.data.WeatherIconMapper;
import com.cmcm.weather.netinfo.TemperatureConverter;
import com.cmcm.onews.sdk.NewsSdk;
import com.obsarel.weather.request.model.WeatherData;

import news.aggregator.food.R;

public class WeatherCardHolder extends BaseViewHolder {

    private TextView temperatureText;
    private TextView detailText1;
    private TextView detailText2;
    private TextView detailText3;
    
    private TextView arrowView;
    
    private ViewGroup itemContainer;
    
    private ImageView weatherIcon;
    
    public WeatherCardHolder(View view) {
        super(view);
        this.itemContainer = (ViewGroup) view.findViewById(R.id.item_container);
        this.weatherIcon = (ImageView) view.findViewById(R.id.onews_weather_icon_iv);
        this.temperatureText = (TextView) view.findViewById(R.id.onews_weather_temprature);
        this.detailText1 = (TextView) view.findViewById(R.id.onews_weather_detail_tv1);
        this.detailText2 = (TextView) view.findViewById(R.id.onews_weather_detail_tv2);
        this.detailText3 = (TextView) view.findViewById(R.id.onews_weather_detail_tv3);
        
        this.arrowView = (TextView) view.findViewById(R.id.onews_right_arrow_iv);
        
        // The arrow is a TextView drawn with a FontManager typeface, so its glyph depends on that
        // font.
        this.arrowView.setTypeface(FontManager.getInstance().getTypeface(view.getContext().getApplicationContext()));
        
        // While the card is on screen, weather that arrives fills it in.
        final ContentObserver weatherObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                refreshWeather();
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Pairing register with attach and unregister with detach limits callbacks to the
                // time the view is in a window; a view attached and detached repeatedly registers
                // and unregisters each time.
                WeatherDataManager.getInstance().registerObserver(weatherObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                WeatherDataManager.getInstance().unregisterObserver(weatherObserver);
            }
        });
    }

    @Override
    public void bind(CardData card, boolean firstOption, boolean secondOption, boolean thirdOption,
                     boolean fourthOption, boolean fifthOption, com.android.volley.toolbox.NetworkImageView.RequestListener volleyTool) {
        
    }

    public void refreshWeather() {
        WeatherData weatherData = WeatherDataManager.getInstance().getCurrentWeatherData().getCurrentWeather();

        if (weatherData != null) {
            // The icon and the background are both derived from the icon code computed from
            // today's weather code with the same arguments.
            weatherIcon.setImageResource(WeatherIconStyle.INSTANCE.getIconResId(WeatherIconMapper.getIconCode(weatherData.getWeatherCodeToday(), false)));
            //refresh temperature
            int tempDegree = TemperatureConverter.celsiusToFahrenheit(weatherData.getTemperatureNow());
            // No unit is appended: if the converter returns 68, the text is just 68.
            this.temperatureText.setText(tempDegree + "");
            //refresh others
            this.detailText2.setText( NewsSdk.INSTAMCE.getAppContext().getResources().getString(R.string.onews_weather_ultraviolet) +" : "+weatherData.getUltraviolet()+"%");
            itemContainer.setBackgroundColor(WeatherIconStyle.INSTANCE.getBackgroundColor(WeatherIconMapper.getIconCode(weatherData.getWeatherCodeToday(), false)));
            // Restoring WRAP_CONTENT undoes an earlier collapse to zero height.
            setViewHeight(rootView, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // With no data the card collapses to zero height, until weather arrives.
            setViewHeight(rootView, 0);
        }
    }
    
    /**
     * Reassigning through setLayoutParams triggers a new layout; the view must already have layout
     * params, or getLayoutParams returns null here.
     */
    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

}
