/*
 * Reads display and memory figures once, in a lazily created singleton, from the context of
 * infoc.depends.ContextHolder; the getters then return those stored values. If that context is
 * null at first use, every figure keeps its default (0 or "0") for the rest of the process,
 * because the instance is never rebuilt.
 */
package com.telbenex.infoc.env;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import com.telbenex.infoc.depends.ContextHolder;

/**
 * Screen, CPU and memory facts of this device, read once from the host's context.
 */
public class EnvironmentInfo {

    private static volatile EnvironmentInfo instance;

    private int dpi;
    private int screenWidth;
    private int screenHeight;
    private double screenSize;
    private String memory = "0";

    private EnvironmentInfo(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dpi = dm.densityDpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // A zero dpi would divide by zero, so screenSize then stays 0. Example: 1080 × 1920 px at
        // 480 dpi is 2.25 × 4 in, giving a diagonal of √21.0625 ≈ 4.59 in.
        if (dm.xdpi > 0 && dm.ydpi > 0) {
            double w = dm.widthPixels / dm.xdpi;
            double h = dm.heightPixels / dm.ydpi;
            screenSize = Math.sqrt(w * w + h * h);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is in bytes; the two integer divisions give whole MB, e.g. 4294967296 →
            // 4096.
            memory = String.valueOf(info.totalMem / 1024 / 1024);
        }
    }

    public static EnvironmentInfo getInstance() {
        if (instance == null) {
            synchronized (EnvironmentInfo.class) {
                if (instance == null) {
                    instance = new EnvironmentInfo(ContextHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public int getDpi() {
        return dpi;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Diagonal in inches.
     */
    public double getScreenSize() {
        return screenSize;
    }

    public String getCpuCores() {
        // Read on every call, unlike the other figures.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /**
     * Total memory in MB.
     */
    public String getMemory() {
        return memory;
    }
}
