package com.alterel.ui.app.market.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alterel.common.Commons;
import com.alterel.ui.app.market.Ad;

/**
 * Opens an installed app at the page its ad links to.
 */
public class DeepLinkUtil {

    /**
     * Falls back to opening the app when its link can't be opened.
     */
    public static void openUriByDeeplink(Context context, Ad ad) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDeepLink()));
            intent.setPackage(ad.getPkg());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Commons.openApp(context, ad.getPkg());
        }
    }
}
