/*
 * Mutable parameter holder; every field starts as null, or false for enabled.
 */
package com.telbenex.infoc;

import android.app.Activity;
import android.os.Bundle;

public class ReportParams {
    public Activity activity = null;

    public String eventName = null;

    public boolean enabled = false;

    public Bundle extras = null;
}
