package com.telbenex.business.sdk;

/**
 * Facts about the host app, handed in through InitParams.hostInfo.
 */
public interface HostInfo {
}
