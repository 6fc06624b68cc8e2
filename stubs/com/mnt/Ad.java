// Stand-in for the BatMobi (Mnt) ad SDK: one ad of a filled native load (never produced here).
package com.mnt;

import java.util.List;
import java.util.Map;

public interface Ad {

    String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    String getName();

    String getDescription();

    String getIcon();

    double getStoreRating();

    String getAdCallToAction();

    Map<String, List<String>> getCreatives();
}
