/*
 * CloudScanner.queryOne should return null for an empty first argument. For a non-empty one it
 * should get as far as the native signer, which throws UnsatisfiedLinkError because its library is
 * not loaded in the test JVM.
 */
package com.drarivik.cloudscan;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.example.administrator.thereallockernd.LockerContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud scan runs up to its native signer, whose library isn't shipped. */
@RunWith(RobolectricTestRunner.class)
public class CloudScannerTest {

    @Test
    public void queryStopsAtTheUnloadedSigner() {
        Context context = RuntimeEnvironment.getApplication();
        LockerContext.getInstance().setContext(context); // as LauncherApplication.onCreate does
        assertNull(CloudScanner.queryOne("", "com.example.app", context));
        try {
            CloudScanner.queryOne("d41d8cd98f00b204e9800998ecf8427e", "com.example.app", context);
            fail("the signer's native library is not loaded");
        } catch (UnsatisfiedLinkError expected) {
        }
    }
}
