// Stand-in for the Cortana SDK's ICortanaLocationListener (not rebuilt).
package com.microsoft.cortana.sdk.api.location;

import android.location.Location;

public interface ICortanaLocationListener {
    void onResult(Location location);
}
