// Stand-in for the BatMobi (Mnt) ad SDK: its receiver of package and network broadcasts; the
// stand-in keeps no ads, so it has nothing to update.
package com.mnt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MntBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
