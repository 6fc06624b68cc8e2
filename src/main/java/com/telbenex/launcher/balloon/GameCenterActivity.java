/*
 * A full-screen game list: a two-column grid of eight game cards between two full-width spacer
 * rows, where each card opens its game in H5GameActivity when tapped. onCreate makes the status
 * bar translucent and reports a show event when the launching intent names a known source. It then
 * makes the toolbar taller to sit under the status bar and sets up the grid. The span lookup,
 * adapter and view holder all rely on the same fixed layout of ten positions, with spacers at 0
 * and 9 and games at 1 to 8.
 */
package com.telbenex.launcher.balloon;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.h5game.H5GameActivity;

import java.util.Calendar;

public class GameCenterActivity extends AppCompatActivity {
    private String sourceTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);

        // The flag exists from KitKat on; setupToolbar adds status-bar padding whatever the
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (getIntent() != null && getIntent().hasExtra("From")) {
            sourceTag = getIntent().getStringExtra("From");
            String source = "";
            // Only the two known sources are reported, as 1 or 2; any other From value leaves
            // source empty and nothing is sent.
            if ("from_shortcut".equals(sourceTag)) {
                source = "1";
            } else if ("balloon".equals(sourceTag)) {
                source = "2";
            }
            if (!TextUtils.isEmpty(source)) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Minutes are not zero-padded, so 9:05 is sent as "9:5".
                UserBehaviorIpcManager.getInstance().report(false, "launcher_game_center_show",
                        "action", "1",
                        "source", source,
                        "ent_time", hour + ":" + minute);
            }
        }

        setupToolbar();
        setupRecyclerView();
    }

    private void setupToolbar() {
        int statusBarHeight = getStatusBarHeight();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // The translucent status bar overlaps the toolbar, so extend it by the status bar height
        layoutParams.height += statusBarHeight;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The top padding pushes the toolbar's content below the status bar inside the taller
        // toolbar.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setTitle("");
        GameCenterActivity.this.setSupportActionBar(toolbar);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_games);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // The full-width positions 0 and 9 must match the spacer cases in getItemViewType and the
        // count in getItemCount, or a spacer would fill only one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first and last rows are spacers spanning both columns
                switch (position) {
                    case 0:
                    case 9:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GameSpacingDecoration());
        recyclerView.setAdapter(new GameAdapter());
    }

    private int getStatusBarHeight() {
        // Looks up the platform's own status bar dimension by name; an id of 0 means it was not
        // found, and 25 dp is used instead.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = DisplayUtils.toPixelsInt(this, 25.0F);
        }
        return statusBarHeight;
    }

    /**
     * Pads every side of every item by 4 dp, so neighbouring cards end up 8 dp apart.
     */
    class GameSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = DisplayUtils.toPixelsInt(GameCenterActivity.this, 4.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    class GameAdapter extends RecyclerView.Adapter<GameViewHolder> {
        /**
         * The three arrays are parallel and sorted alphabetically by name, so one index picks the
         * same game in each; this order differs from CmBalloonView's numbering.
         */
        private String[] gameNames = {"BOTTLE SHOOT", "CUBE XTREME", "ENDLESS NEON", "FALLING ORBS", "FLAPPY COLOR BIRDS", "FLIPPING GUN SIMULATOR",
                "KNIFE SHOOTER", "ZIGZAG HEROES"};

        private int[] gameIconResIds = {R.drawable.game_bottle_shoot, R.drawable.game_cube_xtreme,
                R.drawable.game_endless_neon,
                R.drawable.game_falling_orbs, R.drawable.game_flappy_color_birds, R.drawable.game_flipping_gun_simulator,
                R.drawable.game_knife_shooter, R.drawable.game_zigzag_heroes};

        private String[] gameUrls = {"https://html5.gamedistribution.com/cda5b68dd78444f8a6707ada1d70121e/",
                "https://html5.gamedistribution.com/9abd98eca1aa4bd586cfeb82887c0a10/",
                "https://html5.gamedistribution.com/31377683ebcf4d80802e288bb514723e/",
                "https://html5.gamedistribution.com/e33d0319eb2449788b10f0873d3c7df8/",
                "https://html5.gamedistribution.com/a42bc4359b3840ac9987fe27df7a469f/",
                "https://html5.gamedistribution.com/e61fa0cf6879468b88f3bf799d72d65c/",
                "https://html5.gamedistribution.com/853477bb675d4295bab5145757864c41/",
                "https://html5.gamedistribution.com/440a677cbb2a471a9dc0390c5ab04bbd/"};

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 2 is a game card; any other type is a 6 dp spacer.
            if (viewType == 2) {
                RoundLinearLayout cardLayout = new RoundLinearLayout(parent.getContext());
                cardLayout.setOrientation(LinearLayout.VERTICAL);
                int screenWidth = DisplayUtils.getScreenWidth(parent.getContext());
                int margin = DisplayUtils.toPixelsInt(parent.getContext(), 39.0F);
                // Two cards share the width left after 39 dp of margins; for example, 1080 px at
                // 3x density leaves 963 px, so each card is 481 px wide.
                int itemWidth = (screenWidth - margin) / 2;
                ImageView iconView = new ImageView(parent.getContext());
                // Heights scale from a design 160 units wide, with an icon of 123 units and a
                // button of 36; at 481 px the scale is about 3.006, giving 369 px and 108 px.
                double baseLayoutScale = itemWidth / 160.0;
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(itemWidth,
                        (int) (baseLayoutScale * 123));
                iconParams.gravity = Gravity.CENTER_HORIZONTAL;
                // The tag lets GameViewHolder find the icon without a view id.
                iconView.setTag("game_icon");
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cardLayout.addView(iconView, iconParams);

                TextView textView = new TextView(parent.getContext());
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(itemWidth,
                        (int) (baseLayoutScale * 36));
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                textView.setText(getResources().getString(R.string.game_play));
                textView.setTextSize(15);
                textView.setTextColor(0xffffffff);
                textView.setBackgroundColor(0xff32ac71);
                textView.setGravity(Gravity.CENTER);
                cardLayout.addView(textView, textParams);

                return new GameViewHolder(cardLayout);
            } else {
                View emptyView = new View(parent.getContext());
                emptyView.setBackgroundColor(0xffeeeeee);
                emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT,
                        DisplayUtils.toPixelsInt(parent.getContext(), 6.0F)));
                return new GameViewHolder(emptyView);
            }
        }

        @Override
        public void onBindViewHolder(GameViewHolder holder, int position) {
            if (getItemViewType(position) == 2) {
                // The spacer at position 0 shifts every game by one, so positions 1 to 8 map to
                // indexes 0 to 7.
                final int index = position - 1;
                holder.iconView.setImageResource(gameIconResIds[index]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        // Ad state is read at the moment of the tap and passed to the game
                        // activity.
                        boolean isAdLoaded = AdSettings.getInstance().isAdLoaded();
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_game_center_click",
                                "action", "1",
                                "click_time", hour + ":" + minute,
                                "game_name", gameNames[index]);
                        H5GameActivity.start(GameCenterActivity.this, gameUrls[index], gameNames[index], false, isAdLoaded);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                case 9:
                    return 1;
                default:
                    return 2;
            }
        }

        @Override
        public int getItemCount() {
            // Eight games plus two spacer rows.
            return 10;
        }
    }

    class GameViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        public GameViewHolder(View itemView) {
            super(itemView);
            // Spacer holders keep a null iconView; onBindViewHolder reads it only for cards.
            if (itemView instanceof RoundLinearLayout) {
                iconView = (ImageView) itemView.findViewWithTag("game_icon");
            }
        }
    }

}
