/*
 * Records weather toast events as a byte action, status and source. Each event is sent by a fresh
 * instance built in reportWeather, and the four numbered helpers fix action and status and take
 * only the source.
 */
package com.cmcm.onews.report;

public class WeatherToastReport extends NewsReport {

    public WeatherToastReport() {
        super("newsrepublic_ins_weathertoast");
        init();
    }

    @Override
    public String getTableName() {
        return "newsrepublic_ins_weathertoast";
    }

    @Override
    public void reset() {
        // The parent reset runs first, and then the three byte fields are zeroed.
        super.reset();
        setAction((byte) 0);
        setStatus((byte) 0);
        setSource((byte) 0);
    }

    public WeatherToastReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public WeatherToastReport setStatus(byte status) {
        set("status", status);
        return this;
    }

    public WeatherToastReport setSource(byte source) {
        set("source", source);
        return this;
    }

    /**
     * The helpers map as One (2,1), Two (2,2), Three (3,1) and Four (3,2), giving action then
     * status.
     */
    public static void reportWeatherOne(byte source) {
        reportWeather((byte)2, (byte)1, source);
    }

    public static void reportWeatherTwo(byte source) {
        reportWeather((byte)2, (byte)2, source);
    }

    public static void reportWeatherThree(byte source) {
        reportWeather((byte)3, (byte)1, source);
    }

    public static void reportWeatherFour(byte source) {
        reportWeather((byte)3, (byte)2, source);
    }

    public static void reportWeather(byte action, byte status, byte source) {
        new WeatherToastReport()
                .setAction(action)
                .setStatus(status)
                .setSource(source)
                .report();
    }
}
