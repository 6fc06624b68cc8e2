/*
 * Shows lottery prize results in one full-screen PopupWindow whose content is rebuilt for each
 * prize type. init must run first: it makes the window touchable, focusable and transparent, and
 * loads the fade animations that hidePopup relies on. showPopup builds the view for the prize
 * type, shows it at the top-left and, if an event listener is set, reports dismissal to it. Each
 * popup view gets actionListener, which maps close and continue to an animated hidePopup and maps
 * dismiss to an immediate close.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.listener.PopupActionListener;
import com.telbenex.launcher.business.lottery.listener.PopupEventListener;
import com.telbenex.launcher.business.lottery.model.Prize;

public class LuckyPopupHelper {
    private PopupWindow popupWindow = new PopupWindow(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    private Animation fadeInAnimation;
    private Animation fadeInLayoutAnimation;
    private Animation fadeOutLayoutAnimation;
    private Animation fadeOutAnimation;
    /**
     * Outside listener for shown, hidden and dismissed events; it may be null.
     */
    private PopupEventListener eventListener;
    /**
     * Handed to every popup view built in createPopupView. onClose and onContinue differ only in
     * the flag passed on to onHidden.
     */
    private PopupActionListener actionListener = new PopupActionListener() {

        @Override
        public void onClose() {
            hidePopup(false);
        }

        @Override
        public void onContinue() {
            hidePopup(true);
        }

        @Override
        public void onDismiss() {
            dismiss();
        }
    };

    /**
     * Current popup content. hidePopup and the fade-out end callback look up frame_layout and
     * wrap_layout inside it.
     */
    private View contentView;
    /**
     * Last views built for each prize type, passed back to the popup views on the next build of
     * that type.
     */
    private View adView;
    private View ebayView;
    private View twoMoreView;
    private View tryAgainView;
    private View themeView;


    public void showPopup(View anchor, int type, Prize data) {
        contentView = createPopupView(anchor.getContext(), type, data);
        popupWindow.setContentView(contentView);
        // The dismiss listener is set only when an event listener already exists; setting the
        // event listener later does not add one for this show.
        if (eventListener != null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (eventListener != null) {
                        eventListener.onDismiss();
                    }
                    Log.d("LuckyPopupWindow", " onDismiss =================");
                }
            });
        }

        // Gravity 0 with zero offsets places the window at the top-left; with MATCH_PARENT size it
        // covers the anchor's window.
        popupWindow.showAtLocation(anchor, 0, 0, 0);
    }

    public void hidePopup(final boolean showToBeContinued) {
        // The listener is replaced on every call, so onHidden reports the latest
        // showToBeContinued.
        fadeOutLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal is posted to the current thread's looper instead of running inside the
                // animation callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                        if (eventListener != null) {
                            eventListener.onHidden(showToBeContinued);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // With no content view no animation starts, so the window stays open and onHidden never
        // fires.
        if (contentView != null) {
            // With both inner layouts present, the frame fades with fadeOutAnimation (whose end
            // hides it) while the wrap layout runs the fade that ends in dismissal. Otherwise the
            // whole content runs that fade.
            if (contentView.findViewById(R.id.frame_layout) != null && contentView.findViewById(R.id.wrap_layout) != null) {
                contentView.findViewById(R.id.frame_layout).startAnimation(fadeOutAnimation);
                contentView.findViewById(R.id.wrap_layout).startAnimation(fadeOutLayoutAnimation);
            } else {
                contentView.startAnimation(fadeOutLayoutAnimation);
            }
        }
    }

    /**
     * Closes at once with no fade and no onHidden; the window's dismiss listener still runs if
     * showPopup set one.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setEventListener(PopupEventListener listener) {
        eventListener = listener;
    }

    /**
     * Must be called before hidePopup, which uses the animations loaded here from the application
     * context.
     */
    public void init(Activity activity) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        loadAnimations(activity.getApplicationContext());
    }


    private void loadAnimations(Context context) {
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.lottery_popup_fade_in_anim);
        fadeInLayoutAnimation = AnimationUtils.loadAnimation(context, R.anim.lottery_popup_fade_in_layout_anim);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (actionListener != null) {
                    eventListener.onShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutLayoutAnimation = AnimationUtils.loadAnimation(context, R.anim.lottery_popup_fade_out_layout_anim);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.lottery_popup_fade_out_anim);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaves the frame GONE once its fade ends, if the content still has one.
                if (contentView != null) {
                    View frameLayout = contentView.findViewById(R.id.frame_layout);
                    if (frameLayout != null)
                        frameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Any type other than the four listed builds the try-again view. Gift views are always built
     * from null; the other types pass their last view back to inflateView.
     */
    private View createPopupView(Context context, int type, Prize data) {
        View contentView = null;
        switch (type) {
            case Prize.TYPE_TWO_MORE: {
                twoMoreView = (new TwoMorePopupView(context)).inflateView(twoMoreView, null, actionListener);
                contentView = twoMoreView;
                break;
            }
            case Prize.TYPE_THEME: {
                themeView = (new ThemePopupView(context)).inflateView(themeView, data, actionListener);
                contentView = themeView;
                break;
            }
            case Prize.TYPE_SHOP: {
                ebayView = (new EbayPopupView(context)).inflateView(ebayView, data, actionListener);
                contentView = ebayView;
                break;
            }
            case Prize.TYPE_GIFT: {
                adView = (new AdPopupView(context)).inflateView(null, data, actionListener);
                contentView = adView;
                break;
            }
            default: {
                tryAgainView = (new TryAgainPopupView(context)).inflateView(tryAgainView, null, actionListener);
                contentView = tryAgainView;
                break;
            }
        }
        return contentView;
    }
}
