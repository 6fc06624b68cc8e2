/*
 * Runs a zodiac compatibility page inside the insert-page framework. The user picks a sign and a
 * gender for a left person and a right person on a grid, then asks for a match and sees a score,
 * text sections and best-match groups. bindViews sets up the header and opens the chooser; grid
 * taps and header taps go through updateSide and selectSign, which keep the grid highlight, the
 * two portraits and the active-side markers in step. requestMatch turns the two chosen sign
 * drawables into lowercase names, shows a spinner and calls CompatRepository; its callback then
 * builds either the result view in showResult or the retry view in showRetry. viewState, set by
 * each of these views, decides whether back leaves the page or returns to the chooser, while the
 * flags loading, loadFailed, resultReceived and matchSucceeded gate retries and statistics
 * reporting.
 */
package com.telbenex.launcher.insertpage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.extra.a_2;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.google.gson.Gson;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.insertpage.model.CompatRepository;
import com.telbenex.launcher.insertpage.model.ConstellationCompatData;
import com.telbenex.launcher.insertpage.model.ConstellationConfigBean;
import com.telbenex.launcher.insertpage.model.ConstellationData;
import com.telbenex.launcher.insertpage.model.ConstellationItem;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.insertpage.model.InsertItem;
import com.telbenex.launcher.insertpage.model.ZodiacCompatBean;
import com.telbenex.launcher.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Its single content area, compatContainer, is emptied and refilled with one of the chooser,
 * loading, retry or result views at a time. The header views found in bindViews stay for the
 * page's life and must exist before showChooser, onClick or updateSide run, because those methods
 * use them without null checks.
 */
class ConstellationCompatPage extends BaseInsertPageView implements View.OnClickListener, AdapterView.OnItemClickListener, InsertDialog.DismissCallback {
    /**
     * Receives onBack with the bound data when the user leaves the page from the chooser; when it
     * is null, back from the chooser does nothing.
     */
    private InsertCallback navigator;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView leftTriangle;
    private ImageView rightTriangle;
    private ImageView leftSexIcon;
    private ImageView rightSexIcon;
    private ImageView backButton;
    private LinearLayout genderTipLayout;
    private LinearLayout constellationPopLayout;
    private LinearLayout scoreLayout;
    private LinearLayout bestContainer;
    private LinearLayout itemContainer;
    private ScrollView matcherScroll;
    private TextView compatibilityButton;
    private TextView leftText;
    private TextView rightText;
    private GridView gridView;
    private ArrayList<ConstellationItem> constellations;
    private ConstellationCompatAdapter adapter;
    private FrameLayout compatContainer;
    private ConstellationCompatData compatModel;
    private InsertDataBean insertData;
    private TextView retryText;
    private TextView matchOthersText;
    private FrameLayout retryLayout;
    private ImageView refreshIcon;
    private CompatRepository.CompatCallback compatCallback;
    /**
     * Says which side a grid tap assigns a sign to, true meaning left. updateSide flips it when
     * one side gets a sign while the other side has none, so picking one sign moves the focus to
     * the empty side.
     */
    private boolean leftSideActive = true;
    private CloseCallback listener;
    private int viewState = 0;//0--Choosing;1--Loading;2--Failed;3--Loaded
    /**
     * Each side's gender is kept as the drawable id of the male or female marker rather than as a
     * separate flag; both are -1 until bindViews sets left to male and right to female. The
     * sex-icon taps flip between exactly these two ids, and updateSide compares against them to
     * pick frames, triangles and the grid style.
     */
    private int leftGender = -1;
    private int rightGender = -1;
    /**
     * The chosen sign for each side as a resource id, or -1 when there is none. updateSide stores
     * the sign drawable id it is given; requestMatch and matchesSign look these ids up in
     * zodiacSignResIds, and requestMatch returns early while either one is -1.
     */
    private int leftSignIndex = -1;
    private int rightSignIndex = -1;
    /**
     * True from the moment a request is sent until a callback runs; the retry click checks it
     * together with loadFailed, so a second retry request is not sent while one is in flight.
     */
    private boolean loading = false;
    private boolean loadFailed = false;
    /**
     * Record the last request's outcome for statistics: both become true after a parsed result and
     * both false after an error or a parse failure. reportEvent and the header back button report
     * an outcome only once resultReceived is true.
     */
    private boolean matchSucceeded = false;
    private boolean resultReceived = false;
    /**
     * Lowercase sign names that requestMatch builds from the string resources and passes to
     * CompatRepository; showResult capitalizes them for the title and the "A+B" label. They stay
     * empty until the first request finds its signs.
     */
    private String leftName = "";
    private String rightName = "";
    /**
     * Posted to run five seconds after the one-time gender tip appears. hideGenderTipNow and
     * onRelease remove it with the same arguments, so a pending hide is dropped when the tip
     * closes early or the page is released.
     */
    Runnable hideGenderTipTask = new Runnable() {
        @Override
        public void run() {
            if (genderTipLayout != null) {
                genderTipLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * The four arrays below are parallel: twelve entries each, in the same sign order, so position
     * i in each one refers to the same sign. initZodiacList builds the grid from the icon, name
     * and data arrays, onItemClick maps a grid position straight into zodiacSignResIds, and
     * matchesSign and requestMatch convert between the arrays by index. Reordering or resizing one
     * array without the others breaks selection and naming.
     */
    int[] zodiacIconResIds = new int[]{
            R.drawable.zodiac_icon_aries,
            R.drawable.zodiac_icon_taurus,
            R.drawable.zodiac_icon_gemini,
            R.drawable.zodiac_icon_cancer,
            R.drawable.zodiac_icon_leo,
            R.drawable.zodiac_icon_virgo,
            R.drawable.zodiac_icon_libra,
            R.drawable.zodiac_icon_scorpion,
            R.drawable.zodiac_icon_sagitarious,
            R.drawable.zodiac_icon_capricorn,
            R.drawable.zodiac_icon_aquarium,
            R.drawable.zodiac_icon_pices,
    };

    /**
     * requestMatch lowercases these strings to build the request, so the text of each one,
     * lowercased, is what requestCompat receives.
     */
    int[] zodiacNameResIds = new int[]{
            R.string.libra_choose_zodiac_signs_aries,
            R.string.libra_choose_zodiac_signs_taurus,
            R.string.libra_choose_zodiac_signs_gemini,
            R.string.libra_choose_zodiac_signs_cancer,
            R.string.libra_choose_zodiac_signs_leo,
            R.string.libra_choose_zodiac_signs_virgo,
            R.string.libra_choose_zodiac_signs_libra,
            R.string.libra_choose_zodiac_signs_scorpio,
            R.string.libra_choose_zodiac_signs_sagittarius,
            R.string.libra_choose_zodiac_signs_capricom,
            R.string.libra_choose_zodiac_signs_aquarius,
            R.string.libra_choose_zodiac_signs_Pisces
    };

    /**
     * Sign drawables used for the two portraits and the best-match images; a side's stored sign id
     * is normally one of these.
     */
    int[] zodiacSignResIds = new int[]{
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
            R.drawable.zodiac_sign_pisces,
    };
    /**
     * Per-sign data strings, attached to each grid item through setDataResId.
     */
    int[] zodiacDataResIds = new int[]{
            R.string.libra_choose_zodiac_signs_aries_data,
            R.string.libra_choose_zodiac_signs_taurus_data,
            R.string.libra_choose_zodiac_signs_gemini_data,
            R.string.libra_choose_zodiac_signs_cancer_data,
            R.string.libra_choose_zodiac_signs_leo_data,
            R.string.libra_choose_zodiac_signs_virgo_data,
            R.string.libra_choose_zodiac_signs_libra_data,
            R.string.libra_choose_zodiac_signs_scorpio_data,
            R.string.libra_choose_zodiac_signs_sagittarius_data,
            R.string.libra_choose_zodiac_signs_capricom_data,
            R.string.libra_choose_zodiac_signs_aquarius_data,
            R.string.libra_choose_zodiac_signs_Pisces_data
    };

    /**
     * Builds the grid item list first, so showChooser can hand it to an adapter; the views are
     * made later, in createView.
     */
    public ConstellationCompatPage(ViewGroup container, InsertCallback navigator) {
        super(container);
        initZodiacList();
        this.navigator = navigator;
    }

    @Override
    void bindData(InsertDataBean data) {
        // Kept for back navigation and for the check in showChooser that decides whether preset
        // signs are read from compatModel.
        this.insertData = data;
    }

    @Override
    void bindItem(InsertItem item) {
        // Any other item type is ignored, which leaves the previous model in place.
        if (item instanceof ConstellationCompatData) {
            this.compatModel = (ConstellationCompatData) item;
        }
    }

    @Override
    View createView() {
        // Inflated with attachToRoot false and handed back through the return value; bindViews
        // wires every header view before that.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_compat, container, false);
        bindViews(view);
        // Statistics step 1 is reported each time the view is created.
        InsertStatistics.reportStep("1");
        return view;
    }

    @Override
    void onRelease() {
        // Drops a pending hide of the gender tip, forgets the request callback so the next
        // requestMatch builds a fresh one, and clears both portrait bitmaps.
        ThreadManager.removeCallbacks(0, hideGenderTipTask);
        compatCallback = null;
        rightImage.setImageBitmap(null);
        leftImage.setImageBitmap(null);
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        // Both signs are reset so the chooser opened below can seed them from compatModel. The
        // genders start as left male and right female, which matches the frames set a few lines
        // later.
        leftSignIndex = -1;
        rightSignIndex = -1;
        compatContainer = (FrameLayout) view.findViewById(R.id.fl_zodiac_compat_container);
        genderTipLayout = (LinearLayout) view.findViewById(R.id.change_gender_layout);
        leftImage = (ImageView) view.findViewById(R.id.iv_zodiac_compat_left);
        rightImage = (ImageView) view.findViewById(R.id.iv_zodiac_compat_right);
        leftTriangle = (ImageView) view.findViewById(R.id.iv_zodiac_left_triangle);
        rightTriangle = (ImageView) view.findViewById(R.id.iv_zodiac_right_triangle);
        leftSexIcon = (ImageView) view.findViewById(R.id.iv_zodiac_compat_left_sex);
        rightSexIcon = (ImageView) view.findViewById(R.id.iv_zodiac_compat_right_sex);
        leftText = (TextView) view.findViewById(R.id.tv_zodiac_left_txt);
        rightText = (TextView) view.findViewById(R.id.tv_zodiac_right_txt);
        leftGender = R.drawable.zodiac_male;
        rightGender = R.drawable.zodiac_female;
        leftSexIcon.setImageResource(leftGender);
        rightSexIcon.setImageResource(rightGender);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        leftSexIcon.setOnClickListener(this);
        rightSexIcon.setOnClickListener(this);
        backButton = (ImageView) view.findViewById(R.id.libra_back);
        backButton.setOnClickListener(this);
        // Initial frames: left uses the selected style and right the unselected one, so the left
        // side starts out active; showChooser(true) then repaints both sides through updateSide.
        ViewUtils.setBackgroundCompat(leftImage, context.getResources().getDrawable(R.drawable.zodiac_male_selected));
        ViewUtils.setBackgroundCompat(rightImage, context.getResources().getDrawable(R.drawable.zodiac_female_unselected));
        // Order matters here: the chooser needs the header views found above, and showGenderTip
        // needs genderTipLayout.
        showChooser(true);
        showGenderTip();
    }

    private void showGenderTip() {
        // Shown only once: the persisted flag is set straight away, so later pages take the else
        // branch. The tip hides after 5 * 1000 = 5000 ms, unless a sex-icon tap hides it sooner.
        if (!CommonPrefs.getInstance().isGenderTipShown()) {
            genderTipLayout.setVisibility(View.VISIBLE);
            ThreadManager.postDelayed(0, hideGenderTipTask, 5 * 1000);
            CommonPrefs.getInstance().setGenderTipShown(true);
        } else {
            genderTipLayout.setVisibility(View.GONE);
        }
    }

    private void showChooser(boolean left) {
        // Rebuilds the chooser from scratch each time. The state goes back to choosing, the
        // content area is cleared, a new grid and adapter are created in male style, and the
        // header portraits become clickable again after resetIcons locked them.
        viewState = 0;
        leftSideActive = left;
        if (compatContainer != null) {
            compatContainer.removeAllViews();
        }
        // Inflated without a parent; MATCH_PARENT params are supplied when it is added to
        // compatContainer below.
        View choose = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_choose, null);
        rightImage.setClickable(true);
        leftImage.setClickable(true);
        rightSexIcon.setClickable(true);
        leftSexIcon.setClickable(true);
        compatibilityButton = (TextView) choose.findViewById(R.id.tv_zodiac_compat_compatibility);
        compatibilityButton.setOnClickListener(this);
        constellationPopLayout = (LinearLayout) choose.findViewById(R.id.choose_constellation_pop);
        constellationPopLayout.setBackgroundResource(R.drawable.constellations_matcher_man_bg);
        gridView = (GridView) choose.findViewById(R.id.choose_gridview);
        // A new adapter is built each time over the shared constellations list, so the selection
        // flags on the items carry over between chooser openings.
        adapter = new ConstellationCompatAdapter(context, constellations);
        adapter.setMaleStyle(true);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(this);
        compatContainer.addView(choose, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Presets apply only when neither side has a sign yet, which after bindViews is the first
        // opening. They come from compatModel when the bound data is a ConstellationConfigBean,
        // and the stored ids are the items' icon resource ids.
        if (leftSignIndex == -1 && rightSignIndex == -1) {
            if (insertData != null && insertData instanceof ConstellationConfigBean) {
                ConstellationItem leftItem = compatModel.getLeftItem();
                ConstellationItem rightItem = compatModel.getRightItem();
                if (leftItem != null) {
                    leftSignIndex = leftItem.getIconResId();
                }
                if (rightItem != null) {
                    rightSignIndex = rightItem.getIconResId();
                }
                if (leftSideActive) {
                    selectSign(leftSignIndex);
                } else {
                    selectSign(rightSignIndex);
                }
            }
        }
        // Both sides are repainted, the active side last. updateSide sets the triangles and the
        // text alpha on every call, so when both sides already have signs the later call's look is
        // what remains. Example: left=true with both signs set repaints right and then left, which
        // leaves the left triangle shown and the right text at 0.6 alpha. selectSign then
        // highlights that side's sign in the grid.
        if (left) {
            updateSide(R.id.iv_zodiac_compat_right, rightSignIndex);
            updateSide(R.id.iv_zodiac_compat_left, leftSignIndex);
            selectSign(leftSignIndex);
        } else {
            updateSide(R.id.iv_zodiac_compat_left, leftSignIndex);
            updateSide(R.id.iv_zodiac_compat_right, rightSignIndex);
            selectSign(rightSignIndex);
        }
    }

    @Override
    public void setCallback(CloseCallback listener) {
        this.listener = listener;
    }

    private void initZodiacList() {
        // One item per sign, built by position from the parallel arrays, so item i matches
        // zodiacSignResIds[i]. The constructor calls this before any view exists.
        constellations = new ArrayList<>();
        for (int i = 0; i < zodiacIconResIds.length; i++) {
            ConstellationItem item = new ConstellationItem();
            item.setIconResId(zodiacIconResIds[i]);
            item.setNameResId(zodiacNameResIds[i]);
            item.setDataResId(zodiacDataResIds[i]);
            constellations.add(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the twelve signs are ignored. The tapped position picks both the grid
        // item and the sign drawable, which relies on the grid showing constellations in array
        // order.
        if (position < 0 || position >= zodiacSignResIds.length) {
            return;
        }
        // The sign drawable comes from the same position as the tapped icon; for example, position
        // 4 gives zodiacSignResIds[4].
        int signResId = zodiacSignResIds[position];
        if (constellations != null) {
            for (int i = 0; i < constellations.size(); i++) {
                ConstellationItem item = constellations.get(i);
                if (item != null) {
                    if (i == position) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        // The sign goes to whichever side is active; updateSide may then move the focus to the
        // other side if that side is still empty.
        if (leftSideActive) {
            updateSide(R.id.iv_zodiac_compat_left, signResId);
        } else {
            updateSide(R.id.iv_zodiac_compat_right, signResId);
        }
    }

    /**
     * Unselects every grid item without refreshing the adapter; callers call notifyDataSetChanged
     * themselves.
     */
    private void clearSelection() {
        for (int i = 0; i < constellations.size(); i++) {
            ConstellationItem item = constellations.get(i);
            if (item != null) {
                item.setSelected(false);
            }
        }
    }

    /**
     * Prepares the header for loading and results. Both portraits lose their frame and padding,
     * the triangles hide, both names go to full opacity, and all four header taps stay disabled
     * until showChooser turns them back on.
     */
    private void resetIcons() {
        ViewUtils.setBackgroundCompat((View) rightImage, (Drawable) null);
        ViewUtils.setBackgroundCompat((View) leftImage, (Drawable) null);
        rightImage.setPadding(0, 0, 0, 0);
        leftImage.setPadding(0, 0, 0, 0);
        rightTriangle.setVisibility(View.INVISIBLE);
        leftTriangle.setVisibility(View.INVISIBLE);
        leftText.setAlpha(1.0f);
        rightText.setAlpha(1.0f);
        rightImage.setClickable(false);
        leftImage.setClickable(false);
        rightSexIcon.setClickable(false);
        leftSexIcon.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries only after a failure and only while no request is running, so repeated taps
            // do not stack retry requests.
            case R.id.retry:
                if (compatContainer != null) {
                    if (loadFailed) {
                        if (!loading) {
                            compatContainer.removeAllViews();
                            requestMatch();
                        }
                    }
                }
                break;
            // The refresh icon on the loading view and the one on the retry view share this id, so
            // a tap on either sends a new request.
            case R.id.refresh_icon:
                requestMatch();
                break;
            // Clears the chooser and locks the header before asking for the match. If either side
            // has no sign, requestMatch returns before it shows the loading view.
            case R.id.tv_zodiac_compat_compatibility:
                if (compatContainer != null) {
                    compatContainer.removeAllViews();
                    resetIcons();
                    InsertStatistics.reportStep("3");
                    requestMatch();
                }
                break;
            // Goes back to the chooser with the right side active, so the partner sign can be
            // changed.
            case R.id.tv_zodiac_compat_match_others:
                InsertStatistics.reportStepResult("4","1");

                showChooser(false);
                break;
            // From the chooser, the page is left: statistics step 2 is reported, plus step 3 with
            // result 1 or 2 when a match came back, and the navigator gets the bound data. From
            // the loading, retry or result views, the page returns to the chooser with the right
            // side active instead.
            case R.id.libra_back:
                if (viewState == 0) {
                    if (navigator != null) {
                        InsertDialog.sPendingShow = true;
                        InsertStatistics.reportStep("2");
                        if (resultReceived) {
                            if (matchSucceeded) {
                                InsertStatistics.reportStepResult("3", "1");
                            } else {
                                InsertStatistics.reportStepResult("3", "2");
                            }
                        }
                        navigator.onBack(insertData);
                    }
                    break;
                } else {
                    showChooser(false);
                }
                break;
            // Tapping a portrait makes that side active. selectSign highlights the side's current
            // sign in the grid, and updateSide with -1 repaints the side without changing its
            // sign.
            case R.id.iv_zodiac_compat_left:
                selectSign(leftSignIndex);
                updateSide(R.id.iv_zodiac_compat_left, -1);
                leftSideActive = true;
                break;
            // Flips the left gender between the male and female marker ids and restyles the popup,
            // adapter and triangle to match. updateSide(left, -1) then repaints the left as active
            // and sets the popup and adapter from leftGender again, and the gender tip is closed
            // early.
            case R.id.iv_zodiac_compat_left_sex:
                leftSideActive = true;
                if (leftGender == R.drawable.zodiac_male) {
                    leftGender = R.drawable.zodiac_female;
                    leftSexIcon.setImageResource(leftGender);
                    constellationPopLayout.setBackgroundResource(leftGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);
                    adapter.setMaleStyle(false);
                    adapter.notifyDataSetChanged();
                    leftTriangle.setImageResource(R.drawable.zodiac_female_triangle);
                } else if (leftGender == R.drawable.zodiac_female) {
                    leftGender = R.drawable.zodiac_male;
                    leftSexIcon.setImageResource(leftGender);
                    constellationPopLayout.setBackgroundResource(leftGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);
                    adapter.setMaleStyle(true);
                    adapter.notifyDataSetChanged();
                    leftTriangle.setImageResource(R.drawable.zodiac_male_triangle);
                }
                updateSide(R.id.iv_zodiac_compat_left, -1);
                selectSign(leftSignIndex);
                hideGenderTipNow();
                break;
            case R.id.iv_zodiac_compat_right:
                selectSign(rightSignIndex);
                updateSide(R.id.iv_zodiac_compat_right, -1);
                leftSideActive = false;
                break;
            // Flips the right gender between the two marker ids and swaps its triangle. The
            // updateSide(right, -1) call after the branch restyles the popup and adapter from the
            // new rightGender, so those settings are the ones that remain.
            case R.id.iv_zodiac_compat_right_sex:
                leftSideActive = false;
                if (rightGender == R.drawable.zodiac_male) {
                    rightGender = R.drawable.zodiac_female;
                    rightSexIcon.setImageResource(rightGender);
                    constellationPopLayout.setBackgroundResource(R.drawable.constellations_matcher_man_bg);
                    adapter.setMaleStyle(true);
                    adapter.notifyDataSetChanged();
                    rightTriangle.setImageResource(R.drawable.zodiac_female_triangle);
                } else if (rightGender == R.drawable.zodiac_female) {
                    rightGender = R.drawable.zodiac_male;
                    rightSexIcon.setImageResource(rightGender);
                    constellationPopLayout.setBackgroundResource(R.drawable.constellations_matcher_woman_bg);

                    adapter.setMaleStyle(false);
                    adapter.notifyDataSetChanged();
                    rightTriangle.setImageResource(R.drawable.zodiac_male_triangle);
                }
                updateSide(R.id.iv_zodiac_compat_right, -1);
                selectSign(rightSignIndex);
                hideGenderTipNow();
                break;
        }
    }

    /**
     * Cancels the timed hide and hides the tip at once.
     */
    private void hideGenderTipNow() {
        if (hideGenderTipTask != null) {
            ThreadManager.removeCallbacks(0, hideGenderTipTask);
            if (genderTipLayout != null) {
                genderTipLayout.setVisibility(View.GONE);
            }
        }
    }

    private void requestMatch() {
        // Marks the page as loading before the checks, so back returns to the chooser even when no
        // request is sent below.
        viewState = 1;
        if (rightSignIndex == -1 || leftSignIndex == -1) {
            return;
        }
        // Converts both stored sign drawables to names through the parallel arrays: the index
        // where a drawable sits in zodiacSignResIds picks the string from zodiacNameResIds.
        // Example: a left sign of zodiac_sign_leo sits at index 4, so leftName becomes the
        // lowercased leo name string. A drawable that is not in the array leaves the old name in
        // place.
        for (int i = 0; i < zodiacSignResIds.length; i++) {
            if (rightSignIndex == zodiacSignResIds[i]) {
                String rightSignName = context.getResources().getString(zodiacNameResIds[i]);
                if (!TextUtils.isEmpty(rightSignName)) {
                    rightName = rightSignName.toLowerCase();
                }
            }
            if (leftSignIndex == zodiacSignResIds[i]) {
                String leftSignName = context.getResources().getString(zodiacNameResIds[i]);
                if (!TextUtils.isEmpty(leftSignName)) {
                    leftName = leftSignName.toLowerCase();
                }
            }
        }
        // Both names must be non-empty; on a first request, a sign that was not found leaves its
        // name as "" and the method stops here.
        if (TextUtils.isEmpty(leftName) || TextUtils.isEmpty(rightName)) {
            return;
        }
        // The loading view replaces whatever is shown, and the loading flag stays set until a
        // callback clears it.
        showLoading();
        loading = true;
        // Built once and reused by later requests until onRelease sets it to null.
        if (compatCallback == null) {
            compatCallback = new CompatRepository.CompatCallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    loading = false;
                    // Parsing and building the result view share one try block, so any exception
                    // from Gson or from showResult sends the page to the retry view with the
                    // failure flags set, just as onError does.
                    try {
                        String responseJson = response.toString();
                        ZodiacCompatBean responseBean = new Gson().fromJson(responseJson, ZodiacCompatBean.class);
                        showResult(responseBean);
                        // These flags are set only after showResult returns; if showResult throws,
                        // the catch block leaves both of them false.
                        resultReceived = true;
                        matchSucceeded = true;
                    } catch (Exception e) {
                        loading = false;
                        loadFailed = true;
                        InsertStatistics.reportStepResult("1", "2");
                        showRetry();
                        matchSucceeded = false;
                        resultReceived =false;
                    }

                }

                @Override
                public void onError(String error) {
                    // Failure path: reports step 1 with result 2 and shows the retry view;
                    // loadFailed is set so the retry tap is accepted.
                    loading = false;
                    loadFailed = true;
                    InsertStatistics.reportStepResult("1", "2");
                    showRetry();
                    resultReceived =false;
                    matchSucceeded = false;

                }
            };
        }
        // Sends the lowercase names along with the shared callback, whose methods reach back into
        // this page's fields and views.
        CompatRepository.requestCompat(context, leftName, rightName, compatCallback);
    }


    private void showResult(ZodiacCompatBean bean) {
        // Returns without changing the view when the body, its data or the container is missing;
        // the caller still sets the success flags afterwards.
        if (bean == null || bean.getData() == null || compatContainer == null) {
            return;
        }
        // Resets the active side to left and marks the state as loaded, so back or "match others"
        // returns to the chooser.
        leftSideActive = true;
        viewState = 3;
        View resultItem = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_choose_matching, null);
        ZodiacCompatBean.DataBean dataBean = bean.getData();
        int score = dataBean.getScore();
        ZodiacCompatBean.DataBean.MatchBean matchBean = dataBean.getMatch();
        scoreLayout = (LinearLayout) resultItem.findViewById(R.id.ll_zodiac_compat_score);
        bestContainer = (LinearLayout) resultItem.findViewById(R.id.ll_zodiac_compat_best_container);
        // The touch listener reports when this scroll view reaches its bottom.
        matcherScroll = (ScrollView) resultItem.findViewById(R.id.libra_scrollview_matcher);
        matcherScroll.setOnTouchListener(new MatcherScrollListener());
        TextView matchTextView = (TextView) resultItem.findViewById(R.id.libraName_matcherLibraName);
        TextView name = (TextView) resultItem.findViewById(R.id.tv_zodiac_compat_item_title);
        if (leftName != null) {
            name.setText(InsertTextUtils.capitalize(leftName) + " compatibility");
        }
        // Seven hearts with a 7.5 dp right margin. The loop counts score down, so the first score
        // hearts stay full and the rest are dimmed to 0.4 alpha. Example: a score of 3 gives three
        // full hearts and four dimmed ones; 0 or less dims all seven, and 7 or more keeps all
        // seven full. One LayoutParams object is shared by every heart.
        LinearLayout.LayoutParams heartParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        heartParams.rightMargin = DisplayUtils.toPixelsInt(context, 7.5f);
        // seven hearts, the ones beyond the score are dimmed
        for (int i = 0; i < 7; i++) {
            ImageView heartIma = new ImageView(context);
            heartIma.setImageResource(R.drawable.zodiac_score_heart);
            if (score <= 0) {
                heartIma.setAlpha(0.4f);
            } else {
                score--;
            }
            scoreLayout.addView(heartIma, heartParams);
        }

        if (matchTextView != null) {
            if (leftName != null && rightName != null) {
                // The header label joins the two capitalized names with a plus sign, left first.
                String sign = InsertTextUtils.capitalize(leftName) + "+" + InsertTextUtils.capitalize(rightName);
                matchTextView.setText(sign);
            }
        }
        scoreLayout = (LinearLayout) resultItem.findViewById(R.id.ll_zodiac_compat_score);
        itemContainer = (LinearLayout) resultItem.findViewById(R.id.ll_zodiac_compat_item_container);
        // Each text section from the response becomes one inflated item with 12 dp side margins
        // and 3 dp vertical margins; null entries are skipped, while the contents list itself is
        // read without a null check.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = DisplayUtils.toPixelsInt(context, 12f);
        itemParams.rightMargin = DisplayUtils.toPixelsInt(context, 12f);
        itemParams.topMargin = DisplayUtils.toPixelsInt(context, 3f);
        itemParams.bottomMargin = DisplayUtils.toPixelsInt(context, 3f);
        List<ZodiacCompatBean.DataBean.ContentsBean> contentsBeens = bean.getData().getContents();
        for (int i = 0; i < contentsBeens.size(); i++) {
            ZodiacCompatBean.DataBean.ContentsBean contentsBean = contentsBeens.get(i);
            if (contentsBean != null) {
                View matchItem = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_match_item, null);
                TextView title = (TextView) matchItem.findViewById(R.id.tv_zodiac_compat_item_title);
                title.setText(contentsBean.getTitle());
                TextView content = (TextView) matchItem.findViewById(R.id.tv_zodiac_compat_item_content);
                content.setText(contentsBean.getContent());
                itemContainer.addView(matchItem, itemParams);
            }
        }
        // Up to four match groups are added, in the order Perfect, Good, Interesting, Worst, each
        // built from its own list in the response. A group appears only when its list holds at
        // least three names; entries 0, 1 and 2 fill the love, friendship and career slots, and an
        // empty name leaves that slot as inflated. Each image gets its sign drawable through
        // signResIdFor and is sized by setSquareSize.
        if (matchBean != null) {
            List<String> averageList = matchBean.getAverage();
            List<String> bestList = matchBean.getGreat();
            List<String> perfectList = matchBean.getPerfect();
            List<String> worstList = matchBean.getWorst();
            if (perfectList != null) {
                if (perfectList.size() >= 3) {
                    View perfectItem = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_best_match, null);
                    TextView title = (TextView) perfectItem.findViewById(R.id.tv_zodiac_compat_best_title);
                    title.setText("Perfect");
                    String love = perfectList.get(0);
                    if (!TextUtils.isEmpty(love)) {
                        ImageView loveImage = (ImageView) perfectItem.findViewById(R.id.iv_zodiac_compat_love);
                        a_2.a(loveImage, Integer.valueOf(signResIdFor(love)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(loveImage);
                        TextView loveText = (TextView) perfectItem.findViewById(R.id.tv_zodiac_compat_love);
                        loveText.setText(love);
                    }
                    String friend = perfectList.get(1);
                    if (!TextUtils.isEmpty(friend)) {
                        ImageView friendImage = (ImageView) perfectItem.findViewById(R.id.iv_zodiac_compat_friendship);
                        a_2.a(friendImage, Integer.valueOf(signResIdFor(friend)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(friendImage);

                        TextView friendText = (TextView) perfectItem.findViewById(R.id.tv_zodiac_compat_friendship);
                        friendText.setText(friend);
                    }
                    String career = perfectList.get(2);
                    if (!TextUtils.isEmpty(career)) {
                        ImageView careerImage = (ImageView) perfectItem.findViewById(R.id.iv_zodiac_compat_career);
                        a_2.a(careerImage, Integer.valueOf(signResIdFor(career)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(careerImage);

                        TextView careerText = (TextView) perfectItem.findViewById(R.id.tv_zodiac_compat_career);
                        careerText.setText(career);
                    }
                    bestContainer.addView(perfectItem);
                }
            }
            // The great list is shown under the title Good.
            if (bestList != null) {
                if (bestList.size() >= 3) {
                    View bestItem = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_best_match, null);
                    TextView title = (TextView) bestItem.findViewById(R.id.tv_zodiac_compat_best_title);
                    title.setText("Good");
                    String love = bestList.get(0);
                    if (!TextUtils.isEmpty(love)) {
                        ImageView loveImage = (ImageView) bestItem.findViewById(R.id.iv_zodiac_compat_love);
                        a_2.a(loveImage, Integer.valueOf(signResIdFor(love)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(loveImage);
                        TextView loveText = (TextView) bestItem.findViewById(R.id.tv_zodiac_compat_love);
                        loveText.setText(love);
                    }
                    String friend = bestList.get(1);
                    if (!TextUtils.isEmpty(friend)) {
                        ImageView friendImage = (ImageView) bestItem.findViewById(R.id.iv_zodiac_compat_friendship);
                        a_2.a(friendImage, Integer.valueOf(signResIdFor(friend)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(friendImage);
                        TextView friendText = (TextView) bestItem.findViewById(R.id.tv_zodiac_compat_friendship);
                        friendText.setText(friend);

                    }
                    String career = bestList.get(2);
                    if (!TextUtils.isEmpty(career)) {
                        ImageView careerImage = (ImageView) bestItem.findViewById(R.id.iv_zodiac_compat_career);
                        a_2.a(careerImage, Integer.valueOf(signResIdFor(career)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(careerImage);
                        TextView careerText = (TextView) bestItem.findViewById(R.id.tv_zodiac_compat_career);
                        careerText.setText(career);
                    }
                    bestContainer.addView(bestItem);
                }
            }
            // The average list is shown under the title Interesting.
            if (averageList != null) {
                if (averageList.size() >= 3) {
                    View averageItem = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_best_match, null);
                    TextView title = (TextView) averageItem.findViewById(R.id.tv_zodiac_compat_best_title);
                    title.setText("Interesting");
                    String love = averageList.get(0);
                    if (!TextUtils.isEmpty(love)) {
                        ImageView loveImage = (ImageView) averageItem.findViewById(R.id.iv_zodiac_compat_love);
                        a_2.a(loveImage, Integer.valueOf(signResIdFor(love)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(loveImage);
                        TextView loveText = (TextView) averageItem.findViewById(R.id.tv_zodiac_compat_love);
                        loveText.setText(love);
                    }
                    String friend = averageList.get(1);
                    if (!TextUtils.isEmpty(friend)) {
                        ImageView friendImage = (ImageView) averageItem.findViewById(R.id.iv_zodiac_compat_friendship);
                        a_2.a(friendImage, Integer.valueOf(signResIdFor(friend)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(friendImage);

                        TextView friendText = (TextView) averageItem.findViewById(R.id.tv_zodiac_compat_friendship);
                        friendText.setText(friend);
                    }
                    String career = averageList.get(2);
                    if (!TextUtils.isEmpty(career)) {
                        ImageView careerImage = (ImageView) averageItem.findViewById(R.id.iv_zodiac_compat_career);
                        a_2.a(careerImage, Integer.valueOf(signResIdFor(career)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(careerImage);

                        TextView careerText = (TextView) averageItem.findViewById(R.id.tv_zodiac_compat_career);
                        careerText.setText(career);
                    }
                    bestContainer.addView(averageItem);
                }
            }
            // The worst list comes last, under the title Worst.
            if (worstList != null) {
                if (worstList.size() >= 3) {
                    View worstItem = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_best_match, null);
                    TextView title = (TextView) worstItem.findViewById(R.id.tv_zodiac_compat_best_title);
                    title.setText("Worst");
                    String love = worstList.get(0);
                    if (!TextUtils.isEmpty(love)) {
                        ImageView loveImage = (ImageView) worstItem.findViewById(R.id.iv_zodiac_compat_love);
                        a_2.a(loveImage, Integer.valueOf(signResIdFor(love)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(loveImage);

                        TextView loveText = (TextView) worstItem.findViewById(R.id.tv_zodiac_compat_love);
                        loveText.setText(love);
                    }
                    String friend = worstList.get(1);
                    if (!TextUtils.isEmpty(friend)) {
                        ImageView friendImage = (ImageView) worstItem.findViewById(R.id.iv_zodiac_compat_friendship);
                        a_2.a(friendImage, Integer.valueOf(signResIdFor(friend)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(friendImage);
                        TextView friendText = (TextView) worstItem.findViewById(R.id.tv_zodiac_compat_friendship);
                        friendText.setText(friend);

                    }
                    String career = worstList.get(2);
                    if (!TextUtils.isEmpty(career)) {
                        ImageView careerImage = (ImageView) worstItem.findViewById(R.id.iv_zodiac_compat_career);
                        a_2.a(careerImage, Integer.valueOf(signResIdFor(career)), ImageView.ScaleType.FIT_XY);
                        setSquareSize(careerImage);
                        TextView careerText = (TextView) worstItem.findViewById(R.id.tv_zodiac_compat_career);
                        careerText.setText(career);
                    }
                    bestContainer.addView(worstItem);
                }
            }
        }
        // The "match others" link is wired first; then the loading view is swapped for the
        // finished result in one step, and step 1 with result 1 is reported at that point.
        matchOthersText = (TextView) resultItem.findViewById(R.id.tv_zodiac_compat_match_others);
        matchOthersText.setOnClickListener(this);
        compatContainer.removeAllViews();
        InsertStatistics.reportStepResult("1", "1");
        compatContainer.addView(resultItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Failure view: the same layout as the loading view, but without the spin or the text change.
     * Its refresh icon acts as the retry control and sends a new request on tap.
     */
    private void showRetry() {
        if (compatContainer == null) {
            return;
        }
        viewState = 2;
        compatContainer.removeAllViews();
        View retryView = LayoutInflater.from(context).inflate(R.layout.retry_item, null);
        retryLayout = (FrameLayout) retryView.findViewById(R.id.retry);
        retryLayout.setVisibility(View.VISIBLE);
        retryText = (TextView) retryView.findViewById(R.id.retry_text);
        refreshIcon = (ImageView) retryView.findViewById(R.id.refresh_icon);
        refreshIcon.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        compatContainer.addView(retryView, layoutParams);
    }

    /**
     * Loading view: the retry layout with a spinning refresh icon and "Loading..." text. Tapping
     * the icon calls requestMatch, which does not check the loading flag, so it sends another
     * request.
     */
    private void showLoading() {
        if (compatContainer == null) {
            return;
        }
        viewState = 1;
        compatContainer.removeAllViews();
        View retryView = LayoutInflater.from(context).inflate(R.layout.retry_item, null);
        retryLayout = (FrameLayout) retryView.findViewById(R.id.retry);
        retryLayout.setVisibility(View.VISIBLE);
        retryText = (TextView) retryView.findViewById(R.id.retry_text);
        refreshIcon = (ImageView) retryView.findViewById(R.id.refresh_icon);
        refreshIcon.setOnClickListener(this);
        refreshIcon.startAnimation(createSpinAnimation());
        retryText.setText("Loading...");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        compatContainer.addView(retryView, layoutParams);
    }

    /**
     * One full turn around the view's centre every 500 ms, restarted forever at constant speed
     * because of the linear interpolator.
     */
    private RotateAnimation createSpinAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        return animation;
    }

    /**
     * Highlights the grid item whose icon belongs to the same sign as resId, unselects the rest
     * and refreshes the grid. A resId of -1, or any id that is not in zodiacSignResIds, selects
     * nothing, because matchesSign never returns true for it.
     */
    private void selectSign(int resId) {
        for (int i = 0; i < constellations.size(); i++) {
            ConstellationItem item = constellations.get(i);
            if (item != null) {
                if (matchesSign(resId, item.getIconResId())) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Repaints one side of the header and can also assign that side a sign; a signResId of -1 only
     * changes focus and frames. Unless focus is handed over early, the given side ends up looking
     * active: full text opacity, its triangle shown and, while it has no sign, the selected frame
     * for its gender. The other side gets 10 px padding, plus the unselected frame while it is
     * empty.
     */
    private void updateSide(int side, int signResId) {
        if (side == R.id.iv_zodiac_compat_left) {
            // A side that has a sign shows its drawable with no frame; an empty side shows the
            // selected frame for its gender, and the grid highlight is cleared so no sign looks
            // chosen.
            if (leftSignIndex != -1) {
                ViewUtils.setBackgroundCompat((View) leftImage, (Drawable) null);
                leftImage.setPadding(0, 0, 0, 0);
            } else {
                if (leftGender == R.drawable.zodiac_male) {
                    ViewUtils.setBackgroundCompat(leftImage, context.getResources().getDrawable(R.drawable.zodiac_male_selected));
                    clearSelection();
                    adapter.notifyDataSetChanged();
                } else if (leftGender == R.drawable.zodiac_female) {
                    ViewUtils.setBackgroundCompat(leftImage, context.getResources().getDrawable(R.drawable.zodiac_female_selected));
                    clearSelection();
                    adapter.notifyDataSetChanged();
                }
                leftImage.setPadding(0, 0, 0, 0);
            }
            // Assigning a sign sets the drawable and the stored id together. If the right side is
            // still empty, focus moves there at once (its frame, triangle, popup style, adapter
            // style and text opacity) and the method returns early. Otherwise both sides now have
            // signs and the compatibility button is enabled.
            if (signResId != -1) {

                a_2.a(leftImage, Integer.valueOf(signResId), ImageView.ScaleType.FIT_XY);
                ViewUtils.setBackgroundCompat((View) leftImage, (Drawable) null);
                leftSignIndex = signResId;
                if (rightSignIndex == -1) {
                    leftSideActive = false;
                    if (rightGender == R.drawable.zodiac_male) {
                        ViewUtils.setBackgroundCompat(rightImage, context.getResources().getDrawable(R.drawable.zodiac_male_selected));

                        constellationPopLayout.setBackgroundResource(rightGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);
                        clearSelection();
                        adapter.setMaleStyle(true);
                        adapter.notifyDataSetChanged();
                        rightTriangle.setImageResource(R.drawable.zodiac_male_triangle);
                    } else if (rightGender == R.drawable.zodiac_female) {
                        ViewUtils.setBackgroundCompat(rightImage, context.getResources().getDrawable(R.drawable.zodiac_female_selected));
                        constellationPopLayout.setBackgroundResource(rightGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);
                        clearSelection();
                        adapter.setMaleStyle(false);
                        adapter.notifyDataSetChanged();
                        rightTriangle.setImageResource(R.drawable.zodiac_female_triangle);
                    }
                    rightTriangle.setVisibility(View.VISIBLE);
                    leftTriangle.setVisibility(View.INVISIBLE);
                    rightText.setAlpha(1f);
                    leftText.setAlpha(0.6f);
                    return;
                }else {
                    if (compatibilityButton != null) {
                        compatibilityButton.setEnabled(true);
                    }
                }
            }
            // The right side is shown as inactive: 10 px padding, plus the unselected frame for
            // its gender while it has no sign.
            if (rightSignIndex != -1) {
                rightImage.setPadding(10, 10, 10, 10);
            } else {
                if (rightGender == R.drawable.zodiac_male) {
                    ViewUtils.setBackgroundCompat(rightImage, context.getResources().getDrawable(R.drawable.zodiac_male_unselected));
                } else if (rightGender == R.drawable.zodiac_female) {
                    ViewUtils.setBackgroundCompat(rightImage, context.getResources().getDrawable(R.drawable.zodiac_female_unselected));
                }
                rightImage.setPadding(10, 10, 10, 10);
            }
            // The popup and grid style follow the left gender, because the left side is the one
            // being edited.
            if (leftGender == R.drawable.zodiac_male) {
                constellationPopLayout.setBackgroundResource(leftGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);
                adapter.setMaleStyle(true);
                adapter.notifyDataSetChanged();
            } else if (leftGender == R.drawable.zodiac_female) {
                constellationPopLayout.setBackgroundResource(leftGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);
                adapter.setMaleStyle(false);
                adapter.notifyDataSetChanged();
            }
            // The triangle and the text opacity, 1 against 0.6, mark the left side as active.
            leftTriangle.setVisibility(View.VISIBLE);
            rightTriangle.setVisibility(View.INVISIBLE);
            rightText.setAlpha(0.6f);
            leftText.setAlpha(1f);
        } else if (side == R.id.iv_zodiac_compat_right) {
            // Mirror of the left branch with the sides swapped; assigning the right sign while the
            // left side is still empty hands focus back to the left.
            if (rightSignIndex != -1) {
                ViewUtils.setBackgroundCompat((View) rightImage, (Drawable) null);
                rightImage.setPadding(0, 0, 0, 0);
            } else {
                if (rightGender == R.drawable.zodiac_male) {
                    ViewUtils.setBackgroundCompat(rightImage, context.getResources().getDrawable(R.drawable.zodiac_male_selected));
                    clearSelection();
                    adapter.notifyDataSetChanged();
                } else if (rightGender == R.drawable.zodiac_female) {
                    ViewUtils.setBackgroundCompat(rightImage, context.getResources().getDrawable(R.drawable.zodiac_female_selected));
                    adapter.notifyDataSetChanged();
                }
                rightImage.setPadding(0, 0, 0, 0);
            }
            if (signResId != -1) {
                a_2.a(rightImage, Integer.valueOf(signResId), ImageView.ScaleType.FIT_XY);
                ViewUtils.setBackgroundCompat((View) rightImage, (Drawable) null);
                rightSignIndex = signResId;
                if (leftSignIndex == -1) {
                    leftSideActive = true;
                    if (leftGender == R.drawable.zodiac_male) {
                        ViewUtils.setBackgroundCompat(leftImage, context.getResources().getDrawable(R.drawable.zodiac_male_selected));
                        constellationPopLayout.setBackgroundResource(leftGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);

                        clearSelection();
                        adapter.setMaleStyle(true);
                        adapter.notifyDataSetChanged();
                        leftTriangle.setImageResource(R.drawable.zodiac_male_triangle);
                    } else if (leftGender == R.drawable.zodiac_female) {
                        ViewUtils.setBackgroundCompat(leftImage, context.getResources().getDrawable(R.drawable.zodiac_female_selected));
                        constellationPopLayout.setBackgroundResource(leftGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);

                        clearSelection();
                        adapter.setMaleStyle(false);
                        adapter.notifyDataSetChanged();
                        leftTriangle.setImageResource(R.drawable.zodiac_female_triangle);
                    }
                    leftTriangle.setVisibility(View.VISIBLE);
                    rightTriangle.setVisibility(View.INVISIBLE);
                    rightText.setAlpha(0.6f);
                    leftText.setAlpha(1f);
                    return;
                } else {
                    if (compatibilityButton != null) {
                        compatibilityButton.setEnabled(true);
                    }
                }
            }
            // The left side is shown as inactive: 10 px padding, plus the unselected frame for its
            // gender while it has no sign.
            if (leftSignIndex != -1) {
                leftImage.setPadding(10, 10, 10, 10);
            } else {
                if (leftGender == R.drawable.zodiac_male) {
                    ViewUtils.setBackgroundCompat(leftImage, context.getResources().getDrawable(R.drawable.zodiac_male_unselected));
                } else if (leftGender == R.drawable.zodiac_female) {
                    ViewUtils.setBackgroundCompat(leftImage, context.getResources().getDrawable(R.drawable.zodiac_female_unselected));
                }
                leftImage.setPadding(10, 10, 10, 10);
            }

            if (rightGender == R.drawable.zodiac_male) {
                constellationPopLayout.setBackgroundResource(rightGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);
                adapter.setMaleStyle(true);
                adapter.notifyDataSetChanged();
            } else if (rightGender == R.drawable.zodiac_female) {
                constellationPopLayout.setBackgroundResource(rightGender == R.drawable.zodiac_male ? R.drawable.constellations_matcher_man_bg : R.drawable.constellations_matcher_woman_bg);
                adapter.setMaleStyle(false);
                adapter.notifyDataSetChanged();
            }
            leftTriangle.setVisibility(View.INVISIBLE);
            rightTriangle.setVisibility(View.VISIBLE);
            leftText.setAlpha(0.6f);
            rightText.setAlpha(1f);
        }
    }

    /**
     * The dialog took the page away (its back key): the page routes it like its own back button.
     */
    @Override
    public void onDismissed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Unlike the header back button, this path reports no statistics. From the chooser it
        // leaves the page; from any other state it returns to the chooser with the right side
        // active.
        if (viewState == 0) {
            if (navigator != null) {
                InsertDialog.sPendingShow = true;
                navigator.onBack(insertData);
            }
        } else {
            showChooser(false);
        }
    }

    // true when the sign drawable and the icon drawable belong to the same zodiac position
    private boolean matchesSign(int signResId, int iconResId) {
        // The two lookups start at different values, -1 and -2, so two unknown ids never compare
        // equal. Example: zodiac_sign_leo and zodiac_icon_leo both sit at index 4 and match; a
        // sign id of -1 gives an index of -1, which never equals an icon index from 0 to 11, nor
        // -2.
        int signResIndex = -1;
        for (int i = 0; i < zodiacSignResIds.length; i++) {
            if (zodiacSignResIds[i] == signResId) {
                signResIndex = i;
                break;
            }
        }
        int iconResIndex = -2;
        for (int j = 0; j < zodiacIconResIds.length; j++) {
            if (zodiacIconResIds[j] == iconResId) {
                iconResIndex = j;
                break;
            }
        }
        return signResIndex == iconResIndex;
    }

    @Override
    void onResume() {
    }

    @Override
    int getBackgroundRes() {
        return R.drawable.insert_weather_forecast_bg;
    }

    /**
     * Reports when the result scroll reaches its bottom. On each move event it compares the scroll
     * offset plus the visible height with the content height; equality means the end is shown.
     * Example: with 2000 px of content, an 800 px view and scrollY 1200, the sum is 2000, so it
     * reports. It reports on every move event that lands exactly at the bottom, and returns false
     * so the ScrollView still handles the touch.
     */
    private class MatcherScrollListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int act = event.getAction();
            switch (act) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    // A ScrollView holds a single child, and that child's measured height is the
                    // full content height.
                    int scrollViewMeasuredHeight = matcherScroll.getChildAt(0).getMeasuredHeight();
                    if (scrollY + height == scrollViewMeasuredHeight) {
                        reportEvent("2");
                        Logger2.logRemote("devuser", "滑动到最底部了");
                    }

                    break;
                default:
                    break;
            }
            return false;
        }
    }
    /**
     * Maps a sign name from the response to its sign drawable by the name's position in
     * ConstellationData.SIGN_NAMES, compared in lowercase. That position indexes zodiacSignResIds,
     * so both lists must have the same sign order, and SIGN_NAMES must not hold more than twelve
     * names. Unknown or empty names fall back to the first entry, and name must not be null
     * because toLowerCase is called on it.
     */
    private int signResIdFor(String name) {
        List<String> zodiacNames = Arrays.asList(ConstellationData.SIGN_NAMES);
        if (!TextUtils.isEmpty(name.toLowerCase()) && zodiacNames.contains(name.toLowerCase())) {
            int index = zodiacNames.indexOf(name.toLowerCase());
            return zodiacSignResIds[index];
        } else {
            return zodiacSignResIds[0];
        }
    }

    /**
     * Sizes the image as a square one quarter of the screen width; for example, a 1080 px wide
     * screen gives 270 x 270. The image must already have layout params, which the inflated
     * best-match item provides.
     */
    private void setSquareSize(ImageView image) {
        int width = DisplayUtils.getPixelWidth(context);
        DisplayUtils.getPixelHeight(context);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (width * 0.25f);
        image.setLayoutParams(layoutParams);
    }

    /**
     * Reports a step only after a result has come back: "1" after success and "2" after failure,
     * with nothing sent before any response. The scroll listener calls it with "2" when the result
     * view reaches its bottom.
     */
    public void reportEvent(String pos) {
        if (resultReceived) {
            if (matchSucceeded) {
                InsertStatistics.reportStepResult(pos, "1");
            } else {
                InsertStatistics.reportStepResult(pos, "2");
            }
        }
    }
}
