package panda.keyboard.emoji.commercial;

import android.app.Activity;

/**
 * Hooks the host app gives the commercial module: key events, shown activities, init and release.
 */
public interface CommercialListener {
    boolean onKeyDown(int code);

    boolean onKeyUp(int code);

    void onActivityShown(Activity activity);

    void onRelease();

    void onInit();

    void onActivityEvent(Activity activity, int keyCode, int flag);
}
