/*
 * Keeps at most one Volley image request per holder, fetched through the shared ImageLoaderManager
 * loader. load leaves a running request alone when its URL matches the new one, while
 * loadReplacing always issues a new get. Both cancel the current request on a null or empty URL.
 */
package com.telbenex.launcher.util;

import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.telbenex.business.sdk.imageload.ImageLoaderManager;

public class ImageRequestHolder {
    private String url;
    private ImageLoader.ImageListener listener;
    private ImageLoader.ImageContainer request;

    public void cancel() {
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
    }

    /**
     * 更新url和listener
     */
    public void load(String url, ImageLoader.ImageListener listener, int width, int height) {
        this.url = url;
        this.listener = listener;

        ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
        if (TextUtils.isEmpty(this.url)) {
            cancel();
            return;
        }

        // A held request whose URL is null is neither compared nor cancelled, and a new get simply
        // replaces it.
        if (request != null && request.getRequestUrl() != null) {
            // 已经在 加载，如果 url 一样，就不作处理。
            if (request.getRequestUrl().equals(this.url)) {
                return;
            } else {
                request.cancelRequest();
            }
        }

        request = imageLoader.get(this.url, this.listener, width, height);
    }

    /**
     * 如果url变了，cancel掉老的request，然后重新加载
     */
    public void loadReplacing(String url, ImageLoader.ImageListener listener, int width,
            int height) {
        this.url = url;
        this.listener = listener;

        ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
        if (TextUtils.isEmpty(this.url)) {
            cancel();
            return;
        }

        // Unlike load, a matching URL is not cancelled and still leads to a fresh get below, whose
        // container replaces the stored one.
        if (request != null && request.getRequestUrl() != null) {
            // url 不一样时，cancel 掉老的 request。
            if (!request.getRequestUrl().equals(this.url)) {
                request.cancelRequest();
            }
        }

        request = imageLoader.get(this.url, this.listener, width, height);
    }
}
