/*
 * Empty subclass of CortanaCalendarBaseFragment that adds nothing to plain Fragment behavior.
 */
package com.telbenex.thirdsdk.cortana.ui.fragment;

public class CortanaCalendareEditFragment extends CortanaCalendarBaseFragment {
}
