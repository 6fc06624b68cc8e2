/*
 * Mutable holder pairing a Service with its TimeoutListener binder, both initially null.
 */
package com.telbenex.infoc;

import android.app.Service;

/**
 * Service 容器
 */

public class ServiceHolder {
    public Service service = null;
    public TimeoutListener binder = null;

}
