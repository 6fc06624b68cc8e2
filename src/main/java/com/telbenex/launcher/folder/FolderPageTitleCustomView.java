/*
 * Three text views laid out side by side show the titles at position-1, position and position+1 of
 * a TitleData. Clicks on the side views report the neighbouring position to the listener, and a
 * click on the middle one asks to rename the current folder. The pager drives the strip:
 * onPageScrolled previews the titles of the page more than half in view and fades the menu layout,
 * onPageSelected commits the position, and reset returns to the committed one. Out-of-range
 * positions show empty text and are never reported.
 */
package com.telbenex.launcher.folder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.launcher.stats.StatsReporter;

/**
 * A strip of folder titles over the pager: the open folder's title in the middle, the previous and
 * next folders' titles dimmed beside it. A tap on a side title turns to that folder; a tap on the
 * middle one asks to rename it. Two strips can share one {@link TitleData}.
 */
public class FolderPageTitleCustomView extends GLLinearLayout {

    public interface TitleListener {
        void onTitleSelected(int position);

        void onRenameRequested(int position, String title, int way);
    }

    /** The titles and the current position, shared by the strips. */
    public static class TitleData {
        /**
         * Empty by default, so hasTitle is false for every position until titles are set.
         */
        String[] titles = new String[0];
        int current;
    }

    private final GLTextView previous;
    private final GLTextView current;
    private final GLTextView next;
    private TitleData data = new TitleData();
    private TitleListener listener;
    private GLView menuLayout;

    public FolderPageTitleCustomView(Context context) {
        this(context, null);
    }

    public FolderPageTitleCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        previous = addTitle(context, 0.5f, 16);
        current = addTitle(context, 1f, 20);
        next = addTitle(context, 0.5f, 16);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(GLView v) {
                select(data.current - 1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(GLView v) {
                select(data.current + 1);
            }
        });
        current.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(GLView v) {
                if (listener != null && hasTitle(data.current)) {
                    listener.onRenameRequested(data.current, getCurrentTitle(), StatsReporter.Way.TITLE);
                }
            }
        });
    }

    private GLTextView addTitle(Context context, float alpha, int textSize) {
        GLTextView view = new GLTextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setTextColor(Color.WHITE);
        view.setTextSize(textSize);
        view.setAlpha(alpha);
        // The middle view is recognised by its full alpha and gets weight 2, so it takes half the
        // width and each side view a quarter.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, alpha == 1f ? 2 : 1));
        return view;
    }

    private boolean hasTitle(int position) {
        return position >= 0 && position < data.titles.length;
    }

    private void select(int position) {
        if (listener != null && hasTitle(position)) {
            listener.onTitleSelected(position);
        }
    }

    public void setMenuLayout(GLView menuLayout) {
        this.menuLayout = menuLayout;
    }

    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    public TitleData getTitleData() {
        return data;
    }

    public void setTitleData(TitleData data) {
        // The object is shared, not copied: strips given the same TitleData see each other's
        // titles and position, though each strip redraws only on its own calls.
        this.data = data;
        show(data.current);
    }

    public void setTitles(String[] titles) {
        data.titles = titles;
        // Keeps the position inside the new titles. For example, current 5 with three titles
        // becomes 2; with no titles, min gives -1 and max lifts it to 0, so every view shows empty
        // text.
        data.current = Math.max(0, Math.min(data.current, titles.length - 1));
        show(data.current);
    }

    public void setTitle(int position, String title) {
        if (hasTitle(position)) {
            // Writes into the array passed to setTitles, so the caller's array changes too.
            data.titles[position] = title;
            show(data.current);
        }
    }

    public String getCurrentTitle() {
        return hasTitle(data.current) ? data.titles[data.current] : "";
    }

    public int getCurrentPosition() {
        return data.current;
    }

    /** While the pages move, the strip shows the titles around the page most in view. */
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Once the swipe is more than half the way to the next page, the strip shows that page's
        // titles; for example, offset 0.6 from position 2 shows the titles around 3.
        show(offset > 0.5f ? position + 1 : position);
        if (menuLayout != null) {
            // Fades the menu out toward the middle of a swipe: alpha is 1 at offset 0, 0.5 at
            // offsets 0.25 and 0.75, and 0 at 0.5.
            menuLayout.setAlpha(1f - 2 * Math.min(offset, 1f - offset));
        }
    }

    public void onPageSelected(int position) {
        // The position is stored unchecked; an out-of-range position just shows empty texts.
        data.current = position;
        show(position);
    }

    /** Back to the selected page's titles. */
    public void reset() {
        show(data.current);
        if (menuLayout != null) {
            menuLayout.setAlpha(1f);
        }
    }

    private void show(int position) {
        previous.setText(hasTitle(position - 1) ? data.titles[position - 1] : "");
        current.setText(hasTitle(position) ? data.titles[position] : "");
        next.setText(hasTitle(position + 1) ? data.titles[position + 1] : "");
    }
}
