/*
 * Declares activity reporting hooks: three reportActive overloads and a manual-report switch.
 */
package com.alterel.commonactivity;

import android.os.Bundle;

public interface IReportActiveControl {

	public void reportActive();

	public void reportActive(boolean isStartActivity);

	public void reportActive(Bundle bundle);

	public void manualReport(boolean manualReport);
}
