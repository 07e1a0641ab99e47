package com.cmcm.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cmcm.weather.data.WeatherDataException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answers of the IP/Wi-Fi locate service: the place's names from "c", and the error codes
 * the location update reports for a refused lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationResponseTest {

    @Test
    public void thePlaceNamesComeFromCityAndItsTail() throws Exception {
        LocationResponseParser parser = new LocationResponseParser();
        // in the US the tail of "c" is the state
        LocationData us = parser.parseResponse("{\"errno\":0,\"data\":[{\"g\":\"United States\","
                + "\"c\":\"Springfield, MA\",\"sc\":\"US\",\"cc\":\"105\",\"lat\":42.1,\"lng\":-72.6}]}");
        assertEquals("MA", us.getProvince());
        assertEquals("Springfield", us.getDisplayName());
        assertEquals("105", us.getCityCode());
        assertEquals(0, parser.getErrorCode());
        // elsewhere, given as its code, it is the country
        LocationData fr = parser.parseResponse("{\"errno\":201,\"data\":[{\"g\":\"FR\",\"c\":\"Paris, France\","
                + "\"sc\":\"FR\",\"lat\":48.9,\"lng\":2.4}]}");
        assertEquals("France", fr.getCountry());
        assertEquals("Paris", fr.getDisplayName());
        assertEquals(201, parser.getErrorCode());
    }

    @Test
    public void refusedLookupsGiveTheirErrorCodes() {
        String[] answers = {"{\"errno\":1001,\"data\":[]}", "{\"errno\":0,\"data\":[]}", "{\"data\":[]}", ""};
        int[] codes = {13, 17, 18, 19};
        for (int i = 0; i < answers.length; i++) {
            LocationResponseParser parser = new LocationResponseParser();
            try {
                parser.parseResponse(answers[i]);
                fail("parsed " + answers[i]);
            } catch (WeatherDataException e) {
                assertEquals(answers[i], codes[i], parser.getErrorCode());
            }
        }
    }
}
