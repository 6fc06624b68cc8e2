/*
 * Common contract for the tip sources: each returns tip sessions built from the SDK's tip items,
 * though some sources ignore those items.
 */
package com.telbenex.thirdsdk.cortana.provider;

import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.List;

public interface TipsDataSource {
    List<CortanaSession> getTips(List<CortanaTipItem> tipsItems);
}
