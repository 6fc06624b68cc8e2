/*
 * A floating balloon view that shows one of eight HTML5 games as an icon set inside one of four
 * decorative frames, and opens that game in H5GameActivity when tapped. Per-game data (name, URL,
 * icon) and per-frame data (border, mask, rope colour, mask offset) live in sparse arrays keyed by
 * index and filled once in the constructor. Each refresh picks a new frame and the next game, then
 * combines border, mask and icon into one bitmap for the image view. setFlipping either refreshes
 * at once or starts a BalloonFlipAnimator spin that refreshes at its half-flip callback. A long
 * press offers to remove the balloon, which disables it in CommonPrefs and notifies a
 * BalloonRemovedListener.
 */
package com.telbenex.launcher.balloon;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.cmcm.gl.engine.util.DisplayUtil;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.logging.Logger2;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.view.CustomAlertDialog;

import java.util.Calendar;
import java.util.Random;

public class CmBalloonView extends GLFrameLayout {

    private static final String TAG = "CmBalloonView";

    /**
     * The game tables gameUrls, gameNames and gameIconResIds share keys 0 to 7, and the same key
     * in each describes one game, so any new game needs an entry in all three.
     */
    private SparseArray<String> gameUrls = new SparseArray<>();
    private SparseArray<String> gameNames = new SparseArray<>();
    private SparseIntArray gameIconResIds = new SparseIntArray();
    /**
     * The frame tables share keys 0 to 3. pickNextFrame draws from the size of borderResIds, so
     * maskResIds, backgroundColors and iconSizes need an entry for every border.
     */
    private SparseIntArray borderResIds = new SparseIntArray();
    private SparseIntArray backgroundColors = new SparseIntArray();
    private SparseIntArray maskResIds = new SparseIntArray();
    /**
     * Vertical offset, in dp, of the mask and icon from the top of the frame bitmap.
     */
    private SparseArray<Float> iconSizes = new SparseArray<>();

    /**
     * Stays -1 until the first refresh, after which pickNextGame's (index + 1) % count gives 0.
     */
    private int currentGameIndex = -1;
    /**
     * Stays -1 until the first refresh, which always uses frame 0.
     */
    private int currentFrameIndex = -1;

    private GLTextView ropeText;
    private GLImageView iconView;

    private BalloonFlipAnimator flipAnimator;
    private BalloonRemovedListener removedListener;

    public CmBalloonView(Context context) {
        this(context, null);
    }

    public CmBalloonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmBalloonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The data tables are filled before initViews, and no drawable is built until the first
        // refresh reads them.
        initBalloonData();
        initViews();
    }

    public interface BalloonRemovedListener {
        void onBalloonRemoved();
    }

    public void setRemovedListener(BalloonRemovedListener removedListener) {
        this.removedListener = removedListener;
    }

    private void initBalloonData() {
        gameNames.put(0, "FLIPPING GUN SIMULATOR");
        gameNames.put(1, "BOTTLE SHOOT");
        gameNames.put(2, "KNIFE SHOOTER");
        gameNames.put(3, "ENDLESS NEON");
        gameNames.put(4, "FLAPPY COLOR BIRDS");
        gameNames.put(5, "FALLING ORBS");
        gameNames.put(6, "CUBE XTREME");
        gameNames.put(7, "ZIGZAG HEROES");

        gameUrls.put(0, "https://html5.gamedistribution.com/e61fa0cf6879468b88f3bf799d72d65c/");
        gameUrls.put(1, "https://html5.gamedistribution.com/cda5b68dd78444f8a6707ada1d70121e/");
        gameUrls.put(2, "https://html5.gamedistribution.com/853477bb675d4295bab5145757864c41/");
        gameUrls.put(3, "https://html5.gamedistribution.com/31377683ebcf4d80802e288bb514723e/");
        gameUrls.put(4, "https://html5.gamedistribution.com/a42bc4359b3840ac9987fe27df7a469f/");
        gameUrls.put(5, "https://html5.gamedistribution.com/e33d0319eb2449788b10f0873d3c7df8/");
        gameUrls.put(6, "https://html5.gamedistribution.com/9abd98eca1aa4bd586cfeb82887c0a10/");
        gameUrls.put(7, "https://html5.gamedistribution.com/440a677cbb2a471a9dc0390c5ab04bbd/");

        gameIconResIds.put(0, R.drawable.balloon_icon_flipping_gun_simulator);
        gameIconResIds.put(1, R.drawable.balloon_icon_bottle_shhot);
        gameIconResIds.put(2, R.drawable.balloon_icon_knife_shooter);
        gameIconResIds.put(3, R.drawable.balloon_icon_endless_neon);
        gameIconResIds.put(4, R.drawable.balloon_icon_flappy_color_birds);
        gameIconResIds.put(5, R.drawable.balloon_icon_falling_orbs);
        gameIconResIds.put(6, R.drawable.balloon_icon_cube_xtreme);
        gameIconResIds.put(7, R.drawable.balloon_icon_zigzag_heroes);

        borderResIds.put(0, R.drawable.balloon_border_egg);
        borderResIds.put(1, R.drawable.balloon_border_badge_blue);
        borderResIds.put(2, R.drawable.balloon_border_badge_green);
        borderResIds.put(3, R.drawable.balloon_border_magic);

        maskResIds.put(0, R.drawable.balloon_border_egg_mask);
        maskResIds.put(1, R.drawable.balloon_border_badge_mask);
        maskResIds.put(2, R.drawable.balloon_border_badge_mask);
        maskResIds.put(3, R.drawable.balloon_border_magic_mask);

        backgroundColors.put(0, 0xffeeeeee);
        backgroundColors.put(1, 0xff00f1ff);
        backgroundColors.put(2, 0xffbaf82e);
        backgroundColors.put(3, 0xffeeeeee);

        iconSizes.put(0, 14.8f);
        iconSizes.put(1, 6.5f);
        iconSizes.put(2, 6.5f);
        iconSizes.put(3, 18f);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.balloon, this);
        ropeText = (GLTextView) findViewById(R.id.tv_balloon_rope);
        iconView = (GLImageView) findViewById(R.id.iv_balloon);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(GLView view) {
                onBalloonClick();
            }
        });
        iconView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(GLView glView) {
                showRemoveDialog();
                return true;
            }
        });
    }

    private void pickNextFrame() {
        // The first frame is always 0. Later frames are random but never repeat the previous one;
        // for example, after frame 2 the next is 0, 1 or 3.
        if (currentFrameIndex == -1) {
            currentFrameIndex = 0;
        } else {
            currentFrameIndex = pickRandomIndexExcept(currentFrameIndex, borderResIds.size());
        }
    }

    private void pickNextGame() {
        int gameCount = getGameCount();
        int actualCount = gameIconResIds.size();
        // A configured count of zero, below zero or above the number of game icons falls back to
        // all of them.
        if (gameCount <= 0 || gameCount > actualCount) {
            gameCount = actualCount;
        }
        // Cycles in order; with a count of 5 the indexes run 0,1,2,3,4,0. If the count shrinks,
        // the modulo keeps the index in range; for example, index 6 with count 5 goes to 2.
        currentGameIndex = (currentGameIndex + 1) % gameCount;
        Logger2.logRemote(TAG, "generateGameIconIndex currentYoYoIconIndex:" + currentGameIndex + " max:" +
                gameCount);
    }

    private Drawable buildIconDrawable() {
        Paint paint = new Paint();
        Bitmap baseBitmap = BitmapFactory.decodeResource(getResources(), borderResIds.get
                (currentFrameIndex));
        // Bitmaps decoded from resources are immutable, and a Canvas can only draw into a mutable
        // bitmap.
        baseBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(baseBitmap);
        // The offscreen layer holds the mask by itself, so the SRC_ATOP draw below blends against
        // the mask and not the border underneath; restore then merges the layer onto the border.
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas
                .MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Draw the mask inside the border, then paint the game icon only where the mask is opaque
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), maskResIds.get
                (currentFrameIndex)).copy(Bitmap.Config.ARGB_8888, true);
        // The mask is centred horizontally; for example, a 300 px frame with a 200 px mask gives
        // an x of 50.
        int maskX = (baseBitmap.getWidth() - maskBitmap.getWidth()) / 2;
        int maskY = DisplayUtil.dpToPx(getContext(), iconSizes.get(currentFrameIndex));
        canvas.drawBitmap(maskBitmap, maskX, maskY, paint);
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), gameIconResIds.get
                (currentGameIndex));
        // The icon is stretched to exactly the mask's size, ignoring aspect ratio, so it covers
        // every opaque mask pixel.
        iconBitmap = scaleBitmap(iconBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(iconBitmap, maskX, maskY, paint);
        canvas.restore();
        return new BitmapDrawable(baseBitmap);
    }

    /**
     * Each axis is scaled by target size over source size; for example, 200x100 to 100x80 gives
     * 0.5 and 0.8. The result is created with filtering for smoother scaling.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    private int pickRandomIndexExcept(int exception, int max) {
        int result;
        while ((result = new Random().nextInt(max)) == exception) ;
        return result;
    }

    private int getGameCount() {
        // A stored value of -1 means no count is saved, and the count then comes from CloudConfig.
        int result = CommonPrefs.getInstance().getYoYoGameCount();
        Logger2.logRemote(TAG, "getCloudYoYoGameCount result:" + result);
        if (result == -1) {
            result = CloudConfig.getIntValue(Integer.valueOf(9), "floatingl_ball", "num", 5);
        }
        return result;
    }

    /**
     * False refreshes at once with no animation. True spins the icon and swaps the content partway
     * through the spin.
     */
    public void setFlipping(boolean isPause) {
        if (!isPause) {
            refreshBalloon();
        } else {
            startFlipping();
        }
    }

    private void refreshBalloon() {
        // Frame and game must be picked before buildIconDrawable, which reads both indexes.
        pickNextFrame();
        pickNextGame();
        // The rope's colour follows the chosen frame.
        ropeText.setBackgroundColor(backgroundColors.get(currentFrameIndex, backgroundColors.get
                (currentFrameIndex)));
        iconView.setImageDrawable(buildIconDrawable());
        requestLayout();
        showBalloon();
    }

    public void startFlipping() {
        // A new animator each time, because BalloonFlipAnimator fires its callback only once per
        // instance.
        flipAnimator = new BalloonFlipAnimator();
        flipAnimator.setCallback(new BalloonFlipAnimator.FlipCallback() {
            @Override
            public void onHalfFlip() {
                refreshBalloon();
            }
        });
        flipAnimator.startFlip(iconView);
    }

    public void stopFlipping() {
        if (flipAnimator != null) {
            // Only detaches the callback, so a spin in progress no longer swaps the content; the
            // rotation itself is not cancelled here.
            flipAnimator.setCallback(null);
            flipAnimator = null;
        }
    }

    public void showRemoveDialog() {
        String content = getResources().getString(R.string.balloon_remove_dialog_content);
        String title = getResources().getString(R.string.balloon_remove_dialog_title);
        CustomAlertDialog alertDialog = new CustomAlertDialog.Builder(getContext())
                .setTitle(getContext(), title)
                .setMessage(content)
                .setNegativeButton(R.string.delete_widget_cancel, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.delete_widget_true, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal hides the view, saves the disabled state, notifies the listener
                        // and then reports action 0.
                        dialog.dismiss();
                        hideBalloon();
                        CommonPrefs.getInstance().setBalloonEnabled(false);
                        if (removedListener != null) {
                            removedListener.onBalloonRemoved();
                        }
                        Logger2.logRemote(TAG, "launcher_yoyo_widget: act-" + 0);
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_yoyo_widget",
                                "act", "0");
                    }
                })
                .create();
        alertDialog.setPositiveBold(false);
        alertDialog.showDialog(true);
    }

    public void hideBalloon() {
        // Visibility changes only when it differs, so repeated hide or show calls do nothing.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    public void showBalloon() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void onBalloonClick() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes are not zero-padded, so 9:05 is reported as "9:5".
        String showTime = hour + ":" + minute;
        Logger2.logRemote(TAG, "launcher_launcher_yoyo_click: game-" + currentGameIndex + "; " +
                "frame-" + currentFrameIndex + "; showtime-" + showTime);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_launcher_yoyo_click",
                "game", "" + currentGameIndex,
                "frame", "" + currentFrameIndex,
                "showtime", showTime);

        boolean isAdLoaded = AdSettings.getInstance().isAdLoaded();
        H5GameActivity.setLaunchSource("balloon");
        // valueAt gives the same value as get here because keys 0 to 7 were inserted in order, so
        // each position equals its key.
        H5GameActivity.start(getContext(), gameUrls.valueAt(currentGameIndex), gameNames.get
                (currentGameIndex), false, isAdLoaded);
    }
}
