/*
 * Maps each ProviderType constant to a new TipsDataSource of its own class, falling back to
 * LocalTipsSource.
 */
package com.telbenex.thirdsdk.cortana.settings;

import com.telbenex.thirdsdk.cortana.provider.CalendarTipsSource;
import com.telbenex.thirdsdk.cortana.provider.LocalCalendarTipsSource;
import com.telbenex.thirdsdk.cortana.provider.LocalTipsSource;
import com.telbenex.thirdsdk.cortana.provider.RegularTipsSource;
import com.telbenex.thirdsdk.cortana.provider.TipsDataSource;

public class ProviderFactory {
    public static TipsDataSource createProvider(ProviderType type) {
        switch (type) {
            case all:
                return new RegularTipsSource();
            case local:
                return new LocalTipsSource();
            case calendar:
                return new CalendarTipsSource();
            case calendarlocal:
                return new LocalCalendarTipsSource();
        }
        // With all four constants handled, this runs only for a constant lacking a case above. A
        // null type never gets here, since switching on a null enum throws NullPointerException.
        return new LocalTipsSource();
    }

    /**
     * Returns a new LocalTipsSource, the same type as the fallback, without needing a
     * ProviderType.
     */
    public static TipsDataSource createDefault() {
        return new LocalTipsSource();
    }
}
