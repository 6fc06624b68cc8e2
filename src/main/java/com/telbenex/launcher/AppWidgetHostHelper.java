/*
 * Wraps a WidgetHost so the launcher can start and stop listening for widget updates, allocate and
 * release widget ids, and get widget views wrapped in GLLauncherAppWidgetHostView. A wrapped view
 * comes either from the host's createView or from an AppWidgetHostView the caller already has.
 */
package com.telbenex.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class AppWidgetHostHelper {
    WidgetHost host = null;

    public AppWidgetHostHelper(Launcher launcher, int hostId) {
        host = new WidgetHost(launcher, hostId);
    }

    public void startHosting() {
        // Exceptions from the host are caught and dropped, so callers see no failure.
        try {
            host.startListening();
        } catch (Exception ex) {
        }
    }

    public void stopHosting() {
        try {
            host.stopListening();
        } catch (Exception ex) {
        }
    }

    public GLLauncherAppWidgetHostView createWidgetView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        AppWidgetHostView hostView = null;
        // If the host throws, the stack trace is printed and null is returned instead of a
        // wrapper, so callers must handle null.
        try {
            hostView = host.createView(context, appWidgetId, appWidget);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        GLLauncherAppWidgetHostView widget = new GLLauncherAppWidgetHostView(context);
        widget.setHostView(hostView);
        return widget;
    }

    public GLLauncherAppWidgetHostView wrapWidgetView(AppWidgetHostView source){
        // The wrapper is built with the source view's own context.
        GLLauncherAppWidgetHostView view = new GLLauncherAppWidgetHostView(source.getContext());
        view.setHostView(source);
        return view;
    }

    public int allocateWidgetId(){
        return host.allocateAppWidgetId();
    }

    public void deleteWidgetId(int id){
        host.deleteAppWidgetId(id);
    }
}
