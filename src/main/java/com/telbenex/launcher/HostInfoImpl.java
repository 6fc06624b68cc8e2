package com.telbenex.launcher;

import com.telbenex.business.sdk.HostInfo;

/**
 * The launcher as the business SDK's host.
 */
public class HostInfoImpl implements HostInfo {
}
