// Stand-in for the Cortana SDK's ICortanaProactiveClient (not rebuilt): proactive answers (calendar, nearby).
package com.microsoft.cortana.sdk.api.proactive;

import java.util.List;

public interface ICortanaProactiveClient {
    void requestAsync(List<CortanaAnswerRequestParams> params, long timeoutMillis, ICortanaProactiveListener listener);

    CortanaProactiveResult readCache(List<CortanaAnswerRequestParams> params);
}
