/*
 * Renders one app row in the add-apps picker. bind shows the app's icon, shows its title when
 * asked, and draws a selected or unselected mark taken from an AppSelection. Clicking the row
 * flips that selection's flags between its two values, redraws the mark and then notifies the
 * OnSelectionListener. The toggle writes into the bound AppSelection object itself, so the
 * selection state lives there and not in the view.
 */
package com.telbenex.launcher.folder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.launcher.IconDrawable;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ShortcutInfo;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class AddLocalAppItem extends GLLinearLayout implements GLView.OnClickListener {
    private GLTextView titleView;
    private GLImageView iconView;
    private GLImageView selectView;
    private AppSelection selection;
    private OnSelectionListener listener;

    public interface OnSelectionListener {
        void onSelected(GLView v);
    }

    public AddLocalAppItem(Context context) {
        super(context);
    }

    public AddLocalAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLocalAppItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title uses the light sans-serif face, loaded from the app's assets through
        // Calligraphy's TypefaceUtils, whatever the local variable's name says.
        Typeface boldTypeface = TypefaceUtils.load(getContext().getAssets(), "sans-serif-light");
        titleView = (GLTextView) findViewById(R.id.app_view_text);
        iconView = (GLImageView) findViewById(R.id.app_view_image);
        selectView = (GLImageView) findViewById(R.id.select_view);
        titleView.setTypeface(boldTypeface);
        setOnClickListener(this);
    }

    public void bind(AppSelection app, boolean displayName) {
        this.selection = app;
        final IconDrawable d = new IconDrawable(app.app.getIcon(LauncherHolder.getInstance().getIconCache()));
        iconView.setImageDrawable(d);
        if (displayName) {
            titleView.setText(app.app.title);
            titleView.setVisibility(GLView.VISIBLE);
        } else {
            titleView.setVisibility(GLView.GONE);
        }
        // bind tests the selected bit with a mask, so any flags value with bit 0 set shows as
        // selected, for example 3.
        selectView.setImageResource(((app.flags & AppSelection.APP_FLAGS_SELECTED) != 0 ? R.drawable.app_selected : R.drawable.app_unselected));
    }

    @Override
    public void onClick(GLView v) {
        if (selection != null) {
            // The toggle compares whole values: only an exact APP_FLAGS_NULL becomes SELECTED, and
            // any other value becomes NULL. For example, flags 3 turns into 0.
            selection.flags = selection.flags == AppSelection.APP_FLAGS_NULL ? AppSelection.APP_FLAGS_SELECTED : AppSelection.APP_FLAGS_NULL;
            selectView.setImageResource(selection.flags == AppSelection.APP_FLAGS_SELECTED ? R.drawable.app_selected : R.drawable.app_unselected);
            if (listener != null) {
                // The listener receives the clicked view, which is this item, after the flags and
                // the mark have already changed.
                listener.onSelected(v);
            }
        }
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public static class AppSelection {
        public static final int APP_FLAGS_NULL = 0;
        public static final int APP_FLAGS_SELECTED = 1;

        public ShortcutInfo app;
        /**
         * initialFlags keeps the value passed at construction, while flags starts equal to it and
         * changes with each click.
         */
        public int initialFlags;
        public int flags;

        public AppSelection(ShortcutInfo a, int iniFlags) {
            app = a;
            initialFlags = iniFlags;
            flags = initialFlags;
        }
    }
}
