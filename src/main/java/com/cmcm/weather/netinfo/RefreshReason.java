package com.cmcm.weather.netinfo;

/**
 * Reasons for a weather update, each with a numeric code.
 */
public enum RefreshReason {
    DEFAULT(0),//default
    START_FOR_SERVICE_PROCESS(1),//start for service process
    CITY_LIST_CHANGED(2),//city list changed
    LOCATION_SUCCESSED(3),//location successed
    ALARM(4),//alarm
    PULL_TO_REQUEST_1(5),
    PULL_TO_REQUEST_2(6),
    LAUNCHER_NEWS_VIEW(7),
    MINI_WEATHER_AUTO_REFRESH(8),//mini weather auto refresh
    MINI_WEATHER_ON_REFRESH(9),//mini weather refresh
    WEATHER_PANEL_ENTER(10);//weather panel enter
    /**
     * getValue() returns this explicit code, not ordinal(); they agree only while entries keep
     * their declared order.
     */
    private int value;

    private RefreshReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
