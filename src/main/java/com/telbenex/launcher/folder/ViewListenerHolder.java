/*
 * Declares a listener interface that receives a GLView on a view event.
 */
package com.telbenex.launcher.folder;

import com.cmcm.gl.view.GLView;

public class ViewListenerHolder {
    public static interface ViewListener {
        void onViewEvent(GLView view);
    }
}
