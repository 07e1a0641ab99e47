/*
 * Mutable result holder shared by both requesters: parsed weather data on success, otherwise an
 * error code and optional text.
 */
package com.obsarel.weather.request.requester;

import com.obsarel.weather.request.ResultCode;
import com.obsarel.weather.request.model.CityWeatherDataModel;

public class RequestResult {

    /**
     * Stays null unless the request succeeded.
     */
    private CityWeatherDataModel data;

    /**
     * Holds SUCCESS on success as well, so every returned result has an error type set.
     */
    private ResultCode errorType;

    /**
     * Filled only for some failures, such as exceptions and parse errors, where it holds a
     * truncated response body.
     */
    private String errorMessage;

    public CityWeatherDataModel getData() {
        return data;
    }

    public void setData(CityWeatherDataModel data) {
        this.data = data;
    }

    public ResultCode getErrorType() {
        return errorType;
    }

    public void setErrorType(ResultCode errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "WtfRequestResult{" +
                "data=" + data +
                ", errType=" + errorType +
                ", errMsg='" + errorMessage + '\'' +
                '}';
    }
}
