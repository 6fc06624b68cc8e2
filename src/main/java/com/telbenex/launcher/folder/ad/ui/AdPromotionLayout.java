/*
 * Shows a grid of promoted apps inside a launcher folder and handles taps on them. Ads handed to
 * setList before initialize has inflated the views are held in the pending fields and replayed
 * once the grid exists. A tap first reports the click. If launcher edit mode is active, it only
 * leaves edit mode. Otherwise it marks the item clicked and opens the ad, then logs a folder-ad
 * event tagged with the folder category and the install style from getPromotionStyle.
 */
package com.telbenex.launcher.folder.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alterel.ui.app.market.Ad;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.infoc.userbehavior.UserBehaviorManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.stats.NearbyAppStats;
import com.telbenex.launcher.business.AdOpener;
import com.telbenex.launcher.business.ads.LauncherAd;
import com.telbenex.launcher.folder.ad.util.AdTimeUtil;
import com.telbenex.launcher.typeface.TypefaceManager;

import java.util.List;

public class AdPromotionLayout extends FrameLayout {
    private AdPromotionGridView gridView;
    /**
     * Ads and recommended apps held by setList until initialize creates the grid; both are cleared
     * after they are replayed.
     */
    private List<Ad> pendingAds;
    private List<Ad> pendingRecommendAds;
    private LinearLayout titleContainer;
    private TextView titleView;
    /**
     * Guards initialize so the container layout is inflated into this frame only once.
     */
    private boolean initialized = false;
    /**
     * Position id of the current list. It is stored on the deferred path and on the non-empty path
     * of setList, and left as it was when an empty list is set.
     */
    private String posId;
    private Context context;

    public AdPromotionLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AdPromotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdPromotionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Returns true only on the first call; later calls return false and change nothing. The title
     * row starts hidden and nothing here shows it.
     */
    public boolean initialize() {
        if (initialized) {
            return false;
        }

        initialized = true;

        LayoutInflater.from(context).inflate(R.layout.ad_promotion_container, this);
        titleView = (TextView) findViewById(R.id.promotion_slide_title);
        titleContainer = (LinearLayout) findViewById(R.id.container_title);
        titleContainer.setVisibility(View.GONE);

        gridView = (AdPromotionGridView) findViewById(R.id.container);
        gridView.setFocusable(false);

        // Apply a list that was set before the views were inflated.
        if (pendingAds != null || pendingRecommendAds != null) {
            // gridView is set by now, so this call takes the normal path of setList instead of
            // deferring again.
            setList(pendingAds, posId, pendingRecommendAds);
            pendingAds = null;
            pendingRecommendAds = null;
        }

        titleView.setTypeface(TypefaceManager.getInstance().getTypeface());
        return true;
    }

    /**
     * Before the grid is inflated, only stores the arguments. A null or empty ads list hides the
     * title and still passes recommendApps to the grid, without touching posId or the click
     * listener. Otherwise the listener maps a tapped position back into this same ads list. Taps
     * at positions outside 0 to ads.size()-1 are reported but open nothing.
     */
    public void setList(final List<Ad> ads, final String posId,
            List<Ad> recommendApps) {
        if (gridView == null) {
            pendingAds = ads;
            pendingRecommendAds = recommendApps;
            this.posId = posId;
            return;
        }

        if (ads == null || ads.isEmpty()) {

            if (titleContainer != null) {
                titleContainer.setVisibility(View.GONE);
            }
            gridView.setAds(ads, recommendApps);
            return;
        }

        this.posId = posId;

        gridView.setAds(ads, recommendApps);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The package stays empty for positions outside the ads list, so the report is
                // still sent for such taps.
                String pkgnameForUserBehavior = "";
                if (position >= 0 && position < ads.size()) {
                    pkgnameForUserBehavior = ads.get(position).getPkg();
                }
                UserBehaviorIpcManager.getInstance().report(false,
                        "launcher_folder_neitui",
                        "open1",
                        "1",
                        "act",
                        "2",
                        "themepn",
                        pkgnameForUserBehavior);
                // In edit mode a tap only exits edit mode and returns, so the ad is not opened and
                // the folder-ad event below is skipped; the first report above has already gone
                // out.
                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher != null && launcher.isInEditMode()) {
                    launcher.exitEditMode();
                    return;
                }
                if (position >= 0 && position < ads.size()) {
                    Ad ad = ads.get(position);
                    NearbyAppStats.report("launcher_nearbyapp_click",
                            "posid", AdPromotionLayout.this.posId,
                            "position", position + "",
                            "screenid", "0");
                    // Marks the grid item as clicked before the ad is opened.
                    AdPromotionLayout.this.gridView.markClicked(position);
                    AdOpener.openAd(AdPromotionLayout.this.context, posId, ad, true);
                    // Click time is recorded by package only for ads that LauncherAd accepts as
                    // trackable.
                    if (LauncherAd.isTrackable(ad)) {
                        NearbyAppStats.recordClickTime(ad.getPkg(), System.currentTimeMillis());
                    }
                }
                if (launcher != null) {
                    // Category of the folder that is currently open, sent as filetype.
                    String fileType = launcher.getFolderController().getCurrentFolderInfo().category;
                    String isNew = getPromotionStyle();
                    UserBehaviorManager.getInstance(context).report(false,
                            "launcher_file_ads",
                            "uptime2",
                            AdTimeUtil.getUptime(),
                            "isnew",
                            isNew,
                            "res",
                            "0",
                            "active",
                            "4",
                            "filetype",
                            fileType);
                }
            }
        });
    }

    /**
     * Has no effect before initialize, because the flag is not kept for later; otherwise the grid
     * refreshes at once.
     */
    public void setShowAllRecommendApp(boolean showAll) {
        if (gridView != null) {
            gridView.setShowAllApp(showAll);
            gridView.refresh();
        }
    }

    /**
     * Returns 0 before initialize, or while the grid has no adapter.
     */
    public int getCount() {
        if (gridView != null) {
            ListAdapter adapter = gridView.getAdapter();
            if (adapter != null) {
                return adapter.getCount();
            }
        }
        return 0;
    }

    /**
     * Returns "2" for a new install and "1" otherwise; the click event sends it as isnew.
     */
    public String getPromotionStyle() {
        if (!CommonPrefs.getInstance().isNewInstall()) {
            return "1";
        } else {
            return "2";
        }
    }
}
