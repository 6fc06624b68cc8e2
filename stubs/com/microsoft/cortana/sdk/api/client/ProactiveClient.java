// Stand-in for the Cortana SDK's proactive client (not rebuilt): hands back the proactive answers given to
// CortanaStandIn.
package com.microsoft.cortana.sdk.api.client;

import android.os.Handler;

import com.microsoft.cortana.sdk.api.CortanaStandIn;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;

import java.util.List;

class ProactiveClient implements ICortanaProactiveClient {
    private final Handler handler;

    ProactiveClient(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void requestAsync(List<CortanaAnswerRequestParams> params, long timeoutMillis,
            final ICortanaProactiveListener listener) {
        final CortanaProactiveResult result = readCache(params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onAnswerResult(result);
                } else {
                    listener.onError(CortanaManager.ERROR_NOT_RECOGNISED);
                }
            }
        });
    }

    @Override
    public CortanaProactiveResult readCache(List<CortanaAnswerRequestParams> params) {
        return CortanaStandIn.getProactiveAnswers().isEmpty() ? null
                : new CortanaProactiveResult(CortanaStandIn.getProactiveAnswers());
    }
}
