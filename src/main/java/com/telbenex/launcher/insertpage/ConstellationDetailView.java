/*
 * Builds and drives a detail page for one star sign: it shows the sign's icon and title, the day's
 * description, best-match signs, star ratings, a lucky item, stored texts and a compatibility
 * teaser, plus a card that opens a web page. createView inflates the layout, binds every view in
 * bindViews, then refreshData either binds the bean set by bindData straight away or goes through
 * loadDetail. loadDetail shows a spinning loading state, then reaches bindDetail or the retry
 * state. Shared state lives in CommonPrefs (guide count, match-title cursor, shown flags) and in
 * InsertDialog's static flags. Clicks, scroll-state changes and the heart animation report to the
 * callbacks given at construction and through setCallback.
 */
package com.telbenex.launcher.insertpage;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cheetahcare.report.CheetahReporter;
import com.telbenex.launcher.customitem.view.CommonWebActivity;
import com.telbenex.launcher.insertpage.model.CompatRepository;
import com.telbenex.launcher.insertpage.model.ConstellationCompatData;
import com.telbenex.launcher.insertpage.model.ConstellationConfigBean;
import com.telbenex.launcher.insertpage.model.ConstellationData;
import com.telbenex.launcher.insertpage.model.ConstellationItem;
import com.telbenex.launcher.insertpage.model.ConstellationRequestPolicy;
import com.telbenex.launcher.insertpage.model.InsertDataBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A page view that listens to its own clicks, to scroll-state changes of its scroll view and to
 * dialog dismissal. bindData has to run before createView, because createView reads the bound bean
 * at once.
 */
class ConstellationDetailView extends BaseInsertPageView implements View.OnClickListener, ClScrollView.ScrollChangeListener, InsertDialog.DismissCallback{

    private final int defaultCount = 1;

    private final String compatibilitySuffix = " compatibility";

    private BaseInsertPageView.CloseCallback closeCallback;
    private InsertDataBean insertData;
    private FrameLayout frameLayout;
    private ClScrollView scrollView;

    private ImageView constellationImage;
    private TextView todayTitle;
    private TextView descText;

    private ImageView loveImage;
    private TextView loveName;

    private ImageView friendshipImage;
    private TextView friendshipName;

    private ImageView careerImage;
    private TextView careerName;

    private ImageView luckyImage;
    private TextView luckyText;

    private LinearLayout overallList;
    private LinearLayout loveList;
    private LinearLayout cardList;
    private LinearLayout moneyList;
    private LinearLayout healthList;

    private TextView oneText;
    private TextView twoText;
    private TextView threeText;

    private TextView twoBetterText;
    private TextView threeBetterText;

    private TextView dateText;
    private TextView titleText;

    private View dialogContent;
    private TextView insertText;

    private View matcherView;
    private TextView matcherTitle;
    private ImageView matcherImage;
    private TextView matcherText;
    private ImageView heartImage;

    private LinearLayout cardLayout;
    private ImageView cardImage;
    private TextView cardText;

    private View contentsView;
    private View luckyView;
    private View luckyLayout;
    private View guidanceView;
    private View todayLayout;

    // 重试
    private View retryLayout;
    private TextView retryText;
    private ImageView refreshIcon;

    /**
     * Cache of per-sign text lists, keyed by sign name and filled on demand in bindDetail. It is
     * kept across binds, so a second bind for the same sign reuses the map.
     */
    private HashMap<String, ArrayList<String>> texts;
    /**
     * Cache of per-sign compatibility lines, with the same keying and refill rule as texts.
     */
    private HashMap<String, ArrayList<String>> compatTexts;
    /**
     * Rebuilt on every bindDetail. It carries the icons of the user's sign and of the matched
     * sign, and the matcher click hands it on.
     */
    private ConstellationCompatData compatData;

    /**
     * Receives page-change and matcher-click events. Every use is null-checked, so a null callback
     * just mutes those events.
     */
    private InsertCallback insertCallback;

    @Override
    public void onDismissed() {
    }

    /**
     * Detects a drag that reaches the bottom of the scroll content. It installs no scrolling of
     * its own.
     */
    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();      // for verticalScrollView
                    int height = v.getHeight();       // 就是你ScrollView的高度
                    int innerHeight = scrollView.getChildAt(0).getMeasuredHeight(); // 就是你里面内容的高度

                    // Only an exact match counts. With content 2000 px tall and a view 800 px
                    // tall, scrollY must be exactly 1200. Each move event at that offset reports
                    // again.
                    if (scrollY + height == innerHeight) {
                        InsertStatistics.report("3");
                        Logger2.logRemote("ClDetailViewController", "滑动到最底部了"  );
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls
            // normally.
            return false;
        }
    }

    public ConstellationDetailView(ViewGroup container, InsertCallback callback) {
        super(container);
        insertCallback = callback;
    }

    @Override
    int getBackgroundRes() {
        return R.drawable.insert_weather_forecast_bg;
    }

    @Override
    View createView() {
        // Passing false inflates with the container's layout params without attaching the view.
        // The caller decides where the returned view goes.
        View result = LayoutInflater.from(context)
                .inflate(R.layout.layout_insert_page_constellation_detail, container, false);

        bindViews(result);
        // Runs after bindViews because it writes into the bound views. It reads insertData, so
        // without an earlier bindData nothing is bound.
        refreshData();

        CommonPrefs prefs = CommonPrefs.getInstance();
        boolean guided = prefs.isPendingDetailShown();
        // With a pending show, this schedules only once: the detail-shown pref set here blocks
        // later passes. With nothing pending it schedules whenever the dialog has not yet been
        // shown. Once sDialogShown is true, neither branch runs.
        if (InsertDialog.sPendingShow && !InsertDialog.sDialogShown && !guided) {
            prefs.setPendingDetailShown(true);
            scheduleShow(result);
        } else if (!InsertDialog.sPendingShow && !InsertDialog.sDialogShown) {
            scheduleShow(result);
        }

        return result;
    }

    private void scheduleShow(View result) {
        // Posting defers the work until the view's queue runs it, after createView has returned
        // the view to its caller.
        result.post(new Runnable() {
            @Override
            public void run() {
                notifyPageChanged();
                // Setting the static flag here makes later createView calls skip scheduling,
                // because both branches require it to be false.
                InsertDialog.sDialogShown = true;
                CommonPrefs.getInstance().setDetailShown(true);
                hideHeart();
            }
        });
    }

    @Override
    void onRelease() {
        // Unregistering the listener and dropping the bitmap lets the released page stop receiving
        // scroll events and stop holding the image.
        scrollView.setCLScrollChangeListener(null);
        constellationImage.setImageBitmap(null);
    }

    @Override
    void onResume() {
    }


    /**
     * Looks up every child view once and wires click listeners. It also decides whether the guide
     * bubble (dialogContent) stays and for how long.
     */
    private void bindViews(View result) {

        frameLayout = (FrameLayout) result.findViewById(R.id.frame_layout);
        scrollView = (ClScrollView) result.findViewById(R.id.scroll_view);
        scrollView.setCLScrollChangeListener(this);

        ImageView back = (ImageView) result.findViewById(R.id.libra_back);
        ImageView toggle = (ImageView) result.findViewById(R.id.toggle_button);

        constellationImage = (ImageView) result.findViewById(R.id.libra_image);
        todayTitle = (TextView) result.findViewById(R.id.constellation_libra_title);
        descText = (TextView) result.findViewById(R.id.constellation_libra_content);
        loveImage = (ImageView) result.findViewById(R.id.libra_love_image);
        loveName = (TextView) result.findViewById(R.id.libra_love_name);
        friendshipImage = (ImageView) result.findViewById(R.id.libra_friendship_image);
        friendshipName = (TextView) result.findViewById(R.id.libra_friendship_name);
        careerImage = (ImageView) result.findViewById(R.id.libra_career_image);
        careerName = (TextView) result.findViewById(R.id.libra_career_name);
        luckyImage = (ImageView) result.findViewById(R.id.lucky_image);
        luckyText = (TextView) result.findViewById(R.id.lucky_text);

        overallList = (LinearLayout) result.findViewById(R.id.list_overall_image);
        loveList = (LinearLayout) result.findViewById(R.id.list_love_image);
        cardList = (LinearLayout) result.findViewById(R.id.list_card_image);
        moneyList = (LinearLayout) result.findViewById(R.id.list_money_image);
        healthList = (LinearLayout) result.findViewById(R.id.list_health_image);

        oneText = (TextView) result.findViewById(R.id.tv_one);
        twoText = (TextView) result.findViewById(R.id.tv_two);
        threeText = (TextView) result.findViewById(R.id.tv_three);
        twoBetterText = (TextView) result.findViewById(R.id.tv_two_better);
        threeBetterText = (TextView) result.findViewById(R.id.tv_three_better);

        dateText = (TextView) result.findViewById(R.id.data_year_month);
        titleText = (TextView) result.findViewById(R.id.title);

        dialogContent = result.findViewById(R.id.dialog_content);
        insertText = (TextView) result.findViewById(R.id.layout_insert_text);

        matcherView = result.findViewById(R.id.libra_matcher);
        matcherView.setOnClickListener(this);
        matcherImage = (ImageView) result.findViewById(R.id.libra_matcher_image);
        matcherText = (TextView) result.findViewById(R.id.libra_matcher_text);
        matcherTitle = (TextView) result.findViewById(R.id.libra_matcher_title_text);
        heartImage = (ImageView) result.findViewById(R.id.layout_insert_page_constellation_matcher_heart);
        heartImage.setOnClickListener(this);

        cardLayout = (LinearLayout) result.findViewById(R.id.libra_card_card);
        cardImage = (ImageView) result.findViewById(R.id.libra_content_card);
        cardText = (TextView) result.findViewById(R.id.libra_content_card_text);

        contentsView = result.findViewById(R.id.constellation_libra_contents);
        luckyView = result.findViewById(R.id.lucky);
        luckyLayout = result.findViewById(R.id.lucky_li);
        guidanceView = result.findViewById(R.id.guidance);
        todayLayout = result.findViewById(R.id.libra_details_today_li);

        retryLayout = result.findViewById(R.id.retry);
        retryText = (TextView) retryLayout.findViewById(R.id.retry_text);
        refreshIcon = (ImageView) retryLayout.findViewById(R.id.refresh_icon);

        // Must come after insertText is assigned, because bindInsertText writes into it.
        bindInsertText();

        cardLayout.setOnClickListener(this);

        back.setOnClickListener(this);
        toggle.setOnClickListener(this);

        int count = CommonPrefs.getInstance().getGuideCount();
        boolean shown = CommonPrefs.getInstance().isGuideDismissed();
        // The bubble shows only while it has not been dismissed and the stored count is 0 or 1.
        // Each showing adds one, so starting from 0 it appears on two creations and is hidden from
        // the third.
        if(shown || (count > 1)) {
            dialogContent.setVisibility(View.GONE);
        } else {
            scheduleHideDetail();
            CommonPrefs.getInstance().setGuideCount(count + 1);
        }
    }

    private void bindInsertText() {
        if(InsertTextUtils.isLinkEnabled()) {
            // LinkMovementMethod is what makes the spans in the built text respond to taps.
            // Without it the links would render but do nothing.
            SpannableString s = InsertTextUtils.buildLinkText(context);
            insertText.setText(s);
            insertText.setMovementMethod(LinkMovementMethod.getInstance());
            insertText.setOnClickListener(this);
        }
    }

    private Runnable hideRunnable;

    public void scheduleHideDetail() {
        // One Runnable instance is kept so that cancelHide can remove exactly the callback posted
        // here. Reposting the same instance also reuses it.
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    dialogContent.setVisibility(View.GONE);
                }
            };
        }
        // Hides the guide bubble 10 seconds after it is shown, unless cancelHide removes the
        // callback first.
        ThreadManager.postDelayed(
                0, hideRunnable, 10000L);
    }

    @Override
    void bindData(InsertDataBean data) {
        // Stores the bean only. Views are filled when createView calls refreshData.
        insertData = data;
    }


    private void refreshData() {
        // Resets the scroll to the top so each refresh starts from the header.
        scrollView.scrollTo(0, 0);
        if(insertData instanceof ConstellationConfigBean) {

            ConstellationConfigBean detailBean = (ConstellationConfigBean) insertData;

            // 背景
            bindBackground(detailBean);

            // 文字
            String configTitle = detailBean.getConstellationTitle();
            cardText.setText(configTitle);

            // A bean that already carries a sign name is bound directly. Otherwise the detail is
            // fetched or copied from the shared map by loadDetail.
            if (!TextUtils.isEmpty(detailBean.getConstellationName())) {
                bindDetail(detailBean);
            } else {
                loadDetail(detailBean);
            }
        }
    }

    private void loadDetail(final ConstellationConfigBean detailBean) {
        // Hides the content and spins the refresh icon until bindDetail or showRetry replaces that
        // state.
        showLoading();
        String shared_pref_consellation_name = CommonPrefs.getInstance().getConstellationName();

        // Fills the header from the saved sign name before any data arrives, so the icon and title
        // show during loading.
        if (!TextUtils.isEmpty(shared_pref_consellation_name)) {
            int icon = InsertTextUtils.getIconRes(shared_pref_consellation_name.trim().toLowerCase());
            com.android.volley.extra.a_2.a(constellationImage, icon, ImageView.ScaleType.FIT_XY);
            titleText.setText(shared_pref_consellation_name.toUpperCase());
        }

        dateText.setText(CheetahReporter.currentDateLong());

        final String savedName = shared_pref_consellation_name;

        // When a request is needed, the bean is filled asynchronously in the callback. Otherwise
        // it is filled from ConstellationData.beans on this call.
        boolean needRequest = ConstellationRequestPolicy.shouldRequest(context);

        if(needRequest) {
            Logger2.logRemote("test0723", "Constellation inDETAIL NeedRequestConstellationConfig:");
            CompatRepository.load(
                    context,
                    new CompatRepository.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            Logger2.logRemote("test0723", "Constellation onHandleDataSucceed inDETAIL");
                            // Looks up by the name captured before the request, not by any name
                            // read after it, so the bean matches the header shown while loading.
                            ConstellationConfigBean current = ConstellationData.beans.get(savedName);

                            detailBean.copyFromConstellationFromOthers(current);
                            bindDetail(detailBean);

                        }

                        @Override
                        public void onFailure(int errorCode) {
                            Logger2.logRemote("test0723", " request insert data bean failed.inDETAIL  ");
                            // Error code 1 gets an extra result report. Every failure ends in
                            // showRetry.
                            if(1 == errorCode) {
                                StartPageAdLoader.getInstance().reportResultCode(13);
                            }
                            showRetry();
                        }
                    });
        } else {
            Logger2.logRemote("test0723", "Constellation inDETAIL don't NeedRequestConstellationConfig:");
            // Without a request, the bean comes from the in-memory map under the saved name and is
            // bound immediately.
            ConstellationConfigBean objLoad = ConstellationData.beans.get(shared_pref_consellation_name);

            detailBean.copyFromConstellationFromOthers(objLoad);
            bindDetail(detailBean);
        }
    }

    private void bindDetail(ConstellationConfigBean detailBean) {

        showContent();

        // Falls back to the saved sign name when the bean has none, so the lookups below always
        // use some name.
        String constellation_name = detailBean.getConstellationName();
        if (TextUtils.isEmpty(constellation_name)) {
            constellation_name = CommonPrefs.getInstance().getConstellationName();
        }

        // 星座
        int icon = InsertTextUtils.getIconRes(constellation_name.trim().toLowerCase());
        com.android.volley.extra.a_2.a(constellationImage, icon, ImageView.ScaleType.FIT_XY);
        titleText.setText(constellation_name.toUpperCase());
        todayTitle.setText("Today\u2019s  " + InsertTextUtils.getDisplayName(constellation_name));
        // An empty description leaves descText as it was instead of blanking it.
        if (!TextUtils.isEmpty(detailBean.getDesc())) {
            descText.setText(detailBean.getDesc());
        }
        ConstellationConfigBean.MatchesBean matches = detailBean.getMatches();

        // Each section (matches, ratings, lucky) is filled only when the bean has it. A missing
        // section keeps whatever the views showed before.
        if (matches != null) {
            com.android.volley.extra.a_2.a(loveImage, InsertTextUtils.getIconRes(matches.getLove()), ImageView.ScaleType.FIT_XY);
            fitSquare(loveImage);
            com.android.volley.extra.a_2.a(friendshipImage, InsertTextUtils.getIconRes(matches.getFriendship()), ImageView.ScaleType.FIT_XY);
            fitSquare(friendshipImage);
            com.android.volley.extra.a_2.a(careerImage, InsertTextUtils.getIconRes(matches.getCareer()), ImageView.ScaleType.FIT_XY);
            fitSquare(careerImage);
            loveName.setText(InsertTextUtils.getDisplayName(matches.getLove()));
            friendshipName.setText(InsertTextUtils.getDisplayName(matches.getFriendship()));
            careerName.setText(InsertTextUtils.getDisplayName(matches.getCareer()));
        }

        ConstellationConfigBean.RatingsBean ratings = detailBean.getRatings();
        if (ratings != null) {
            InsertTextUtils.renderRating(ratings.getOverall(), overallList, context);
            InsertTextUtils.renderRating(ratings.getLove(), loveList, context);
            InsertTextUtils.renderRating(ratings.getCareer(), cardList, context);
            InsertTextUtils.renderRating(ratings.getMoney(), moneyList, context);
            InsertTextUtils.renderRating(ratings.getHealth(), healthList, context);
        }
        ConstellationConfigBean.LuckyBean lucky = detailBean.getLucky();
        if (lucky != null) {
            InsertTextUtils.renderLucky(lucky.getType(), context, luckyImage);
            luckyText.setText(lucky.getDesc());
        }

        // The cached map is reloaded when it is null, lacks this sign, or is empty. If the sign's
        // list has fewer than three entries, the three text views keep their previous text.
        InsertTextUtils.prepareTexts();
        if (texts == null || texts.get(constellation_name) == null || texts.size() == 0) {
            texts = InsertTextUtils.loadTextMap(constellation_name);
        }
        // All three indices 0 to 2 are read, so at least three entries are required.
        if (texts != null && texts.get(constellation_name) != null
                && texts.get(constellation_name).size() >= 3) {
            oneText.setText(texts.get(constellation_name).get(0));
            twoText.setText(texts.get(constellation_name).get(1));
            threeText.setText(texts.get(constellation_name).get(2));
        }

        if (compatTexts == null || compatTexts.get(constellation_name) == null || compatTexts.get(constellation_name).size() == 0) {
            compatTexts = InsertTextUtils.loadCompatTextMap(constellation_name);
        }


        // Two lines are read, so at least two entries are required. With fewer, both views keep
        // their old text.
        if (compatTexts != null && compatTexts.get(constellation_name) != null
                && compatTexts.get(constellation_name).size() >= 2) {
            twoBetterText.setText(compatTexts.get(constellation_name).get(0));
            threeBetterText.setText(compatTexts.get(constellation_name).get(1));

        }

        dateText.setText(CheetahReporter.currentDateLong());

        InsertStatistics.report("1");
        // A fresh listener replaces any earlier one each time the detail is bound.
        scrollView.setOnTouchListener(new TouchListener());

        // nextMatchTitle advances the stored cursor before matchTitleFor reads it. matchTitleFor
        // then subtracts one to land on the same position the title used: with stored cursor 0 the
        // title uses item 0, the cursor becomes 1, and matchTitleFor reads 1 and uses index 0.
        matcherTitle.setText(InsertTextUtils.getDisplayName(constellation_name)
                + " " + nextMatchTitle() + " compatibility");
        matcherText.setText(matchTitleFor(constellation_name));
        com.android.volley.extra.a_2.a(matcherImage, iconFor(matchTitleFor(constellation_name)), ImageView.ScaleType.FIT_XY);
        fitSquare(matcherImage);


        // The second icon comes from the matched text passed through iconFor. Text that is not a
        // sign name yields the first icon.
        compatData = new ConstellationCompatData();
        ConstellationItem firstItem = new ConstellationItem();
        firstItem.setIconResId(iconFor(constellation_name));
        compatData.setFirst(firstItem);

        ConstellationItem secondItem = new ConstellationItem();
        secondItem.setIconResId(iconFor(matchTitleFor(constellation_name)));
        compatData.setSecond(secondItem);
    }

    /**
     * 显示界面数据
     */
    private void showContent() {
        // Brings back every content view and turns the shared retry/loading area off. It also
        // stops the spin and removes the retry tap.
        setContentVisibility(View.VISIBLE);

        // 隐藏重试
        retryLayout.setVisibility(View.GONE);
        refreshIcon.clearAnimation();
        // Removing the listener means taps on the icon do nothing once content is showing.
        refreshIcon.setOnClickListener(null);
    }

    /**
     * 显示重试
     */
    private void showRetry() {
        setContentVisibility(View.GONE);

        // 显示重试
        retryLayout.setVisibility(View.VISIBLE);
        retryText.setText(context.getText(R.string.launcher_load_fail_retry));
        // Only in this state does tapping the icon reach onClick and call loadDetail again.
        refreshIcon.setOnClickListener(this);
        refreshIcon.clearAnimation();
    }

    /**
     * 设置父容器的可见性
     * @param visibility 新的可见性
     */
    private void setContentVisibility(int visibility) {
        contentsView.setVisibility(visibility);
        luckyView.setVisibility(visibility);
        luckyLayout.setVisibility(visibility);
        guidanceView.setVisibility(visibility);
        todayLayout.setVisibility(visibility);
        matcherView.setVisibility(visibility);
        insertText.setVisibility(visibility);
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        // The retry area doubles as the loading indicator. The tap listener is cleared so the
        // spinning icon cannot start a second load.
        setContentVisibility(View.GONE);

        // 显示重试
        retryLayout.setVisibility(View.VISIBLE);
        refreshIcon.clearAnimation();
        refreshIcon.startAnimation(createRotateAnimation());
        refreshIcon.setOnClickListener(null);
        retryText.setText("Loading...");
    }

    /**
     * 构建旋转动画
     * @return 旋转动画
     */
    private RotateAnimation createRotateAnimation() {
        RotateAnimation rotate = new RotateAnimation(
                0,
                360,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );

        // It repeats without end. One full turn takes 500 ms about the icon's centre, at a
        // constant speed.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        return rotate;
    }

    /**
     * 绑定背景信息
     * @param detailBean 详情数据
     */
    private void bindBackground(ConstellationConfigBean detailBean) {
        String url = detailBean.getConstellationImageUrl();

        // 卡片背景：使用默认背景
        File backFile = com.android.volley.extra.ImageLoader.getInstance(LauncherApplication.getAppContext()).getCachedFile(url);
        // Uses the image loader's cached file for the bean's URL. With no cached file, or one that
        // no longer exists, the default drawable is used.
        if (backFile != null && backFile.exists()) {
            // 额外考虑OOM
            try {
                com.android.volley.extra.a_2.a(cardImage, backFile, ImageView.ScaleType.FIT_XY);
                fitHeight(cardImage);
            } catch (Throwable th) {
                Logger2.logRemote(
                        "test0723",
                        " throwable useDefaultBackground");
                com.android.volley.extra.a_2.a(
                        cardImage,
                        R.drawable.constellation_default_background,
                        ImageView.ScaleType.FIT_XY);
                fitHeight(cardImage);
            }
        } else {
            Logger2.logRemote(
                    "test0723",
                    " file not exists useDefaultBackground");
            com.android.volley.extra.a_2.a(
                    cardImage,
                    R.drawable.constellation_default_background,
                    ImageView.ScaleType.FIT_XY);
            fitHeight(cardImage);
        }
    }

    /**
     * The order must match ConstellationData.names, because iconFor indexes this array with a
     * position taken from that list.
     */
    int[] signIcons = new int[]{
            R.drawable.zodiac_sign_aries,
            R.drawable.zodiac_sign_taurus,
            R.drawable.zodiac_sign_gemini,
            R.drawable.zodiac_sign_cancer,
            R.drawable.zodiac_sign_leo,
            R.drawable.zodiac_sign_virgo,
            R.drawable.zodiac_sign_libra,
            R.drawable.zodiac_sign_scorpio,
            R.drawable.zodiac_sign_sagittarius,
            R.drawable.zodiac_sign_capricorn,
            R.drawable.zodiac_sign_aquarius,
            R.drawable.zodiac_sign_pisces
    };

    /**
     * Positions shared by signIcons, matcherTitleIds and ConstellationData.names. All three must
     * keep the same order.
     */
    private final int indexAries = 0;
    private final int indexTaurus = 1;
    private final int indexGemini = 2;
    private final int indexCancer = 3;
    private final int indexLeo = 4;
    private final int indexVirgo = 5;
    private final int indexLibra = 6;
    private final int indexScorpio = 7;
    private final int indexSagittarius = 8;
    private final int indexCapricorn = 9;
    private final int indexAquarius = 10;
    private final int indexPisces = 11;

    /**
     * Maps a sign name to its icon through its position in ConstellationData.names. Matching is
     * exact and case-sensitive.
     */
    private int iconFor(String name) {
        List names = Arrays.asList(ConstellationData.names);
        if(!TextUtils.isEmpty(name) && names.contains(name)) {
            int index = names.indexOf(name);
            return signIcons[index];
        }
        // An empty name, or one not in the list, gets the icon at position 0.
        return signIcons[indexAries];
    }

    int[] matcherTitleIds = new int[] {
            R.array.message_matcher_title_aries,
            R.array.message_matcher_title_taurus,
            R.array.message_matcher_title_gemini,
            R.array.message_matcher_title_cancer,
            R.array.message_matcher_title_leo,
            R.array.message_matcher_title_virgo,
            R.array.message_matcher_title_libra,
            R.array.message_matcher_title_scorpio,
            R.array.message_matcher_title_sagittarius,
            R.array.message_matcher_title_capricorn,
            R.array.message_matcher_title_aquarius,
            R.array.message_matcher_title_pisces
    };

    /**
     * Returns the title at the clamped index, or null when the array is empty. A negative index
     * becomes 0 and an index past the end wraps by modulo.
     */
    private String titleForIndex(int index) {
        String[] array = LauncherApplication.getAppContext().getResources().getStringArray(R.array.message_matche_title_text);

        int size = array.length; //数组的长度
        if(size <= 0) {
            return null;
        }

        if(index < 0) {
            index = 0;
        } else if(index > size - 1) {
            index = index % size;
        }
        // The expression reduces to index. With size 5 and index 3, (4 - (4 - 3)) gives 3.
        int position = (size - 1) - ((size - 1) - index);
        return array[position];
    }

    /**
     * Applies the same clamping as titleForIndex but returns the index itself. With size 5: −1
     * gives 0, 5 gives 0, 7 gives 2. An empty array gives 0.
     */
    private int wrapIndex(int index) {
        String[] array = LauncherApplication.getAppContext().getResources().getStringArray(R.array.message_matche_title_text);

        int size = array.length; //数组的长度
        if(size <= 0) {
            return 0;
        }

        if(index < 0) {
            index = 0;
        } else if(index > size - 1) {
            index = index % size;
        }
        return index;
    }

    /**
     * 获取下一条数据
     * @return 返回当前的数据
     */
    private String nextMatchTitle() {
        // Returns the title at the stored cursor and stores the next position, wrapped to the
        // array size. Each call therefore steps one title forward: with 4 titles and stored cursor
        // 3, it returns item 3 and stores 0.
        int pos = CommonPrefs.getInstance().getMatchTitleIndex();
        int nextPos = wrapIndex(pos + 1);
        String result = titleForIndex(pos);
        CommonPrefs.getInstance().setMatchTitleIndex(nextPos);

        return result;
    }

    /**
     * The index is used as given, with no clamping. The position expression reduces to index.
     */
    private String stringArrayItem(int arrayRes, int index) {
        String[] array = LauncherApplication.getAppContext().getResources().getStringArray(arrayRes);
        int size = array.length;
        int position = (size - 1) - ((size - 1) - index);
        return array[position];
    }

    private String matchTitleFor(String name) {

        List names = Arrays.asList(ConstellationData.names);
        int temp = CommonPrefs.getInstance().getMatchTitleIndex();
        // A stored cursor above 0 maps to one less. A cursor of 0, reached just after wrapping,
        // maps to index 2.
        int index = temp > 0 ? temp - 1 : 2;

        // The chain picks the title array at the name's position in ConstellationData.names. For
        // the first twelve names, this is the same as indexing matcherTitleIds by
        // names.indexOf(name).
        if(!TextUtils.isEmpty(name) && names.contains(name)) {
            if(name.equals(names.get(indexAries))) {
                return stringArrayItem(matcherTitleIds[indexAries], index);
            }
            if(name.equals(names.get(indexTaurus))) {
                return stringArrayItem(matcherTitleIds[indexTaurus], index);
            }
            if(name.equals(names.get(indexGemini))) {
                return stringArrayItem(matcherTitleIds[indexGemini], index);
            }
            if(name.equals(names.get(indexCancer))) {
                return stringArrayItem(matcherTitleIds[indexCancer], index);
            }
            if(name.equals(names.get(indexLeo))) {
                return stringArrayItem(matcherTitleIds[indexLeo], index);
            }
            if(name.equals(names.get(indexVirgo))) {
                return stringArrayItem(matcherTitleIds[indexVirgo], index);
            }
            if(name.equals(names.get(indexLibra))) {
                return stringArrayItem(matcherTitleIds[indexLibra], index);
            }
            if(name.equals(names.get(indexScorpio))) {
                return stringArrayItem(matcherTitleIds[indexScorpio], index);
            }
            if(name.equals(names.get(indexSagittarius))) {
                return stringArrayItem(matcherTitleIds[indexSagittarius], index);
            }
            if(name.equals(names.get(indexCapricorn))) {
                return stringArrayItem(matcherTitleIds[indexCapricorn], index);
            }
            if(name.equals(names.get(indexAquarius))) {
                return stringArrayItem(matcherTitleIds[indexAquarius], index);
            }
            if(name.equals(names.get(indexPisces))) {
                return stringArrayItem(matcherTitleIds[indexPisces], index);
            }
        }
        // An empty name, or one not among the twelve checked, uses the first title array.
        return stringArrayItem(matcherTitleIds[indexAries], index);
    }


    /**
     * Tells the host to switch pages, always passing 1. Nothing is sent when no callback was
     * given.
     */
    private void notifyPageChanged() {
        if (insertCallback != null) {
            insertCallback.onPageChanged(1);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.refresh_icon:
                // The retry tap reruns the whole load for the bound bean, starting again from the
                // loading state.
                if (insertData instanceof ConstellationConfigBean) {
                    ConstellationConfigBean bean = (ConstellationConfigBean) insertData;
                    loadDetail(bean);
                }
                break;
            case R.id.libra_back:
                // Nothing happens without a close callback: no reports, no close, and the heart
                // stays as it is.
                if (closeCallback != null) {
                    StartPageAdLoader.getInstance().reportStage("11", "6");
                    InsertStatistics.report("4");
                    closeCallback.onClose();
                    showHeart();
                }
                break;
            case R.id.toggle_button:
                // Cancels the pending auto-hide, hides the guide bubble, switches page and hides
                // the heart. It also records in prefs that the toggle was used.
                InsertStatistics.report("2");
                cancelHide();
                notifyPageChanged();
                hideHeart();
                CommonPrefs.getInstance().setToggleClicked(true);
                StartPageAdLoader.getInstance().reportStage("9", "6");
                break;
            case R.id.libra_card_card:
                if (insertData instanceof ConstellationConfigBean) {
                    ConstellationConfigBean bean = (ConstellationConfigBean) insertData;
                    String url = bean.getConstellationGotoUrl();
                    String title = bean.getConstellationTitle();
                    Logger2.logRemote("test0723", "detail onCLick url:" + url + " title:" + title);

                    // Opens the card's URL in the in-app web activity with the bean's title,
                    // passing check_ssl as true.
                    intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("check_ssl", true);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                    InsertStatistics.report("9");
                }
                break;
            case R.id.libra_matcher:
                if (insertCallback != null) {
                    InsertStatistics.report("7");
                    // Passes the compatData built by bindDetail, so the receiver gets both sign
                    // icons. It is marked with source "1".
                    compatData.setSource("1");
                    insertCallback.onMatcherClick(insertData, compatData);
                }
                break;
            case R.id.layout_insert_page_constellation_matcher_heart:
                if (insertCallback != null) {
                    InsertStatistics.report("8");
                    // The heart sends a new, empty data object marked with source "2", with no
                    // icons set.
                    ConstellationCompatData data = new ConstellationCompatData();
                    data.setSource("2");
                    insertCallback.onMatcherClick(insertData, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the bubble at once and removes the delayed hide posted by scheduleHideDetail, under
     * the same first argument.
     */
    private void cancelHide() {
        dialogContent.setVisibility(View.GONE);
        ThreadManager.removeCallbacks(0, hideRunnable);
    }

    @Override
    public void onScrollStateChanged(ClScrollView view, int scrollState) {
        // Only events from this page's own scroll view are handled. State 0 scales the heart in
        // and state 1 scales it out; other states do nothing.
        if(view == scrollView) {
            switch (scrollState) {
                case 0:
                    // The heart is made visible before the animation starts so the scale-in can be
                    // seen. The visibility check stops a second show when it is already visible.
                    if (heartImage != null && heartImage.getVisibility() != View.VISIBLE) {
                        heartImage.setVisibility(View.VISIBLE);
                        animateHeart(true);
                    }
                    break;
                case 1:
                    // Visibility stays VISIBLE while the shrink plays. The listener in
                    // animateHeart sets GONE when it ends.
                    if (heartImage != null && heartImage.getVisibility() != View.GONE) {
                        animateHeart(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScrolled(ClScrollView view, boolean isBottom, int l, int t, int oldl, int oldt) {
    }

    /**
     * Scales the heart between 0 and full size about its centre over 300 ms. The final visibility
     * is applied only when the animation ends.
     */
    private void animateHeart(final boolean show) {
        float fromX = show ? 0f : 1;
        float toX = show ? 1 : 0f;
        float fromY = show ? 0f : 1;
        float toY = show ? 1 : 0f;

        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished animation before setting visibility keeps the view from
                // staying drawn at the last scale frame.
                if (heartImage != null) {
                    heartImage.clearAnimation();
                    int visibility = show ? View.VISIBLE : View.GONE;
                    heartImage.setVisibility(visibility);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing first cancels any animation still running, so a new show or hide starts from
        // its own first frame.
        heartImage.clearAnimation();
        heartImage.startAnimation(scaleAnimation);
    }

    /**
     * Makes the heart visible without animation. The back click calls this after closing.
     */
    public void showHeart() {
        if (heartImage != null) {
            heartImage.setVisibility(View.VISIBLE);
        }
    }

    public void hideHeart() {
        if (heartImage != null) {
            heartImage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets only the height, from the screen height. The width keeps whatever the layout gave it.
     */
    private void fitHeight(ImageView image) {
        int screenWidth = DisplayUtils.getPixelWidth(context);
        int screenHeight = DisplayUtils.getPixelHeight(context);
        // 根据屏幕的高来图片的布局（按屏低比例来设置，与屏幕宽无多大关系）
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // 350/1280 of the screen height: a 1920 px screen gives 525 px.
        params.height = (int) (screenHeight * (350f / 1280f));
        image.setLayoutParams(params);
    }

    /**
     * Makes the image square, with a side derived from the screen width.
     */
    private void fitSquare(ImageView image) {
        int screenWidth = DisplayUtils.getPixelWidth(context);
        int screenHeight = DisplayUtils.getPixelHeight(context);
        // 按屏幕宽的比例设置正方形图片的边长
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // 80/320 is a quarter of the width: a 1080 px screen gives 270 px per side.
        params.height = (int) (screenWidth * (80f / 320f));
        params.width = params.height;
        image.setLayoutParams(params);
    }

    @Override
    public void setCallback(BaseInsertPageView.CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }
}
