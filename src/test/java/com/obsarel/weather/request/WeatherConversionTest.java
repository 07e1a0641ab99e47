package com.obsarel.weather.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherCode;
import com.obsarel.weather.request.model.WeatherData;
import com.obsarel.weather.request.model.parse.CurrentConditionData;
import com.obsarel.weather.request.model.parse.DailyForecastData;
import com.obsarel.weather.request.model.parse.WeatherDataConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The weather channel responses as the requester and the cache reader turn them into the days
 * shown: today from the observation, the fallbacks of the high and low, and icon codes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherConversionTest {

    static final String META = "\"metadata\":{\"status_code\":200}";

    @Test
    public void todayComesFromTheObservationAndLaterDaysFromTheirDayPart() {
        String current = "{" + META + ",\"observation\":{\"obs_time\":1700000000,\"icon_code\":32,\"wdir\":90,"
                + "\"uv_index\":6,\"sunrise\":\"2023-11-14T06:45:00-0800\",\"sunset\":\"2023-11-14T16:58:00-0800\","
                + "\"metric\":{\"temp\":18,\"feels_like\":17,\"wspd\":12,\"mslp\":\"1016.2\",\"rh\":55,"
                + "\"temp_max_24hour\":-100,\"temp_min_24hour\":-100}}}";
        // today has lost its max and day part (late in the day); day 2 has no day part at all
        String daily = "{" + META + ",\"forecasts\":["
                + "{\"min_temp\":9,\"night\":{\"temp\":9,\"icon_code\":31}},"
                + "{\"max_temp\":21,\"min_temp\":11,\"night\":{\"temp\":11,\"icon_code\":29}},"
                + "{\"max_temp\":19,\"min_temp\":10,\"day\":{\"temp\":19,\"icon_code\":12},\"night\":{\"temp\":10,\"icon_code\":11}}]}";

        CurrentConditionData observation = CurrentConditionData.parse(current);
        List<DailyForecastData> days = DailyForecastData.parseDailyForecasts(daily);
        List<WeatherData> weather = WeatherDataConverter.toDailyWeatherDataList(days, observation);

        assertEquals(3, weather.size());
        WeatherData today = weather.get(0);
        assertEquals(18, today.getTemperatureNow());
        // no max, no day temperature, no 24-hour max: current + 5; the min is the forecast's
        assertEquals(23, today.getTemperatureHigh());
        assertEquals(9, today.getTemperatureLow());
        assertEquals(1700000000000L, today.getUpdateTime());
        assertEquals(6, today.getUltraviolet());
        // sunny (32): the clear-sky code
        assertEquals(WeatherCode.DY, today.getWeatherCodeToday());
        // a day part missing from the forecast is no weather, not the tornado of code 0
        assertEquals(WeatherCode.NONE, weather.get(1).getWeatherCode());
        assertEquals(WeatherCode.MODERATE_RAIN, weather.get(2).getWeatherCode());
        assertEquals(-1, weather.get(2).getUpdateTime());

        SunPhaseTimeInfo sun = WeatherDataConverter.toSunPhaseTimeInfo(observation);
        assertEquals("SunPhaseTimeInfo{sr='06:45', ss='16:58'}", sun.toString());
    }

    @Test
    public void todaysHighAndLowFallBackWhenThe24HourExtremesAreUnknown() {
        String current = "{" + META + ",\"observation\":{\"obs_time\":1700000000,\"icon_code\":32,\"wdir\":90,"
                + "\"uv_index\":6,\"sunrise\":\"2023-11-14T06:45:00-0800\",\"sunset\":\"2023-11-14T16:58:00-0800\","
                + "\"metric\":{\"temp\":18,\"feels_like\":17,\"wspd\":12,\"mslp\":\"1016.2\",\"rh\":55,"
                + "\"temp_max_24hour\":null,\"temp_min_24hour\":null}}}";
        // late in the day: today has neither max nor min nor day and night parts
        String daily = "{" + META + ",\"forecasts\":[{\"max_temp\":null,\"min_temp\":null},"
                + "{\"max_temp\":21,\"min_temp\":11,\"night\":{\"temp\":11,\"icon_code\":29}}]}";

        List<WeatherData> weather = WeatherDataConverter.toDailyWeatherDataList(
                DailyForecastData.parseDailyForecasts(daily), CurrentConditionData.parse(current));

        // current 18: plus and minus 5, not a high and low of 0
        assertEquals(23, weather.get(0).getTemperatureHigh());
        assertEquals(13, weather.get(0).getTemperatureLow());
    }

    @Test
    public void anObservationWithoutItsMetricBlockIsNotWeather() {
        // the values in imperial units only
        assertNull(CurrentConditionData.parse("{" + META + ",\"observation\":{\"obs_time\":1700000000,"
                + "\"icon_code\":32,\"imperial\":{\"temp\":64,\"rh\":55}}}"));
    }

    @Test
    public void answersOtherThanStatus200AreNotWeather() {
        assertNull(CurrentConditionData.parse("{\"metadata\":{\"status_code\":401},\"observation\":{}}"));
        assertNull(DailyForecastData.parseDailyForecasts("{\"errors\":[{\"error\":{\"code\":\"EDS:404\"}}]}"));
        assertNull(WeatherDataConverter.toDailyWeatherDataList(null, null));
    }
}
