package com.service;

/**
 * The launcher's provider, registered with com.registry.ServiceRegistry at start.
 */
public class ServiceProvider {
}
