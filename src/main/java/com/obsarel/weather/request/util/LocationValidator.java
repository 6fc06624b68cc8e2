/*
 * Reports a location as valid exactly when it is non-null; coordinates and other fields are not
 * examined.
 */
package com.obsarel.weather.request.util;

import com.obsarel.weather.request.model.ILocationData;

/**
 * The validator for location.
 *
 */
public class LocationValidator {

    public static boolean isValid(ILocationData locationData) {
        boolean result = true;
        if (locationData == null) {
            result = false;
        }
        return result;
    }
}
