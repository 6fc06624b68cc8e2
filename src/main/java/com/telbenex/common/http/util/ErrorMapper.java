package com.telbenex.common.http.util;

/**
 * The error code a failed reply reports to the caller: the server's own code, or -1 when the
 * server gave none.
 */
public class ErrorMapper {

    public static int mapError(int serverCode) {
        return serverCode == com.telbenex.common.http.model.ResponseWrapper.NO_CODE ? -1 : serverCode;
    }
}
