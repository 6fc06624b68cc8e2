// Stand-in for the Mobvista SDK: one filled native ad (never produced here).
package com.mobvista.msdk.out;

public interface Campaign {

    String getAppName();

    String getAppDesc();

    String getIconUrl();

    String getImageUrl();

    String getAdCall();

    double getRating();
}
