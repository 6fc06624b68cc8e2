package com.telbenex.infoc.depends;

import android.content.Context;

import java.io.File;

/**
 * Loads lib&lt;name&gt;.so from the app's own library folder when a copy is there, so a newer
 * copy can stand in for the packaged one.
 */
public class SoLibrary {

    private final String name;
    private final Context context;
    private File loadedFile;

    public SoLibrary(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    private File customFile() {
        if (context == null) {
            return null;
        }
        return new File(context.getDir("libs", Context.MODE_PRIVATE), "lib" + name + ".so");
    }

    public boolean loadCustom() {
        File file = customFile();
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            System.load(file.getAbsolutePath());
            loadedFile = file;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * False once the loaded copy has been removed, so the next load starts over.
     */
    public boolean isValid() {
        return loadedFile != null && loadedFile.isFile();
    }

    public void onLoadFinished() {
    }
}
