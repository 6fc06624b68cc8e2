/*
 * Builds the life-tips panel: it inflates the layout, fills the daily text from tipProvider and
 * loads a cached or default cheetah image. When refresh runs with the home box checked, it
 * downloads insertBean's thumbnail and sets it as the wallpaper. The result arrives either through
 * onWallpaperChanged from WallpaperChangeNotifier or through a 6000 ms timeout, and both paths end
 * in notifyCompleted. notifyCompleted calls the OnFinishedListener when ready is true and then
 * calls release. The constructor registers with the notifier and release unregisters, so a
 * controller reacts to wallpaper changes only until its first completion. setContainer must be
 * called with a non-null layout before refresh finds the box checked.
 */
package com.telbenex.launcher.cheetahcare;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.extra.VolleyImageView;
import com.android.volley.extra.a_2;
import com.android.volley.extra.ImageLoader;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.WallpaperChangeNotifier;
import com.telbenex.launcher.cheetahcare.report.CheetahReporter;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.wallpaper.WallpaperSetter;
import com.telbenex.theme.ThemeSettings;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Cheetah care's life tips and wallpaper.
 */
public class CheetahCareLifeTipsController implements View.OnClickListener, WallpaperChangeNotifier.OnWallpaperChangedListener {
    /**
     * Supplies the text shown in tv_daily, and is created once in the constructor.
     */
    private CheetahDateFormatter tipProvider;

    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * homeHidden is read from the theme settings only here, so later theme changes do not affect
     * showHomeButton.
     */
    public CheetahCareLifeTipsController(
            Context context, ViewGroup parent, InsertDataBean insertBean, String imageUrl) {
        this.context = context;
        this.parent = parent;
        this.insertBean = insertBean;
        this.imageUrl = imageUrl;
        this.homeHidden = ThemeSettings.getInstance().isHomeHidden();
        // From here on, any wallpaper change notification counts as success through
        // onWallpaperChanged, until release unregisters.
        WallpaperChangeNotifier.register(this);

        tipProvider = new CheetahDateFormatter();
    }

    /**
     * Inflates without attaching to parent, so the caller must add the returned root itself.
     */
    public View createView() {
        View root =
                LayoutInflater.from(context)
                        .inflate(R.layout.layout_cheetahcare_life_tips, parent, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        root.findViewById(R.id.rl_wallpaper).setOnClickListener(this);
        dailyText = (TextView) root.findViewById(R.id.tv_daily);
        dailyText.setText(tipProvider.getDailyText());

        contentLayout = (LinearLayout) root.findViewById(R.id.content_layout);
        cheetahImage = (VolleyImageView) root.findViewById(R.id.cheetah_xb);

        initHomeViews(contentLayout);

        // asynchronous loading
        parent.post(loadImageRunnable);
    }

    private void initHomeViews(LinearLayout layout) {
        homeLayout = (LinearLayout) layout.findViewById(R.id.ll_home);
        homeLayout.setOnClickListener(this);
        homeCheckBox = (CheckBox) layout.findViewById(R.id.cb_home);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                boolean isChecked = homeCheckBox.isChecked();
                // isChecked is read before the box is toggled, so "3" is reported when a tap turns
                // the box on and "4" when it turns it off.
                if (!isChecked){
                    CheetahReporter.reportSetWallpaper("3");
                }else {
                    CheetahReporter.reportSetWallpaper("4");
                }
                homeCheckBox.setChecked(!isChecked);
                break;
            case R.id.rl_wallpaper:
                // Tapping the wallpaper area hides the content, and toggleContent brings it back.
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every branch ends in notifyCompleted except the checked-with-thumbnail one, which leaves
     * completion to ImageCallback.
     */
    public void refresh() {
        if (null != homeCheckBox && null != insertBean) {
            if (homeCheckBox.isChecked()) {
                container.setVisibility(View.VISIBLE);
                if (null != insertBean && !TextUtils.isEmpty(insertBean.thumbUrl)) {
                    ImageLoader.getInstance(context.getApplicationContext())
                            .loadImage(insertBean.thumbUrl, new ImageCallback(this));
                } else {
                    notifyCompleted();
                }
            } else {
                notifyCompleted();
            }
        } else {
            notifyCompleted();
        }
    }

    private void notifyCompleted() {
        // The listener fires only when ready is true, but release runs every time. This cancels
        // the timeout and drops the notifier registration even when the listener is skipped.
        if (ready && listener != null) {
            listener.onFinished();
        }
        release();
    }

    public void release() {
        // The null checks let this run before any runnable has been created.
        if (timeoutRunnable != null) {
            ThreadManager.removeCallbacks(0, timeoutRunnable);
        }

        if (pendingRunnable != null) {
            ThreadManager.removeCallbacks(0, pendingRunnable);
        }

        WallpaperChangeNotifier.unregister(this);
    }

    /**
     * Sets timeout event that reports a failed wallpaper change.
     */
    private void scheduleTimeout() {
        // The runnable is created once and reused, and each call posts it again 6000 ms ahead.
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onSetFailed();
                }
            };
        }

        ThreadManager.postDelayed(0, timeoutRunnable, 6000);
    }

    private void onSetSuccess() {
        Toast.makeText(context, R.string.wallpaper_set_suc, Toast.LENGTH_SHORT).show();
        notifyCompleted();
    }

    private void onSetFailed() {
        Toast.makeText(context, R.string.wallpaper_set_fail, Toast.LENGTH_SHORT).show();
        // Setting ready lets notifyCompleted still call the listener after a failure.
        ready = true;
        notifyCompleted();
    }

    private void applyWallpaper(Bitmap bitmap) {
        WallpaperSetter.setFromBitmap(context, bitmap, false, true, true);
    }

    public void toggleContent() {
        // Requires createView to have run, because contentLayout is assigned in initViews.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            showHomeButton();
        }
    }

    private void showHomeButton() {
        // When homeHidden is true, the row keeps whatever visibility it already has.
        if(!homeHidden)
        {
            homeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setContainer(RelativeLayout container) {
        // A null argument keeps the previous container.
        if (container != null) {
            this.container = container;
        }
    }

    @Override
    public void onWallpaperChanged() {
        // Restores ready, which onBitmapLoaded cleared, so the listener fires on success.
        ready = true;
        onSetSuccess();
    }

    /**
     * Holds the controller through a SoftReference so a pending image load does not keep it
     * reachable. Once the reference is cleared, both callbacks do nothing.
     */
    private static class ImageCallback implements ImageLoader.ImageListener {
        SoftReference<CheetahCareLifeTipsController> controllerRef;

        private ImageCallback(CheetahCareLifeTipsController controller) {
            controllerRef = new SoftReference<CheetahCareLifeTipsController>(controller);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (controllerRef == null) {
                return;
            }

            CheetahCareLifeTipsController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // The box is checked again here because the user may have unchecked it while the
            // thumbnail was loading.
            if (controller.homeCheckBox.isChecked()) {
                // Clearing ready keeps notifyCompleted from firing the listener until the change
                // is confirmed or times out.
                controller.ready = false;
                controller.applyWallpaper(bitmap);
                // Reports a failure if the wallpaper change is not confirmed in time.
                controller.scheduleTimeout();
            } else {
                controller.notifyCompleted();
            }
        }

        @Override
        public void onBitmapFailed(Throwable e) {
            if (controllerRef == null) {
                return;
            }
            CheetahCareLifeTipsController controller = controllerRef.get();
            if (controller != null) {
                // A failed download takes the same path as a timeout: a failure toast, ready set
                // to true, then completion.
                controller.onSetFailed();
            }
        }
    }

    public void setListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    private Context context;
    private boolean homeHidden = false;
    /**
     * True except between applying a wallpaper and its confirmation or timeout.
     */
    private boolean ready = true;
    private ViewGroup parent;
    private InsertDataBean insertBean;

    private LinearLayout contentLayout;
    private TextView dailyText;

    private LinearLayout homeLayout;

    private CheckBox homeCheckBox;

    private RelativeLayout container;

    private VolleyImageView cheetahImage;

    private String imageUrl;

    private Runnable timeoutRunnable;
    private Runnable pendingRunnable;

    private OnFinishedListener listener;

    /**
     * Runs on the parent's message queue after initViews. It uses the file cached for imageUrl
     * when one exists, and the bundled default drawable when there is none or when loading the
     * file throws.
     */
    private Runnable loadImageRunnable = new Runnable() {
        public void run() {
            if (cheetahImage == null)
                return;

            // 使用网上下载的背景
            File imageFile =
                    ImageLoader.getInstance(LauncherApplication.getAppContext())
                            .getCachedFile(imageUrl);
            if (imageFile != null && imageFile.exists()) {
                try {
                    a_2.a(cheetahImage, imageFile,
                            ImageView.ScaleType.CENTER_CROP);
                    Logger2.logRemote("ClearGuideHelper",
                            "mLoadRunnable cheetImage  useDownloadBackground");
                } catch (Throwable e) {
                    cheetahImage.setImageResource(R.drawable.cheetcare_default_cheetah);
                    Logger2.logRemote("ClearGuideHelper",
                            "mLoadRunnable throwable cheetImage useDefaultBackground");
                }
                return;
            } else { // 使用默认背景
                cheetahImage.setImageResource(R.drawable.cheetcare_default_cheetah);
                Logger2.logRemote("ClearGuideHelper",
                        "mLoadRunnable cheetImage useDefaultBackground");
            }
        }
    };
}
