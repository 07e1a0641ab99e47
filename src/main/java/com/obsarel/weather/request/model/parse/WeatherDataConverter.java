/*
 * Turns the parsed response records into model objects. Daily records become WeatherData, where
 * only the first day takes the observation's live figures and later days use the observation just
 * as a temperature fallback; the observation alone yields sunrise and sunset times; hourly records
 * become HourlyForecastData. The list methods return null, not an empty list, when there is
 * nothing to convert.
 */
package com.obsarel.weather.request.model.parse;

import android.text.TextUtils;

import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherData;

import java.util.ArrayList;
import java.util.List;

public class WeatherDataConverter {
    /**
     * The first element is treated as today; isToday drops to false after it even when it was null
     * and produced nothing, so a null first entry means no day gets today's treatment.
     */
    public static ArrayList<WeatherData> toDailyWeatherDataList(List<DailyForecastData> dailyForecastDataList,
                                                                CurrentConditionData currentConditionData){
        ArrayList<WeatherData> weatherDataList = null;

        int lenDaily = dailyForecastDataList == null ? 0 : dailyForecastDataList.size();
        if (lenDaily > 0){
            weatherDataList = new ArrayList<WeatherData>(lenDaily);
            boolean isToday = true;
            for(DailyForecastData dailyForecastData : dailyForecastDataList){
                WeatherData weatherData = toWeatherData(dailyForecastData, currentConditionData, isToday);
                if (weatherData != null){
                    weatherDataList.add(weatherData);
                }
                isToday = false;
            }
        }

        return weatherDataList;
    }

    /**
     *  把天气通道每天的天气加上当前天气转换为每天的数据
     * @param dailyForecastData 天气通道每天的天气的数据
     * @param currentConditionData 天气通道当前天气的数据
     * @param isToday 是否是今天
     */
    public static WeatherData toWeatherData(DailyForecastData dailyForecastData,
                                            CurrentConditionData currentConditionData, boolean isToday){
        WeatherData weatherData = null;
        // A null daily record gives null, which toDailyWeatherDataList skips.
        if (dailyForecastData == null){
            return weatherData;
        }

        weatherData = new WeatherData();

        // The live branch needs both an observation and the first day; a null observation sends
        // even today to the forecast-only branch below.
        if (currentConditionData != null && isToday){
            // Scales publishTime by 1000, e.g. 1500 becomes 1500000.
            weatherData.setUpdateTime(currentConditionData.getPublishTime() * 1000);
            int code = WeatherCodeConverter.toWeatherCode(currentConditionData.getIconCode(), true);
            weatherData.setWeatherCodes(new int[]{code});
            weatherData.setWindDirection(WeatherTextUtils.toWindDirectionIndex(currentConditionData.getWindFrom()));
            weatherData.setUltraviolet(currentConditionData.getUvIndex());
            // Integer speed stored as text, e.g. 12 becomes "12"; only the kph field is set.
            weatherData.setWindSpeedKph(currentConditionData.getWindSpeed() + "");
            weatherData.setApparentTemperature(currentConditionData.getFeelsLike());
            weatherData.setRelativeHumidity(currentConditionData.getHumidity());
            weatherData.setTemperatureNow(currentConditionData.getTemperature());

            // Takes the first value that is not -100 among daily max, day temp, the observation's
            // 24-hour max and current temperature plus 5; e.g. the first three all -100 and temp
            // 20 gives a high of 25, and the matching minus-5 chain gives a low of 15.
            int maxTemp = dailyForecastData.getMaxTemp();
            if (maxTemp == -100){
                maxTemp = dailyForecastData.getDayTemp();
                if (maxTemp == -100){
                    maxTemp = currentConditionData.getMaxTemp();
                    if (maxTemp == -100){
                        maxTemp = currentConditionData.getTemperature() + 5;
                    }
                }
            }

            int minTemp = dailyForecastData.getMinTemp();
            if (minTemp == -100){
                minTemp = dailyForecastData.getNightTemp();
                if (minTemp == -100){
                    minTemp = currentConditionData.getMinTemp();
                    if (minTemp == -100){
                        minTemp = currentConditionData.getTemperature() - 5;
                    }
                }
            }
            weatherData.setTemperatureHigh(maxTemp);
            weatherData.setTemperatureLow(minTemp);

            // Empty or non-numeric pressure text throws inside parseFloat; the exception is
            // swallowed and pressure keeps its -1 default.
            String strPressure = currentConditionData.getPressure();

            try{
                weatherData.setPressure(Float.parseFloat(strPressure));
            }
            catch (Exception e){

            }
        }
        else{
            // Without an observation, a missing max and a missing day temp leave -100 as the
            // stored high, and the low behaves the same way.
            int maxTemp = dailyForecastData.getMaxTemp();
            if (maxTemp == -100){
                maxTemp = dailyForecastData.getDayTemp();
                if (maxTemp == -100){
                    if (currentConditionData != null) {
                        maxTemp = currentConditionData.getTemperature() + 5;
                    }
                }
            }
            int minTemp = dailyForecastData.getMinTemp();
            if (minTemp == -100){
                minTemp = dailyForecastData.getNightTemp();
                if (minTemp == -100){
                    if (currentConditionData != null) {
                        minTemp = currentConditionData.getTemperature() - 5;
                    }
                }
            }
            weatherData.setTemperatureHigh(maxTemp);
            weatherData.setTemperatureLow(minTemp);
            // The code comes from the day icon passed with false, while the live branch passes the
            // observation icon with true; update time, current temperature and wind keep their
            // defaults.
            int code = WeatherCodeConverter.toWeatherCode(dailyForecastData.getDayIconCode(), false);
            weatherData.setWeatherCodes(new int[]{code});
        }

        return weatherData;
    }

    /**
     * Returns null for a null observation or when either raw sunrise or sunset text is empty.
     */
    public static SunPhaseTimeInfo toSunPhaseTimeInfo(CurrentConditionData currentConditionData){
        SunPhaseTimeInfo sunPhaseTimeInfo = null;

        if (currentConditionData != null){
            String strSunrise = currentConditionData.getSunrise();
            String strSunset = currentConditionData.getSunset();
            // Extraction runs before the emptiness check and can still give null for non-empty
            // text whose colon is not at a usable position; that null is then stored.
            String sunriseTime = WeatherTextUtils.extractAroundSeparator(strSunrise, ":");
            String sunsetTime = WeatherTextUtils.extractAroundSeparator(strSunset, ":");
            if (!TextUtils.isEmpty(strSunrise) && !TextUtils.isEmpty(strSunset)){
                sunPhaseTimeInfo = new SunPhaseTimeInfo();
                sunPhaseTimeInfo.setSunrise(sunriseTime);
                sunPhaseTimeInfo.setSunset(sunsetTime);
            }
        }

        return sunPhaseTimeInfo;
    }

    public static ArrayList<HourlyForecastData> toHourlyForecastList(List<HourlyForecastEntry> hourlyForecastEntryList){
        ArrayList<HourlyForecastData> hourlyForecastDataList = null;
        int lenDaily = hourlyForecastEntryList == null ? 0 : hourlyForecastEntryList.size();
        if (lenDaily > 0){
            hourlyForecastDataList = new ArrayList<HourlyForecastData>(lenDaily);
            // Only null entries are dropped, since toHourlyForecastData returns null for nothing
            // else.
            for(HourlyForecastEntry hourlyForecastEntry : hourlyForecastEntryList){
                HourlyForecastData hourlyForecastData = toHourlyForecastData(hourlyForecastEntry);
                if (hourlyForecastData != null){
                    hourlyForecastDataList.add(hourlyForecastData);
                }
            }
        }

        return hourlyForecastDataList;
    }

    public static HourlyForecastData toHourlyForecastData(HourlyForecastEntry hourlyForecastEntry){
        HourlyForecastData hourlyForecastData = null;
        if (hourlyForecastEntry != null){
            hourlyForecastData = new HourlyForecastData();
            // Takes the two characters before the first colon, e.g. "d 14:00" gives 14; text
            // without such a colon gives -1.
            int timeHour = WeatherTextUtils.parseIntAroundSeparator(hourlyForecastEntry.getHour(),":");
            hourlyForecastData.setTime(timeHour);
            int code = WeatherCodeConverter.toWeatherCode(hourlyForecastEntry.getIconCode(), true);
            hourlyForecastData.setWeatherCode(code);
            hourlyForecastData.setHumidity(hourlyForecastEntry.getHumidity());
            // Direction and temperature are wrapped in one-element arrays, and the wind angle
            // becomes a 0 to 8 index.
            hourlyForecastData.setWindDirections(
                    new int[]{WeatherTextUtils.toWindDirectionIndex(hourlyForecastEntry.getWindFrom())});
            hourlyForecastData.setWindSpeed(hourlyForecastEntry.getWindSpeed());
            hourlyForecastData.setTemperatures(new int[]{hourlyForecastEntry.getTemperature()});
        }
        return hourlyForecastData;
    }
}
