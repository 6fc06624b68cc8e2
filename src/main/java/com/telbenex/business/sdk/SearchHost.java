/*
 * Contract the SDK uses to reach its host: attaching and detaching activities, the main search
 * view, a context, and starting activities for a result.
 */
package com.telbenex.business.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telbenex.business.sdk.ui.MainSearchView;

public interface SearchHost {

    public void attachActivity(Activity activity);

    public void detachActivity(Activity activity);

    public MainSearchView getSearchView();

    public Context getContext();

    public void startActivityForResult(Intent i, int request);

}
