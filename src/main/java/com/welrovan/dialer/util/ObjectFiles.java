/*
 * write stores one object with ObjectOutputStream and read restores it; try-with-resources closes
 * each stream even when a step throws.
 */
package com.welrovan.dialer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of one object per file. Failures read as null or false.
 */
public class ObjectFiles {

    public static Object read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            // A corrupt stream or an unknown class returns null, the same as a missing file.
            return null;
        }
    }

    public static boolean write(Serializable obj, File file) {
        // An existing file is overwritten from its start.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
