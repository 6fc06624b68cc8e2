/*
 * Names the states the assistant integration can report, from SDK startup through listening and
 * thinking to the error cases.
 */
package com.telbenex.thirdsdk.cortana;

public enum CortanaStatus {
    Init,
    SDKINIT_OK,
    Ready,
    Listening,
    Thinking,
    NoNetWork,
    NotSupport,
    NotClear,
    OtherError,
    FatalError,
    CORTANA_CHITCHAT,
    NOT_INIT_SDK_ERROR
}
