package com.welrovan.dialer.util;

/**
 * The authority of the dialer's filtered (blocked) numbers provider, as the manifest declares it.
 */
public class AuthorityProvider {
    private static final String AUTHORITY = "com.telbenex.launcher.dialer.filterednumbers";

    public static String getAuthority() {
        return AUTHORITY;
    }
}
