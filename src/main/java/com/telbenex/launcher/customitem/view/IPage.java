/*
 * Provides a base frame layout for app-list pages and two adapters that bind app entries into
 * recycled icon views. GridAppsAdapter turns each section into a row of up to four icons with an
 * optional header. It resizes the row, header and margins from the section flags, the icon-size
 * setting and the screen size the constructor read into this page. HorizontalAppsAdapter binds one
 * icon per position and adds edge margins on every fourth position. Both adapters report taps and
 * long presses through ItemActionListener with a derived position and type, while the page itself
 * claims vertical drags past the touch slop.
 */
package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.view.callbacks.HardwareDrawCallback;
import com.cmcm.gl.widget.GLBaseAdapter;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLRelativeLayout;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.business.sdk.utils.DensityUtils;
import com.telbenex.launcher.AppInfo2;
import com.telbenex.launcher.BubbleTextView;
import com.telbenex.launcher.DeviceProfile;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.IconUtils;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.util.BrandUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public abstract class IPage extends GLFrameLayout {

    /**
     * Static, so every page shares this one Paint object when it switches layer types.
     */
    private static final Paint layerPaint = new Paint();
    /**
     * Starts at -1 so applyTopMargins can tell an unread setting apart and fetch it lazily.
     */
    private int cachedSetting = -1;

    public IPage(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public IPage(Context context) {
        this(context, null);
    }

    public IPage(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // The setting and the screen size are read once here. applyTopMargins fetches them again
        // only while they still hold -1 or 0.
        cachedSetting = UpgradeSettings.getInstance().getDisplayAppIconSize();
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
    }

    /**
     * 硬件加速状态
     */
    public void clearHardwareCallback() {
        // Undoes setHardwareCallback in reverse: it drops the layer first and then removes the
        // draw callback.
        setLayerType(View.LAYER_TYPE_NONE, layerPaint);
        cleanHardwareDrawCallback();
    }


    /**
     * 清除transform的效果
     */
    public void resetTransform() {
        // Returns rotation and scale to identity. Translation and pivot are left as they are.
        setRotationX(0f);
        setRotationY(0f);
        setRotation(0f);
        setScaleX(1);
        setScaleY(1);
        setScaleZ(1);
    }

    /**
     * 设置Hardware callback
     *
     * @param callback
     */
    public void setHardwareCallback(HardwareDrawCallback callback) {
        // The layer is switched to hardware before the callback is attached, and
        // clearHardwareCallback reverses both steps.
        setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
        setHardwareDrawCallback(callback);
    }

    /**
     * downY holds the Y of the last ACTION_DOWN and moveY the latest ACTION_MOVE. Both are read
     * only by onInterceptTouchEvent.
     */
    float downY = 0.0f;
    float moveY = 0.0f;
    private int screenWidth;
    private int screenHeight;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is recorded even though the method then defers to super, so later
        // moves have a point to measure from.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            moveY = ev.getY();
            // Only the vertical distance counts. For example, with a slop of 8, a move 10 px below
            // the down point is intercepted, but a 30 px sideways move with 5 px vertical is not.
            if (Math.abs(moveY - downY) > ViewConfiguration.getTouchSlop()) {//判断为滑动事件
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 每一个section对象 是由四个item和一个section title组成
     */
    protected class SectionHolder {
        /**
         * The private int fields keep the layout values as first inflated. getView changes these
         * same LayoutParams, so a recycled row needs the originals to restore its header.
         */
        private GLLinearLayout container;
        public GLTextView title;
        public GLView separator;
        //default 4 items
        public BubbleTextView[] items = new BubbleTextView[4];
        private int containerTopMargin;
        private int titleHeight;
        private int titleTopMargin;
        private int separatorTopMargin;
    }

    /**
     * horizontal layout holder.
     */
    protected class ItemHolder {
        BubbleTextView icon;
    }


    /**
     * Builds one list row per section. getCount returns 0 when sections is null, and getItem
     * returns the whole section rather than a single app.
     */
    protected class GridAppsAdapter extends AppsAdapter {
        private DeviceProfile theme;
        private ThemeResolver appsProvider;
        private float itemHeight;
        private boolean isTablet;

        private Typeface typeface;

        public GridAppsAdapter(List<AllAppsView.AppSection> sections) {
            this.sections = sections;
            theme = LauncherHolder.getInstance().getProfileHolder().getProfile();
            appsProvider = LauncherHolder.getInstance().getThemeResolver();

            isTablet = BrandUtils.isTablet();

            // Row height is the screen width minus DensityUtils.dp(121f), split four ways. On a
            // tablet the status bar height is subtracted too. For example, a remainder of 720
            // gives rows of 180.
            if (isTablet) {
                itemHeight = (ScreenUtils.getScreenWidth() - DensityUtils.dp(121f) - ScreenUtils.getStatusBarHeight(getContext())) / 4f;
            } else {
                itemHeight = (ScreenUtils.getScreenWidth() - DensityUtils.dp(121f)) / 4f;
            }

            if (typeface == null) {
                // Loaded once per adapter from assets. getView applies it to every section title
                // only when the load returned non-null.
                typeface = TypefaceUtils.load(LauncherHolder.getInstance().getAppContext().getAssets(), "sans-serif-light");
            }

        }

        @Override
        public Object getItem(int position) {
            return getAppAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return sections == null ? 0 : sections.size();
        }

        public AllAppsView.AppSection getAppAt(int index) {
            // Returns null when no list is set. An index outside the list throws from List.get.
            return sections == null ? null : sections.get(index);
        }

		/**
		 * Slot i of SectionHolder.items is bound to the view with itemIds[i], so this order fixes
		 * the left-to-right order of icons.
		 */
		private int[] itemIds = {R.id.item1, R.id.item2, R.id.item3, R.id.item4};
        boolean showTitle = true;
        @Override
        public GLView getView(final int position, GLView convertView, GLViewGroup parent) {
            final SectionHolder holder;
            // A fresh row is inflated, sized, and has its child views and original layout values
            // cached in a holder stored as its tag. A recycled row just reads that holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_allapps_first, parent, false);
                // The height is set here only as a start value. Binding below rewrites it on every
                // call.
                if (convertView.getLayoutParams() != null && itemHeight != 0) {
                    convertView.getLayoutParams().height = (int) itemHeight;
                }
                holder = new SectionHolder();
                for (int i = 0; i < 4; ++i) {
                    holder.items[i] = (BubbleTextView) convertView.findViewById(itemIds[i]);
                }
                holder.title = (GLTextView) convertView.findViewById(R.id.title);
                holder.separator = convertView.findViewById(R.id.horiziontial_seperate);
                holder.container = (GLLinearLayout) convertView.findViewById(R.id.ll);
                // These snapshots must be taken before any binding touches the LayoutParams.
                // Otherwise the collapsed values from an earlier bind would be saved as the
                // originals.
                holder.containerTopMargin = ((GLRelativeLayout.LayoutParams) holder.container.getLayoutParams()).topMargin;
                holder.titleHeight = ((GLRelativeLayout.LayoutParams) holder.title.getLayoutParams()).height;
                holder.titleTopMargin = ((GLRelativeLayout.LayoutParams) holder.title.getLayoutParams()).topMargin;
                holder.separatorTopMargin = ((GLRelativeLayout.LayoutParams) holder.separator.getLayoutParams()).topMargin;
                convertView.setTag(holder);
            } else {
                holder = (SectionHolder) convertView.getTag();
            }

            if (typeface != null) {
                holder.title.setTypeface(typeface);
            }


            final AllAppsView.AppSection section = getAppAt(position);

            if (section != null) {
                // Bit 1 picks a header text. Bit 4 is tested before bit 8, so flags 1|4|8 show the
                // recent-apps text. Without bit 1 the text is cleared, which collapses the header
                // further down.
                if ((section.flags & 1) != 0) {
                    //show title
                    setTitleVisibility(position, holder.title);
                    if ((section.flags & 4) != 0) {
                        holder.title.setText(R.string.search_view_recent_apps);
                    } else if ((section.flags & 8) != 0) {
                        holder.title.setText(R.string.new_install_app);
                    } else {
                        holder.title.setText(R.string.all_apps);
                    }
                } else {
                    holder.title.setText("");
                }

                // Bit 2 hides the header. Its separator shows only when bit 4 or bit 8 is also
                // set, and without bit 2 the separator is always hidden.
                if ((section.flags & 2) != 0) {
                    holder.title.setVisibility(View.INVISIBLE);
                    if ((section.flags & 4) != 0 || (section.flags & 8) != 0) {
                        holder.separator.setVisibility(View.VISIBLE);
                    } else {
                        holder.separator.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.separator.setVisibility(View.INVISIBLE);
                }

                // With bits 1 and 2 both set, this undoes the hiding above for row 0. For example,
                // flags 1|2|4 at position 0 end with a visible recent-apps header and a visible
                // separator.
                if (((section.flags & 1) != 0) && ((section.flags & 2) != 0)) {
                    setTitleVisibility(position, holder.title);
                    if ((section.flags & 4) != 0) {
                        holder.title.setText(R.string.search_view_recent_apps);
                    } else if ((section.flags & 8) != 0) {
                        holder.title.setText(R.string.new_install_app);
                    } else {
                        holder.title.setText(R.string.all_apps);
                    }
                }

                // An empty header is collapsed: zero height and margin, the separator pulled up by
                // dp(8f), and the row shortened to itemHeight - dp(16f). A non-empty header gets
                // the snapshot values back and a row of itemHeight + dp(8f).
                if (TextUtils.isEmpty(holder.title.getText())) {
                    GLRelativeLayout.LayoutParams titleLayoutParams = (GLRelativeLayout.LayoutParams) holder.title.getLayoutParams();
                    titleLayoutParams.topMargin = 0;
                    titleLayoutParams.height = 0;

                    GLRelativeLayout.LayoutParams separatorLayoutParams = (GLRelativeLayout.LayoutParams) holder.separator.getLayoutParams();
                    separatorLayoutParams.topMargin = -(int) DensityUtils.dp(8f);


                    convertView.getLayoutParams().height = (int) (itemHeight - DensityUtils.dp(16f));
                } else {
                    GLRelativeLayout.LayoutParams titleLayoutParams = (GLRelativeLayout.LayoutParams) holder.title.getLayoutParams();
                    titleLayoutParams.topMargin = holder.titleTopMargin;
                    titleLayoutParams.height = holder.titleHeight;
                    ((GLRelativeLayout.LayoutParams) holder.separator.getLayoutParams()).topMargin = holder.separatorTopMargin;
                    convertView.getLayoutParams().height = (int) (itemHeight + DensityUtils.dp(8f));
                }

                // section.apps may hold at most four entries, one per slot. A fifth would index
                // past items.
                for (int i = 0; i < section.apps.size(); ++i) {
                    ItemInfo item = section.apps.get(i);
                    // State and style are reset first because the view may still carry a different
                    // app from a previous bind.
                    holder.items[i].resetState();
                    holder.items[i].refreshStyle();
                    // The item is stored twice: once as the plain tag and once under
                    // all_apps_item_key.
                    holder.items[i].setTag(item);

                    if (item != null) {
                        holder.items[i].setTitle(item.title);
                    }

                    holder.items[i].setCellHeight((int) ((float) (theme.y - theme.t) / 2));
                    holder.items[i].setTag(R.id.all_apps_item_key, section.apps.get(i));

                    // An AppInfo2 gets its icon from the theme resolver by component name. A
                    // ShortcutInfo resolves its own icon through the same resolver.
                    if (item instanceof AppInfo2) {
                        holder.items[i].setCompoundDrawables(null, IconUtils.toDrawable(
                                appsProvider.getIconForComponent(((AppInfo2) item).componentName)
                        ), null, null);
                    } else if (item instanceof ShortcutInfo) {
                        holder.items[i].setCompoundDrawables(null, IconUtils.toDrawable(
                                ((ShortcutInfo) item).getIcon(LauncherHolder.getInstance().getThemeResolver())
                        ), null, null);
                    }

                    // A null entry keeps its slot but is hidden, so the icons after it stay in
                    // their columns.
                    if (item == null) {
                        holder.items[i].setVisibility(View.INVISIBLE);
                    } else {
                        holder.items[i].setVisibility(View.VISIBLE);
                    }

                    // This runs once per bound icon. It is repeatable because applyTopMargins
                    // first restores the saved container margin before scaling it.
                    applyTopMargins(holder);

                    // A final copy of the loop index, so each listener reports its own slot.
                    final int slot = i;

                    holder.items[i].setOnClickListener(new GLView.OnClickListener() {
                        @Override
                        public void onClick(GLView v) {
                            // The type and position are worked out at click time from the section
                            // captured at bind time.
                            int sectionType = computeSectionType(section);
                            int itemPosition = computeItemPosition(section, position, slot);
                            if (listener != null) {
                                listener.onItemClick(v, itemPosition, sectionType);
                            }
                        }

                    });

                    holder.items[i].setOnLongClickListener(new GLView.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(GLView v) {
                            if (listener != null) {
                                int sectionType = computeSectionType(section);
                                int itemPosition = computeItemPosition(section, position, slot);
                                listener.onItemLongClick(v, itemPosition, sectionType);
                            }
                            // A long press is consumed even when no listener is set.
                            return true;
                        }
                    });

                }
                // Empty slots are hidden and their listeners removed, so a recycled row cannot
                // fire a click for an app it no longer shows.
                for (int i = section.apps.size(); i < holder.items.length; ++i) {
                    holder.items[i].setVisibility(View.INVISIBLE);
                    holder.items[i].setOnClickListener(null);
                    holder.items[i].setOnLongClickListener(null);
                }
            }


            return convertView;
        }

        private void setTitleVisibility(int index, GLTextView title) {
            // Only row 0 is ever made visible here. This method never hides a title.
            if (index == 0) {
                title.setVisibility(View.VISIBLE);
            }
        }

        /**
         * This starts from the container's original topMargin, and integer division
         * truncates. On a small screen with setting 4, a margin of 16 becomes 16/4 = 4 and then
         * 4/2 = 2.
         */
        private void applyTopMargins(SectionHolder holder) {
            ((GLRelativeLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = holder.containerTopMargin;

            // These refetches matter only if the constructor got -1 or 0, and they update the
            // page-level fields shared by all adapters.
            if (cachedSetting == -1) {
                cachedSetting = UpgradeSettings.getInstance().getDisplayAppIconSize();
            }

            if (screenWidth == 0) {
                screenWidth = ScreenUtils.getScreenWidth();
            }

            if (screenHeight == 0) {
                screenHeight = ScreenUtils.getScreenHeight();
            }

            // A screen counts as small when its width is at most 480 or its height is at most 320
            // in ScreenUtils units. Here setting 4 divides the margin by four and any other
            // setting halves it.
            if (screenWidth <= 480 || screenHeight <= 320) {
                if (cachedSetting == 3) {
                    GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) holder.container.getLayoutParams();
                    lp.topMargin /= 2;

                } else if (cachedSetting == 4) {
                    GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) holder.container.getLayoutParams();
                    lp.topMargin /= 4;
                    if (TextUtils.isEmpty(holder.title.getText())) {
                        (((GLRelativeLayout.LayoutParams) holder.separator.getLayoutParams())).topMargin = -1;
                    }
                } else {
                    GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) holder.container.getLayoutParams();
                    lp.topMargin /= 2;
                }
            }

            // Setting 4 halves the margin on every screen, after any small-screen division.
            if (cachedSetting == 4) {
                GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) holder.container.getLayoutParams();
                lp.topMargin /= 2;
            }

            // On a tablet, setting 3 or higher removes the margin. Lower settings divide it by
            // three, so 30 on a normal-size screen with setting 2 becomes 10.
            if (isTablet) {
                if (cachedSetting >= 3) {
                    GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) holder.container.getLayoutParams();
                    lp.topMargin = 0;
                } else {
                    GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) holder.container.getLayoutParams();
                    lp.topMargin /= 3;
                }

            }
        }

        /**
         * Positions are 1-based. A header row (bit 1) counts only within itself, giving 1 to 4.
         * Other rows count across the whole list, so row 3, slot 2 gives 3*4 + 2 + 1 = 15.
         */
        private int computeItemPosition(AllAppsView.AppSection section, int position, int itemIndex) {
            int itemPosition;
            if ((section.flags & 1) != 0) {
                itemPosition = itemIndex + 1;
            } else {
                itemPosition = position * 4 + itemIndex + 1;
            }
            return itemPosition;
        }

        /**
         * The type is 3 by default, 2 for bit 4 and 1 for bit 8. Bit 4 wins when both bits are
         * set, and a null section stays 3.
         */
        private int computeSectionType(AllAppsView.AppSection section) {
            int sectionType = 3;
            if (section != null) {
                if ((section.flags & 4) != 0) {
                    sectionType = 2;
                } else if ((section.flags & 8) != 0) {
                    sectionType = 1;
                }
            }
            return sectionType;
        }

        @Override
        public void updateSections(ArrayList<AllAppsView.AppSection> sectionList) {
            // The list is replaced by reference and every row rebinds from it.
            sections = sectionList;
            notifyDataSetChanged();
        }
    }

    /**
     * Binds one icon per position. Each cell is inflated with a height of (screen width -
     * DensityUtils.dp(145f)) / 5, and tablets also subtract the status bar height.
     */
    protected class HorizontalAppsAdapter extends GLBaseAdapter {
        private ThemeResolver appsProvider;
        private DeviceProfile theme;

        private List<AllAppsView.AppEntry> apps;
        //cell height

        private final float itemWidth;
        private boolean isTablet;


        public HorizontalAppsAdapter(List<AllAppsView.AppEntry> items) {
            apps = items;
            appsProvider = LauncherHolder.getInstance().getThemeResolver();
            theme = LauncherHolder.getInstance().getProfileHolder().getProfile();
            isTablet = BrandUtils.isTablet();
            if (isTablet) {
                itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp(145f) - ScreenUtils.getStatusBarHeight(IPage.this.getContext())) / 5f;
            } else {
                itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp(145f)) / 5f;
            }
        }

        @Override
        public Object getItem(int position) {
            return getAppAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return apps == null ? 0 : apps.size();
        }

        public ItemInfo getAppAt(int index) {
            // A null entry yields a null item, which getView shows as a hidden icon.
            return apps.get(index) == null ? null : apps.get(index).getItemInfo();
        }

        /**
         * Used only by this adapter's icon listeners and set through setListener. Clicks before
         * that are dropped.
         */
        private ItemActionListener listener;


        @Override
        public GLView getView(final int position, GLView convertView, GLViewGroup parent) {
            ItemHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.horiaontial_all_item, parent, false);
                // The height is set only when a cell is inflated. Recycled cells keep the height
                // they already have.
                convertView.getLayoutParams().height = (int) itemWidth;

                holder = new ItemHolder();
                holder.icon = (BubbleTextView) convertView.findViewById(R.id.horiontial_all_item);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final ItemInfo item = getAppAt(position);

            // A null item skips all binding and hides the icon.
            if (holder != null && holder.icon != null) {
                // Visibility is set before the null check, so a recycled cell whose new entry is
                // null is hidden. All other binding is skipped for it.
                holder.icon.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
            }
            if (holder != null && holder.icon != null && item != null) {

                holder.icon.resetState();
                holder.icon.refreshStyle();
                holder.icon.setTag(item);

                holder.icon.setTitle(item.title);

                // The cell height is half of the profile's y minus t, the same value the grid
                // adapter uses.
                holder.icon.setCellHeight((int) ((float) (theme.y - theme.t) / 2));
                holder.icon.setTag(R.id.all_apps_item_key, item);
                applyMargins(position, holder.icon);

                if (item instanceof AppInfo2) {
                    holder.icon.setCompoundDrawables(null, IconUtils.toDrawable(
                            appsProvider.getIconForComponent(((AppInfo2) item).componentName)),
                            null,
                            null
                    );
                } else if (item instanceof ShortcutInfo) {
                    holder.icon.setCompoundDrawables(null, IconUtils.toDrawable(
                            ((ShortcutInfo) item).getIcon(LauncherHolder.getInstance().getThemeResolver())
                    ), null, null);
                }

                holder.icon.setOnClickListener(new GLView.OnClickListener() {
                    @Override
                    public void onClick(GLView v) {
                        if (listener != null) {
                            // The position is the adapter position unchanged, and the type is
                            // always 3.
                            listener.onItemClick(v, position, 3);
                        }
                    }
                });
                holder.icon.setOnLongClickListener(new GLView.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(GLView v) {
                        if (listener != null) {
                            listener.onItemLongClick(v, position, 3);
                        }
                        return true;
                    }
                });
            }

            return convertView;
        }

        /**
         * 给item添加margins
         */
        private void applyMargins(int position, BubbleTextView tv) {
            // Every fourth position starting at 0 (0, 4, 8) gets a left margin, and positions 3,
            // 7, 11 get a right margin. Cells whose parent does not supply LayoutParams are
            // skipped.
            GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) tv.getLayoutParams();
            if (lp == null) {
                return;
            }
            if (position % 4 == 0) {
                lp.leftMargin = (int) DensityUtils.dp(12f);
            }
            if ((position + 1) % 4 == 0) {
                lp.rightMargin = (int) DensityUtils.dp(12f);
            }
        }

        public void updateApps(List<AllAppsView.AppEntry> list) {
            // The list is swapped by reference, followed by a full rebind.
            apps = list;
            notifyDataSetChanged();
        }

        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }


    }

    /**
     * type is 1, 2 or 3 as computeSectionType returns it. The horizontal adapter always passes 3.
     */
    public interface ItemActionListener {

        void onItemClick(GLView v, int position, int type);

        void onItemLongClick(GLView v, int position, int type);

    }
}
