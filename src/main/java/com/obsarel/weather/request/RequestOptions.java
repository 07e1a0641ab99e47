package com.obsarel.weather.request;

/**
 * 天气信息请求选项
 *
 */
public interface RequestOptions {

    /**
     * 获取是否启用
     *
     * @return 是否启用
     */
    public boolean isEnabled();

}
