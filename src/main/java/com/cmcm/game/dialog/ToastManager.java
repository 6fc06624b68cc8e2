/*
 * Shows a timed text toast over the game UI, driven by messages and the game tick. onMessage
 * routes arg1 600 to showToast with a ToastParams taken from msg.obj, and 601 to hideToast.
 * showToast sets the deadline hideAt, builds the toast views the first time a TOAST is shown, sets
 * the text and slides the panel in from the top or the bottom. onTick compares its now against
 * hideAt, which is a System.currentTimeMillis() value, and fades the panel out once that time has
 * passed. onPause drops every view reference and empties the root, so the next show inflates the
 * layout again.
 */
package com.cmcm.game.dialog;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.util.AnimationUtils2;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;

/**
 * Game Toast Panel (TOAST/BUBBLE)
 */
public class ToastManager implements GameModule {
    /**
     * Settings for one toast: duration is in milliseconds, and a negative value turns off the
     * tick-driven hide. A gravity of BOTTOM slides the panel up from below, and every other
     * gravity is handled as top.
     */
    public static class ToastParams {
        public String text;
        public long duration = 3000;
		public ToastType type = ToastType.TOAST;
		public int gravity = Gravity.TOP;

        /**
         * This constructor keeps the defaults type TOAST and gravity TOP.
         */
        public ToastParams(String text, long duration) {
            this.text = text;
            this.duration = duration;
        }
        
        public ToastParams(String text, ToastType type, long duration, int gravity) {
            this.text = text;
            this.type = type;
            this.duration = duration;
            this.gravity = gravity;
        }
    }
    
    /**
     * Only TOAST builds views; a BUBBLE request only updates hideAt in showToast.
     */
    public enum ToastType {
        TOAST,
        BUBBLE
    }

    private Context context;
    private FrameLayout container;
    private GameUiModules game;
    private GameMessenger stats;

    // Toast
    private RelativeLayout toastRoot = null;
    private LinearLayout toastView = null;
    private LinearLayout toastPanel = null;
    private TextView toastText = null;
    /**
     * Absolute hide deadline in milliseconds; -1, or any value not above 0, means no deadline is
     * pending.
     */
    private long hideAt = -1;

    private static final String TOAST_TITLE_TAG = "GameToastManager";

    public ToastManager(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onAttach(GameUiModules game, Context context, View container) {
        this.game = game;
        this.stats = this.game.getGameState();
    }

    /**
     * showToast decides whether to rebuild on toastView == null, so clearing it here makes the
     * next TOAST look up the root again and inflate a new layout.
     */
    @Override
    public void onPause() {
    	// release views
    	toastView = null;
    	toastPanel = null;
    	toastText = null;
        if(this.toastRoot != null) {
            this.toastRoot.removeAllViews();
            this.toastRoot = null;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onTick(long now) {
        // If onPause has released the panel, hideToast does nothing and hideAt stays set, so this
        // test keeps passing on each later tick.
        if(this.hideAt > 0 && this.hideAt <= now) {
            hideToast();
        }
    }

    @Override
    public void onMessage(Message msg) {
        ToastParams params;
        // For 600, msg.obj must be a ToastParams or the cast throws; a null obj reaches showToast
        // and returns at once. Codes other than 600 and 601 are ignored.
        switch (msg.arg1) {
        case 600: // show toast
            params = (ToastParams) msg.obj;
            showToast(params);
            break;

        case 601: // hide toast
            hideToast();
            break;
        }
    }
    
    /**
     * Clears the deadline and fades the panel out over 300 ms; before the first TOAST has been
     * shown it does nothing.
     */
    public void hideToast() {
        if (toastPanel != null) {
        	Logger2.debug(TOAST_TITLE_TAG, "@dev hideToast: ");
        	this.hideAt = -1;
			AnimationUtils2.fadeOutAndHide(toastPanel, 300);
        }
    }

    public void showToast(ToastParams params) {
        if (params == null) {
            return;
        }
        
        // Example: a duration of 3000 at time T gives hideAt = T + 3000, and a duration of 0 gives
        // hideAt = T, so the toast hides on the next tick; a negative duration keeps it up until a
        // 601 message.
        if(params.duration < 0) {
            this.hideAt = -1;
        } else {
            this.hideAt = System.currentTimeMillis() + params.duration;
        }
        
        switch (params.type) {
        
        case TOAST:
        	// The layout is inflated once and reused, and the root is looked up by id from the
        	// container passed to the constructor.
        	if (toastView == null) {
        		if (this.toastRoot == null) {
        			this.toastRoot = (RelativeLayout) container.findViewById(R.id.game_ui_toast);
        		}
        		toastView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_toast_layout, null);
        		toastRoot.addView(toastView);
        		// 布局
        		ScreenUtils.layoutView(toastView, 0, 0, 350, 250);
        		// 子View
        		toastPanel = (LinearLayout) toastView.findViewById(R.id.toast_panel);
        		toastText = (TextView) toastView.findViewById(R.id.toast_text_tips);
        	}
        	
            // Setting the text on every call lets a reused view show a new message while it is
            // still on screen.
            toastText.setText(params.text);
            switch (params.gravity) {
            
			case Gravity.BOTTOM:
				toastView.setGravity(Gravity.BOTTOM);
				// This offset is the toastView height minus the panel height; both heights read 0
				// before the first layout pass, so the offset can be 0 on the first BOTTOM show.
				toastPanel.setTranslationY(toastView.getHeight() - toastPanel.getHeight());
				AnimationUtils2.fadeSlideIn(toastPanel, toastPanel.getHeight(), 0, 500);
				break;
			case Gravity.TOP:
			// Any gravity other than BOTTOM lands here; the panel fades in while sliding from its
			// negative height to 0 over 500 ms.
			default:
				toastView.setGravity(Gravity.TOP);
				toastPanel.setTranslationY(0);
				AnimationUtils2.fadeSlideIn(toastPanel, -toastPanel.getHeight(), 0, 500);
				break;
			}
            
        	break;
        	
        case BUBBLE:
        	break;
        }
    }
}
