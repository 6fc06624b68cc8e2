/*
 * Holds the state of one custom launcher item as public mutable fields: display and click flags,
 * position and resource type, text and icon strings, folder names and an optional BusinessItem.
 * Callers read and write the fields directly. reset returns every field except resType to its
 * default, so one instance can be reused.
 */
package com.telbenex.launcher.customitem;

import com.telbenex.business.sdk.BusinessItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomItemInfo implements Serializable {
    public boolean canDisplay = true;
    public boolean isDisplayed = false;
    public boolean isOverride = false;
    public boolean isClicked = false;
    public boolean isInstalled = false;
    public boolean isCached = false;
    public boolean isGif = false;
    /**
     * Only callers ever set this. reset leaves it untouched, so a reused instance keeps its
     * previous resource type.
     */
    public int resType;
    public int positionType = 0;
    public String resource = "";
    public String title = "";
    public String iconUrl = "";
    public String folders = "";
    public BusinessItem nativeAd = null;
    /**
     * reset empties this list in place instead of replacing it, so a caller still holding the list
     * sees it emptied.
     */
    public List<String> folderList = new ArrayList<String>();

    public CustomItemInfo() {
        reset();
    }

    public void reset() {
        canDisplay = true;
        isDisplayed = false;
        isOverride = false;
        isClicked = false;
        isInstalled = false;
        isCached = false;
        isGif = false;
        positionType = 0;
        resource = "";
        title = "";
        iconUrl = "";
        folders = "";
        nativeAd = null;
        folderList.clear();
    }

    /**
     * Builds a single-line dump for logs. folderList is left out; only the raw folders string
     * appears.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("canDisplay = " + canDisplay + " ; ");
        sb.append("is_displayed = " + isDisplayed + " ; ");
        sb.append("is_override = " + isOverride + " ; ");
        sb.append("is_clicked = " + isClicked + " ; ");

        sb.append("is_installed = " + isInstalled + " ; ");
        sb.append("is_cached = " + isCached + " ; ");
        sb.append("is_gif = " + isGif + " ; ");

        sb.append("res_type = " + resType + " ; ");
        sb.append("postion_type = " + positionType + " ; ");
        sb.append("resource = " + resource + " ; ");
        sb.append("title = " + title + " ; ");
        sb.append("iconUrl = " + iconUrl + " ; ");
        sb.append("folders = " + folders + " ; ");
        sb.append("nativeAd = " + nativeAd + " ; ");
        return sb.toString();
    }
}
