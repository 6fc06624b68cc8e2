package com.telbenex.launcher.customitem.view;

import com.cmcm.gl.widget.GLBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter of the all-apps page's sections; taps on its apps go to the listener.
 */
public abstract class AppsAdapter extends GLBaseAdapter {
    protected List<AllAppsView.AppSection> sections;
    protected IPage.ItemActionListener listener;

    public abstract void updateSections(ArrayList<AllAppsView.AppSection> sectionList);

    public void setListener(IPage.ItemActionListener listener) {
        this.listener = listener;
    }
}
