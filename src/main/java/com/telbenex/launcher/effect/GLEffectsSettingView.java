package com.telbenex.launcher.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.effect.manager.EffectQueue;
import com.telbenex.launcher.effect.manager.SetupTab;
import com.telbenex.theme.factory.TransitionFactory;

/**
 * The effects setting panel of the home screen: three tabs (page turn, folder, icons), each listing its effects; a
 * tap queues the pick, which is applied and previewed, and the page-turn and folder picks are kept in the settings
 * the launcher reads them back from. What floats over the home screen (the pet tip) hears when it opens and closes.
 */
public class GLEffectsSettingView extends GLFrameLayout implements View.OnClickListener {

    public interface EffectsSettingListener {
        void onOpenEffectsSettingView();

        void onCloseEffectsSettingView();
    }

    private EffectsSettingListener listener;
    private GLTextView[] tabs;
    private GLLinearLayout list;
    private int currentTab = SetupTab.TYPE_WORKSPACE;

    public GLEffectsSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabs = new GLTextView[]{(GLTextView) findViewById(R.id.effects_tab_workspace),
                (GLTextView) findViewById(R.id.effects_tab_folder), (GLTextView) findViewById(R.id.effects_tab_icon)};
        for (GLTextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        list = (GLLinearLayout) findViewById(R.id.effects_list);
    }

    public void setEffectsSettingListener(EffectsSettingListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void open() {
        showTab(currentTab);
        setVisibility(View.VISIBLE);
        // the new-effect badge of the menu's effects item is seen
        EffectState.getInstance().disable();
        if (listener != null) {
            listener.onOpenEffectsSettingView();
        }
    }

    public void close() {
        setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onCloseEffectsSettingView();
        }
    }

    /** Fills the list with the tab's effects by name; the one in use is marked. */
    public void showTab(int type) {
        currentTab = type;
        int selectedColor = getResources().getColor(R.color.effect_item_selected_color);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == type ? selectedColor : 0xffffffff);
        }
        String[] names = getResources().getStringArray(type == SetupTab.TYPE_ICON
                ? R.array.effects_icon_names : R.array.effects_transition_names);
        int current = getStoredIndex(type);
        list.removeAllViews();
        for (int position = 0; position < names.length; position++) {
            GLTextView item = new GLTextView(getContext());
            item.setText(names[position]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int effectIndex = getEffectIndex(type, position, names[position]);
            item.setTextColor(effectIndex == current ? selectedColor : 0xffffffff);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            item.setTag(position);
            item.setOnClickListener(this);
            list.addView(item, new GLLinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Page turns and folders go by the transition's type, the icons by their place in the list. */
    private static int getEffectIndex(int type, int position, String name) {
        return type == SetupTab.TYPE_ICON ? position : TransitionFactory.typeFromName(name);
    }

    private static int getStoredIndex(int type) {
        if (type == SetupTab.TYPE_WORKSPACE) {
            return CommonPrefs.getInstance().getWorkspaceTransitionIndex();
        } else if (type == SetupTab.TYPE_FOLDER) {
            return CommonPrefs.getInstance().getFolderTransitionIndex();
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i);
                return;
            }
        }
        int position = (Integer) v.getTag();
        int effectIndex = getEffectIndex(currentTab, position, String.valueOf(((GLTextView) v).getText()));
        if (currentTab == SetupTab.TYPE_WORKSPACE) {
            CommonPrefs.getInstance().setWorkspaceTransitionIndex(effectIndex);
        } else if (currentTab == SetupTab.TYPE_FOLDER) {
            CommonPrefs.getInstance().setFolderTransitionIndex(effectIndex);
        }
        EffectQueue.getInstance().enqueue(new SetupTab(currentTab, position, effectIndex));
        showTab(currentTab);
    }
}
