package panda.keyboard.emoji.commercial.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import panda.keyboard.emoji.commercial.earncoin.widget.KWebView;

/**
 * A full-screen web game: the page's web view under a mask the subclass builds. Subclasses that
 * implement KWebView.WebViewUiCallback hear the page's progress. An intent the subclass finds
 * invalid closes the screen at once.
 */
public abstract class BaseH5GameActivity extends Activity {

    protected FrameLayout rootLayout;
    protected KWebView webView;

    protected abstract View createMaskView();

    protected abstract boolean isIntentInvalid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        webView = new KWebView(this);
        rootLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(createMaskView());
        setContentView(rootLayout);
        if (this instanceof KWebView.WebViewUiCallback) {
            webView.setWebViewUiCallback((KWebView.WebViewUiCallback) this);
        }
        if (isIntentInvalid()) {
            finish();
        }
    }
}
