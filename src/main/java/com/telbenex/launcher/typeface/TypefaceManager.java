/*
 * Holds one process-wide typeface, which may be null, and a list of registered listeners.
 * getInstance creates the single instance lazily with double-checked locking. Listeners are kept
 * as weak references, so registering does not keep them alive.
 */
package com.telbenex.launcher.typeface;

import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TypefaceManager {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile TypefaceManager instance;
    // typeface may be null
    private Typeface typeface;
    private List<WeakReference<TypefaceListener>> listeners = new ArrayList<>();

    public void setTypeface(Typeface t) {
        this.typeface = t;
    }

    private TypefaceManager() {}

    public static TypefaceManager getInstance() {
        if (instance == null) {
            synchronized (TypefaceManager.class) {
                if (instance == null) {
                    instance = new TypefaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only for null. The same listener can be added more than once, and each call
     * stores another reference.
     */
    public boolean addListener(TypefaceListener listener) {
        if (listener == null) {
            return false;
        }

        listeners.add(new WeakReference<TypefaceListener>(listener));
        return true;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public interface TypefaceListener {
    }
}
