/*
 * Sets the application's own signature to a fixed value, then reads a plug-in's info file from a
 * JSON stream into a PluginBase. It then installs two packages under different signatures and
 * checks that load() gives a context only to the package whose signature matches the host's.
 */
package com.telbenex.launcher.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;

/**
 * A plug-in described by its info file is loaded from its installed package, and only when that
 * package is signed as the launcher is.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLoadTest {

    /**
     * Registers a package with one signature built from the given hex string and an
     * ApplicationInfo carrying the same package name.
     */
    private static void install(ShadowPackageManager pm, String packageName, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
    }

    @Test
    public void installedPluginLoadsOnlyWithTheLaunchersSignature() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        // The launcher's own package info is given signature "0a0b"; each plug-in's signature is
        // compared against it.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};

        // PluginBase is created through an empty anonymous subclass, with 0 passed to its
        // constructor.
        PluginBase plugin = new PluginBase(0) {
        };
        plugin.info = new PluginInfo();
        PluginManager.getInstance().loadPluginInfo(new ByteArrayInputStream(
                "{\"data\":{\"package_name\":\"com.example.plugin\",\"type\":\"install\",\"require_host_version\":7}}"
                        .getBytes()), plugin);
        assertEquals("com.example.plugin", plugin.getPackageName());
        assertEquals(7, plugin.getRequiredHostVersion());
        // The info file's "type" of "install" reads as mode 1.
        assertEquals(1, plugin.getMode());

        // Signed with "0c0d", unlike the host, so load() leaves the context null.
        install(pm, "com.example.plugin", "0c0d");
        plugin.load();
        assertNull(plugin.getContext());

        PluginBase signed = new PluginBase(1) {
        };
        // This plug-in takes its package name from the PluginInfo constructor instead of an info
        // file, and matches the host's signature.
        signed.info = new PluginInfo("com.example.signed");
        install(pm, "com.example.signed", "0a0b");
        signed.load();
        assertEquals("com.example.signed", signed.getContext().getPackageName());
    }
}
