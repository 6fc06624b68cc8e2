/*
 * Holds one pluggable SearchLoader and one SearchProvider and forwards calls to them. Each
 * forwarding method returns at once when its target is unset, so in that case the caller gets no
 * callback and no error.
 */
package com.telbenex.business.sdk.search.model;

public class SearchManager {

    private static SearchManager instance;

    private SearchLoader loader;
    private SearchProvider provider;

    public static SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }

        return instance;
    }

    /**
     * Passing null turns loadSearch back into a no-op.
     */
    public void setLoader(SearchLoader loadler) {
        this.loader = loadler;
    }

    public SearchLoader getLoader() {
        return loader;
    }

    public void setProvider(SearchProvider provider) {
        this.provider = provider;
    }

    public boolean hasProvider() {
        return provider != null;
    }

    /**
     * The boolean returned by fetch is dropped, so callers cannot tell whether the request was
     * accepted.
     */
    public void fetchProvider(int count, SearchProvider.SearchProviderCallback callback, Object token) {
        if (provider == null) {
            return;
        }
        provider.fetch(count, callback, token);
    }

    /**
     * The boolean returned by load is likewise discarded.
     */
    public void loadSearch(String keyword, SearchLoader.SearchLoadCallback callback, Object token) {
        if (loader == null) {
            return;
        }
        loader.load(keyword, callback, token);
    }

    public void addListener(SearchProvider.SearchProviderListener listener) {
        if (provider == null) {
            return;
        }
        provider.registerListener(listener);
    }

    public void removeListener(SearchProvider.SearchProviderListener listener) {
        if (provider == null) {
            return;
        }
        provider.unregisterListener(listener);
    }

}
