/*
 * Base for Cortana result services built on IntentService: each queued intent is handled on the
 * worker thread by creating a fresh result object and passing it, with the intent's result_action
 * string, to the subclass's handleResult.
 */
package com.telbenex.thirdsdk.cortana.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.telbenex.thirdsdk.cortana.model.CortanaModel;

public abstract class BaseCortanaService<T extends CortanaModel> extends IntentService {

    protected T result;

    public BaseCortanaService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        result = createResult();
        String action = getResultAction(intent);
        handleResult(result, action);
    }

    private String getResultAction(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra("result_action");
        }
        // A null intent yields an empty action, while a missing extra yields null from
        // getStringExtra.
        return "";
    }

    protected abstract T createResult();

    protected abstract void handleResult(T result, String action);

}
