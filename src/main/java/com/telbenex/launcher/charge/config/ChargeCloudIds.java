package com.telbenex.launcher.charge.config;

import com.telbenex.launcher.cube.CubeConstants;

/**
 * Where the charge feature's cloud settings live: the launcher's base cloud function (slot).
 */
public class ChargeCloudIds {
    public static final int FUNCTION_ID = CubeConstants.baseSlot;
}
