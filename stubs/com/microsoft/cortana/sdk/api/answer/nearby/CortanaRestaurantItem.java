// Stand-in for the Cortana SDK's CortanaRestaurantItem (not rebuilt): one restaurant of a nearby answer.
package com.microsoft.cortana.sdk.api.answer.nearby;

public class CortanaRestaurantItem {
    private final String title;
    private final String url;
    private final String thumbnailUrl;
    private final double rating;
    private final double latitude;
    private final double longitude;

    public CortanaRestaurantItem(String title, String url, String thumbnailUrl, double rating, double latitude,
            double longitude) {
        this.title = title;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.rating = rating;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public double getRating() { return rating; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
