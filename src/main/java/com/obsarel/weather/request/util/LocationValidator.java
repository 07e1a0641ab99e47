/*
 * Treats a location as valid whenever it is non-null, without checking any field.
 */
package com.obsarel.weather.request.util;

import com.obsarel.weather.request.model.ILocationData;

public class LocationValidator {

    public static boolean isValid(ILocationData locationData) {
        return locationData != null;
    }
}
