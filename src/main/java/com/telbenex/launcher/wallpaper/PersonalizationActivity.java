/*
 * Lists the launcher's own look, the installed theme packages and then the theme server's themes
 * in one ListView, on the first page of the PageActivity stack. A tap on an installed row applies
 * that theme on a worker thread; the applying flag blocks further applies until done() reports
 * back on the UI thread. Later rows index serverThemes and open a ThemeDetail page over the list.
 * The "item" extra moves a matching installed package right after the launcher's row, and opens a
 * matching server theme as soon as the list arrives.
 */
package com.telbenex.launcher.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.theme.ThemeDetail;
import com.telbenex.launcher.theme.ThemeInfo;
import com.telbenex.launcher.view.PageActivity;
import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.core.ThemeManagerService;
import com.telbenex.theme.util.ThemeUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme and wallpaper store: the launcher's own look and the installed themes, one tap
 * applies a theme (with its wallpaper); below them the theme server's themes, a tap opens a theme's
 * page (ThemeDetail) over the list. The wallpaper button opens the system's wallpaper picker.
 * The extras tell where it was opened from ("source") and which theme to offer first ("item": an
 * installed theme's package, or a server theme's id, whose page opens).
 */
public class PersonalizationActivity extends PageActivity implements AdapterView.OnItemClickListener {

    private final List<String> packages = new ArrayList<String>();
    private final List<ThemeInfo> serverThemes = new ArrayList<ThemeInfo>();
    private ArrayAdapter<String> adapter;
    private boolean applying;
    private com.telbenex.launcher.theme.ThemeApplyDialog applyDialog;

    public static <T> void launch(Context context, String source, String item, T extra, boolean newTask) {
        Intent intent = new Intent(context, PersonalizationActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("item", item);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so it is added then even when newTask is false.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static <T> void start(Context context, String source, String item, T extra, boolean newTask) {
        launch(context, source, item, extra, newTask);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.toPixelsInt(context, dp);
    }

    /** The store's own list: the first page, under the theme pages. */
    private static class StorePage implements Page {
        private final View content;

        StorePage(View content) {
            this.content = content;
        }

        @Override
        public void setActivity(PageActivity activity) {
        }

        @Override
        public void onShow() {
            content.setVisibility(View.VISIBLE);
        }

        /**
         * Hidden while a theme page lies over it; shown again by PageActivity when that page is
         * taken off.
         */
        @Override
        public void onHide() {
            content.setVisibility(View.GONE);
        }

        @Override
        public void onLeave() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public View getContent() {
            return content;
        }

        @Override
        public Bundle getResult() {
            return null;
        }

        @Override
        public boolean getPendingTransition() {
            return false;
        }

        /**
         * Back is not handled here, so PageActivity removes this page and, as it is the last,
         * finishes with no result set.
         */
        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void onDestroy() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which makes the container. Putting the inflated layout into
        // the content here is what lets the findViewById calls below find the list and the button.
        showPage(new StorePage(getLayoutInflater().inflate(R.layout.activity_personalization, null)));
        WallpaperBubbleModel.getInstance().clear();
        // A missing source extra is reported as the text null.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_store_show",
                "source", String.valueOf(getIntent().getStringExtra("source")));

        List<String> labels = new ArrayList<String>();
        // Row 0 is always the launcher's own package, under the default theme label.
        packages.add(getPackageName());
        labels.add(getString(R.string.personalization_default_theme));
        String first = getIntent().getStringExtra("item");
        PackageManager pm = getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (ThemeUtils.isThemeSupported(this, app.packageName)) {
                // The package named by item goes to row 1 and others go to the end, with labels
                // kept at the same index. Installed a, b, c with item b give self, b, a, c.
                int at = app.packageName.equals(first) ? 1 : packages.size();
                packages.add(at, app.packageName);
                labels.add(at, String.valueOf(app.loadLabel(pm)));
            }
        }
        String current = ThemeManager.getInstance().getCurrentTheme();
        for (int i = 0; i < packages.size(); i++) {
            // With no current theme, the launcher's own row 0 is marked applied; otherwise the row
            // whose package equals the current theme gets the suffix.
            boolean applied = TextUtils.isEmpty(current) ? i == 0 : packages.get(i).equals(current);
            if (applied) {
                labels.set(i, labels.get(i) + " " + getString(R.string.personalization_applied));
            }
        }
        ListView list = (ListView) findViewById(R.id.personalization_list);
        // The adapter is built on the labels list itself, so server themes added later land after
        // the installed rows, in serverThemes order.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.personalization_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                        getString(R.string.personalization_wallpaper)));
            }
        });
        com.telbenex.launcher.theme.ThemeManager.getInstance().requestThemes(
                new ContentLoader.ImageLoadCallback<VideoResponse>() {
                    @Override
                    public void onSuccess(JSONObject origin, VideoResponse result) {
                        showServerThemes(result);
                    }

                    @Override
                    public void onFailure(JSONObject origin, int code, VideoResponse result) {
                        // the list kept from the last load, if any
                        showServerThemes(result);
                    }
                }, ContentLoader.RequestMode.Refresh);
    }

    private void showServerThemes(VideoResponse response) {
        // Nothing is shown for a missing response or item list, or once the activity is destroyed.
        if (response == null || response.getItems() == null || isDestroyed()) {
            return;
        }
        String item = getIntent().getStringExtra("item");
        for (ThemeInfo theme : (List<ThemeInfo>) response.getItems()) {
            serverThemes.add(theme);
            adapter.add(theme.getName());
            // The item extra is compared with the id as text: id 42 matches "42".
            if (String.valueOf(theme.getId()).equals(item)) {
                showDetail(theme);
            }
        }
    }

    private void showDetail(ThemeInfo theme) {
        // ThemeDetail is the layout's root view and is itself a Page, so it goes on the stack over
        // the list.
        ThemeDetail detail = (ThemeDetail) getLayoutInflater().inflate(R.layout.theme_detail, null);
        detail.setTheme(theme);
        showPage(detail);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Server rows follow the packages: with 3 packages, row 4 opens serverThemes index 1.
        // These rows open even while an apply runs.
        if (position >= packages.size()) {
            showDetail(serverThemes.get(position - packages.size()));
            return;
        }
        if (applying) {
            return;
        }
        // Set before the dialog shows and cleared only in done(), so taps on installed rows are
        // ignored until the apply ends.
        applying = true;
        applyDialog = new com.telbenex.launcher.theme.ThemeApplyDialog(this);
        applyDialog.showSafely();
        final String data = packages.get(position);
        // The worker receives the application context and the package name, both taken on the UI
        // thread.
        final Context context = getApplicationContext();
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // The theme manager is made ready on the worker before the apply type is asked
                // for.
                if (!ThemeManager.getInstance().isInitialized()) {
                    ThemeManager.getInstance().init(context);
                }
                final int type = ThemeManager.getInstance().getApplyType(1, data);
                ThemeManager.getInstance().applyTheme(context, new ThemeManagerService.ApplyCallback() {
                    @Override
                    public void onSuccess() {
                        // onThemeApplied is skipped when the apply type is 3.
                        if (type != 3) {
                            ThemeManager.onThemeApplied(context);
                        }
                        done(true);
                    }

                    @Override
                    public void onCancel() {
                        done(false);
                    }

                    @Override
                    public void onError() {
                        done(false);
                    }
                }, type, data);
            }
        });
    }

    private void done(final boolean applied) {
        // The apply callbacks are not assumed to arrive on the UI thread, so the flag, dialog,
        // toast and finish run there. A failure keeps the store open for another try.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applying = false;
                applyDialog.dismiss();
                Toast.makeText(PersonalizationActivity.this, applied ? R.string.theme_applied_title
                        : R.string.personalization_apply_failed, Toast.LENGTH_SHORT).show();
                if (applied) {
                    finish();
                }
            }
        });
    }
}
