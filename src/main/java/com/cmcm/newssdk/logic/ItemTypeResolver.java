/*
 * Maps raw integer fields of a news item onto the enums used for display: a layout, a browse mode
 * and a corner badge. Each mapping falls back to a default instead of failing: Text for layouts,
 * WebPage for browse modes and Null for badges.
 */
package com.cmcm.newssdk.logic;

import com.cmcm.newssdk.config.SdkConfig;
import com.cmcm.newssdk.entity.enums.ItemCornerIconType;
import com.cmcm.newssdk.entity.enums.ItemShowType;
import com.cmcm.newssdk.entity.enums.NewsBrowseMode;

import java.util.List;

public class ItemTypeResolver {

    private final static String TAG = "a";

    /**
     * A siglePic equal to the Video code 4 always wins and picks a video layout. Otherwise
     * SdkConfig.enabled chooses between deriving the layout from showType, displayMode and the
     * image count, or from CardStyle alone. For example, with the flag on, showType 1, displayMode
     * 0 and three images give MultiPic, while two images give Text.
     */
    public static ItemShowType resolveShowType(int showType, int displayMode, int siglePic, List<String> imageList, int CardStyle) {

        try {
            if (ItemShowType.Video.getValue() == siglePic) {
                // video type
                if (imageList != null) {
                    // video +cover
                    if (1 == displayMode) {
                        return ItemShowType.VideoBig;
                    } else {
                        return ItemShowType.VideoSmall;
                    }
                } else {
                    // video only
                    return ItemShowType.Video;
                }

            } else {
                if (SdkConfig.enabled) {
                    // 纯文字
                    if (ItemShowType.Text.getValue() == showType) {
                        return ItemShowType.Text;
                    } else if (1 == displayMode) {
                        // 一大图
                        return ItemShowType.OneBigPic;
                    } else if (imageList != null) {

                        // Only exactly one image or more than two are accepted; an empty list or
                        // exactly two images fall through to Text.
                        if (1 == imageList.size()) {
                            // 一小图
                            return ItemShowType.SinglePic;
                        } else if (2 < imageList.size()) {
                            // 三图
                            return ItemShowType.MultiPic;
                        } else {
                            return ItemShowType.Text;
                        }
                    } else {
                        return ItemShowType.Text;
                    }
                }
                else {
                    // CardStyle codes 0, 100, 101 and 102 map to Text, SinglePic, OneBigPic and
                    // MultiPic; any other code, such as 103, gives Text.
                    if (CardStyle == 0) {
                        // 纯文字
                        return ItemShowType.Text;
                    } else if (CardStyle == 100) {
                        // 单图
                        return ItemShowType.SinglePic;
                    } else if (CardStyle == 101) {
                        // 一大图
                        return ItemShowType.OneBigPic;
                    } else if (CardStyle == 102) {
                        // 三图
                        return ItemShowType.MultiPic;
                    } else {
                        return ItemShowType.Text;
                    }
                }
            }
        } catch (Exception e) {
            // Any unexpected exception while choosing a layout is printed and answered with Text.
            e.printStackTrace();

            return ItemShowType.Text;
        }
    }

    /**
     * Matches browseInt against each constant's code; unknown values such as 5 or -1 resolve to
     * WebPage.
     */
    public static NewsBrowseMode resolveBrowseMode(int browseInt) {
        if (NewsBrowseMode.NativePage.getValue() == browseInt) {
            return NewsBrowseMode.NativePage;
        } else if (NewsBrowseMode.WebPage.getValue() == browseInt) {
            return NewsBrowseMode.WebPage;
        } else if (NewsBrowseMode.NewsCardList.getValue() == browseInt) {
            return NewsBrowseMode.NewsCardList;
        } else {
            return NewsBrowseMode.WebPage;
        }

    }

    /**
     * Codes 1 and 2 give Hot and Recommend; 0 and any unknown code give Null.
     */
    public static ItemCornerIconType resolveCornerIconType(int iconType) {
        if (ItemCornerIconType.Null.getValue() == iconType) {
            return ItemCornerIconType.Null;
        } else if (ItemCornerIconType.Hot.getValue() == iconType) {
            return ItemCornerIconType.Hot;
        } else if (ItemCornerIconType.Recommend.getValue() == iconType) {
            return ItemCornerIconType.Recommend;
        } else {
            return ItemCornerIconType.Null;
        }

    }
}
