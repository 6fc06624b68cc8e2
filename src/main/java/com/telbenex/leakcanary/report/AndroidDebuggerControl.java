/*
 * Tells the leak-watching library that a debugger is never attached.
 */
package com.telbenex.leakcanary.report;

import com.squareup.leakcanary.DebuggerControl;

public final class AndroidDebuggerControl implements DebuggerControl {
	@Override
	public boolean isDebuggerAttached() {
		return false;
	}
}
