// Stand-in for the DU ad SDK: its receiver of installed packages; the stand-in keeps no ads, so
// it has nothing to update.
package com.duapps.ad.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageAddReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
