/*
 * Returns the parent of the app's files directory, or a folder built from the package name when
 * that directory is null.
 */
package com.alterel.ui.msgdistrub.util;

import android.content.Context;

import java.io.File;

public class DeviceUtils {

  private static final String DATA_DIR = "/data/data/";

  public static File getDataDir(Context context) {
    File dir = context.getFilesDir();
    return dir != null ? dir.getParentFile() : new File(DATA_DIR + context.getPackageName() + File.separator);
  }
}
