/*
 * Extends the base activity. Each created instance is recorded in one static list so that
 * `finishAll` can close them together, and the root view optionally gets bottom padding equal to
 * the navigation bar height. Instances join the list in `onCreate` and leave it in `onDestroy`.
 * `startCortanaActivity` launches the listen screen from any context.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telbenex.thirdsdk.cortana.ui.intent.CortanaIntents;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomAdapterFragmentActivity extends CustomFragmentActivity {

    /**
     * The list is shared by all subclasses and holds strong references until `onDestroy` removes
     * each entry.
     */
    private static List<CustomFragmentActivity> activityStack = new ArrayList();
    protected boolean applyBottomPadding = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);
        // Subclasses must set `applyBottomPadding` before calling `super.onCreate`, since it is
        // read only here.
        if (applyBottomPadding) {
            // The padding is posted to run after the current message. It is applied only when
            // `navBarHeight` is positive, so a 0 height leaves the root unpadded.
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(navBarHeight > 0){
                        bottomPadding = navBarHeight;
                        rootLayout.setPadding(0, 0, 0, bottomPadding);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    protected void finishAll() {
        if (activityStack != null){
            int len = activityStack.size();
            // `finish` does not call `onDestroy` synchronously, so the list keeps its size during
            // the loop. It is cleared afterwards so the later `onDestroy` removals find nothing.
            for (int i = 0; i < len; i++) {
                activityStack.get(i).finish();
            }
            activityStack.clear();
        }
    }


    protected void startCortanaActivity(Context context) {
        Intent intent = CortanaIntents.createListenIntent(context, true);
        // This flag is needed because `context` may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
