// Stand-in for the Cortana SDK's tips client (voice service, not rebuilt): hands back the tips given to
// CortanaStandIn; the sign-in demo tips play no sound and finish at once.
package com.microsoft.cortana.sdk.api.client;

import android.os.Handler;

import com.microsoft.cortana.sdk.api.CortanaStandIn;
import com.microsoft.cortana.sdk.api.tips.CortanaTip;
import com.microsoft.cortana.sdk.api.tips.ICortanaOobeTipsListener;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsClient;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsListener;

class TipsClient implements ICortanaTipsClient {
    private final Handler handler;

    TipsClient(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void requestTipsAsync(final ICortanaTipsListener listener) {
        final CortanaTip tip = CortanaStandIn.getTip();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tip != null) {
                    listener.onResult(tip);
                } else {
                    listener.onError(CortanaManager.ERROR_NOT_RECOGNISED);
                }
            }
        });
    }

    @Override
    public void playOobeTipsAsync(OobeTipsType type, final ICortanaOobeTipsListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }

    @Override
    public void stopOobeTipsAsync() {
    }
}
