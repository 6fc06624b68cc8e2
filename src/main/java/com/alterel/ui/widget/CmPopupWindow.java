/*
 * Wraps the platform PopupWindow, passing the content view, size and focusability unchanged.
 */
package com.alterel.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's popup window.
 */
public class CmPopupWindow extends PopupWindow {

	public CmPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
