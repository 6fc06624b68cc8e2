/*
 * Gives the launcher a single access point to a bound IThemePreference service hosted by
 * ThemeService. bindService starts the binding, and the ServiceConnection callbacks set or clear
 * the preference interface and the connected flag, then notify an optional listener. Each query is
 * forwarded to the remote interface. When the interface is not bound, or the call throws
 * RemoteException, the query returns a fixed fallback instead, so callers get an answer even
 * before the connection exists. isProInstalled checks the local PackageManager instead of the
 * service.
 */
package com.telbenex.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.theme.core.IThemePreference;

public class ThemePreferenceManager {
    private static ThemePreferenceManager instance;
    private IThemePreference preference;
    private ThemePreferenceListener listener;
    private boolean connected;
    /**
     * On disconnect the interface is dropped, so every query falls back to its default until a new
     * binding connects.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            preference = null;
            connected = false;
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connected = true;
            preference = IThemePreference.Stub.asInterface(service);
            if (listener != null) {
                listener.onConnected();
            }
        }
    };

    private ThemePreferenceManager() {
    }

    public void bindService() {
        // Binding is requested only while no interface is held; BIND_AUTO_CREATE creates the
        // service if it is not running.
        if (preference == null) {
            Intent intent = new Intent(LauncherApplication.getInstance(), ThemeService.class);
            LauncherApplication.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static ThemePreferenceManager getInstance() {
        if (instance == null) {
            // Double-checked locking builds the single instance once, even when first calls race.
            synchronized (ThemePreferenceManager.class) {
                if (instance == null) {
                    instance = new ThemePreferenceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the remote getCurrentThemeId value, or null when unbound or when the call fails.
     */
    public String getCurrentThemeName() {
        if (preference != null) {
            try {
                return preference.getCurrentThemeId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void setListener(ThemePreferenceListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns the service's isDefaultTheme answer; false when unbound or when the call fails.
     */
    public boolean isUnlocked() {
        if (preference != null) {
            try {
                return preference.isDefaultTheme();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public interface ThemePreferenceListener {
        void onConnected();
        void onDisconnected();
    }

    /**
     * Forwards to the remote isWallpaperSet, with false as the fallback.
     */
    public boolean isFeatureEnabled() {
        if (preference != null) {
            try {
                return preference.isWallpaperSet();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The installed package is checked only when the service is unbound or throws; a false answer
     * from isIconPackEnabled is returned as it is.
     */
    public boolean isProAvailable() {
        if (preference != null) {
            try {
                return preference.isIconPackEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (isProInstalled()) {
            return true;
        }

        return false;
    }

    public boolean isSupported(int state, int bits) {
        if (preference != null) {
            try {
                return preference.isSupported(state, bits);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The no-argument form answers true without asking the service.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * Unlike the other boolean queries, this one falls back to true when the service cannot
     * answer.
     */
    public boolean isAllowed() {
        if (preference != null) {
            try {
                return preference.isFirstRun();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Asks the service to clear its values; does nothing while unbound.
     */
    public void reload() {
        if (preference != null) {
            try {
                preference.clearAll();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void save() {
        if (preference != null) {
            try {
                preference.commit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

     /**
      * True when PackageManager finds the given package; NameNotFoundException means it is not
      * installed and gives false.
      */
     public boolean isProInstalled() {
         PackageManager pm = LauncherHolder.getInstance().getContext().getPackageManager();
         if (pm != null) {
             try {
                 PackageInfo packageInfo = pm.getPackageInfo("com.telbenex.pro.launcher", 0);
                 if (packageInfo != null) {
                     return true;
                 }
             } catch (PackageManager.NameNotFoundException e) {
             }
         }

         return false;
     }

    /**
     * -1 marks that no version could be read.
     */
    public int getVersion() {
        if (preference != null) {
            try {
                return preference.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Passes the value to the remote setMode; does nothing while unbound.
     */
    public void setFlag(int theme) {
        if (preference != null) {
            try {
                preference.setMode(theme);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
