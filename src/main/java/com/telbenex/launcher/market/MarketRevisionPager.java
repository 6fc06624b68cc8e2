/*
 * Builds a three-tab page view. setup, called once after inflation, fills parallel title and icon
 * lists, attaches a MarketRevisionAdapter to the ViewPager and builds a MagicIndicator whose tabs
 * mirror those lists by position. ViewPager page events come to this class and are forwarded to an
 * optional outer listener, and tab events update the shared header text. Calling setup twice would
 * append a second set of titles and icons.
 */
package com.telbenex.launcher.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.b_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MarketRevisionPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private MarketRevisionAdapter adapter;
    /**
     * titles and iconResIds are indexed by page position and must stay the same length, since each
     * tab reads both at its index.
     */
    private List<String> titles = new ArrayList<>();
    private List<Integer> iconResIds = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageChangeListener;

    private TextView titleView;

    private Typeface typeface;

    public MarketRevisionPager(Context context) {
        super(context);
    }

    public MarketRevisionPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up children by id, so it only works once the layout's children exist.
     */
    public void setup(FragmentManager fragmentManager, Resources res) {
        viewPager = (ViewPager) findViewById(R.id.market_revision_view_pager);

        titleView = (TextView) findViewById(R.id.market_revision_title);
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }

        titles.add(res.getString(R.string.game_featured));
        titles.add(res.getString(R.string.market_revision_Apps));
        titles.add(res.getString(R.string.game));

        iconResIds.add(Integer.valueOf(R.drawable.market_revision_featured));
        iconResIds.add(Integer.valueOf(R.drawable.market_revision_tools));
        iconResIds.add(Integer.valueOf(R.drawable.market_revision_games));

        adapter = new MarketRevisionAdapter(fragmentManager, titles);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page attached instead of recreating pages
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        // This class is the ViewPager's listener and relays each event to pageChangeListener.
        viewPager.setOnPageChangeListener(this);

        initIndicator();
    }

    private void initIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.market_revision_magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new a_2() {
            @Override
            public int a() {
                // The tab count follows titles, or is 0 if the list is null.
                return null == titles ? 0 : titles.size();
            }

            @Override
            public d_2 a(Context context, final int position) {
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
                pagerTitleView.setContentView(R.layout.market_revision_tab_layout);
                final ImageView imageView = (ImageView) pagerTitleView.findViewById(R.id.market_revision_tab_img);
                // Icon and title are read at the same position, so tab 1 shows
                // market_revision_tools with the Apps string.
                imageView.setImageResource(iconResIds.get(position));

                final TextView textView = (TextView) pagerTitleView.findViewById(R.id.market_revision_tab_text);
                textView.setText(titles.get(position));
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }

                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.b_2() {
                    @Override
                    public void a(int index, int totalCount) {
                        // Sets this tab's text to full white and its image to alpha 255, and
                        // copies this tab's title into the header titleView.
                        titleView.setText(titles.get(index));
                        textView.setTextColor(Color.WHITE);
                        // setImageAlpha exists only from API 16 (JELLY_BEAN); older releases fall
                        // back to ImageView.setAlpha on the same 0–255 scale.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setImageAlpha(255);
                        } else {
                            imageView.setAlpha(255);
                        }
                    }

                    @Override
                    public void b(int index, int totalCount) {
                        // 0x80ffffff is white with alpha 0x80 (128 of 255), matching the image
                        // alpha of 128, so text and icon both drop to about half opacity.
                        textView.setTextColor(0x80ffffff);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setImageAlpha(128);
                        } else {
                            imageView.setAlpha(128);
                        }
                    }

                    @Override
                    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });

                pagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured per tab, so tapping a tab selects its own page.
                        viewPager.setCurrentItem(position);
                    }
                });

                return pagerTitleView;
            }

            @Override
            public c_2 a(Context context) {
                return null;
            }
        });
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        b_2.a(magicIndicator, viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The outer listener may be null, for example after MarketRevisionPagerView.release, so
        // every forward checks it first.
        if (null != pageChangeListener) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (null != pageChangeListener) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != pageChangeListener) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Passing null stops forwarding; the ViewPager itself keeps this class as its listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }
}
