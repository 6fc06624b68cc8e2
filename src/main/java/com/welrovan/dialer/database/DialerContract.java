package com.welrovan.dialer.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.welrovan.dialer.util.AuthorityProvider;

public final class DialerContract {

    /**
     * Resolved once when the class loads; baseUri below depends on it, so this field must stay
     * declared first.
     */
    public static final String authority = AuthorityProvider.getAuthority();

    /**
     * The base URI for the provider.
     */
    public static final Uri baseUri = Uri.parse("content://" + authority);

    /**
     * Constants related to the table of filtered numbers in the database.
     */
    public static class FilteredNumbers implements BaseColumns {
        /**
         * URI for the filtered numbers table.
         */
        public static final Uri filteredNumbersUri;
        public static final Uri incrementFilteredCountUri;

        static {
            // URIs for the filtered numbers table and its filtered-count increment.
            filteredNumbersUri = Uri.withAppendedPath(baseUri, "filtered_numbers_table");
            incrementFilteredCountUri = Uri.withAppendedPath(baseUri,
                    "filtered_numbers_increment_filtered_count");
        }
    }
}
