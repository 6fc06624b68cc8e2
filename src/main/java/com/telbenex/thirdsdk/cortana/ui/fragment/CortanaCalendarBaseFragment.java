/*
 * Empty Fragment subclass that the calendar fragments here extend; adds no behavior.
 */
package com.telbenex.thirdsdk.cortana.ui.fragment;

import android.support.v4.app.Fragment;

public class CortanaCalendarBaseFragment extends Fragment {
}
