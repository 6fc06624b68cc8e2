/*
 * Shows one native ad inside a container found after XML inflation, then reports the impression to
 * PhoneStateManager. setAd inflates a common layout and, for Google content or app-install ads,
 * nests it in the matching wrapper view so the provider can map headline, image, body and
 * call-to-action views. It then registers the outermost view, fills in text and images, and slides
 * the container up or simply shows it. The ad is kept as the container's tag so clearAd can
 * unregister it later. Images load asynchronously through a listener that holds only weak
 * references to its views.
 */
package com.telbenex.launcher.phone;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.extra.ImageLoader;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.gl.engine.util.DisplayUtil;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.business.sdk.search.views.FixAspectRatioImageView;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.util.AdTypeChecker;
import com.telbenex.business.sdk.FBAdChoicesLayout;

import java.lang.ref.WeakReference;

public class PhoneResultAdView extends RelativeLayout {
    /**
     * Stays null unless the view was inflated from XML containing this child; setAd and clearAd
     * both return early while it is null.
     */
    private FrameLayout adContainer;

    public PhoneResultAdView(Context context) {
        super(context);
    }

    public PhoneResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneResultAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adContainer = (FrameLayout) findViewById(R.id.phone_result_ad_container);
    }

    public void setAd(NativeAd2 ad, boolean showAnimation) {
        if (adContainer == null) {
            return;
        }
        // Drops the earlier ad's views; unregistering that earlier ad is left to clearAd.
        adContainer.removeAllViews();
        View canvasAdView = LayoutInflater.from(getContext())
                .inflate(R.layout.phone_result_ad_layout, null);
        // v starts as the plain layout and is replaced by a Google wrapper when the ad is of that
        // kind, so v is always the outermost view that is registered, added and searched.
        View v = canvasAdView;
        if (AdTypeChecker.isContentAd(ad)) {
            NativeContentAdView gamView = new NativeContentAdView(getContext());
            v = gamView;
            bindContentAdViews(canvasAdView, gamView);
        } else if (AdTypeChecker.isAppInstallAd(ad)) {
            NativeAppInstallAdView gamView = new NativeAppInstallAdView(getContext());
            v = gamView;
            bindInstallAdViews(canvasAdView, gamView);
        }
        // Registration uses the wrapper when there is one, so it sees the whole ad view.
        ad.registerViewForInteraction(v);
        adContainer.addView(v);
        // The tag is how clearAd later finds which ad to unregister.
        adContainer.setTag(ad);
        // Filling runs after addView because bindAdViews looks up most children through this
        // view's own findViewById, which reaches them only once they sit under the container.
        bindAdViews(v, ad);

        // Only ads typed "bm" or recognised as AdMob keep a click listener on ad_root; for every
        // other type it is cleared.
        if (!"bm".equals(ad.getAdTypeName()) && !UniversalAdUtils.isAdMobAd(ad.getAdTypeName())) {
            View root = v.findViewById(R.id.ad_root);
            root.setOnClickListener(null);
        }

        if (showAnimation) {
            // Posting defers the animation until after layout, so getHeight() returns a measured
            // height and the container slides up from one view-height below its place to 0 over
            // 300 ms.
            post(new Runnable() {
                @Override
                public void run() {
                    adContainer.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator
                            .ofFloat(adContainer, "translationY", getHeight(), 0);
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                }
            });
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }

        // The impression is reported on both paths, before any posted animation has run.
        String phoneCallStatus = PhoneStateManager.instance.getSourceCode();
        PhoneStateManager.instance.reportAdShow("1", phoneCallStatus, "1");

    }

    /**
     * Gives the wrapper the canvas's title, cover image, body and install views, then nests the
     * canvas inside it; a null on either side leaves both untouched.
     */
    private void bindContentAdViews(View canvasAdView, NativeContentAdView gamView) {
        if (gamView != null && canvasAdView != null) {
            gamView.setHeadlineView(canvasAdView.findViewById(R.id.ad_title));
            gamView.setImageView(canvasAdView.findViewById(R.id.big_ad_image));
            gamView.setBodyView(canvasAdView.findViewById(R.id.ad_des));
            gamView.setCallToActionView(canvasAdView.findViewById(R.id.ad_install));
            gamView.addView(canvasAdView);
        }
    }

    /**
     * Same mapping as for content ads, applied to an app-install wrapper.
     */
    private void bindInstallAdViews(View canvasAdView, NativeAppInstallAdView gamView) {
        if (gamView != null && canvasAdView != null) {
            gamView.setHeadlineView(canvasAdView.findViewById(R.id.ad_title));
            gamView.setImageView(canvasAdView.findViewById(R.id.big_ad_image));
            gamView.setBodyView(canvasAdView.findViewById(R.id.ad_des));
            gamView.setCallToActionView(canvasAdView.findViewById(R.id.ad_install));
            gamView.addView(canvasAdView);
        }
    }

    /**
     * The ad-choices layout is looked up under the ad view, the rest through this whole view. An
     * empty title hides its view, while an empty body or call to action keeps the layout's own
     * text. Facebook ads show the MediaView instead of the cover image.
     */
    private void bindAdViews(View view, NativeAd2 ad) {

        FBAdChoicesLayout adChoicesLayout = (FBAdChoicesLayout) view
                .findViewById(R.id.ad_choices_layout);

        TextView titleView = (TextView) findViewById(R.id.ad_title);
        TextView desView = (TextView) findViewById(R.id.ad_des);
        TextView installView = (TextView) findViewById(R.id.ad_install);
        FixAspectRatioImageView iconView = (FixAspectRatioImageView) findViewById(R.id.ad_icon);
        FixAspectRatioImageView imageView = (FixAspectRatioImageView) findViewById(R.id.big_ad_image);
        View loadingView = findViewById(R.id.big_ad_loadingview);
        MediaView mediaView = (MediaView) findViewById(R.id.fb_native_ad_media);

        adChoicesLayout.setNativeAd(ad);
        String title = ad.getAdTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        String des = ad.getAdBody();
        if (!TextUtils.isEmpty(des)) {
            desView.setText(des);
        }

        String install = ad.getAdCallToAction();
        if (!TextUtils.isEmpty(install)) {
            installView.setText(install);
        }

        String adImageUrl = ad.getAdCoverImageUrl();
        if (UniversalAdUtils.isFacebookAd(ad.getAdTypeName())) {
            mediaView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            int maxMediaViewHeight = DimenUtils
                    .getScreenWidth() - DisplayUtil.dpToPx(getContext(), 50.0F);

            // The media height follows a 1.9:1 ratio of the screen width less 50 dp; at 1080 px
            // wide and density 3 that is (1080 − 150) / 1.9 = 489.47, truncated to 489 px.
            int maxHeight = (int) (maxMediaViewHeight / 1.9f);
            FrameLayout.LayoutParams mediaViewLp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
            // Only the height changes, and only when the MediaView already has layout params.
            if (mediaViewLp != null) {
                mediaViewLp.height = maxHeight;
            }
        } else {
            mediaView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The loading view stays visible until the cover bitmap arrives.
            ImageLoader.getInstance(LauncherApplication.getAppContext()).loadImage(adImageUrl,
                    new AdImageListener(imageView, loadingView));
        }

        String iconUrl = ad.getAdIconUrl();
        // Only a null URL hides the icon; a non-null URL is loaded. Icon and cover share one
        // loading view, so whichever bitmap arrives first hides it.
        if (iconUrl != null) {
            ImageLoader.getInstance(LauncherApplication.getAppContext()).loadImage(iconUrl,
                    new AdImageListener(iconView, loadingView));
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Weak references let a pending image load finish without keeping the views alive. A failed
     * load does nothing, so the loading view stays as it was.
     */
    static class AdImageListener implements ImageLoader.ImageListener {
        WeakReference<FixAspectRatioImageView> imageRef;
        WeakReference<View> loadingRef;

        public AdImageListener(FixAspectRatioImageView imageView, View loadingView) {
            imageRef = new WeakReference<>(imageView);
            loadingRef = new WeakReference<>(loadingView);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (imageRef.get() != null) {
                imageRef.get().setLocalImageBitmap(bitmap);
            }
            if (loadingRef.get() != null) {
                loadingRef.get().setVisibility(View.GONE);
            }
        }

        @Override
        public void onBitmapFailed(Throwable throwable) {

        }
    }

    /**
     * Unregisters the tagged ad and clears the tag before removing its views. A second call only
     * removes views again, because the tag is already null.
     */
    public void clearAd() {
        if (adContainer != null) {
            if (adContainer.getTag() instanceof NativeAd2) {
                ((NativeAd2) adContainer.getTag()).unregisterView();
                adContainer.setTag(null);
            }
            adContainer.removeAllViews();
        }
    }
}
