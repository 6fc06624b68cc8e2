package com.telbenex.business.sdk.search.views;

/**
 * The result page of one search: whether the user acted on it, so leaving it reports the action.
 */
public class SearchResultPage {

    private boolean userAction;

    public void setUserAction(boolean userAction) {
        this.userAction = userAction;
    }

    public boolean isUserAction() {
        return userAction;
    }
}
