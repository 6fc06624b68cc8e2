// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its layout inflater, making GL views of a layout's tags.
package com.cmcm.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the project's layouts into GL views: the plain tags (View, FrameLayout, LinearLayout, RelativeLayout,
 * TextView, ImageView, EditText, ScrollView, ViewStub, ViewAnimator and their GL names) make the GL widgets; other tags
 * make what Android's inflater makes, and a GL group holds those in a plain GL view.
 */
public class LayoutInflater extends android.view.LayoutInflater {

    private static final String[] ANDROID_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    protected LayoutInflater(Context context) {
        super(context);
    }

    public static LayoutInflater from(Context context) {
        return new LayoutInflater(context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new LayoutInflater(newContext);
    }

    @Override
    public GLView inflate(int resource, ViewGroup root) {
        return (GLView) super.inflate(resource, root);
    }

    @Override
    public GLView inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return (GLView) super.inflate(resource, root, attachToRoot);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        String gl = glClass(name);
        if (gl != null) {
            return createView(gl, null, attrs);
        }
        for (String prefix : ANDROID_PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return super.onCreateView(name, attrs);
    }

    private static String glClass(String name) {
        if (name.startsWith("GL")) {
            name = name.substring(2);
        }
        switch (name) {
            case "View":
            case "ViewGroup":
                return "com.cmcm.gl.view.GLView" + (name.equals("ViewGroup") ? "Group" : "");
            case "ViewStub":
                return "com.cmcm.gl.view.GLViewStub";
            case "FrameLayout":
            case "LinearLayout":
            case "RelativeLayout":
            case "TextView":
            case "ImageView":
            case "EditText":
            case "ScrollView":
            case "ViewAnimator":
                return "com.cmcm.gl.widget.GL" + name;
            default:
                return null;
        }
    }
}
