// Stand-in for the myTarget SDK: the content of a filled native ad (never produced here).
package com.my.target.nativeads.banners;

public interface NativePromoBanner {

    interface ImageData {
        String getUrl();
    }

    String getTitle();

    String getDescription();

    String getCtaText();

    float getRating();

    ImageData getImage();

    ImageData getIcon();
}
