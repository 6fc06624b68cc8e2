/*
 * Installs the launcher's push handlers, then starts or resets the push service depending on a
 * policy check. register asks PolicyAuthManager for a result with flags 17. In the callback it
 * installs handlers through setupPushHandlers before acting on the result. PushType gives each
 * notification channel the numeric id that handlers use to filter messages.
 */
package com.telbenex.launcher.push;

import android.content.Context;

import com.cmcm.push.api.PushApi;
import com.cmcm.push.api.PushMessage;
import com.cmcm.push.api.PushOptions;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

public class PushManager {
	public static enum PushType{

        DEFAULT(0),
        WEATHER_ALERT(1),
        PERSONALIZATION(2),
        UPGRADE(3),
        COMMON(4),
        ICON_CORNER(5);

        /**
         * Set by each constant's constructor.
         */
        private int value = -1;

        private PushType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
	}

    /**
     * disabled skips only the personalization and icon-corner handlers, while the function,
     * upgrade and common handlers are installed regardless. Handlers are set up on every callback,
     * whatever the result, and results other than 1 and 16 do nothing more.
     */
    public static void register(final Context context, final boolean disabled) {
        PolicyAuthManager.getInstance().requestWithFlags(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int result) {
            	PushApi config = setupPushHandlers(context, disabled);
                // result 1 starts the push service, result 16 resets it
                if (1 == result) {
                    // Without a config, neither dispatch nor reset happens.
                    if (config != null) {
                        PushOptions options = new PushOptions();
						options.configure("YOUR_GCM_SENDER_ID", "", "cmlauncher", "","");
						config.dispatch(context, options);
                    }
                } else if (16 == result) {
                    if(config != null){
                    	config.reset();    	
                    }
                }
            }
        }, 17);
    }

    /**
     * Returns null for a null context, or when the push library has no config, and in either case
     * installs no handlers.
     */
    private static PushApi setupPushHandlers(Context context,boolean disabled){
        if (context == null) {
            return null;
        }

        PushApi config = com.cmcm.push.PushManager.getInstance().getConfig();
        if (config == null) {
            return config;
        }
        config.setDebug(false);

        if (!disabled){
        	// personalization
            config.showNotification(context, new PersonalizationPushHandler(context),PushType.PERSONALIZATION.getValue());
            // icon corner badge
            config.showNotification(context, new IconCornerPushHandler(context),PushType.ICON_CORNER.getValue());
        }
        // The function handler is registered as a task for function-type messages rather than as a
        // notification channel.
        config.registerTask(context, new FunctionPushHandler(context), PushMessage.MessageType.TYPE_Function,1);

        // upgrade
        config.showNotification(context, new UpgradePushHandler(context),PushType.UPGRADE.getValue());
        // common 
        config.showNotification(context, new CommonPushHandler(context),PushType.COMMON.getValue());
        return config;
    }
}
