package com.telbenex.launcher.locker.callback;

/**
 * Tells callers whether a package or activity component is locked, and resolves class names.
 */
public interface LockerCallback {
    /**
     * judge whether the component is locked or not
     * @return true if locked; false if not
     */
    public boolean isLocked(String componentPackageAtActivity);


    /**
     * check whether the call back is enable or not
     */
    public boolean isEnabled();

    /**
     * resolve the component className for the given package
     */
    public String resolve(String appPackage, String className);

}
