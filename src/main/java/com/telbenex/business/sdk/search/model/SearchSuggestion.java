/*
 * Exposes a suggestion's label and icon, and whether it is shown in a given view.
 */
package com.telbenex.business.sdk.search.model;

import android.graphics.Bitmap;
import android.view.View;

public interface SearchSuggestion {

    String getLabel();

    Bitmap getIcon();

    boolean isShownIn(View view);

}
