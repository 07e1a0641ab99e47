package com.obsarel.weather.request;

/**
 * 请求结果代码
 *
 */
public enum ResultCode {
    SUCCESS(1), //成功
    HTTP_ERR(2), //和api请求失败
    PARSE_CM_ERR(3), //解析api数据失败
    TOO_FREQUENCY(4), //请求太频繁
    SAVE_ERR(5), //保存数据失败
    EMPTY_CITYCODE(6), //citycode为空
    EMPTY_HTTP_RESPONSE(7), //http请求结果为空

    PARAM_ERR_NULL_LOCATIONDATA(8), //参数错误

    INVALID_LALONG(9), //经纬度数值非法.
    TWC_DAILY_HTTP_ERR(10), //TWC每天天气和http请求失败
    TWC_HOURLY_HTTP_ERR(11), //TWC每小时天气和http请求失败
    TWC_CURR_HTTP_ERR(12), //TWC当前天气和http请求失败

    PARSE_TWC_DAILY_ERR(13),  //解析天气数据失败
    PARSE_TWC_HOURLY_ERR(14), //解析小时天气失败
    PARSE_TWC_CURR_ERR(15), //解析当前天气失败
    PARSE_TWC_SUNPHASE_ERR(16), //解析日出日落时间失败
    PARSE_TWC_WEATHER_DATA_ERR(17), //解析 weatheData 列表为空
    PARSE_TWC_HOURLY_FC_ERR(18), //解析小时天气预报为空

    NO_NETWORK(19);

    /**
     * Numeric value fixed per constant, running 1 to 19 in declaration order; it is separate from
     * ordinal(), which starts at 0.
     */
    private int code;

    private ResultCode(int code) {
        this.code = code;
    }

}
