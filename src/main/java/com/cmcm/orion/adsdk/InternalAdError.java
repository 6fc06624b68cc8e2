/*
 * Fixed error values for the SDK's network and cache paths, each pairing a code from ErrorCodes
 * with a short message. Callers take a constant and, when they need more detail, derive a copy
 * with withMessage, so the shared instances are never changed.
 */
package com.cmcm.orion.adsdk;

import com.cmcm.orion.picks.impl.ErrorCodes;

/**
 * Errors of the SDK's downloads and disk cache, each with its code from ErrorCodes and an
 * optional message.
 */
public final class InternalAdError {

    /**
     * These are shared single instances. Compare errors by getErrorCode, since copies made by
     * withMessage are different objects.
     */
    public static final InternalAdError UNKNOWN_ERROR = new InternalAdError(ErrorCodes.CODE_1300, "unknown error");
    public static final InternalAdError NETWORK_URL_ERROR = new InternalAdError(ErrorCodes.CODE_1304, "bad url");
    public static final InternalAdError NETWORK_OTHER_ERROR = new InternalAdError(ErrorCodes.CODE_1305, "network error");
    public static final InternalAdError NETWORK_MAX_SIZE_ERROR = new InternalAdError(ErrorCodes.CODE_1306, "file too large");
    public static final InternalAdError NETWORK_DISK_SPACE_ERROR = new InternalAdError(ErrorCodes.CODE_1307, "no disk space");
    public static final InternalAdError LUR_INIT_ERROR = new InternalAdError(ErrorCodes.CODE_1308, "cache init error");
    public static final InternalAdError LRU_PUT_ERROR = new InternalAdError(ErrorCodes.CODE_1309, "cache put error");

    private final int errorCode;
    private final String message;

    /**
     * Private, so instances come only from the constants and withMessage.
     */
    private InternalAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /** The same error with another message; the shared constants stay unchanged. */
    public InternalAdError withMessage(String message) {
        return new InternalAdError(errorCode, message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Gives the code, a colon and the message; a null message prints as "null".
        return errorCode + ": " + message;
    }
}
