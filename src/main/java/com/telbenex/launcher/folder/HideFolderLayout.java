/*
 * Hosts the launcher's hidden-apps folder with a scrollable body, settings entry, hints and an
 * optional gesture password. onFinishInflate binds the views, typeface and listeners; setupLayout
 * must come after it and needs a Launcher context. It moves the launcher's hide folder into the
 * scroll container, and releaseFolder takes it out again. setPasswordVisible(true) shows either
 * the password view or the folder, and onPasswordVerified switches to the folder. While visible,
 * the view registers a search callback that dismisses the folder. Between the folder's drag start
 * and end, folderShown is set, and dispatchDraw paints a drag-area background behind the children.
 */
package com.telbenex.launcher.folder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alterel.common.CmlCommons;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLScrollView;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.business.sdk.SearchSdk;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Folder;
import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ScrollHelper;
import com.telbenex.launcher.folder.refresh.MyScrollView;
import com.telbenex.launcher.menu.setting.HideAppSettingActivity;
import com.telbenex.launcher.menu.setting.gesturepassword.GesturePasswordView;
import com.telbenex.launcher.typeface.TypefaceManager;
import com.telbenex.launcher.util.BrandUtils;

public class HideFolderLayout extends GLFrameLayout implements GLView.OnClickListener,
        GesturePasswordView.GesturePasswordListener, TypefaceManager.TypefaceListener {
    private Typeface typeface;
    /**
     * Extra pixels added below the scroll view when the drag area has to be clamped.
     */
    private int longClickExtraDistance;
    private GLScrollView scrollView;
    private ObjectAnimator fadeAnimator;
    private Drawable dragAreaDrawable;
    private int dragHorizontalPadding = 0;
    private GLView weakHint;
    private GLView folderLayout;
    private GesturePasswordView passwordView;
    private GLView fakePromoTitle;
    private GLTextView addAppsHint;
    private GLImageView addLocalAppButton;
    private GLTextView emptyFolderHint;
    private GLView topLine;
    /**
     * Set by the folder's drag start listener and cleared by its drag end; it gates the drag-area
     * drawing and top-line updates.
     */
    private boolean folderShown = false;
    private int touchSlop = 0;
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Any positive value here or in scrollY makes the top divider visible.
     */
    private int scrollOffsetX = 0;
    private int scrollY = 0;
    private ScrollHelper scrollHelper;
    private GLLinearLayout scrollContainer;

    /**
     * Kept as one instance so each removeSearchListener call removes the same object that was
     * added.
     */
    private HideFolderCallback mCallback = new HideFolderCallback();

    public HideFolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupLayout(Context context) {
        Launcher launcher = (Launcher) context;
        int statusBarHeight = BrandUtils.getStatusBarHeight(context);
        dragHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.folder_drag_horizontal_padding);
        longClickExtraDistance = getResources().getDimensionPixelSize(
                R.dimen.hidefolder_longclick_additional_distance);
        // The frame delay is a process-wide static setting, so it affects every animator, not just
        // the fade below.
        ObjectAnimator.setFrameDelay(20);
        // Once started, fades this view's alpha from 0.3 to 1 over five seconds.
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1.0f);
        fadeAnimator.setDuration(5000);
        LayoutParams lp = (LayoutParams) folderLayout.getLayoutParams();
        // Pushes the folder area below the status bar.
        lp.topMargin = statusBarHeight;
        requestLayout();

        Folder folder = launcher.getFolderController().getHideFolder();
        attachFolder(folder);

        // Called with false to reset: scrolls to the top, drops any password view and calls
        // launcher.onHideFolderReset.
        setPasswordVisible(false);
        updateEmptyHint();
    }

    public void releaseFolder() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        // When the launcher or its folder controller is missing, the folder is left attached and
        // the container keeps its children.
        if (launcher == null || launcher.getFolderController() == null) {
            return;
        }
        // This is the same call used to dismiss the folder on a blank-area tap.
        launcher.getFolderController().showHideFolder(true);
        launcher.removeSearchListener(mCallback);
        scrollContainer.removeAllViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        typeface = TypefaceManager.getInstance().getTypeface();
        TypefaceManager.getInstance().addListener(this);

        weakHint = findViewById(R.id.hidefolder_setting_weak_hint);
        // Only shown when every condition in shouldShowWeakHint holds.
        weakHint.setVisibility(shouldShowWeakHint() ? GLView.VISIBLE : GLView.GONE);
        findViewById(R.id.hidefolder_setting_btn_layout).setOnClickListener(this);

        folderLayout = findViewById(R.id.hidefolder_folder_layout);
        topLine = findViewById(R.id.top_line);

        emptyFolderHint = (GLTextView) findViewById(R.id.hidefolder_empty_folder_hint);
        emptyFolderHint.setTypeface(typeface);

        GLTextView title = (GLTextView) findViewById(R.id.hidefolder_title);
        title.setTypeface(typeface);

        fakePromoTitle = findViewById(R.id.fake_promo_notify_title);

        addAppsHint = (GLTextView) findViewById(R.id.hidefolder_add_apps_hint);
        addAppsHint.setTypeface(typeface);

        GLTextView stepHint = (GLTextView) findViewById(R.id.hidefolder_open_step_hint);
        stepHint.setTypeface(typeface);

        addLocalAppButton = (GLImageView) findViewById(R.id.hidefolder_empty_folder_add_localapp);
        addLocalAppButton.setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView v) {
                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher != null) {
                    // Add mode is set before startAddApps, and it is set even when no hide folder
                    // exists.
                    launcher.setAddHiddenAppsMode(true);
                    Folder folder = launcher.getFolderController().getHideFolder();
                    if (folder != null) {
                        folder.startAddApps();
                    }
                }
            }
        });

        scrollView = (GLScrollView) findViewById(R.id.hidefolder_scroll_view);
        ((MyScrollView) scrollView).setScrollListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher.getDragController().isDragging()) {
                    launcher.getDragController().refreshDropTarget();
                } else {
                    scrollY = scrollView.getScrollY();
                    updateTopLineVisibility();
                }
            }
        });

        CmlCommons.setOverScrollMode(scrollView);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scrollContainer = (GLLinearLayout) findViewById(R.id.scroll_container);
        scrollContainer.setOnTouchListener(new GLView.OnTouchListener() {
            @Override
            public boolean onTouch(GLView v, MotionEvent event) {

                // Returning true on down claims the gesture, so the later up or cancel events come
                // back to this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    return true;
                }

                // Dismiss the folder when click in the blank area.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a release or cancel close to the down point counts as a tap on the
                    // blank area; a scroll that moved further does not dismiss.
                    if (isTapGesture(event)) {
                        Launcher launcher = LauncherHolder.getInstance().getLauncher();
                        if (launcher != null && launcher.getFolderController() != null) {
                            launcher.getFolderController().showHideFolder(true);
                        }
                    }
                }
                return false;
            }
        });
        folderLayout.setOnClickListener(this);

        scrollHelper = new ScrollHelper(scrollView);
    }

    private boolean isTapGesture(MotionEvent ev) {
        float tapdeltax = ev.getX() - touchDownX;
        // Deltas are truncated before the strict comparison, e.g. with slop 16 a move of 15.9 px
        // counts as a tap and 16.2 px does not.
        int tempXDelta = (int) Math.abs(tapdeltax);
        float tapdeltay = ev.getY() - touchDownY;
        int tempYDelta = (int) Math.abs(tapdeltay);

        return tempXDelta < touchSlop && tempYDelta < touchSlop;
    }

    private void attachFolder(final Folder folder) {
        if (folder == null) {
            return;
        }

        GLViewGroup oldParent = (GLViewGroup) folder.getParent();
        // The folder is detached from its current parent so that it can be added to the container
        // below.
        if (oldParent != null) {
            oldParent.removeView(folder);
        }

        folder.setStateListener(new Folder.FolderStateListener() {
            @Override
            public void onDragStart() {
                folderShown = true;
                CmlCommons.setViewVisibility(topLine, GLView.INVISIBLE);
                // Hides the promo title, add button and hint so the drag area drawn in
                // dispatchDraw is not covered.
                fakePromoTitle.setVisibility(GLView.INVISIBLE);
                addLocalAppButton.setVisibility(GLView.INVISIBLE);
                addAppsHint.setVisibility(GLView.INVISIBLE);
            }

            @Override
            public void onDragEnd() {
                folderShown = false;
                // The promo title becomes GONE instead of coming back, and the top line stays
                // hidden until the next scroll calls updateTopLineVisibility.
                fakePromoTitle.setVisibility(GLView.GONE);
                addLocalAppButton.setVisibility(GLView.VISIBLE);
                addAppsHint.setVisibility(GLView.VISIBLE);
            }

            @Override
            public void onItemsChanged() {
            }

            @Override
            public boolean shouldUpdateLayout() {
                return false;
            }
        });
        // Shares this view's scroll helper so the folder can drive this scroll view.
        folder.setScrollHelper(scrollHelper);

        scrollContainer.addView(folder);
    }

    @Override
    public void onClick(GLView v) {
        // folderLayout also routes clicks here, but only the settings button id does anything.
        if (v.getId() == R.id.hidefolder_setting_btn_layout) {
            Intent settingIntent = new Intent(getContext(), HideAppSettingActivity.class);
            getContext().startActivity(settingIntent);

            UserBehaviorIpcManager.getInstance().report(false, "launcher_hide_settings_display", "clktime",
                    String.valueOf(System.currentTimeMillis()));

            // hide weak hint
            if (weakHint.getVisibility() == GLView.VISIBLE) {
                weakHint.setVisibility(GLView.GONE);
                // Persisting false makes shouldShowWeakHint fail from now on, so the hint stays
                // hidden after a restart too.
                UpgradeSettings.getInstance().setFirstClickHiddenFolderSetting(false);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(GLView changedView, int visibility) {
        // INVISIBLE and GONE both unregister, so search events only dismiss the folder while this
        // view is visible.
        if (visibility == GLView.VISIBLE) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null) {
                launcher.addSearchListener(mCallback);
            }
        } else {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null) {
                launcher.removeSearchListener(mCallback);
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onPasswordVerified() {
        passwordView.setVisibility(GLView.GONE);
        folderLayout.setVisibility(GLView.VISIBLE);

        // update folderEmpty Hint Layout
        updateEmptyHint();
    }

    @Override
    public void onPasswordSet(String content) {
    }

    public void setPasswordVisible(boolean visible) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        // Returns quietly before inflation, without a launcher or controller, or when no hide
        // folder exists.
        if (launcher == null || launcher.getFolderController() == null) {
            return;
        }

        if (emptyFolderHint == null || folderLayout == null || scrollView == null) {
            return;
        }

        Folder folder = launcher.getFolderController().getHideFolder();

        if (folder == null) return;

        if (visible) {
            UpgradeSettings settings = UpgradeSettings.getInstance();
            final boolean enablePassword = settings.isHideappEnablePassword();
            final boolean hasPassword = !TextUtils.isEmpty(settings.getHideappGesturePasswordPath());

            // The password screen needs both the setting turned on and a stored gesture path;
            // otherwise the folder opens directly.
            if (enablePassword && hasPassword) {
                // Looked up and set to verify mode only once per showing; the reference is dropped
                // again when the layout is hidden.
                if (passwordView == null) {
                    passwordView = (GesturePasswordView) findViewById(R.id.gesture_password_layout);
                    passwordView.setStage(GesturePasswordView.PasswordStage.VERIFY_PW);
                    passwordView.setListener(this);
                }
                passwordView.setVisibility(GLView.VISIBLE);
                // INVISIBLE keeps the folder's space, so the layout does not shift when the
                // password is verified.
                folderLayout.setVisibility(GLView.INVISIBLE);
                emptyFolderHint.setVisibility(GLView.INVISIBLE);
            } else {
                if (passwordView != null) {
                    passwordView.setVisibility(GLView.INVISIBLE);
                }
                folderLayout.setVisibility(GLView.VISIBLE);
                updateEmptyHint();
            }
        } else {
            // Resets to the top so the next showing starts at the first row.
            scrollView.scrollTo(0, 0);
            if (passwordView != null) {
                passwordView.clearListener();
                passwordView.setVisibility(GLView.GONE);
                // Clearing the reference makes the next showing fetch the view and configure it
                // again.
                passwordView = null;
            }
            launcher.onHideFolderReset();
        }
    }

    private void updateTopLineVisibility() {
        // During a drag the divider stays hidden, as set by onDragStart.
        if (folderShown) {
            return;
        }
        CmlCommons
                .setViewVisibility(topLine, scrollOffsetX > 0 || scrollY > 0 ? GLView.VISIBLE : GLView.INVISIBLE);
    }

    public void updateEmptyHint() {
        if (emptyFolderHint == null) {
            return;
        }
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null || launcher.getFolderController() == null) {
            return;
        }
        Folder folder = launcher.getFolderController().getHideFolder();

        // show the empty hint when there is no folder or the folder is empty
        if (folder == null || FolderInfo.isEmptyFolder(folder.getFolderInfo())) {
            // Visibility is only changed when it differs, which avoids repeated calls with the
            // same value.
            if (emptyFolderHint.getVisibility() != GLView.VISIBLE) {
                emptyFolderHint.setVisibility(GLView.VISIBLE);
            }
        } else {
            if (emptyFolderHint.getVisibility() == GLView.VISIBLE) {
                emptyFolderHint.setVisibility(GLView.GONE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null || launcher.getFolderController() == null) {
            // Without a launcher or controller, super is skipped too, so nothing in this layout is
            // drawn.
            return;
        }
        Folder folder = launcher.getFolderController().getHideFolder();

        if (folderShown && folder != null) {
            if (dragAreaDrawable == null) {
                dragAreaDrawable = getResources().getDrawable(R.drawable.folder_drag_area);
            }
            // Covers the folder's content width inside its padding, minus the drag padding on each
            // side.
            int left = folder.getLeft() + folder.getPaddingLeft() + dragHorizontalPadding;
            int right = folder.getRight() - folder.getPaddingRight() - dragHorizontalPadding;
            int top = scrollView.getTop() + folderLayout.getTop();
            int bottom = top + folder.getContentHeight();

            // clamp the drag area to the bottom of the scroll view
            if (bottom > scrollView.getBottom()) {
                // Content taller than the scroll view is cut to the scroll view's bottom plus the
                // folder's top offset and the long-click distance, e.g. bottom 1800, top offset 60
                // and extra 40 give 1900.
                bottom = scrollView.getBottom() + folderLayout.getTop() + longClickExtraDistance;
            }
            dragAreaDrawable.setBounds(left, top, right, bottom);
            // Drawn before super so the folder's children paint over the drag area.
            dragAreaDrawable.draw(canvas);
        } else {
            // The drawable is released outside a drag and loaded again on the next one.
            dragAreaDrawable = null;
        }
        super.dispatchDraw(canvas);
    }

    private class HideFolderCallback implements SearchSdk.SearchCallback {
        @Override
        public boolean onEvent(String callId) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null && launcher.getFolderController() != null) {
                launcher.getFolderController().showHideFolder(true);
            }
            return false;
        }
    }

    public static boolean shouldShowWeakHint() {
        UpgradeSettings settting = UpgradeSettings.getInstance();
        // All four must hold, and the last one requires that no gesture password path is stored.
        return settting.isFirstClickHiddenFolderSetting() && settting.isHideappShowInSearch()
                && settting.isHideappShowInAllapps() && settting.getHideappGesturePasswordPath().equals("");
    }
}
