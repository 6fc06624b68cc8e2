/*
 * Defines the contract for an optional external feature, with numeric feature ids and small
 * supplier and initializer helper types.
 */
package com.telbenex.launcher.external;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ExternalFeature {
    enum FeatureId {

        BATTERY_DOCTOR(1),

        NOTIFICATION(2);


        /**
         * The number used by getId and fromId. The two round-trip for ids 1 and 2.
         */
        private int id;

        FeatureId(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Any id other than 1 or 2 returns null, so callers must check the result.
         */
        public static final FeatureId fromId(int id) {
            switch (id) {
                case 1:
                    return FeatureId.BATTERY_DOCTOR;
                case 2:
                    return FeatureId.NOTIFICATION;
                default:
                    return null;
            }
        }

    }

    interface Supplier<F> {
        F get();
    }

    interface Initializer {
        void initialize(Context context);
    }

    void initialize(Context context);

    int getVersion(Context context);

    String getTitle(Context context);

    Drawable getIcon(Context context);

    Initializer createHandler();
}
