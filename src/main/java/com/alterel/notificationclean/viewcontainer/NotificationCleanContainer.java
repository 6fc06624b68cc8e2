/*
 * Hosts the notification-cleaning screen: a swipeable list of intercepted notifications under a
 * sky-style header, with a clean button, an empty view and a result page. The constructor runs
 * init, which inflates the layout and then calls the data, widget and action setup steps in a
 * fixed order; onPostExecuteStart, onPostExecuteResume, onStop and onDestroy are then called from
 * outside. Notification data comes from NotificationDataManager: it is read on a single background
 * executor, posted back through the main-looper handler into the adapter, and the adapter's
 * observer resizes a spacer footer. Pressing the clean button slides the button away and runs the
 * fan cleaner. During the fan run, MessageHandler messages dismiss list rows one by one, the
 * notifications are cleared and the screen swaps to the result page. From then on, isShowResult
 * gates scroll tracking, footer sizing and list display.
 */
package com.alterel.notificationclean.viewcontainer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.ncutils.BackgroundThread;
import com.alterel.ncutils.KSettingConfigMgr;
import com.alterel.ncutils.MemoryUtils;
import com.alterel.notificationclean.DisturbNotificationsAdapter;
import com.alterel.notificationclean.constants.NotificationBlackConstants;
import com.alterel.notificationclean.handler.IMessageHandler;
import com.alterel.notificationclean.handler.MessageHandler;
import com.alterel.notificationclean.utils.NotificationBlackUIUtils;
import com.alterel.notificationclean.utils.NotificationBlackUtils;
import com.alterel.notificationclean.view.CMCircularPbAnimatorView;
import com.alterel.notificationclean.view.funclean.CMLoadingView;
import com.alterel.notificationclean.view.funclean.NotificationCleaner;
import com.alterel.notificationclean.view.funclean.NotificationCleanupListener;
import com.alterel.notificationclean.view.swipe.NCOverScrollListView;
import com.alterel.notificationclean.view.swipe.NCOverScrollListener;
import com.alterel.notificationclean.view.swipe.NCSwipeListView;
import com.alterel.notificationclean.view.swipe.NCSwipeListViewListenerAdapter;
import com.alterel.report.main_act_reporter;
import com.alterel.ui.event.CardEvent;
import com.alterel.ui.msgdistrub.INotificationChangeListener;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.e.controller.CleanView;
import com.e.controller.NotificationCleanManager;
import com.e.controller.SettingsStore;
import com.example.administrator.thereallockernd.AppContextHolder;
import com.example.administrator.thereallockernd.R;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract base class. The subclass hooks isLightTheme and isNcPop default to false here, and
 * onBackClick, onSettingClick and onItemClickInPop do nothing. So the light-theme result path and
 * the pop-up click path only take effect when a subclass overrides them.
 */
public abstract class NotificationCleanContainer extends FrameLayout implements IMessageHandler, NotifiCleanWidget {

    public static final  String TAG = "广告_N_C_C";
    /**
     * Process-wide flag; the only use in this class is onPostExecuteResume setting it back to
     * false.
     */
    public static boolean needRefreshWeahterData;
    public              Context mContext      = null;
    private static final int     DEFAULT_VALUE = 1;
    protected           int          mFrom;
    private             ImageView    mBlueSkyBird1;
    private             ImageView    mBlueSkyBird2;
    private             ImageView    mMountainImage;
    private             ImageView    mJunkLeftGuideView;
    private             ImageView    mJunkRightGuideView;
    private             ImageView    mJunkToolView;
    private             View         mBlueSkyHeaderView;
    private             View         mJunkLightView;
    private             TextView     mEmptyText;
    private             TextView     mResultPageHeaderText;
    private             ImageView    mWelcomeIcon;
    private             ImageView    mWelcomeDemo;
    private             ImageView    mWelcomPhone;
    private             TextView     mWelcomeTitleText;
    private             TextView     mWelcomeDesc1;
    private             TextView     mWelcomeDesc2;

    /**
     * Receives the WHAT_* codes through handleMessage, which swipes list rows away during a clean.
     */
    private             MessageHandler       mMessageHandler            = new MessageHandler(this);
    private             DisturbNotificationsAdapter   mNotificationAdapter;
    /**
     * A single worker, so loads queued by reload run one after another in submission order;
     * onDestroy shuts it down.
     */
    private final       Executor             mExecutor                  = Executors.newSingleThreadExecutor();
    /**
     * Main-looper handler that carries background load results back to the UI thread; getHandler
     * also returns it.
     */
    private             Handler              mHandler                   = new Handler(Looper.getMainLooper());
    private             RelativeLayout       mResultPageCircularPbHeaderBox;
    private             CMCircularPbAnimatorView      mCircularPbAnimatorView;
    private       CMLoadingView          mLoadingView;
    private       DataSetObserver        mNotificationDataSetObserver;
    private       ValueAnimator          mResultPageHeaderTextAnimator;
    private       ValueAnimator          mNotificationListAnimator;
    private       ValueAnimator          mResultPageListAnimator;
    private       FrameLayout            mNotificationSpaceFooterView;
    /**
     * Lock held by each background load while it reads the arrested list.
     */
    private final Object                 mLocked                    = new Object();
    private       View mSettingsImg;
    private       View mCloseImg;
    private       TextView             mTitleText;
    private       NotificationCleaner  mNotificationCleaner;
    private       ViewGroup            mContentView;
    private       ViewStub mEmptyViewStub;
    private       NCSwipeListView mNotificationListView;
    private       View mResultPageHeaderView;
    private       View mResultPageListView;
    protected     View mEmptyView;
    private       View mCleanerBtn;
    private       View mBack;
    private       View mStatusBarView;
    private       View mHeaderBox;
    private       View mWelcomeHeadView;
    private       ValueAnimator mCleanerAnimator;
    private             boolean              mIsOnStop;
    /**
     * Top padding for the empty view: the guide height plus the sky height, minus the
     * empty-padding dimension, computed in initData.
     */
    private             int                  mHaveGuideEmptyUIHeight;
    private             AtomicBoolean        isNeedLoadCards            = new AtomicBoolean(false);
    /**
     * Sky height plus guide height; subtracted from the footer budget instead of the sky height
     * alone when the gray list setting is on.
     */
    private             int                  mNotificationHeadersHeight;
    /**
     * Measured height of the content view. It stays zero until the post in initWidgets runs, and
     * footer sizing waits for it to become positive.
     */
    private             int                  mActivityContentHeight;
    /**
     * Guards startCleanNotification so clearAllNotifications runs at most once per fan run; reset
     * each time the fan starts.
     */
    private             boolean              mIsCleanNotificationStarted;
    private             int                  mStatusBarHeight;
    /**
     * Half the scaled paging touch slop, set in initAbsData. A list translation at or beyond this
     * value counts as an over-scroll drag and suppresses item clicks.
     */
    private             int                  mTouchSlop;

    /**
     * Static, so NotificationDataManager.init runs once per process however many containers are
     * built.
     */
    private static boolean          sDataMgrInited;
    protected             ViewGroup mCleanResultPageUI;
    View      headerView;
    /**
     * Set once the result page is shown. While it is true, scroll tracking, footer sizing and
     * showNotifications return early, and showEmptyView leaves the list alone.
     */
    protected             boolean   isShowResult;
    private               int       mPhoneWidth;
    private               int       mMountainHeight;
    private               int       mBlueSkyHeight;
    private               int       mActionStatusHeight;
    /**
     * Message codes for handleMessage. Both end in one performSwipeItem; the second also stops the
     * list shake first.
     */
    private final int WHAT_DISMISS_ALL_NOTIFICATION       = 1;
    private final int WHAT_SEND_DISMISS_ALL_NOTIFICATION  = 2;
    private static final int FUNC_TYPE_NOTIFY_CLEAN_RESULT    = 7;
    private static final String SECTION_NOTIFY_CLEAN_RESULT    = "section_notify_clean_result";
    private static final String KEY_NOTIFY_CLEAN_RESULT_ADD_THEME_CARD       = "key_notify_clean_result_add_theme_card";
    private static final String KEY_NOTIFY_CLEAN_RESULT_ADD_PROMOTION_CARD      = "key_notify_clean_result_add_promotion_card";
    private static final long FAN_CLEANER_DURATION = 3000L;
    private static int lastAddCardType;
    View                    settingHeader;
    FrameLayout new_ad_container;
    /**
     * -1 means no type has been chosen. Type 2 selects the digest header, title and empty text;
     * any other value selects the disturb variants.
     */
    protected int mNotifyType = -1;
    /**
     * Set by updateCleanPageData and cleared in onDestroy; while it is true,
     * updateNotificationData skips preloadAd.
     */
    private boolean hasDisplayResultPage    = false;

    @Override
    public @LayoutRes
    int getContentView() {
        return R.layout.nc_notification_blacklist_layout_light_theme;
    }

    @Override
    public void initData() {
        mPhoneWidth    = NotificationBlackUtils.getDisplayWidth(AppContextHolder.getContext());
        mStatusBarHeight      = NotificationBlackUtils.getStatusBarHeight(AppContextHolder.getContext());
        // Status bar plus action bar, the height the header box takes. The sky height minus this
        // value is the scroll range over which the header box fades in.
        mActionStatusHeight   = mStatusBarHeight +
                getResources().getDimensionPixelOffset(R.dimen.nc_notification_action_bar_height);
        // Sizes scale from a 720-wide design. For a 1080 px wide display the mountain is
        // 1080*168/720 = 252 px and the sky is 1080*384/720 = 576 px; multiplying before dividing
        // keeps integer precision.
        mMountainHeight = mPhoneWidth * 168 / 720;
        mBlueSkyHeight        = mPhoneWidth * 384 / 720;
        mHaveGuideEmptyUIHeight = getResources().getDimensionPixelOffset(R.dimen.nc_notification_cleaner_guide_height) + mBlueSkyHeight - getResources().getDimensionPixelOffset(R.dimen.nc_notification_empty_padding_top);
        mNotificationHeadersHeight = mBlueSkyHeight + getResources().getDimensionPixelOffset(R.dimen.nc_notification_cleaner_guide_height);
    }

    @Override
    public void initWidgets() {
        mStatusBarView = findViewById(R.id.status_bar_view);
        mHeaderBox  = findViewById(R.id.header_box);
        // The header box starts fully transparent; the scroll listener raises its alpha as the sky
        // header scrolls away.
        mHeaderBox.setAlpha(0);
        // Posted so it runs once the views carry their RelativeLayout params. The heights are
        // overridden only when a positive status bar height was found; otherwise the layout's
        // values stay.
        mStatusBarView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams statusBarViewParams =
                        (RelativeLayout.LayoutParams)mStatusBarView.getLayoutParams();
                RelativeLayout.LayoutParams headerBoxParams =
                        (RelativeLayout.LayoutParams)mHeaderBox.getLayoutParams();
                if (mStatusBarHeight > 0) {
                    statusBarViewParams.height = mStatusBarHeight;
                    mStatusBarView.requestLayout();
                    headerBoxParams.height = mActionStatusHeight;
                    mHeaderBox.requestLayout();
                }
            }
        });
        mContentView = (ViewGroup) findViewById(R.id.notification_cleaner_content_view);
        // The content height is read after layout. Until then mActivityContentHeight is zero and
        // the footer observer defers sizing.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                mActivityContentHeight = mContentView.getHeight();
            }
        });

        // The loading view is used only when the manager reports its view showing. Its top margin
        // is pushed below the sky header once it is laid out.
        if (NotificationCleanManager.getInstance().isViewShowing()) {
            mLoadingView = (CMLoadingView) findViewById(R.id.cm_loading_view);
            mLoadingView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLoadingView.getLayoutParams();
                    params.topMargin = mBlueSkyHeight;
                    mLoadingView.requestLayout();
                }
            });
            mLoadingView.startLoading();
        }
    }

    @Override
    public void initActions() {
        // The platform over-scroll effect is turned off; the list's own footer over-scroll
        // callback drives the header fade instead.
        NCSwipeListView listView = swipeListView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Scroll tracking is suppressed through the intercept callback whenever the result page is
        // flagged or visible.
        final OnListViewScrollListener mNotificationScrollListener = new OnListViewScrollListener(new OnScrollCallback() {
            @Override
            public boolean onInterceptScroll() {
                return resultPageVisible();
            }
        });
        listView.setCustomOnScrollListener(mNotificationScrollListener);
        listView.setFooterListener(new NCOverScrollListener() {
            @Override
            public void onInvalidated(float absDraggedY) {
                // Progress is the distance between the tracked scroll offset and the drag, over
                // the fade range. With scrollY 0, a 90 px drag and a 360 px range, the header box
                // alpha becomes 0.25.
                float scrollProcess = Math.abs(
                        (Math.abs(mNotificationScrollListener.getScrollY() - absDraggedY) * 1.0f) /
                                (mBlueSkyHeight - mActionStatusHeight));
                mNotificationScrollListener.updateCleanerHeader(scrollProcess);
            }
        });

        // The observer is created before it is registered, and the spacer footer is added before
        // it, so the first notification has a view to size.
        initNotificationDataSetObserver();
        addNotificationSpaceFooter();
        getNotificationAdapter().registerDataSetObserver(mNotificationDataSetObserver);
    }

    @Override
    public int getGuideLayoutId() {
        return R.layout.nc_notification_clean_welcome_headerview_light_theme;
    }

    /**
     * A type of -1 keeps the current type. A non-default source is stored and handled; then the
     * welcome header, title, sky header and button position are refreshed for the resulting type.
     */
    public void onPostExecuteStart(int type, int from) {
        if (type != -1) {
            mNotifyType = type;
        }

        if (from != NotificationBlackConstants.FROM_DEFAULT) {
            mFrom = from;
            onPostExecuteWhenEnterFromBar();
            updateNeedDisplayNotificationCleanerWelcomeFlag();
        }
        updateWelcomeHeaderView();
        updateTitle();
        updateNotificationHeader();
        updateCleanerUI();
    }

    /**
     * Restores the settings icon from the 0.5 alpha set on click. Data is reloaded only when the
     * data manager is bound; otherwise ServiceConnectionImpl reloads once connected.
     */
    public void onPostExecuteResume() {
        mSettingsImg.setAlpha(1.0f);
        if (NotificationDataManager.getInst().isBounded()) {
            reload();
        }
        if (mNotificationAdapter != null) {
            mNotificationAdapter.notifyDataSetChanged();
        }
        updateWelcomeHeaderView();
        if (NotificationCleanContainer.needRefreshWeahterData) {
            NotificationCleanContainer.needRefreshWeahterData = false;
        }
    }

    /**
     * Marks the container stopped and force-stops a running fan cleaner.
     */
    public void onStop() {
        setOnStop(true);
        cancelNotificationCleaner();
    }

    /**
     * Tears down in order: animators and pending dismiss messages, then the data-manager listeners
     * and the adapter observer, then the header images. Finally the current type goes to the clean
     * view as its tab index and the executor shuts down. hasDisplayResultPage is reset, so
     * preloadAd is allowed again.
     */
    public void onDestroy() {
        cancelAnimators();
        NotificationDataManager.getInst().unBindServiceListener();
        NotificationDataManager.getInst().unBindNotificationChangeListener();

        hasDisplayResultPage = false;
        if (mNotificationDataSetObserver != null) {
            if (getNotificationAdapter() != null) {
                getNotificationAdapter().unregisterDataSetObserver(mNotificationDataSetObserver);
            }
        }
        recycleViews();

        CleanView cleanView = NotificationCleanManager.getInstance().getView();
        if (cleanView != null) {
            cleanView.setTabIndex(mNotifyType);
        }
        removeDismissAllMessages();
        // Executors.newSingleThreadExecutor returns an ExecutorService, so this branch runs;
        // shutdown lets an already queued load finish, and its isFinishing checks decide whether
        // it posts.
        if (mExecutor instanceof ExecutorService) {
            ((ExecutorService) mExecutor).shutdown();
        }
    }

    /**
     * Each reference is null-checked because the header, welcome and progress views are created
     * lazily and may never exist.
     */
    private void recycleViews() {
        if (mLoadingView != null) {
            MemoryUtils.recycleView(mLoadingView);
        }
        if (mCircularPbAnimatorView != null) {
            MemoryUtils.recycleView(mCircularPbAnimatorView);
        }
        if (mBlueSkyBird1 != null) {
            MemoryUtils.recycleView(mBlueSkyBird1);
        }
        if (mBlueSkyBird2 != null) {
            MemoryUtils.recycleView(mBlueSkyBird2);
        }
        if (mMountainImage != null) {
            MemoryUtils.recycleView(mMountainImage);
        }
        if (mJunkLeftGuideView != null) {
            MemoryUtils.recycleView(mJunkLeftGuideView);
        }
        if (mJunkRightGuideView != null) {
            MemoryUtils.recycleView(mJunkRightGuideView);
        }
        if (mJunkToolView != null) {
            MemoryUtils.recycleView(mJunkToolView);
        }
        if (mWelcomeIcon != null) {
            MemoryUtils.recycleView(mWelcomeIcon);
        }
        if (mWelcomeDemo != null) {
            MemoryUtils.recycleView(mWelcomeDemo);
        }
        if (mWelcomPhone != null) {
            MemoryUtils.recycleView(mWelcomPhone);
        }
        if (mWelcomeHeadView != null) {
            MemoryUtils.recycleView(mWelcomeHeadView);
        }
    }

    /**
     * Removes any previous sky header and notifies the adapter before inflating a fresh one, so
     * the list never holds two copies. The view is inflated without a parent, so its list layout
     * params exist only after addHeaderView; the heights are therefore set in a post.
     */
    protected void addNotificationHeader() {
        NCSwipeListView listView = swipeListView();
        if (mBlueSkyHeaderView != null) {
            listView.removeHeaderView(mBlueSkyHeaderView);
            getNotificationAdapter().notifyDataSetChanged();
        }

        mBlueSkyHeaderView = LayoutInflater.from(mContext).
                inflate(R.layout.nc_notification_clean_mountain_headerview_light_theme, null);
        mBlueSkyBird1  = (ImageView) mBlueSkyHeaderView.findViewById(R.id.notification_cleaner_bird1);
        mBlueSkyBird2  = (ImageView) mBlueSkyHeaderView.findViewById(R.id.notification_cleaner_bird2);
        mMountainImage = (ImageView) mBlueSkyHeaderView.findViewById(R.id.notification_cleaner_header_mountain);

        mJunkLeftGuideView  = (ImageView) mBlueSkyHeaderView.findViewById(R.id.notification_cleaner_left);
        mJunkRightGuideView = (ImageView) mBlueSkyHeaderView.findViewById(R.id.notification_cleaner_right);
        mJunkToolView       = (ImageView) mBlueSkyHeaderView.findViewById(R.id.notification_cleaner_header_tools);
        mJunkLightView      = mBlueSkyHeaderView.findViewById(R.id.notification_cleaner_light_box);
        // Added as not selectable, so taps on the header are not treated as item clicks.
        listView.addHeaderView(mBlueSkyHeaderView, null, false);
        mBlueSkyHeaderView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams mountainlayoutParams = mMountainImage.getLayoutParams();
                if (mountainlayoutParams != null) {
                    mountainlayoutParams.height = mMountainHeight;
                    mMountainImage.requestLayout();
                }

                // This local copy shadows the field of the same name for the rest of the runnable.
                View mBlueSkyHeaderView =
                        NotificationCleanContainer.this.mBlueSkyHeaderView;
                ViewGroup.LayoutParams blueSkylayoutParams = mBlueSkyHeaderView.getLayoutParams();
                if (blueSkylayoutParams != null) {
                    blueSkylayoutParams.height = mBlueSkyHeight;
                    mBlueSkyHeaderView.requestLayout();
                }

            }
        });
    }

    /**
     * Type 2 shows the mountain and birds on the cleaner background. Any other type, including the
     * initial -1, shows the left, right, tool and light guide views on the digest background. Does
     * nothing before addNotificationHeader has run.
     */
    protected void updateNotificationHeader() {
        if (mBlueSkyHeaderView == null) {
            return;
        }
        if (getNotifyType() == 2) {
            mBlueSkyHeaderView.setBackgroundResource(R.drawable.nc_notification_cleaner_header_bg);
            mMountainImage.setImageResource(R.drawable.nc_notificationcleaner_junk_header_icon_hill);
            mMountainImage.setVisibility(View.VISIBLE);
            mBlueSkyBird1.setVisibility(View.VISIBLE);
            mBlueSkyBird2.setVisibility(View.VISIBLE);
            mJunkLeftGuideView.setVisibility(View.GONE);
            mJunkRightGuideView.setVisibility(View.GONE);
            mJunkToolView.setVisibility(View.GONE);
            mJunkLightView.setVisibility(View.GONE);
        }else {
            mBlueSkyHeaderView.setBackgroundResource(R.drawable.nc_notification_digest_header_bg);
            mMountainImage.setVisibility(View.GONE);
            mBlueSkyBird1.setVisibility(View.GONE);
            mBlueSkyBird2.setVisibility(View.GONE);
            mJunkLeftGuideView.setVisibility(View.VISIBLE);
            mJunkRightGuideView.setVisibility(View.VISIBLE);
            mJunkToolView.setVisibility(View.VISIBLE);
            mJunkLightView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isOnStop() {
        return mIsOnStop;
    }

    public void setOnStop(boolean onStop) {
        mIsOnStop = onStop;
    }

    /**
     * Only changes the cleaner button's margin params; the new bottom margin applies when the
     * button is next laid out.
     */
    public void setBottomMargin(int marginBottom) {
        if (mCleanerBtn != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCleanerBtn.getLayoutParams();
            lp.setMargins(0,0,0, marginBottom);
        }
    }


    /**
     * Lets the scroll listener ask whether to ignore scroll events; returning true leaves the
     * header alpha and the scroll records untouched.
     */
    public interface OnScrollCallback {
        boolean onInterceptScroll();
    }


    /**
     * Estimates the list's vertical scroll offset from row heights recorded per position, because
     * a ListView reports no absolute offset. The estimate is mapped to the header box alpha.
     */
    private class OnListViewScrollListener implements ListView.OnScrollListener {
        /**
         * Keyed by list position, headers included. Each record keeps the height and top of that
         * row from the last time it was the first visible row.
         */
        private SparseArray<ListItemScrollRecord> mItemScrollYRecord = new SparseArray<ListItemScrollRecord>(0);
        private int mCurrentFirstVisibleItem = 0;
        private OnScrollCallback mOnScrollCallback;

        public OnListViewScrollListener(OnScrollCallback onScrollCallback) {
            mOnScrollCallback = onScrollCallback;
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isFinishing()) {
                return;
            }

            // When scrolling settles, the offset is recomputed from the current first visible
            // position to capture the final resting place.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                onScroll(view, view.getFirstVisiblePosition());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (isFinishing()) {
                return;
            }
            onScroll(view, firstVisibleItem);
        }

        private void onScroll(AbsListView view, int firstVisibleItem) {

            if (view == null) {
                return;
            }

            // Returning before recording keeps the stored offsets frozen while the result page is
            // up.
            if (mOnScrollCallback != null && mOnScrollCallback.onInterceptScroll()) {
                return;
            }

            mCurrentFirstVisibleItem = firstVisibleItem;
            View firstView = view.getChildAt(0);
            if (firstView != null) {
                ListItemScrollRecord record = mItemScrollYRecord.get(firstVisibleItem);
                if (record == null) {
                    record = new ListItemScrollRecord();
                }
                record.height = firstView.getHeight();
                record.top = firstView.getTop();
                // SparseArray.append falls back to put when the key is not past the largest key,
                // so a revisited position overwrites its record.
                mItemScrollYRecord.append(firstVisibleItem, record);

                // Alpha example: a range of 576 - 216 = 360 px with a 180 px offset gives 0.5. The
                // value is not clamped here, so scrolling past the range yields a progress above
                // 1.
                int scrollRange = mBlueSkyHeight - mActionStatusHeight;
                int scrollY = getScrollY();
                float scrollProcess = Math.abs((scrollY * 1.0f) / scrollRange);
                updateCleanerHeader(scrollProcess);
            }
        }

        public void updateCleanerHeader(float scrollProcess) {
            if (mHeaderBox != null) {
                mHeaderBox.setAlpha(scrollProcess);
            }
        }

        /**
         * Sums the recorded heights of the rows above the first visible one, then subtracts that
         * row's top, which is zero or negative. With rows 0 and 1 recorded at 576 and 120 px and
         * row 2 first visible at top -40, the result is 696 + 40 = 736. Rows never recorded as
         * first visible count as zero height.
         */
        public int getScrollY() {
            int height = 0;
            for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
                ListItemScrollRecord record = mItemScrollYRecord.get(i);
                if (record != null) {
                    height += record.height;
                }
            }
            ListItemScrollRecord scrollRecord = mItemScrollYRecord.get(mCurrentFirstVisibleItem);
            // A position with no record yet counts as top 0.
            if (scrollRecord == null) {
                scrollRecord = new ListItemScrollRecord();
            }
            return  (height - scrollRecord.top);
        }

        class ListItemScrollRecord {
            int height = 0;
            int top = 0;
        }
    }

    public MessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    /**
     * Each case drops any further queued copies of its own code before swiping one row, so one
     * message yields one dismissal. While the cleaner runs, the onDismiss callback re-sends
     * WHAT_DISMISS_ALL_NOTIFICATION, chaining the rows off one at a time.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_DISMISS_ALL_NOTIFICATION: {
                getMessageHandler().removeMessages(WHAT_DISMISS_ALL_NOTIFICATION);
                mNotificationListView.performSwipeItem();
            }
            break;
            case WHAT_SEND_DISMISS_ALL_NOTIFICATION: {
                cancelNotificationShakeAnimator();
                getMessageHandler().removeMessages(WHAT_SEND_DISMISS_ALL_NOTIFICATION);
                mNotificationListView.performSwipeItem();
            }
            break;

        }
    }

    public NotificationCleanContainer(Context context) {
        this(context, null);
    }

    public NotificationCleanContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. init runs during construction, so any subclass override it calls
     * runs before the subclass's own field initialisers.
     */
    public NotificationCleanContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void init() {
        initNotificationDataMgr();
        // Inflates into this frame itself. This must come before initUI, because every widget is
        // found by id in the inflated tree.
        inflate(mContext, getContentView(), this);
        initUI();
    }

    private void initNotificationDataMgr() {
        if (!sDataMgrInited) {
            sDataMgrInited = true;
            NotificationDataManager.getInst().init();
        }
    }

    /**
     * Order matters. initAbsData sets mFrom, mNotifyType and the touch slop, and initData computes
     * the sizes used by the header posts. initAbsWidgets builds the list, result page and
     * listeners, and the lock step reads mCleanResultPageUI, which initAbsWidgets has just looked
     * up. initWidgets sizes the bars, and the action steps wire the clicks, scrolling and footer
     * observer.
     */
    protected void initUI() {
        initAbsData();
        initData();
        initAbsWidgets();

        notificationAdDataOnStart();

        initWidgets();
        initAbsActions();
        initActions();
        initAdSdkConfig();

        CleanView cleanView = NotificationCleanManager.getInstance().getView();
        if (cleanView != null) {
            // Hands the status bar, header, result list and ad container views, plus this
            // container, to the external clean view.
            cleanView.bindViews(mStatusBarView, settingHeader,
                    mResultPageListView, new_ad_container, this);
        }
    }

    private void updateCleanerUI() {
        if (mCleanerBtn != null) {
            mCleanerBtn.setTranslationY(0);
        }
    }

    /**
     * Runs only for the bar source. It clears the first-click flag and calls notifyCancel when a
     * bound data manager holds no arrested items of this type. It then returns to the list state
     * by clearing isShowResult and cancelling the list fade.
     */
    private void onPostExecuteWhenEnterFromBar() {
        if (mFrom == NotificationBlackConstants.FROM_BAR) {
            KSettingConfigMgr.getInstance().setFirstTimeClickNotifyClean(false);
            if (NotificationDataManager.getInst().isBounded()) {
                if (NotificationDataManager.getInst().getArrestedListSize(mNotifyType) < 1) {
                    NotificationCleanManager.getInstance().notifyCancel();
                }
            }

            isShowResult = false;

            cancelResultPageListAnimator();
        }
    }

    private void updateNeedDisplayNotificationCleanerWelcomeFlag() {
        // The three guide sources turn on the alarm setting that makeWelcomeUINoDisplay turns off
        // again.
        if (mFrom == NotificationBlackConstants.FROM_DISTURB_GUIDE ||
                mFrom == NotificationBlackConstants.FROM_SPLASH_GUIDE ||
                mFrom == NotificationBlackConstants.FROM_RESULT_HEAD_CARD) {
            SettingsStore settings = NotificationCleanManager.getInstance().getSettings();
            if (settings != null) {
                settings.setAlarmEnabled(true);
            }
        }
    }

    protected void initAbsData() {
        initAvoidBother();
        // Halved, so a paging slop of 32 px becomes 16 px and a smaller list drag already counts
        // as over-scroll.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(AppContextHolder.getContext()));
        mTouchSlop = mTouchSlop / 2;
        mFrom       = NotificationBlackConstants.FROM_DEFAULT;
        mNotifyType = -1;
    }

    /**
     * Turns the disturb setting off when notifications are set to show; nothing changes when there
     * is no settings store.
     */
    private void initAvoidBother() {
        SettingsStore settings = NotificationCleanManager.getInstance().getSettings();
        if (null != settings) {
            if (settings.isShowNotifications()) {
                settings.setDisturbEnabled(false);
            }
        }
    }

    private void initAbsWidgets() {
        settingHeader = findViewById(R.id.notification_clean_layout_header);
        mBack = findViewById(R.id.notification_clean_layout_header_back);
        mSettingsImg = findViewById(R.id.notification_clean_layout_header_settings);
        mCloseImg = findViewById(R.id.notification_clean_layout_header_close);
        mTitleText = (TextView) findViewById(R.id.notification_clean_layout_header_back_title);
        initNotificationListView();
        initResultPageUI();
        initCleanerUI();
        initNotificationListener();
    }

    private void initNotificationListView() {
        // The button stays hidden until showNotifications finds data.
        mCleanerBtn = findViewById(R.id.notification_clean_layout_main_btn);
        mCleanerBtn.setVisibility(View.GONE);
        mNotificationListView = (NCSwipeListView) findViewById(R.id.notification_clean_layout_main_list);
        // Top over-scroll is disabled and bottom over-scroll enabled; the bottom footer callback
        // drives the header fade.
        updateNotificationOverScrollUI(mNotificationListView);
        mNotificationAdapter = new DisturbNotificationsAdapter(mContext, isLightTheme());
        addNotificationHeader();
        updateNotificationHeader();
        mNotificationListView.setAdapter(mNotificationAdapter);
        mNotificationListView.setOnItemClickListener(new IntentActionOnItemClickListener());
        mNotificationListView.setSwipeListViewListener(new NCSwipeListViewListenerAdapter() {
            @Override
            public void onDismiss(boolean isCancel, int[] reverseSortedPositions) {
                super.onDismiss(isCancel, reverseSortedPositions);

                if (reverseSortedPositions == null) {
                    return;
                }

                for (int position : reverseSortedPositions) {
                    position -= mNotificationListView.getHeaderViewsCount();

                    // For a non-cancel dismissal, only the first position is handled before
                    // returning. While the fan cleaner runs, an immediate
                    // WHAT_DISMISS_ALL_NOTIFICATION queues the next swipe, so the list empties one
                    // row per round trip.
                    if (!isCancel) {
                        mNotificationAdapter.removeItem(position);
                        if (isNotificationCleanerRunning()) {
                            getMessageHandler().sendEmptyMessageDelayed(
                                    WHAT_DISMISS_ALL_NOTIFICATION, 0);
                        }
                        return;
                    }

                    // Checked before removal, so a count of 1 means this is the last row, and the
                    // result page is shown.
                    if (mNotificationAdapter.getCount() == 1) {
                        showCleanerResultPageUI(true);
                    }
                    CMNotifyBean bean = mNotificationAdapter.getItem(position);
                    makeWelcomeUINoDisplay();
                    // The row is removed from the data manager's arrested list for this type and
                    // from the adapter, after the welcome flag is cleared.
                    NotificationDataManager.getInst().removeFromArrestedListSilently(bean, mNotifyType);

                    mNotificationAdapter.removeItem(position);
                }

                NotificationCleanManager.getInstance().getSettings();
            }

            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                onNotificationItemClick(position);
            }
        });
    }

    public NCSwipeListView swipeListView() {
        return mNotificationListView;
    }

    protected DisturbNotificationsAdapter getNotificationAdapter() {
        return mNotificationAdapter;
    }

    /**
     * The progress box found here is replaced by addResultPageHeader with the box inside the
     * result header view.
     */
    private void initResultPageUI() {
        mResultPageHeaderView = findViewById(R.id.notification_clean_layout_main_empty);
        mResultPageCircularPbHeaderBox = (RelativeLayout) findViewById(R.id.circular_pb_animator_box);
        mResultPageHeaderText = (TextView) findViewById(R.id.notification_clean_empty_tv);
        mResultPageHeaderText.setAlpha(0);
        mCleanResultPageUI = (RelativeLayout) findViewById(R.id.notification_clean_layout_root);
        mResultPageListView = findViewById(R.id.main_fragment_list);
        new_ad_container = (FrameLayout) findViewById(R.id.new_ad_container);
        addResultPageHeader();
        isNeedLoadCards.set(false);
    }

    private void initCleanerUI() {
        mNotificationCleaner = (NotificationCleaner) findViewById(R.id.notification_cleaner);
        // Places the cleaner's camera at the origin before the cleaner is ever started.
        mNotificationCleaner.setCameraPosition(0, 0);
    }

    /**
     * If the service is already bound, change events are listened to now; otherwise the service
     * listener installs the change listener once the service connects.
     */
    private void initNotificationListener() {
        if (NotificationDataManager.getInst().isBounded()) {
            NotificationDataManager.getInst().setOnChangeListener(
                    new NotificationChangeListenerImpl(this));
        } else {
            NotificationDataManager.getInst().setServiceListener(
                    new ServiceConnectionImpl(this));
        }
    }

    /**
     * Created once and reused. Both change and invalidation resize the spacer footer unless the
     * host activity is finishing.
     */
    private void initNotificationDataSetObserver() {
        if (mNotificationDataSetObserver == null) {
            mNotificationDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (isFinishing()) {
                        return;
                    }
                    addSpaceFooterView();
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    if (isFinishing()) {
                        return;
                    }

                    addSpaceFooterView();
                }

                // Sizes the spacer so the list can scroll just far enough to fully fade in the
                // header box. Example: content 1800, button 150 and sky 576 with the gray list off
                // give a budget of 1074, and a list content below 1074 gets no spacer. The budget
                // then grows by the 360 px fade range to 1434; content above that also gets none,
                // while content of 1200 gets 1434 - 1200 + 3 dp.
                private void updateSpaceFooterView(final ListView listView,
                                                   final BaseAdapter adapter) {
                    int listViewContentHeight =
                            NotificationBlackUIUtils.getListViewContentHeight(adapter, listView);
                    // List View height of offset.
                    int totalFooterHeight = mActivityContentHeight - getResources().
                            getDimensionPixelOffset(R.dimen.nc_notification_cleaner_btn_height);
                    SettingsStore settings = NotificationCleanManager.getInstance().getSettings();
                    // With the gray list on, the sky and guide heights are both taken off;
                    // otherwise only the sky height is.
                    if (settings != null && settings.isGrayListEnabled()) {
                        totalFooterHeight = totalFooterHeight - mNotificationHeadersHeight;
                    } else {
                        totalFooterHeight = totalFooterHeight - mBlueSkyHeight;
                    }

                    boolean needAddFooter = (listViewContentHeight < totalFooterHeight);
                    if (needAddFooter) {
                        NotificationBlackUIUtils.updateListViewFooterHeight(
                                mNotificationSpaceFooterView, 0);
                        return;
                    }

                    // We need add the height of the sky animation.
                    totalFooterHeight = totalFooterHeight + (mBlueSkyHeight - mActionStatusHeight);
                    if (listViewContentHeight > totalFooterHeight) {
                        NotificationBlackUIUtils.updateListViewFooterHeight(
                                mNotificationSpaceFooterView, 0);
                        return;
                    }

                    int addHeight = (int) (totalFooterHeight - listViewContentHeight +
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                                    getResources().getDisplayMetrics()));
                    NotificationBlackUIUtils.updateListViewFooterHeight(
                            mNotificationSpaceFooterView, addHeight);
                }

                // Does nothing while the result page is showing or before the adapter and list
                // exist; an empty adapter collapses the spacer to zero.
                private void addSpaceFooterView() {
                    if (resultPageVisible()) {
                        return;
                    }
                    final BaseAdapter adapter = getNotificationAdapter();
                    final ListView listView = swipeListView();
                    if (adapter == null || listView == null) {
                        return;
                    }
                    if (adapter.getCount() == 0) {
                        NotificationBlackUIUtils.updateListViewFooterHeight(
                                mNotificationSpaceFooterView, 0);
                        return;
                    }

                    // Until the content height is measured, the observer posts another
                    // notifyDataSetChanged, which calls back into onChanged; this repeats until
                    // the height is positive.
                    if (mActivityContentHeight <= 0) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    updateSpaceFooterView(listView, adapter);
                }
            };
        }
    }

    /**
     * A single spacer is created and added, not selectable, as a footer; later calls find it
     * already present.
     */
    private void addNotificationSpaceFooter() {
        ListView listView =  swipeListView();
        if (listView == null) {
            return;
        }
        if (mNotificationSpaceFooterView == null) {
            mNotificationSpaceFooterView = new FrameLayout(mContext);
            listView.addFooterView(mNotificationSpaceFooterView, null, false);
        }
    }

    /**
     * Either the flag or the result UI's visibility counts as the result page being shown.
     */
    private boolean resultPageVisible() {
        return isShowResult || mCleanResultPageUI.getVisibility() == View.VISIBLE;
    }


    /**
     * Every change triggers a reload. changeType 3 counts as the whole list becoming empty, and in
     * that case the empty view is refreshed only when the disturb setting is on.
     */
    private void onChange(int type, int changeType) {
        reload();
        boolean totalEmpty = changeType == 3;
        SettingsStore settings = NotificationCleanManager.getInstance().getSettings();
        if (null != settings) {
            if (totalEmpty && settings.isDisturbOn()) {
                loadResultEmptyView();
            }
        }

    }

    private void loadResultEmptyView() {
        updateEmptyUI();
    }

    /**
     * Skipped while the list view is unset.
     */
    private void reload() {
        if (mNotificationListView != null) {
            loadNotificationData();
        }
    }

    /**
     * The read runs on the single executor under mLocked, and the result is posted to the main
     * looper. isFinishing is checked on both threads, so a closing activity gets no update.
     */
    private void loadNotificationData() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mLocked) {
                    if (isFinishing()) {
                        return;
                    }

                    final List<CMNotifyBean> list =
                            NotificationDataManager.getInst().getAllArrestedList(mNotifyType);

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            updateNotificationData(list);
                        }
                    });
                }
            }
        });
    }

    protected void updateNotificationData(List<CMNotifyBean> list) {
        // The loading view only exists when it was set up in initWidgets.
        if (mLoadingView != null) {
            mLoadingView.stopLoading();
        }
        // Empty data shows the empty view. Otherwise the welcome header, list and button are shown
        // and, until a result page has been displayed, preloadAd runs.
        mNotificationAdapter.updateNotificationList(list);
        if (mNotificationAdapter.isEmpty()) {
            showEmptyView();
        } else {
            updateWelcomeHeaderView();
            showNotifications();
            if (!hasDisplayResultPage) {
                preloadAd();
            }
        }
    }

    private void showNotifications() {
        // Does nothing once the result page is flagged, so incoming data cannot replace it.
        if (isShowResult) {
            return;
        }
        mCleanResultPageUI.setVisibility(INVISIBLE);
        mResultPageHeaderView.setVisibility(INVISIBLE);
        setNotificationUIVisibility(View.VISIBLE);
        showHeader();
        // The dark-theme selector is set only when the theme is not light; the light theme keeps
        // the layout's background.
        if (!isLightTheme()) {
            mCleanerBtn.setBackgroundResource(R.drawable.nc_notification_clean_not_empty_selector_new);
        }
        mCleanerBtn.setVisibility(View.VISIBLE);
        dismissEmptyUI();
    }

    private void showHeader() {
        // Any exception from the colour lookup is swallowed and the header keeps its current
        // background; the header buttons are still switched.
        try {
            settingHeader.setBackgroundColor(mContext.getResources().getColor(R.color.nc_transparent));
        } catch (Exception e) {
        }

        showNCResultPageHeader();
    }

    private void showEmptyView() {
        // Outside the result page, the list stays visible so its headers remain, and the clean
        // button is hidden because there is nothing to clean.
        if (!isShowResult) {
            mCleanResultPageUI.setVisibility(INVISIBLE);
            setNotificationUIVisibility(View.VISIBLE);
            mCleanerBtn.setVisibility(View.GONE);
        }

        updateEmptyUI();
    }

    private void updateEmptyUI() {
        // The empty UI is hidden while the result page is flagged or visible, or while the fan
        // cleaner runs, and shown otherwise.
        boolean resultVisible = (isShowResult
                || isNotificationCleanerRunning()
                ||  (mCleanResultPageUI.getVisibility() == View.VISIBLE));
        if (resultVisible) {
            dismissEmptyUI();
        } else {
            showEmptyUI();
        }
    }

    /**
     * The stub is inflated once. After inflate() it has left its parent, and the visibility call
     * below is passed on to the inflated view.
     */
    private void showEmptyUI() {
        if (mEmptyViewStub == null) {
            mEmptyViewStub = (ViewStub) findViewById(R.id.empty_view_stub);
            mEmptyViewStub.inflate();
            mEmptyView = findViewById(R.id.notification_empty_view);
            mEmptyText = (TextView) findViewById(R.id.notification_clean_empty_temp_tv);
        }
        // The padding pushes the empty message below the sky and guide area.
        showEmptyUIWhenHasGuide();
        mEmptyViewStub.setVisibility(View.VISIBLE);
        if (mEmptyText != null) {
            // Type 2 gets the digest message; every other type gets the disturb message.
            if (getNotifyType() == 2) {
                mEmptyText.setText(getResources().getString(R.string.nc_notification_digest_message_empty_none));
            } else {
                mEmptyText.setText(getResources().getString(R.string.nc_notification_disturb_message_empty_none_r1));
            }
        }
    }

    protected void showEmptyUIWhenHasGuide() {
        if (mEmptyView != null) {
            mEmptyView.setPadding(0, mHaveGuideEmptyUIHeight, 0, 0);
        }
    }

    private void dismissEmptyUI() {
        if (mEmptyViewStub != null) {
            mEmptyViewStub.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the container through a weak reference, so the data manager's listener does not keep
     * it alive; once the reference is cleared the callbacks do nothing and return false.
     */
    static class ServiceConnectionImpl implements NotificationDataManager.IServiceConnection {

        private WeakReference<NotificationCleanContainer> mPreference;

        public ServiceConnectionImpl(NotificationCleanContainer preference) {
            mPreference = new WeakReference<NotificationCleanContainer>(preference);
        }

        @Override
        public boolean onServiceConnected() {

            NotificationCleanContainer view = mPreference == null ? null : mPreference.get();
            if (view != null) {
                // On connect, installs the change listener, calls notifyCancel when the arrested
                // list for the type is empty, then reloads the list.
                NotificationDataManager.getInst().setOnChangeListener(
                        new NotificationChangeListenerImpl(view));
                if (NotificationDataManager.getInst().getArrestedListSize(
                        view.mNotifyType) < 1) {
                    NotificationCleanManager.getInstance().notifyCancel();
                }
                view.reload();
            }

            return false;
        }

        @Override
        public boolean onServiceDisconnected() {
            return false;
        }
    }

    /**
     * Binder stub that forwards change callbacks to onChange through a weak reference; it does
     * nothing once the container is gone.
     */
    static class NotificationChangeListenerImpl extends INotificationChangeListener.Stub {

        private WeakReference<NotificationCleanContainer> mPreference;

        public NotificationChangeListenerImpl(NotificationCleanContainer preference) {
            mPreference = new WeakReference<NotificationCleanContainer>(preference);
        }

        @Override
        public void onChangeListener(int type, int changeType) {

            NotificationCleanContainer view = mPreference == null ? null : mPreference.get();
            if (view != null) {
                view.onChange(type, changeType);
            }
        }
    }

    private boolean isListViewOverScroll(View listView) {
        if (listView == null) {
            return false;
        }

        // A translation smaller than the halved slop, in either direction, is not an over-scroll.
        if (Math.abs(listView.getTranslationY()) < mTouchSlop) {
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onNotificationItemClick(int position) {
        if (isListViewOverScroll(mNotificationListView)) {
            return;
        }
        int headerViewCount = mNotificationListView.getHeaderViewsCount();
        if (position < headerViewCount) {
            return;
        }

        if (position >= headerViewCount + mNotificationAdapter.getCount()) {
            return;
        }
        if (position > -1) {
            CMNotifyBean notifyBean = mNotificationAdapter.getItem(position - headerViewCount);
            if (notifyBean == null) {
                return;
            }

            onNotificationItemClick(notifyBean);
            makeWelcomeUINoDisplay();

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onNotificationItemClick(CMNotifyBean bean) {
        if (bean == null) {
            return;
        }

        // 点击报表
        main_act_reporter reporter = new main_act_reporter();
        // The source is 2 for FROM_DISTURB_GUIDE and 1 for every other source.
        reporter.setKey_source(
                mFrom == NotificationBlackConstants.FROM_DISTURB_GUIDE ?
                        "2" : "1");
        reporter.setKey_action("4");
        reporter.report();
        final PendingIntent newPIntent = bean.pintent;
        final String newPkg = String.valueOf(bean.pkg);
        NotificationDataManager.getInst().removeFromArrestedListSilently(bean, mNotifyType);
        mNotificationAdapter.removeItem(bean);
        // Hides the clean button once the last row has been opened.
        if (mNotificationAdapter.isEmpty()) {
            mCleanerBtn.setVisibility(View.GONE);
        }
        if (isNcPop()) {
            onItemClickInPop(newPIntent, newPkg);
        } else {
            BackgroundThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    NotificationBlackUtils.startAppWithPendingIntent(newPIntent,
                            newPkg);
                }
            });
        }

    }

    private final class IntentActionOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both this listener and onClickFrontView route into the same position-based handler.
            onNotificationItemClick(position);
        }
    }

    private void addThemeOrAppCard() {
    }
    private boolean canDisplayAd() {
        return true;
    }

    /**
     * Back and close both call onBackClick, and the title forwards to the back button. The
     * settings icon dims itself to 0.5 before onSettingClick, and onPostExecuteResume restores it.
     */
    private void initAbsActions() {
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        mCloseImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        mTitleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mBack.performClick();
            }
        });

        mSettingsImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSettingsImg.setAlpha(0.5f);
                onSettingClick();
            }
        });

        mCleanerBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the cleaning animation chain, posts CardEvent(3) on the default EventBus
                // and reports a behavior event.
                cleanNotifications();
                EventBus.getDefault().post(new CardEvent(3));
                UserBehaviorIpcManager.getInstance().report(false, "launcher_notice_ad", "action", "2", "stage", "1");
            }
        });
    }


    private void cleanNotifications() {
        // 点击报表
        main_act_reporter reporter = new main_act_reporter();
        reporter.setKey_source(
                mFrom == NotificationBlackConstants.FROM_DISTURB_GUIDE ? "2" : "1");
        reporter.setKey_action("2");
        reporter.report();
        // Without an adapter the report is still sent but no animation starts.
        if (mNotificationAdapter != null) {
            startNotificationCleanerAnimator();
        }
    }

    private void initAdSdkConfig() {
    }


    private void preloadAd() {
        // Acts only when the manager's view is empty, and then resets it.
        if (!NotificationCleanManager.getInstance().isViewEmpty()) {
            return;
        }
        NotificationCleanManager.getInstance().resetView();
    }
    /**
     * Slides the button down by twice its height, so a 150 px button travels 300 px. It stays
     * unclickable meanwhile, then is hidden and the fan starts. A running slide is cancelled
     * first, and ValueAnimator.cancel also delivers onAnimationEnd.
     */
    private void startNotificationCleanerAnimator() {
        cancelCleanerAnimator();
        mCleanerAnimator = ValueAnimator.ofFloat(0, mCleanerBtn.getHeight() * 2);
        mCleanerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isFinishing()) {
                    return;
                }
                float value = (Float) animation.getAnimatedValue();
                mCleanerBtn.setTranslationY(value);
            }
        });

        mCleanerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCleanerBtn.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }

                mCleanerBtn.setClickable(true);
                mCleanerBtn.setVisibility(View.GONE);
                startFanCleanerAnimator();
            }

        });
        mCleanerAnimator.start();
    }

    private void startCleanNotification() {
        // The guard makes repeated resume callbacks clear the notifications only once per fan run.
        if (mIsCleanNotificationStarted) {
            return;
        }
        mIsCleanNotificationStarted = true;
        cleanNotificationInBackground();
    }
    /**
     * Clears the welcome flag and asks the data manager to clear all notifications of the current
     * type.
     */
    private void cleanNotificationInBackground() {
        makeWelcomeUINoDisplay();
        NotificationDataManager.getInst().clearAllNotifications(mNotifyType);
    }
    private boolean isNotificationCleanerRunning() {
        return mNotificationCleaner != null && mNotificationCleaner.isRunning();
    }

    private void startFanCleanerAnimator() {
        // Resets the guard before each fan run so this run may clear again.
        mIsCleanNotificationStarted = false;
        mNotificationCleaner.start(new NotificationCleanupListener() {
            @Override
            public void onRunningListen(long duration, long totalTime) {
                return;
            }

            private long getTotalDismissTime(int notificationCount) {
                if (mNotificationListView == null) {
                    return 0;
                }
                return mNotificationListView.getAnimationTime(notificationCount);
            }

            // How many single-row dismissals fit into the 3000 ms fan run; if one row took 300 ms,
            // this is 10.
            private int getMaxUpdateNum() {
                return (int) (FAN_CLEANER_DURATION / getTotalDismissTime(1));
            }

            @Override
            public void onStarted() {
                int count = 0;
                if (mNotificationAdapter != null) {
                    count = mNotificationAdapter.getCount();
                }
                // With at least that many rows, the chain starts at once. Otherwise the list
                // shakes and the chained swipe is delayed so the rows finish 150 ms before the fan
                // does: 4 rows totalling 1200 ms give 3000 - 1200 - 150 = 1650 ms.
                if (count >= getMaxUpdateNum()) {
                    getMessageHandler().sendEmptyMessage(WHAT_DISMISS_ALL_NOTIFICATION);
                } else {
                    long totalDismissTime = getTotalDismissTime(count);
                    long value = FAN_CLEANER_DURATION - totalDismissTime;
                    value = value - 150;
                    startNotificationListShakeAnimator();
                    getMessageHandler().sendEmptyMessageDelayed(
                            WHAT_SEND_DISMISS_ALL_NOTIFICATION, value);
                }
            }

            @Override
            public void onStopped() {
                if (isFinishing()) {
                    return;
                }

                // When the fan stops, the result page is shown with animation unless the activity
                // is finishing.
                showCleanerResultPageUI(true);
            }

            @Override
            public void onStopFanResume() {
                if (isFinishing()) {
                    return;
                }

                startCleanNotification();
            }

            @Override
            public void onForceStop() {
                // A forced stop clears directly, bypassing the started guard.
                cleanNotificationInBackground();
            }
        }, FAN_CLEANER_DURATION);
    }

    private void startNotificationListShakeAnimator() {
        cancelNotificationShakeAnimator();
        mNotificationListView.startShakeAnimators();
    }

    /**
     * Restores the list-mode header: back, settings and title are shown and close is hidden, the
     * reverse of the result page.
     */
    private void showNCResultPageHeader() {
        mBack.setVisibility(View.VISIBLE);
        mSettingsImg.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mCloseImg.setVisibility(View.GONE);
    }

    private void showCleanerResultPageUI(boolean animator) {
        // isShowResult is set first so scroll and footer work stop at once. Pending dismissals and
        // the shake are dropped and the header buttons switch to close. When the theme intercept
        // returns true, the list is not hidden here and the header animator is not started.
        isShowResult = true;
        removeDismissAllMessages();
        cancelNotificationShakeAnimator();
        mCleanerBtn.setVisibility(View.GONE);
        mCleanResultPageUI.setVisibility(View.VISIBLE);
        mResultPageHeaderView.setVisibility(View.INVISIBLE);
        mBack.setVisibility(View.GONE);
        mSettingsImg.setVisibility(View.GONE);
        mTitleText.setVisibility(View.GONE);
        mCloseImg.setVisibility(View.VISIBLE);
        if (onInterceptResultPage(animator)) {
            return;
        }
        setNotificationUIVisibility(View.GONE);
        startCleanerResultPageHeaderAnimator(animator);
    }

    private void startResultTips() {
        // Cancels any running tip fade and restarts the header text from alpha 0 to 1 over 300 ms.
        cancelResultPageHeaderAnimator();
        mResultPageHeaderTextAnimator = ObjectAnimator.ofFloat(mResultPageHeaderText, "alpha", 0, 1);
        mResultPageHeaderTextAnimator.setDuration(300);
        mResultPageHeaderTextAnimator.start();
    }

    private void startCleanerResultPageHeaderAnimator(boolean animator) {
        // Shows the header, resets the circular bar and shows the result list at full alpha, then
        // refreshes the clean view. It fades the tip text in and, when animating, fades the list
        // in over 450 ms; the bar starts after 100 ms.
        mResultPageHeaderView.setVisibility(View.VISIBLE);
        mCircularPbAnimatorView.reset();
        mResultPageListView.setVisibility(View.VISIBLE);
        mResultPageListView.setAlpha(1);
        updateCleanPageData();
        startResultTips();
        startCleanerPageListAnimator(animator, 450);
        startCircularP(mCircularPbAnimatorView, animator, 100);
    }

    protected void startCircularP(final CMCircularPbAnimatorView resultPageCircularPb,
                                  final boolean animator,
                                  long delayTime) {
        if (resultPageCircularPb == null) {
            return;
        }
        // The bar becomes visible only when the delayed runnable runs, and not at all if the
        // activity is finishing by then.
        resultPageCircularPb.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                resultPageCircularPb.setVisibility(View.VISIBLE);
                resultPageCircularPb.startAnimator(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                }, animator);
            }
        }, delayTime);
    }

    private void notificationAdDataOnStart() {
        // Runs during initUI, so the lock reflects the result UI's visibility straight after
        // inflation.
        boolean isShowingResult = mCleanResultPageUI != null &&
                mCleanResultPageUI.getVisibility() == View.VISIBLE;
        CleanView cleanView =
                NotificationCleanManager.getInstance().getView();
        if (cleanView != null) {
            cleanView.setLocked(isShowingResult);
        }
    }

    private void updateCleanPageData() {
        // Marks the result page as displayed, which stops later loads from calling preloadAd.
        hasDisplayResultPage = true;
        CleanView cleanView =
                NotificationCleanManager.getInstance().getView();
        if (cleanView != null) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_notice_ad", "action", "3", "stage", "1");
            cleanView.refresh();
        }

    }

    private void cancelCleanerAnimator() {
        if (mCleanerAnimator != null) {
            mCleanerAnimator.cancel();
        }
    }

    private void cancelResultPageHeaderAnimator() {
        if (mResultPageHeaderTextAnimator != null) {
            mResultPageHeaderTextAnimator.cancel();
        }
    }

    private void cancelNotificationShakeAnimator() {
        mNotificationListView.clearShakeAnimations();
    }

    /**
     * Unlike cancelNotificationShakeAnimator, this also clears the swipe animations; it is used on
     * destroy.
     */
    private void cancelNotificationAnimations() {
        mNotificationListView.clearShakeAnimations();
        mNotificationListView.clearSwipeAnimations();
    }

    private void removeDismissAllMessages() {
        getMessageHandler().removeMessages(WHAT_DISMISS_ALL_NOTIFICATION);
        getMessageHandler().removeMessages(WHAT_SEND_DISMISS_ALL_NOTIFICATION);
    }

    public void cancelNotificationCleaner() {
        if (isNotificationCleanerRunning()) {
            mNotificationCleaner.forceStop();
        }
    }

    /**
     * Stops everything that could still touch views: list fade, tip fade, row animations, circular
     * bar, fan cleaner and queued dismiss messages.
     */
    private void cancelAnimators() {
        cancelResultPageListAnimator();
        cancelResultPageHeaderAnimator();
        cancelNotificationAnimations();
        if (mCircularPbAnimatorView != null) {
            mCircularPbAnimatorView.stopAnimator();
        }
        cancelNotificationCleaner();
        removeDismissAllMessages();
    }

    private void startCleanerPageListAnimator(boolean isNeedAnimator, long duration) {
        // Without animation the list keeps the alpha of 1 that the caller already set.
        if (!isNeedAnimator) {
            return;
        }
        cancelResultPageListAnimator();
        mResultPageListAnimator = ValueAnimator.ofFloat(0, 1);
        mResultPageListAnimator.setDuration(duration);
        mResultPageListAnimator.setInterpolator(new LinearInterpolator());
        mResultPageListAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isFinishing()) {
                    return;
                }

                float value = (Float) animation.getAnimatedValue();
                mResultPageListView.setAlpha(value);
            }
        });
        mResultPageListAnimator.start();
    }

    /**
     * True when the result list fade was never started or is no longer running.
     */
    protected boolean isResultPageAnimatorEnd() {
        return mResultPageListAnimator == null ||
                !mResultPageListAnimator.isRunning();
    }

    protected void setNotificationUIVisibility(int nc) {
        mNotificationListView.setVisibility(nc);
    }

    /**
     * In the light theme, the result list is shown directly without the header. In every theme the
     * header box goes transparent, the notification list fades out over 450 ms and the circular
     * bar is added if needed and started after 50 ms. Returns isLightTheme, telling the caller to
     * stop.
     */
    protected boolean onInterceptResultPage(boolean needStartAnimator) {
        if (isLightTheme()) {
            mResultPageHeaderView.setVisibility(View.GONE);
            mResultPageListView.setVisibility(View.VISIBLE);
            mResultPageListView.setAlpha(1);
            updateCleanPageData();
            startCleanerPageListAnimator(needStartAnimator, 450);
        }

        mHeaderBox.setAlpha(0);
        startNotificationListAnimator(needStartAnimator, 450);
        addCircularPbHeader();
        startCircularP(mCircularPbAnimatorView, needStartAnimator,50);
        return isLightTheme();
    }

    /**
     * Cancels the notification-list fade started by startNotificationListAnimator.
     */
    private void cancelResultPageListAnimator() {
        if (mNotificationListAnimator != null) {
            mNotificationListAnimator.cancel();
        }
    }

    private void startNotificationListAnimator(boolean isNeedAnimator, long duration) {
        final ListView listView = swipeListView();
        if (listView == null) {
            return;
        }

        // Without animation, the end state is applied immediately.
        if (!isNeedAnimator) {
            updateResultPageUIOnAnimatorEnd(listView);
            return;
        }
        // Transparent during the fade so the fading list shows through; the result background
        // returns at the end.
        mCleanResultPageUI.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getContext(),
                R.color.nc_transparent));
        cancelResultPageListAnimator();
        mNotificationListAnimator = ValueAnimator.ofFloat(1, 0);
        mNotificationListAnimator.setDuration(duration);
        mNotificationListAnimator.setInterpolator(new LinearInterpolator());
        mNotificationListAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isFinishing()) {
                    return;
                }
                float value = (Float) animation.getAnimatedValue();
                listView.setAlpha(value);
            }
        });

        mNotificationListAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancel also delivers onAnimationEnd, so a cancelled fade still ends in the
                // result-page state.
                super.onAnimationEnd(animation);
                if (isFinishing()) {
                    return;
                }

                updateResultPageUIOnAnimatorEnd(listView);
            }
        });
        mNotificationListAnimator.start();
    }

    /**
     * Restores the list alpha for its next use while hiding it, shows the header box, and gives
     * the result page its background colour.
     */
    private void updateResultPageUIOnAnimatorEnd(ViewGroup listView) {
        listView.setAlpha(1);
            mHeaderBox.setAlpha(1);
        setNotificationUIVisibility(View.GONE);
        mCleanResultPageUI.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getContext(),
                R.color.nc_notification_cleaner_result_page_bg));
    }


    private void addCircularPbHeader() {
        // Returns early while an existing bar is still attached; otherwise a new bar is added
        // centred and invisible, and startCircularP makes it visible.
        if (mCircularPbAnimatorView != null) {
            if (mCircularPbAnimatorView.getParent() != null) {
                return;
            }
        }
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCircularPbAnimatorView = new CMCircularPbAnimatorView(AppContextHolder.getContext());
        mResultPageCircularPbHeaderBox.addView(mCircularPbAnimatorView, params);
        mCircularPbAnimatorView.setVisibility(View.INVISIBLE);
    }

    private void makeWelcomeUINoDisplay() {
        // Only non-digest types clear the alarm setting that the guide sources set.
        if (getNotifyType() != 2) {
            SettingsStore settings = NotificationCleanManager.getInstance().getSettings();
            if (settings != null) {
                settings.setAlarmEnabled(false);
            }
        }
    }

    private boolean needDisplayWelcomeHeader() {
            // Checks type 1's arrested list regardless of mNotifyType: the welcome header shows
            // only when that list is empty.
            return NotificationDataManager.getInst().getArrestedListSize(1) <= 0;

    }

    private void updateWelcomeHeaderView() {
        if (needDisplayWelcomeHeader()) {
            // The welcome header is inflated once and added together with a blank footer. When it
            // is no longer needed, only the header is removed and the reference dropped, so it can
            // be rebuilt later.
            if (mWelcomeHeadView == null) {
                mWelcomeHeadView = LayoutInflater.from(mContext).inflate(getGuideLayoutId(), null);
                mWelcomeIcon = (ImageView) mWelcomeHeadView.
                        findViewById(R.id.notification_cleaner_welcome_icon);
                mWelcomeDemo = (ImageView) mWelcomeHeadView.
                        findViewById(R.id.notification_cleaner_welcome_demo);
                mWelcomPhone = (ImageView) mWelcomeHeadView.
                        findViewById(R.id.notification_cleaner_welcome_phone);
                mWelcomeTitleText = (TextView) mWelcomeHeadView.
                        findViewById(R.id.notification_cleaner_welcome_title);
                mWelcomeDesc1 = (TextView) mWelcomeHeadView.
                        findViewById(R.id.notification_cleaner_welcome_desc1);
                mWelcomeDesc2 = (TextView) mWelcomeHeadView.
                        findViewById(R.id.notification_cleaner_welcome_desc2);
                mNotificationListView.addHeaderView(mWelcomeHeadView, null, false);
                mNotificationListView.addFooterView(new View(mContext), null, false);
            }
            updateWelcomeHeaderText();
        } else {
            if (mWelcomeHeadView != null) {
                mNotificationListView.removeHeaderView(mWelcomeHeadView);
                mNotificationAdapter.notifyDataSetChanged();
                mWelcomeHeadView = null;
            }
        }
    }

    private void updateWelcomeHeaderText() {
        // Digest type 2 keeps whatever the inflated welcome layout shows.
        if (getNotifyType() != 2) {
            mWelcomeIcon.setImageResource(R.drawable.nc_notification_clean_welcom_left);
            mWelcomeTitleText.setText(getResources().getString(R.string.nc_notification_disturb_inphone_tip));
            mWelcomeDesc1.setText(getResources().getString(R.string.nc_notification_disturb_welcom_title));
            mWelcomeDesc2.setText(getResources().getString(R.string.nc_notification_disturb_welcom_sub_title));
        }
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public boolean isNcPop() {
        return false;
    }

    @Override
    public void onSettingClick() {
    }

    @Override
    public void onItemClickInPop(PendingIntent pIntent, String pkg) {
    }

    protected void addResultPageHeader() {
        headerView = findViewById(R.id.notification_cleaner_result_page_header_view);
        // Looks the progress box up inside the result header view, replacing the one
        // initResultPageUI found.
        mResultPageCircularPbHeaderBox = (RelativeLayout) headerView.findViewById(R.id.circular_pb_light_theme_animator_box);
    }

    private void updateTitle() {
        // Type 2 gets the digest title; any other type gets the disturb title.
        if (getNotifyType() == 2) {
            setTitleText(R.string.nc_tools_notification_digest);
        } else {
            setTitleText(R.string.nc_tools_avoid_bother_new);
        }
    }

    protected void updateNotificationOverScrollUI(NCOverScrollListView listView) {
            // Top over-scroll is off and bottom over-scroll on, so only the footer drag feeds the
            // header fade.
            listView.setEnableTop(false);
            listView.setEnableBottom(true);
    }

    public int getNotifyType() {
        return mNotifyType;
    }

    protected void setTitleText(int titleResId) {
        mTitleText.setText(getResources().getString(titleResId));
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    private boolean isFinishing() {
        // Only an Activity context can report finishing; with any other context this is always
        // false, and the guards throughout never skip work.
        return mContext != null && mContext instanceof Activity
                && ((Activity) mContext).isFinishing();
    }
}
