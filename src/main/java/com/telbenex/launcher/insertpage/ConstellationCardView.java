/*
 * Builds the constellation insert card. The layout is one of two, chosen from the device id, and
 * it is filled from a ConstellationConfigBean that bindData stored earlier. Because createView
 * reads that stored bean, bindData must run before createView, or the card stays unfilled. Clicks
 * on the title row, card image, card text, read-more label and toggle icon pass the stored bean to
 * the InsertCallback and send click statistics. The settings icon opens settings, and the
 * tap-to-home control calls the CloseCallback given to setCallback.
 */
package com.telbenex.launcher.insertpage;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.insertpage.model.ConstellationConfigBean;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.view.AnimatorUtils;
import com.telbenex.launcher.view.roundedimageview.RoundedImageView;
import com.telbenex.launcher.widget.RobotoTextView;

import java.io.File;
import java.util.Random;

class ConstellationCardView extends BaseInsertPageView implements View.OnClickListener {
    private TextView tapToHomeText;
    private ImageView tapToHomeIcon;
    private RoundedImageView cardImage;
    private TextView cardContent;
    private TextView readMore;
    private RobotoTextView title;
    private RelativeLayout titleLayout;
    private ImageView image;
    private TextView titleText;
    private TextView dataText;
    private LinearLayout startLayout;
    /**
     * Set by bindData and read both when the views are bound and on each detail click; it is null
     * until bindData runs.
     */
    private InsertDataBean data;
    private CloseCallback callback;
    /**
     * May be null, and then every click except tap-to-home is ignored.
     */
    private InsertCallback listener;

    public ConstellationCardView(ViewGroup container, InsertCallback listener) {
        super(container);
        this.listener = listener;
    }

    @Override
    View createView() {
        View view;
        // initViews asks isClassicLayout again, and both answers must match so that tap_to_home is
        // cast to the type the chosen layout holds: an ImageView in the classic layout, a TextView
        // in the other.
        if (isClassicLayout()) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_summary, container, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_insert_page_constellation_summary_new, container, false);
        }
        initViews(view);
        // Binding here means the views already exist; data must already be set.
        bindConstellationData();
        return view;
    }

    /**
     * Takes the 11th character of the device id and checks whether it appears in the list string.
     * A character '3' gives the classic layout and '9' the newer one. An empty id, or one shorter
     * than 11 characters, always gives the newer one.
     */
    public boolean isClassicLayout() {
        String lang = LauncherUtils.getDeviceId();
        if (!TextUtils.isEmpty(lang) && lang.length() >= 11) {
            String findLang = lang.substring(10, 11);
            String langList = "0,1,2,3,4,5,6,7";
            return langList.contains(findLang);
        }
        return false;
    }

    /**
     * init the views.
     */
    private void initViews(View view) {
        title = (RobotoTextView) view.findViewById(R.id.title_cm);
        title.setText(R.string.libra_title_name);
        ImageView setting = (ImageView) view.findViewById(R.id.insert_setting);
        setting.setOnClickListener(this);
        ImageView ivSet = (ImageView) view.findViewById(R.id.iv_set);
        // The toggle icon is made visible and opens the detail page, like the card does.
        ivSet.setVisibility(View.VISIBLE);
        ivSet.setImageResource(R.drawable.toggle_button);
        ivSet.setOnClickListener(this);

        image = (ImageView) view.findViewById(R.id.libra_image);
        titleText = (TextView) view.findViewById(R.id.libra_title);
        dataText = (TextView) view.findViewById(R.id.libra_data);
        startLayout = (LinearLayout) view.findViewById(R.id.libra_start);
        titleLayout = (RelativeLayout) view.findViewById(R.id.libra_title_relativelayout);
        titleLayout.setOnClickListener(this);
        cardImage = (RoundedImageView) view.findViewById(R.id.libra_card);
        cardImage.setOnClickListener(this);
        cardContent = (TextView) view.findViewById(R.id.libra_card_content);
        cardContent.setOnClickListener(this);
        readMore = (TextView) view.findViewById(R.id.libra_card_read_more);
        readMore.setOnClickListener(this);

        if (isClassicLayout()) {
            tapToHomeIcon = (ImageView) view.findViewById(R.id.tap_to_home);
            tapToHomeIcon.setOnClickListener(this);
        } else {
            // Only the newer layout animates the read-more label.
            AnimatorUtils.animate(readMore, true);
            tapToHomeText = (TextView) view.findViewById(R.id.tap_to_home);
            tapToHomeText.setOnClickListener(this);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    void bindData(InsertDataBean data) {
        this.data = data;
    }

    /**
     * Binds the constellation data to the views.
     */
    private void bindConstellationData() {
        // A null bean or another bean type fails this check, so the layout's own default content
        // stays.
        if (data instanceof ConstellationConfigBean) {
            ConstellationConfigBean infoBean = (ConstellationConfigBean) data;
            String largeTitle = infoBean.getConstellationTitle();
            String smallTitle = infoBean.getConstellationButtonText();
            cardContent.setText(largeTitle);
            readMore.setText(smallTitle);

            loadCardBackground(infoBean);

            // Reports the shown title with progress "1"; clicks on the card image or the card text
            // report it again with "2".
            reportShowTitleText(infoBean, "1");

            String constellation = infoBean.getConstellationName();
            // When the bean has a constellation name, the image, the upper-cased name, the date
            // and the bean's overall rating are shown. Otherwise the name saved in preferences is
            // used and the stars come from getRandomRating.
            if (!TextUtils.isEmpty(constellation)) {
                int bg = InsertTextUtils.getConstellationImage(constellation.trim().toLowerCase());
                com.android.volley.extra.a_2.a(image, Integer.valueOf(bg), ImageView.ScaleType.CENTER_CROP);
                String nameBig = infoBean.getConstellationName();
                if (!TextUtils.isEmpty(nameBig)) {

                    titleText.setText(nameBig.toUpperCase());
                    dataText.setText(InsertTextUtils.getConstellationDate(nameBig, context));
                }
                ConstellationConfigBean.RatingsBean ratingsBean = infoBean.getRatings();
                // Without ratings, no stars are drawn in this branch.
                if (ratingsBean != null) {
                    Logger2.logRemote("ClSummaryViewController", "Bind" + String.valueOf(ratingsBean.getOverall()));
                    InsertTextUtils.showStars(ratingsBean.getOverall(), startLayout, context);
                }
            } else {
                String nameSmall = CommonPrefs.getInstance().getConstellationName();
                if (!TextUtils.isEmpty(nameSmall)) {
                    int bg = InsertTextUtils.getConstellationImage(nameSmall.trim().toLowerCase());
                    com.android.volley.extra.a_2.a(image, Integer.valueOf(bg), ImageView.ScaleType.CENTER_CROP);
                }
                if (!TextUtils.isEmpty(nameSmall)) {
                    titleText.setText(nameSmall.toUpperCase());
                    dataText.setText(InsertTextUtils.getConstellationDate(nameSmall, context));
                }
                // Stars are drawn here even when no saved name exists.
                InsertTextUtils.showStars(getRandomRating(), startLayout, context);
            }
        }
    }

    private void reportShowTitleText(InsertDataBean data, String progress) {
        if (data instanceof ConstellationConfigBean) {
            ConstellationConfigBean infoBean = (ConstellationConfigBean) data;
            String textTitle = infoBean.getConstellationTitle();
            String reportId = infoBean.getConstellationID();
            // A title of 20 or more characters is cut to its first 20, so a 25-character title
            // reports only 20; shorter titles pass whole. The report text is the id, a colon, then
            // the title.
            if (!TextUtils.isEmpty(textTitle) && textTitle.length() >= 20) {
                textTitle = textTitle.substring(0, 20);
            }
            Logger2.logRemote("test0723", "reportShowTitleText reportId:" + reportId + " reportTitle:" + textTitle);
            InsertStatistics.reportTitleText(reportId + ":" + textTitle, progress);
        }
    }

    /**
     * Shows the cached card background image, or the default background if it is missing.
     */
    private void loadCardBackground(ConstellationConfigBean infoBean) {
        String url = infoBean.getConstellationImageUrl();
        File cachedFile = com.android.volley.extra.ImageLoader.getInstance(LauncherApplication.getAppContext()).getCachedFile(url);
        // A missing cache file and a failure while showing the file both end in the default
        // background.
        if (null != cachedFile && cachedFile.exists()) {
            try {
                com.android.volley.extra.a_2.a(cardImage, cachedFile, ImageView.ScaleType.FIT_XY);
            } catch (Throwable e) {
                Logger2.logRemote("test0723", " throwable useDefaultBackground");
                com.android.volley.extra.a_2.a(cardImage, Integer.valueOf(R.drawable.constellation_default_background), ImageView.ScaleType.FIT_XY);
            }
        } else {
            Logger2.logRemote("test0723", " file not exists useDefaultBackground");
            com.android.volley.extra.a_2.a(cardImage, Integer.valueOf(R.drawable.constellation_default_background), ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    void onShow() {

    }

    @Override
    void release() {
        // image is only assigned in initViews, so this relies on createView having run first.
        image.setImageBitmap(null);
    }

    @Override
    int getBackgroundRes() {
        // Uses the same background drawable as WeatherForecastView.
        return R.drawable.insert_weather_forecast_bg;
    }

    @Override
    public void onClick(View v) {
        // Each detail-opening branch sets InsertDialog.sPendingShow before opening the detail:
        // false for the toggle icon and the title row, true for the card image, the card text and
        // the read-more label.
        switch (v.getId()) {
            case R.id.insert_setting:
                if (listener != null) {
                    listener.openSettings();
                    InsertStatistics.reportClick("6", InsertStatistics.getSource());
                }
                break;
            case R.id.iv_set:
                if (listener != null) {
                    InsertDialog.sPendingShow = false;
                    listener.openDetail(data);
                    // Only the toggle icon and the card text mark the card as clicked in
                    // preferences.
                    CommonPrefs.getInstance().setConstellationCardClicked(true);
                    StartPageAdLoader.getInstance().reportStage("8", "5");
                    StartPageAdLoader.getInstance().reportStage("9", "5");
                    InsertStatistics.reportClick("5", InsertStatistics.getSource());
                }
                break;
            case R.id.libra_title_relativelayout:
                if (listener != null) {
                    InsertDialog.sPendingShow = false;
                    StartPageAdLoader.getInstance().reportStage("8", "5");
                    InsertStatistics.reportClick("2", InsertStatistics.getSource());
                    listener.openDetail(data);
                }
                break;
            case R.id.libra_card:
                if (listener != null) {
                    InsertDialog.sPendingShow = true;
                    StartPageAdLoader.getInstance().reportStage("8", "5");
                    InsertStatistics.reportClick("4", InsertStatistics.getSource());
                    listener.openDetail(data);
                    InsertStatistics.reportClick("11", InsertStatistics.getSource());
                    reportShowTitleText(data, "2");
                }
                break;
            case R.id.libra_card_content:
                if (listener != null) {
                    InsertDialog.sPendingShow = true;
                    StartPageAdLoader.getInstance().reportStage("8", "5");
                    InsertStatistics.reportClick("3", InsertStatistics.getSource());
                    listener.openDetail(data);
                    CommonPrefs.getInstance().setConstellationCardClicked(true);
                    reportShowTitleText(data, "2");
                }
                break;
            case R.id.libra_card_read_more:
                if (listener != null) {
                    InsertDialog.sPendingShow = true;
                    listener.openDetail(data);
                    StartPageAdLoader.getInstance().reportStage("8", "5");
                    InsertStatistics.reportClick("10", InsertStatistics.getSource());
                }
                break;
            // The only case that runs without listener; closing depends on the CloseCallback
            // instead.
            case R.id.tap_to_home:
                StartPageAdLoader.getInstance().reportStage("2", "5");
                notifyClose();
                InsertStatistics.reportClick("7", InsertStatistics.getSource());
                break;
        }
    }

    /**
     * Set the callback of close button
     */
    @Override
    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }

    /**
     * Close the insert page
     */
    private void notifyClose() {
        // With no callback set, the close request is dropped silently.
        if (callback != null) {
            callback.onClose();
        }
    }

    private int getRandomRating() {
        // nextInt(5) gives 0 to 4. Modulo 4 maps 4 back to 0, and adding 2 gives 2 to 5. Since
        // both 0 and 4 become 2, a rating of 2 is twice as likely as 3, 4 or 5.
        int number = new Random().nextInt(5);
        number = number % 4 + 2;
        Logger2.logRemote("ClSummaryViewController", "getRandomNumber" + String.valueOf(number));
        return number;
    }
}
