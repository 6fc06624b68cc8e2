/*
 * Builds a login promo page as a FrameLayout: the three-argument constructor inflates the layout
 * into itself, finds the avatar, description, extra description and play views, wires the play
 * button, fills avatar and text from subclass hooks, shrinks the avatar margin on small screens,
 * then runs the onInitExtras hook. Subclasses supply the page type, avatar drawable and
 * description string, and the page type picks which PageClickListener callback a play-button click
 * fires. The hooks run inside the superclass constructor, so subclass overrides execute before any
 * subclass field initializers.
 */
package com.telbenex.thirdsdk.cortana.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.thirdsdk.R;

public abstract class AbstractLoginPage extends FrameLayout {

    private PageClickListener pageClickListener;
    private int pageType;
    protected ImageView avatarView;
    protected TextView descriptionView;
    protected TextView extraDescView;
    protected ImageView playButton;
    protected View rootView;
    /**
     * This and the two-argument constructor run no setup and leave the view fields null, so the
     * shown subclasses chain to the three-argument constructor.
     */
    public AbstractLoginPage(Context context) {
        super(context);
    }

    public AbstractLoginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLoginPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first because findViews searches rootView, and pageType must be read
        // before bindClickListener so the click handler sees the right value.
        rootView = inflateLayout();
        pageType = getPageType();
        findViews();
        bindClickListener();
        populateContent();
        adjustAvatarMargin();
        onInitExtras();
    }

    public void setOnPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    protected void bindClickListener() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 fires onAvatarClick, 1 fires onInputEmpty and 2 fires onInputNotEmpty;
                // any other type, or a null listener, makes the click do nothing.
                switch (pageType){
                    case 0:
                        if (pageClickListener != null) {
                            pageClickListener.onAvatarClick();
                        }
                        break;
                    case 1:
                        if (pageClickListener != null) {
                            pageClickListener.onInputEmpty();
                        }
                        break;
                    case 2:
                        if (pageClickListener != null) {
                            pageClickListener.onInputNotEmpty();
                        }
                        break;
                }
            }
        });
    }

    protected void populateContent() {
        avatarView.setImageResource(getAvatarImageResource());
        descriptionView.setText(getDesText());
        showPauseIcon();
    }

    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.cortana_the_play);
    }

    public void showPauseIcon() {
        playButton.setImageResource(R.drawable.cortana_the_pause);
    }

    protected void findViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.page_login_avatar);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_cortana_login_des);
        playButton = (ImageView) rootView.findViewById(R.id.iv_cortana_login_play);
        extraDescView = (TextView) rootView.findViewById(R.id.tv_cortana_login_des2);
    }

    protected void adjustAvatarMargin() {
        // A screen counts as small if either side is small, so 720x800 pixels qualifies through
        // its height; the cast requires the avatar's parent in the layout to be a RelativeLayout.
        if (DisplayUtils.getPixelWidth(getContext()) <= 480 || DisplayUtils.getPixelHeight(getContext()) <= 800) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            params.topMargin = DisplayUtils.toPixelsInt(getContext(), 12.0F);
        }
    }

    protected View inflateLayout() {
        // With attachToRoot true the inflater returns the root passed in, so rootView is this page
        // itself.
        return LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    protected int getLayoutId() {
        return R.layout.page_login;
    }

    protected void onInitExtras() {

    }

    protected abstract int getPageType();

    protected abstract int getAvatarImageResource();

    protected abstract String getDesText();


    public interface PageClickListener {
        void onAvatarClick();
        void onInputEmpty();
        void onInputNotEmpty();
    }

}
