// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its list adapter, an Android BaseAdapter of GL views.
package com.cmcm.gl.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;

public abstract class GLBaseAdapter extends BaseAdapter {

    public abstract GLView getView(int position, GLView convertView, GLViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView instanceof GLView ? (GLView) convertView : null,
                parent instanceof GLViewGroup ? (GLViewGroup) parent : null);
    }
}
