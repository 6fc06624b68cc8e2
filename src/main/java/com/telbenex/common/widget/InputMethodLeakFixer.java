package com.telbenex.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodLeakFixer {

    // These are the fields that the InputMethodManager has which can
    // be nulled in order to avoid a leak
    private static final String[] FIELDS = { "mCurRootView", "mServedView", "mNextServedView", "mLastSrvView" };

    /**
     * Clear reference from InputMethodManager, that can make this activity leak.
     */
    public static void clearReferences(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return; // not sure if it can be null, do this for safety
        }

        // Order matters, because a foreign view in an earlier field leaves all later fields
        // untouched.
        for (String fieldName : FIELDS) {
            try {
                // using reflection to set all the known references to null
                Field field = imm.getClass().getDeclaredField(fieldName);
                // setAccessible is required before reflective get and set on non-public fields.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object fieldObj = field.get(imm);
                if (fieldObj != null && fieldObj instanceof View) {
                    // A view from another context ends the whole method, not just this field.
                    if (!(((View) fieldObj).getContext() == activity)) {
                        // the view belongs to another context, stop searching
                        return;
                    }

                    // A field is cleared only when it holds a View whose context is this exact
                    // activity.
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // Field missing or inaccessible on this Android version, ignore.
            }
        }
    }

}
