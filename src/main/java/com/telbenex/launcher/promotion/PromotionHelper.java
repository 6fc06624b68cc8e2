/*
 * Static entry points the launcher uses to read and update promotion items and to act on a
 * promotion click. fetchItem, dismissItem and bindItemInfo look the item up through
 * PromotionManager on thread 8. They run inline when already on that thread and post to it
 * otherwise. A click goes from handleCustomClick to dispatchAction, which picks the action by
 * resType: 2 opens a market or browser link, 1 opens a launcher promotion or the personalization
 * screen, 3 opens the in-app web view, and any other value runs the caller's fallback. The class
 * also maps source strings to stat codes and wraps BitmapCache.
 */
package com.telbenex.launcher.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.promotion.PromotionItem;
import com.alterel.common.Commons;
import com.cm.market.MarketUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.bitmapcache.BitmapCache;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cmbase.util.ActionLauncher;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.itemsource.CustomPromotion;
import com.telbenex.launcher.itemsource.PushPromotion;
import com.telbenex.launcher.push.notification.PushAppUtils;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;
import com.telbenex.launcher.webview.WebViewActivity;
import com.telbenex.theme.ThemeManager;

public class PromotionHelper {
    public static void fetchItem(final int type, final ResultCallback callback) {
        // Without a callback the lookup is skipped entirely.
        if (null == callback) {
            return;
        }

        final Runnable runner = new Runnable() {
            @Override
            public void run() {
                PromotionItem item = PromotionManager.getInstance().getItem(type);
                // If the scheduler isn't created yet or the type was never registered, the
                // callback is never called.
                if (null == item) {
                    return;
                }

                if (item instanceof CustomPromotion) {
                    final CustomItemInfo info = ((CustomPromotion)item).getItemInfo();
                    // The info is read on thread 8 and handed to the callback on thread 0. When
                    // fetchItem had to post, the callback arrives later, never inside this call.
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(info);
                        }
                    });
                } else if (item instanceof PushPromotion) {
                    ((PushPromotion) item).fetch(callback);
                }
            }
        };

        // Running the lookup only on thread 8 keeps access to the scheduler's item map on the
        // thread where it is filled.
        if (ThreadManager.runningOn(8)) {
            runner.run();
        } else {
            ThreadManager.post(8, runner);
        }
    }

    public static void dismissItem(final int type) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                PromotionItem item = PromotionManager.getInstance().getItem(type);
                if (null == item) {
                    return;
                }
                // Only CustomPromotion items react. Every other type is ignored.
                if (item instanceof CustomPromotion) {
                    ((CustomPromotion)item).markDisplayed();
                }
            }
        };
        if (ThreadManager.runningOn(8)) {
            runner.run();
        } else {
            ThreadManager.post(8, runner);
        }
    }

    public static void bindItemInfo(final int type, final CustomItemInfo info) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                PromotionItem item = PromotionManager.getInstance().getItem(type);
                if (null == item) {
                    return;
                }
                // The new info is stored only for CustomPromotion items. For other types it is
                // dropped.
                if (item instanceof CustomPromotion) {
                    ((CustomPromotion)item).updateItemInfo(info);
                }
            }
        };

        if (ThreadManager.runningOn(8)) {
            runner.run();
        } else {
            ThreadManager.post(8, runner);
        }
    }

    public static void openWebView(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            intent.putExtra("theme", ThemeManager.getInstance().getCurrentTheme());
            context.startActivity(intent);
        }
    }

    public static void openPersonalization(Context context, String source, String item) {
        PersonalizationActivity.launch(context, source, item, null, true);
    }

    public static void openLauncherPush(final String source, final String item) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        // With no launcher, or one that is finishing, the request is dropped silently.
        if (null == launcher || launcher.isFinishing()) {
            return;
        }
        launcher.showPromotion(source, item, null);
    }

    public static void handleCustomClick(final Context context, final CustomItemInfo item, final String source, final Runnable callback) {
        // Clicks on items with canDisplay false do nothing.
        if (null == context || null == item || !item.canDisplay) {
            return;
        }

        dispatchAction(context, item.resource, item.resType, source, callback);
    }

    public static void dispatchAction(final Context context, final String url,
                                      final int resType, final String source, final Runnable callback) {
        // For example, resType 1 with source "theme_push_desk_icon" opens the personalization
        // screen with url as the item. The same resType with any other source goes to
        // Launcher.showPromotion.
        switch (resType) {
            case 2:
                if (!TextUtils.isEmpty(url)) {
                    openUrl(context, url);
                }
                break;
            case 1:
                if ("theme_push_desk_icon".equals(source)) {
                    openPersonalization(context, source, url);
                } else {
                    openLauncherPush(source, url);
                }
                break;
            case 3:
                openWebView(context, url);
                break;
            // Unknown resTypes, 0 included, go to the caller's callback if one was given.
            default:
                if (null != callback) {
                    callback.run();
                }
                break;
        }
    }

    public static void openUrl(Context context, String url) {
        try {

            // When a market app is available the link goes through PushAppUtils. Otherwise it is a
            // plain ACTION_VIEW. An exception on either path falls back to
            // ActionLauncher.openPage.
            if (MarketUtils.isMarketAvailable(context)) {
                PushAppUtils.openMarketLink(context, url);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Commons.startActivity(context, i);
            }
        } catch (Exception e) {
            ActionLauncher.openPage(context, url, null);
        }

    }

    public static boolean isPromotionType(String source) {
        // True for the five named theme sources and for the numeric strings "2", "4", "5", "11",
        // "15", "16" and "17". A null source gives false, because equals is called on the
        // literals.
        boolean isShow = "theme_promotion_menu".equals(source) || "theme_push_desk_icon".equals(source) ||
                "theme_promotion_allapp".equals(source) || "theme_promotion_weather".equals(source) ||
                "theme_from_screensaver".equals(source);
        isShow = isShow || "5".equals(source);
        isShow = isShow || "4".equals(source);
        isShow = isShow || "2".equals(source) || "11".equals(source);
        isShow = isShow || "15".equals(source);
        isShow = isShow || "16".equals(source);
        isShow = isShow || "17".equals(source);
        return isShow;
    }

    public static String getStatCode(String source) {
        // source must be non-null here, because equals is called on it. Every source that
        // isPromotionType accepts gets a code: "15", "16" and "17" all give "119", and an
        // unmatched source gives "".
        if (source.equals("theme_promotion_menu")) {
            return "112";
        } else if (source.equals("theme_push_desk_icon")) {
            return "115";
        } else if (source.equals("theme_promotion_allapp")) {
            return "111";
        } else if (source.equals("theme_promotion_weather")) {
            return "113";
        } else if (source.equals("theme_from_screensaver")) {
            return "116";
        } else if ("5".equals(source)) {
            return "106";
        } else if ("4".equals(source)) {
            return "105";
        } else if ("2".equals(source)) {
            return "107";
        } else if ("15".equals(source)) {
            return "119";
        } else if ("16".equals(source)) {
            return "119";
        } else if ("17".equals(source)) {
            return "119";
        } else if ("11".equals(source)) {
            return "101";
        }
        return "";
    }

    public static String getItemUrl(CustomItemInfo info) {
        // Returns "0" for null info, or for a resType other than 1, 2 or 3 (those would reach the
        // callback in dispatchAction). Otherwise returns resource unchanged.
        if (info == null
                || (info.resType != 2
                && info.resType != 1
                && info.resType != 3)) {
            return "0";
        }
        return info.resource;
    }

    /**
     * icon缓存相关
     */
    public static Bitmap loadBitmap(String url, int maxWidth, int maxHeight) {
        return BitmapCache.getInstance().getBitmap(url, maxWidth, maxHeight);
    }

    public static void cacheBitmap(String url, Bitmap icon) {
        // Null bitmaps, recycled bitmaps and empty URLs are not cached.
        if (icon != null && !icon.isRecycled() && !TextUtils.isEmpty(url)) {
            BitmapCache.getInstance().putBitmap(url, icon);
        }
    }

    /**
     * For custom promotions fetchItem passes a CustomItemInfo. For push promotions it passes
     * whatever PushPromotion supplies.
     */
    public interface ResultCallback {
        void onResult(Object result);
    }
}
