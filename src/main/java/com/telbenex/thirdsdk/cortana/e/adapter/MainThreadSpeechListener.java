/*
 * Receives speech events from the Cortana SDK through both the full and lite listener interfaces
 * and forwards each one to a CallbackDispatcher on the Android main thread. Every event is wrapped
 * in a Runnable and handed to postToMain. postToMain runs it inline when already on the main
 * looper and otherwise posts it to a Handler bound to that looper. Each task reads the dispatcher
 * again when it runs, so once release has cleared it, any task still running does nothing.
 */
package com.telbenex.thirdsdk.cortana.e.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.thirdsdk.cortana.CortanaStatus;
import com.telbenex.thirdsdk.cortana.controller.CallbackDispatcher;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.CortanaQueryResult;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;
import com.microsoft.cortana.sdk.api.speech.ICortanaSpeechListener;
import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;

public class MainThreadSpeechListener implements ICortanaSpeechListener, ICortanaLiteSpeechListener {

    /**
     * Holds the latest non-null query payload; it is written on the SDK's calling thread and only
     * read for logging.
     */
    private String lastPayload = "";
    /**
     * Stays true until a Ready, Listening, Thinking or Error state reaches a non-null dispatcher,
     * so only the first Ready can report SDKINIT_OK.
     */
    private boolean initPending = true;
    private CallbackDispatcher callback;
    /**
     * Bound to the main looper in the constructor, so every task posted through it runs on the UI
     * thread.
     */
    private Handler mainHandler;

    public MainThreadSpeechListener(CallbackDispatcher callback) {
        this.callback = callback;
        mainHandler = new Handler(Looper.getMainLooper());
        initPending = true;
    }


    @Override
    public void onError(final long errorCode) {
        // The code is captured as a final parameter so the task can compare it later on the main
        // thread; any unlisted code falls through to OtherError.
        postToMain(new Runnable() {
            @Override
            public void run() {
                CallbackDispatcher callback = getCallback();
                if (callback != null) {
                    // map SDK error codes to statuses
                    if (errorCode == -2146422781 ||
                            errorCode == -2146422782 ||
                            errorCode == -2146422783) {
                        callback.dispatchStatus(CortanaStatus.NotClear);
                    } else if (errorCode == -2146435071){
                        callback.dispatchStatus(CortanaStatus.NoNetWork);
                    } else if(errorCode == -2146430974){
                        callback.dispatchStatus(CortanaStatus.NOT_INIT_SDK_ERROR);
                    } else {
                        callback.dispatchStatus(CortanaStatus.OtherError);
                    }
                }
            }
        });
    }

    /**
     * Lets other code push a status through the same main-thread path the SDK callbacks use.
     */
    public void dispatchStatus(final CortanaStatus status) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                CallbackDispatcher callback = getCallback();
                if (callback != null) {
                    callback.dispatchStatus(status);
                }
            }
        });
    }

    @Override
    public void onStateChanged(final CortanaManager.State state) {
        Logger2.error("LauncherCortanaSpeech", "onStateChanged:" + state);
        Log.e("LauncherCo", "onStateChanged:" + state);
        postToMain(new Runnable() {
            @Override
            public void run() {
                CallbackDispatcher callback = getCallback();
                if (callback != null) {
                    // A Ready that comes after the first one, or after any of the states below,
                    // dispatches nothing, and unlisted states are ignored; for example Ready,
                    // Listening, Ready yields SDKINIT_OK then Listening only.
                    if ((state == CortanaManager.State.Ready) && initPending) {
                        initPending = false;
                        callback.dispatchStatus(CortanaStatus.SDKINIT_OK);
                    } else if (state == CortanaManager.State.Listening) {
                        initPending = false;
                        callback.dispatchStatus(CortanaStatus.Listening);
                    } else if (state == CortanaManager.State.Thinking) {
                        initPending = false;
                        callback.dispatchStatus(CortanaStatus.Thinking);
                    } else if (state == CortanaManager.State.Error) {
                        initPending = false;
                        callback.dispatchStatus(CortanaStatus.FatalError);
                    }
                }
            }
        });

    }

    @Override
    public void onQueryResult(final CortanaQueryResult result) {
        Log.e("LauncherCo", "onQueryResult");
        // A null result keeps the previous payload and dispatches nothing.
        if (result != null) {
            lastPayload = result.getPayload();
        }
        Logger2.error("LauncherCo","onQueryResult:" + lastPayload);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if(result != null){
                    // The payload is read again from the captured result rather than from
                    // lastPayload, so a newer result arriving first cannot change what this task
                    // delivers.
                    String msg = result.getPayload();

                    CallbackDispatcher callback = getCallback();
                    if (callback != null) {
                        callback.dispatchFinal(msg);
                    }
                }

            }
        });
    }

    @Override
    public void onQueryResultTitle(final String msg) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                CallbackDispatcher callback = getCallback();
                if (callback != null) {
                    callback.dispatchQuery(msg);
                }
            }
        });
    }

    @Override
    public void onSpeechText(final String text) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                CallbackDispatcher callback = getCallback();
                if (callback != null) {
                    // Null or empty partial text is dropped.
                    if (!TextUtils.isEmpty(text)) {
                        callback.dispatchPartial(text);
                    }
                }
            }
        });
    }

    @Override
    public void onSuggestion(final CortanaSuggestion suggestion) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                CallbackDispatcher callback = getCallback();
                if (callback != null) {
                    callback.dispatchSuggestion(suggestion);
                }
            }
        });
    }

    private CallbackDispatcher getCallback() {
        return callback;
    }

    private void postToMain(Runnable task) {
        if (task != null) {
            // Running inline on the main thread avoids a queue delay; calls from other threads go
            // through the handler queue in post order.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                task.run();
            } else if (mainHandler != null) {
                mainHandler.post(task);
            }
        }
    }

    /**
     * Removes every task still queued on the handler, releases the dispatcher and clears it; later
     * events are still posted but find no dispatcher and skip their work.
     */
    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        CallbackDispatcher dispatcher = getCallback();
        if (dispatcher != null) {
            dispatcher.release();
        }
        callback = null;
    }
}
