/*
 * Abstract FragmentActivity base that adds no members of its own.
 */
package com.telbenex.common.widget;

import android.support.v4.app.FragmentActivity;

public abstract class BaseInputFixFragmentActivity extends FragmentActivity {
}
