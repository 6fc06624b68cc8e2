package com.cmcm.orion.picks.loader.data;

/**
 * Gives the URL a report is sent to.
 */
public interface UrlProvider {
    String getUrl();
}
