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

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.core.ThemeManagerService;
import com.telbenex.theme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme and wallpaper store: the launcher's own look and the installed themes, one tap
 * applies a theme (with its wallpaper); the wallpaper button opens the system's wallpaper picker.
 * The extras tell where it was opened from ("source") and which theme to offer first ("item").
 */
public class PersonalizationActivity extends Activity implements AdapterView.OnItemClickListener {

    private final List<String> packages = new ArrayList<String>();
    private boolean applying;
    private com.telbenex.launcher.theme.ThemeApplyDialog applyDialog;

    public static <T> void launch(Context context, String source, String item, T extra, boolean newTask) {
        Intent intent = new Intent(context, PersonalizationActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("item", item);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalization);
        WallpaperBubbleModel.getInstance().clear();
        UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_store_show",
                "source", String.valueOf(getIntent().getStringExtra("source")));

        List<String> labels = new ArrayList<String>();
        packages.add(getPackageName());
        labels.add(getString(R.string.personalization_default_theme));
        String first = getIntent().getStringExtra("item");
        PackageManager pm = getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (ThemeUtils.isThemeSupported(this, app.packageName)) {
                int at = app.packageName.equals(first) ? 1 : packages.size();
                packages.add(at, app.packageName);
                labels.add(at, String.valueOf(app.loadLabel(pm)));
            }
        }
        String current = ThemeManager.getInstance().getCurrentTheme();
        for (int i = 0; i < packages.size(); i++) {
            boolean applied = TextUtils.isEmpty(current) ? i == 0 : packages.get(i).equals(current);
            if (applied) {
                labels.set(i, labels.get(i) + " " + getString(R.string.personalization_applied));
            }
        }
        ListView list = (ListView) findViewById(R.id.personalization_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        findViewById(R.id.personalization_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                        getString(R.string.personalization_wallpaper)));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (applying) {
            return;
        }
        applying = true;
        applyDialog = new com.telbenex.launcher.theme.ThemeApplyDialog(this);
        applyDialog.showSafely();
        final String data = packages.get(position);
        final Context context = getApplicationContext();
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (!ThemeManager.getInstance().isInitialized()) {
                    ThemeManager.getInstance().init(context);
                }
                final int type = ThemeManager.getInstance().getApplyType(1, data);
                ThemeManager.getInstance().applyTheme(context, new ThemeManagerService.ApplyCallback() {
                    @Override
                    public void onSuccess() {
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
