package com.obsarel.weather.request.local;

import com.obsarel.weather.request.model.CityWeatherDataModel;

/**
 * 获取存储的天气信息的请求结果回调接口
 *
 */
public interface WeatherCallback {
    /**
     * 请求结果回调方法
     *
     * @param cityWeatherData 请求成功返回的结果，失败则返回null
     */
    void onResult(CityWeatherDataModel cityWeatherData);
}
