/*
 * Single callback through which CortanaStatus changes reach the host.
 */
package com.telbenex.thirdsdk.cortana.listener;

import com.telbenex.thirdsdk.cortana.CortanaStatus;

public interface HostListener {
    void onStatusChanged(CortanaStatus status);
}
