package com.obsarel.weather.request;

import android.content.Context;

import com.obsarel.weather.request.store.KeyValueStore;
import com.obsarel.weather.request.requester.HttpClient;

/**
 * 天气信息请求配置
 *
 */
public interface RequestConfig {

    /**
     * 获取设置内容
     *
     * @return 设置内容
     */
    public KeyValueStore getSettings();

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext();

    /**
     * 获取HTTP请求实现
     *
     * @return HTTP请求实现
     */
    public HttpClient getProvider();

    /**
     * 获取是否处于调试模式
     *
     * @return 是否处于调试模式
     */
    public boolean isTestMode();

    /**
     * 获取AppKey
     *
     * @return AppKey
     */
    public String getAppKey();

    /**
     * 获取当前语言
     *
     * @return 当前语言
     */
    public String getLanguage();

}
