package com.telbenex.launcher.extrascreen.extrapage.dragsettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card of the card page. Status 1 (2 for cards the user cannot move) means the cloud offers
 * the card, 5 (6) that it does not; enabled is whether its conditions hold now (Cortana signed in,
 * permission granted ...); checked is the user's choice in the card editor.
 */
public class CardItem {
    public static final int TYPE_CONTACTS = 2;
    public static final int TYPE_CALENDAR = 3;
    public static final int TYPE_THEME = 4;
    public static final int TYPE_NOTEBOOK = 5;
    public static final int TYPE_CORTANA = 6;
    public static final int TYPE_SCHEDULE = 7;
    public static final int TYPE_NEARBY = 8;
    public static final int TYPE_TOP_NEWS = 9;
    public static final int TYPE_PET = 11;
    public static final int TYPE_VOICE_INPUT = 12;
    public static final int TYPE_EARN_CASH = 15;

    private final int type;
    private int status = 1;
    private boolean enabled = true;
    private boolean checked = true;

    public CardItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Offered by the cloud (status 1 or 2). */
    public boolean isSupported() {
        return status == 1 || status == 2;
    }

    /** Cards of status 2 keep their place and cannot be switched off. */
    public boolean isFixed() {
        return status == 2 || status == 6;
    }

    /** Shown on the page: offered, its conditions hold and the user keeps it. */
    public boolean isVisible() {
        return isSupported() && enabled && (checked || isFixed());
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("status", status);
        json.put("enabled", enabled);
        json.put("checked", checked);
        return json;
    }

    public static CardItem fromJson(JSONObject json) {
        CardItem item = new CardItem(json.optInt("type"));
        item.status = json.optInt("status", 1);
        item.enabled = json.optBoolean("enabled", true);
        item.checked = json.optBoolean("checked", true);
        return item;
    }
}
