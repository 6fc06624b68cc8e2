/*
 * Names the four tip sources that ProviderFactory.createProvider can build.
 */
package com.telbenex.thirdsdk.cortana.settings;

public enum ProviderType {
    all,
    calendar,
    local,
    calendarlocal
}
