/*
 * Applies a theme through a bound service. prepare binds to the ManagerService action in this
 * app's own package, and the connection stores the remote IThemeApplyController. registerCallback
 * forwards a theme name to that controller, and finishEnv unbinds.
 */
package com.telbenex.launcher.theme.apply;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.theme.core.IThemeApplyCallback;
import com.telbenex.launcher.theme.core.IThemeApplyController;
import com.welrovan.dialer.country.DialerEnvFactory;

public class ThemeApplyManager implements DialerEnvFactory {
    private IThemeApplyController controller;
    /**
     * controller is set only while the service is connected; bindService is asynchronous, so it
     * stays null for a while after prepare returns.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            controller = IThemeApplyController.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            controller = null;
        }
    };

    @Override
    public Context createContext() {
        return LauncherApplication.getInstance();
    }

    @Override
    public void prepare() {
        Intent intent = new Intent("android.service.theme.ManagerService");
        intent.setPackage(createContext().getPackageName());
        // Binding through the application instance that createContext returns ties the connection
        // to the application rather than to an activity.
        createContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void finishEnv() {
        if (serviceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound,
                // for example if prepare never ran, so the exception is caught and logged.
                createContext().unbindService(serviceConnection);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerCallback(String themeName, final Callback callback) {
        // A missing controller or theme name fails at once through callback.onFailure.
        if (controller == null || null == themeName)  {
            if(null != callback) {
                callback.onFailure();
            }
            return;
        }

        try {
            controller.applyTheme(themeName, new IThemeApplyCallback.Stub() {
                @Override
                public void onApplyResult(int result) throws RemoteException {
                    // The result value is not inspected; any reply from the service leads to
                    // onSuccess.
                    if(null != callback) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (RemoteException e) {
            if(null != callback) {
                callback.onFailure();
            }
        }
    }
}
