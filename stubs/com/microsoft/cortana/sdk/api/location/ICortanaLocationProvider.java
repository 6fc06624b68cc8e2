// Stand-in for the Cortana SDK's ICortanaLocationProvider (not rebuilt): the app hands the service its location.
package com.microsoft.cortana.sdk.api.location;

import android.location.Location;

public interface ICortanaLocationProvider {
    void requestCurrentLocation(ICortanaLocationListener listener);

    Location getLastKnownLocation();
}
