package com.cmcm.orion.picks.loader.data;

/**
 * Something attached to a report, in the report's text form.
 */
public interface AttachItem {
    String serialize();
}
