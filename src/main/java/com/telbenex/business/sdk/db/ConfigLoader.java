package com.telbenex.business.sdk.db;

/**
 * The listener may be called before loadAsync returns.
 */
public interface ConfigLoader {
    /**
     * Applies the given config and reports the result.
     * @param string config content
     * @param listener callback to listen to result
     */
    void loadAsync(String string, ResultListener listener);
}
