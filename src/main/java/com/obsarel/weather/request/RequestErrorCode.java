package com.obsarel.weather.request;

/**
 * Outcome of a weather request.
 */
public enum RequestErrorCode {
    SUCCESS,
    PARAM_ERR_NULL_LOCATIONDATA,
    NO_NETWORK,
    TOO_FREQUENCY,
    INVALID_LALONG,
    EMPTY_CITYCODE,
    HTTP_ERR,
    EMPTY_HTTP_RESPONSE,
    PARSE_CM_ERR,
    PARSE_TWC_DAILY_ERR,
    PARSE_TWC_HOURLY_ERR,
    PARSE_TWC_CURR_ERR,
    PARSE_TWC_SUNPHASE_ERR,
    PARSE_TWC_WEATHER_DATA_ERR,
    PARSE_TWC_HOURLY_FC_ERR,
    SAVE_ERR;

    /** The number callers report the error by: its place in this list (SUCCESS is 0). */
    public int getCode() {
        return ordinal();
    }
}
