package com.cmcm.orion.adsdk;

/**
 * The host's picture downloader the ad SDK loads ad images through.
 */
public interface ImageDownloadListener {

    void getBitmap(String url, BitmapListener listener);

    void getGifStream(String url, GifStreamListener listener);
}
