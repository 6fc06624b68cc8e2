/*
 * Holds the order of search result views, read from the SDK's search result order string. A new
 * string is accepted only if it names both "web" and "app"; otherwise the last accepted value
 * stays, starting as "web,app". The app view's enabled and visible checks are passed on to the
 * SDK.
 */
package com.telbenex.business.sdk.search.views;

import com.telbenex.business.sdk.wrapper.SdkHolder;

import java.util.Set;
import java.util.TreeSet;

public class SearchViewConfig {
    private static SearchViewConfig instance;
    private String cachedConfig = "";
    /**
     * Last accepted order, returned whenever the SDK string is invalid.
     */
    private String enabledViews = "web,app";

    private SearchViewConfig() {
    }

    public static SearchViewConfig getInstance() {
        if (instance == null) {
            instance = new SearchViewConfig();
        }
        return instance;
    }

    /**
     * Splits the accepted order, e.g. "app,web" gives ["app", "web"].
     */
    public String[] getEnabledViewNames() {
        return getEnabledViewsConfig().split(",");
    }

    // Re-validates only when a different config string is returned.
    public String getEnabledViewsConfig() {
        String viewConfig = SdkHolder.getInstance().getSdk().getSearchResultOrder();
        if (viewConfig != this.cachedConfig) {
            if (isValidViewConfig(viewConfig)) {
                this.enabledViews = viewConfig;
            }
            // Recorded even when rejected, so the same invalid string is not validated again on
            // every call.
            this.cachedConfig = viewConfig;
        }
        return this.enabledViews;
    }

    /**
     * Reads the cached order without asking the SDK, so it reflects the last getEnabledViewsConfig
     * call.
     */
    public boolean isWebFirst() {
        return this.enabledViews.startsWith("web");
    }

    // Valid when every known view name is present.
    private boolean isValidViewConfig(String viewConfig) {
        if (viewConfig == null) {
            return false;
        }
        Set<String> views = new TreeSet<>();
        for (String view : "web,app".split(",")) {
            views.add(view);
        }
        // Extra names and repeats are allowed: "web,app,news" is valid, while "web" is not because
        // "app" remains.
        for (String view : viewConfig.split(",")) {
            views.remove(view);
        }
        if (views.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only "app" has an effect; other names are ignored.
     */
    public void setAppViewEnabled(String viewName, boolean enable) {
        if (viewName.equals("app")) {
            SdkHolder.getInstance().getSdk().setAppCloudEnabled(enable);
        }
    }

    public boolean isViewEnabled(String viewName) throws NoSuchFieldException {
        if (viewName.equals("app")) {
            return SdkHolder.getInstance().getSdk().isAppCloudEnabled();
        }
        throw new NoSuchFieldException("invalide view name");
    }

    public boolean isViewVisible(String viewName) throws NoSuchFieldException {
        if (viewName.equals("app")) {
            return SdkHolder.getInstance().getSdk().isAppLocal();
        }
        throw new NoSuchFieldException("invalide view name");
    }

    /**
     * Ready means visible and enabled; an unknown name throws inside and yields false.
     */
    public boolean isViewReady(String viewName) {
        try {
            if (!isViewVisible(viewName)) {
                return false;
            }
            return isViewEnabled(viewName);
        } catch (Exception e) {
            return false;
        }
    }
}
