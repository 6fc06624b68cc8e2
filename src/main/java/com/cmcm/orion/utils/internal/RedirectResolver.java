/*
 * Resolves an ad URL to its final destination and reports it through the callback's onStatus.
 * ImageUtils.requestRedirect fetches the URL, and its result supplies a redirect URL. If that URL
 * is not valid but the response body contains HTML, a RedirectWebView loads the HTML and reports
 * the URL it ends on. Otherwise the original URL is reported, and a null URL reports null at once.
 * The choice is made on the main thread.
 */
package com.cmcm.orion.utils.internal;

import com.cmcm.orion.adsdk.InternalAdError;
import com.cmcm.orion.adsdk.OrionSdk;
import com.cmcm.orion.picks.impl.AdLoader.AdLoadListener;
import com.cmcm.orion.picks.webview.RedirectWebView;
import com.cmcm.orion.utils.ImageUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.orion.utils.UrlUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

public final class RedirectResolver {
    private String url;
    private AdLoadListener callback = null;
    /**
     * Set from requestRedirect's return value; the completion task reads it, and if it is null the
     * original URL is reported.
     */
    private ImageUtils.RedirectInfo redirectResult;

    public RedirectResolver(String url, AdLoadListener callback) {
        this.url = url;
        this.callback = callback;
    }

    public final void resolve() {
        if (url == null) {
            notifyRedirect(null);
        } else {
            //获取重定向链接.
            redirectResult = ImageUtils.requestRedirect(url, new AdLoadListener() {
                @Override
                public final void onStreamLoaded(int statusCode, InputStream response, String contentType, int contentLength) {
                    String html = null;
                    // Only a 200 response body is read; any other status, or an error, leaves html
                    // null, which rules out the WebView path.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        html = ImageUtils.readStream(response, contentType);
                    }
                    complete(html);
                }

                @Override
                public final void onInternalError(InternalAdError error) {
                    complete(null);
                }

                private void complete(final String html) {
                    Runnable task = new Runnable() {
                        @Override
                        public final void run() {
                            if (redirectResult != null) {
                                String realUrl = redirectResult.getRedirectUrl();
                                if (UrlUtils.isValidUrl(realUrl)) {
                                    Logger2.debug("ParseUrlUtils", "Networking redirect url = " + realUrl);
                                    notifyRedirect(realUrl);
                                } else if (html != null && html.contains("<html>")) {
                                    RedirectWebView redirectWebView = new RedirectWebView(OrionSdk.getContext());
                                    redirectWebView.setListener(new AdLoadListener() {
                                        @Override
                                        public final void onError(String s) {
                                            Logger2.debug("ParseUrlUtils", "WebView redirect url = " + s);
                                            // The WebView listener delivers its final URL through
                                            // onError, and that string is passed on as the
                                            // resolved URL.
                                            notifyRedirect(s);
                                        }
                                    });
                                    redirectWebView.load(html, "", "", "");
                                } else {
                                    notifyRedirect(url);
                                }
                            } else {
                                notifyRedirect(url);
                            }
                        }
                    };
                    // Posting to the main thread lets RedirectWebView be created there, since
                    // Android views must be built on the UI thread.
                    ThreadUtils.runOnMainThread(task);
                }
            });
        }
    }

    /**
     * With no callback the result is dropped.
     */
    private void notifyRedirect(final String newUrl) {
        if (callback != null) {
            callback.onStatus(newUrl);
        }
    }


}
