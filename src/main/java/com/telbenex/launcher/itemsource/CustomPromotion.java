package com.telbenex.launcher.itemsource;

import android.content.Context;

import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.promotion.PromotionItem;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.customitem.ShortcutInfoSnapshot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A promoted item shown in a launcher slot (menu, app drawer, desktop icon). The fetcher hands it
 * the server's "resources" array; the first valid entry becomes the item, until it was shown
 * (markDisplayed) or the next fetch replaces it. Runs on queue 8 like the fetcher.
 */
public abstract class CustomPromotion extends PromotionItem {
    protected final Context context;
    private CustomItemInfo item;

    public CustomPromotion(Context context) {
        this.context = context;
    }

    public abstract void updateSnapshots(List<ShortcutInfoSnapshot> shortcutInfoSnapshots);

    public abstract boolean isValidItem(CustomItemInfo info);

    public abstract int getPromotionId();

    @Override
    public int getType() {
        return getPromotionId();
    }

    @Override
    public String getVersion() {
        return AppInfoUtils.getVersionName(context);
    }

    @Override
    public String getRequestData() {
        return "";
    }

    /** The current item, or null when there is none or it was shown already. */
    public CustomItemInfo getItem() {
        return item != null && item.canDisplay && !item.isDisplayed ? item : null;
    }

    public CustomItemInfo getItemInfo() {
        return getItem();
    }

    public void markDisplayed() {
        if (item != null) {
            item.isDisplayed = true;
        }
    }

    public void updateItemInfo(CustomItemInfo info) {
        if (isValidItem(info)) {
            item = info;
        }
    }

    public void onStart() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public void onDataReceived(String data) {
        ThreadManager.currentlyOn(8);
        try {
            JSONArray resources = new JSONObject(data).getJSONArray("resources");
            for (int i = 0; i < resources.length(); i++) {
                JSONObject child = resources.getJSONObject(i);
                CustomItemInfo info = new CustomItemInfo();
                info.resType = child.optInt("res_type");
                info.positionType = child.optInt("position_type");
                info.resource = child.optString("resource");
                info.title = child.optString("title");
                info.iconUrl = child.optString("iconurl");
                info.folders = child.optString("folders");
                if (isValidItem(info)) {
                    item = info;
                    return;
                }
            }
        } catch (Exception e) {
            onParseError(e);
        }
    }
}
