/*
 * Holds a serializable pair of public strings, key and value.
 */
package com.telbenex.launcher.weather;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    private static final long serialVersionUID = 7001386841712961970L;
    public String key;
    public String value;
}
