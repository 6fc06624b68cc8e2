/*
 * Collects provider objects in a list, in the order they register, under the instance's lock.
 */
package com.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the service providers the app registers at start.
 */
public class ServiceRegistry {
    private static final ServiceRegistry instance = new ServiceRegistry();
    private final List<Object> providers = new ArrayList<Object>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Object provider) {
        // Null and any object equal to one already listed are ignored, so registering twice keeps
        // one entry.
        if (provider != null && !providers.contains(provider)) {
            providers.add(provider);
        }
    }
}
