/*
 * Supplies device location to the Cortana SDK by asking the registered host for its current
 * location. The listener receives exactly one onResult call, carrying null when no host is
 * registered or the host has no location.
 */
package com.telbenex.thirdsdk.cortana.location;

import android.location.Location;

import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.microsoft.cortana.sdk.api.location.ICortanaLocationListener;
import com.microsoft.cortana.sdk.api.location.ICortanaLocationProvider;

public class CortanaLocationProvider implements ICortanaLocationProvider
{
    @Override
    public void requestCurrentLocation(ICortanaLocationListener iCortanaLocationListener) {
        CortanaHost host = HostRegistry.getHost();
        if (host != null) {
            Location location = host.getLocation();
            if (location != null) {
                iCortanaLocationListener.onResult(location);
            } else {
                iCortanaLocationListener.onResult(null);
            }
        } else {
            iCortanaLocationListener.onResult(null);
        }
    }

    @Override
    public Location getLastKnownLocation() {
        // Always null, so the SDK gets no cached fix from this provider; only
        // requestCurrentLocation can deliver a location.
        return null;
    }
}
