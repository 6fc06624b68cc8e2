/*
 * Shows a timed launcher tip, a slide-in view with a text balloon, when a free food or drug item
 * can be claimed in the pet game. Launcher events (page moves, drags, folders) call hide() or
 * resume it. show() checks the setting flags, the player level, the shop prices and a once-per-day
 * limit, then posts MSG_SHOW to the handler. The handler runs showWithAnimation(), which schedules
 * MSG_HIDE_ANI three seconds after the balloon grows in. That message runs hideWithAnimation(),
 * which ends in hide(). The fields visible, pendingShow and folderOpen are shared across these
 * methods, and all of them touch views, so they assume the UI thread.
 */
package com.telbenex.launcher.windchime;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.food.PriceType;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.preference.ShopPreference;
import com.cmcm.game.util.ArrayUtils;
import com.cmcm.game.util.GameConfig;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.DragController;
import com.telbenex.launcher.DragSource;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.effect.GLEffectsSettingView;

import java.lang.ref.SoftReference;
import java.util.Arrays;

import org.json.JSONArray;

public class CheetahPetMainScreenTip implements View.OnClickListener, GLEffectsSettingView.EffectsSettingListener,
        LauncherEventListener.FolderListener, LauncherEventListener.NavigatorListener,
        LauncherEventListener.OverviewListener, LauncherEventListener.PageMoveListener, DragController.DragListener{
    /**
     * Supplies the content layout that the tip is attached to, and the screen navigation used by
     * onClick.
     */
    private final Launcher launcher;
    private View cheetahView;
    private View balloonView;
    /**
     * Set to true when MSG_SHOW is posted, before the view is attached. hide() uses a pending
     * MSG_SHOW to tell the "queued but not attached" state apart from "on screen".
     */
    boolean visible;
    /**
     * Created in the constructor with the no-argument Handler constructor, so it uses the Looper
     * of the thread that builds this object.
     */
    private CheetahPetMainScreenTipHandler handler;
    /**
     * Inflated lazily on the first successful show() and reused afterwards. cheetahView and
     * balloonView are children of it, so they are null until then.
     */
    private RelativeLayout tipLayout;
    /**
     * Set by every show() call that gets past the level check, and cleared only when the tip is
     * actually posted. The folder-close paths read it to retry a show that was blocked while a
     * folder was open.
     */
    private boolean pendingShow;
    private boolean folderOpen;
    /**
     * 4 for the food tip, 5 for the drug tip, 0 until a tip has been chosen. It picks the balloon
     * text and is sent with the show and click reports.
     */
    int contentId = 0;

    public CheetahPetMainScreenTip(Launcher launcher){
        this.launcher = launcher;
        visible = false;
        handler = new CheetahPetMainScreenTipHandler(this);
    }

    /**
     * Guards run in order: setting flags, player level (default 1), then the folder state. After
     * that the food tip is tried before the drug tip, and the drug tip is only considered when
     * food did not qualify.
     */
    public void show(){
        Logger2.debug("CheetahPetMainScreenTip","@jdoe show");
        if( !com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings.getInstance().isKeyCheetahPetFeedTip()
                || visible
                || !com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings.getInstance().isSearchRightSlipEnter()
                || !com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings.getInstance().isKeySupportExtraPageCheetahPet() ){
            return;
        }

        // For example, if the stored level is 2 and GameConfig.getMinTipLevel() returns 3, show()
        // returns here and pendingShow is left unchanged.
        int currentLevel = PlayerPreference.getInstance(LauncherApplication.getInstance().getApplicationContext()).getInt("PL_LVL", 1);
        if( currentLevel < GameConfig.getMinTipLevel() ){
            Logger2.debug("CheetahPetMainScreenTip","@jdoe MainTip show: Level<"+GameConfig.getMinTipLevel());
            return;
        }

        loadShowTimes(GameConfig.getTipShowCount());
        long currentTime = System.currentTimeMillis();
        // Marked before the folder check so that onFolderClosed or resumeAfterFolder can call
        // show() again later.
        pendingShow = true;
        if( folderOpen ){
            return;
        }
        boolean hasTips = false;
        // The parsed array is indexed 0 to 2 by canShowFoodTip and 3 by canShowDrugTip, so the
        // config must produce at least four entries.
        int[] tipLevelRequirement = ArrayUtils.parseIntArray( GameConfig.getTipRequirementConfig() );
        // each tip type is shown at most once per day
        if(canShowFoodTip(currentLevel,tipLevelRequirement) &&
                currentTime - Long.parseLong( PlayerPreference.getInstance(LauncherApplication.getInstance().getApplicationContext()).getString("CL_TIP_FOOD_TIME","0"))> 24*3600*1000L){
            // Stored before the layout check below.
            PlayerPreference.getInstance(LauncherApplication.getInstance().getApplicationContext()).putString("CL_TIP_FOOD_TIME", String.valueOf(currentTime));
            hasTips = true;
            contentId = 4;
            Logger2.debug("CheetahPetMainScreenTip","@jdoe show: Food is free");
        }
        if( canShowDrugTip(currentLevel,tipLevelRequirement) && !hasTips &&
                currentTime - Long.parseLong( PlayerPreference.getInstance(LauncherApplication.getInstance().getApplicationContext()).getString("CL_TIP_DRUG_TIME","0"))> 24*3600*1000L ){
            PlayerPreference.getInstance(LauncherApplication.getInstance().getApplicationContext()).putString("CL_TIP_DRUG_TIME", String.valueOf(currentTime));
            hasTips = true;
            contentId = 5;
            Logger2.debug("CheetahPetMainScreenTip","@jdoe show: Drug is free");
        }
        if( !hasTips){
            return ;
        }
        if( folderOpen ){
            return;
        }

        // Nothing is shown unless the content layout is a FrameLayout, because showWithAnimation
        // casts it to FrameLayout to add the tip.
        if( launcher.getContentLayout() instanceof FrameLayout ) {
            if(tipLayout == null) {
                tipLayout = (RelativeLayout) LayoutInflater.from(launcher).inflate(R.layout.cheetah_pet_main_screen_tip_layout, null);
                tipLayout.findViewById(R.id.cheetah_pet_tip_click).setOnClickListener(this);
                cheetahView = tipLayout.findViewById(R.id.cheetah_pet_tip_cheetah);
                balloonView = tipLayout.findViewById(R.id.cheetah_pet_tip_balloon);
            }
            ((TextView) balloonView).setText(contentId == 5 ? R.string.cheetah_pet_main_screen_tip_drug : R.string.cheetah_pet_main_screen_tip);
            pendingShow = false;
            visible = true;
            // The animation runs later through the handler rather than inline, so hide() can still
            // cancel it by removing MSG_SHOW.
            handler.sendEmptyMessage(CheetahPetMainScreenTipHandler.MSG_SHOW);
            reportTipShow();
        }
    }

    /**
     * If MSG_SHOW is still queued, the tip was never attached: removing the message and clearing
     * visible is enough, and the removal branch is then skipped. If the tip is on screen, it is
     * made transparent, detached, and the hide time is stored for wasHiddenRecently().
     */
    public void hide(){
        if( handler.hasMessages(CheetahPetMainScreenTipHandler.MSG_SHOW) ) {
            handler.removeMessages(CheetahPetMainScreenTipHandler.MSG_SHOW);
            visible = false;
        }
        handler.removeMessages(CheetahPetMainScreenTipHandler.MSG_HIDE);
        handler.removeMessages(CheetahPetMainScreenTipHandler.MSG_HIDE_ANI);
        if( visible && tipLayout != null) {
            tipLayout.setAlpha(0.0f);
            ViewGroup parent = (ViewGroup) tipLayout.getParent();
            if( parent!= null) {
                parent.removeView(tipLayout);
                visible = false;
                CommonPrefs.getInstance().putLong("key_cheetah_pet_main_screen_tip_hidetime", System.currentTimeMillis() );
            }
        }
    }

    /**
     * Works in two 400 ms phases. First the balloon shrinks from scale 1 to 0. Then cheetahView
     * slides left by its own width. Finally hide() detaches the layout and the balloon scale is
     * restored, so the next show starts from full size.
     */
    public void hideWithAnimation(){
        handler.removeMessages(CheetahPetMainScreenTipHandler.MSG_HIDE);
        handler.removeMessages(CheetahPetMainScreenTipHandler.MSG_HIDE_ANI);
        ValueAnimator animator1 = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                balloonView.setScaleY(value);
                balloonView.setScaleX(value);
            }
        });
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The width is read at the end of the first phase. This assumes the view is still
                // laid out, as it is when this runs from the MSG_HIDE_ANI path.
                final int w = cheetahView.getWidth();
                ValueAnimator animator = ValueAnimator.ofInt(0, -w);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        cheetahView.setTranslationX(value);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hide();
                        // The next showWithAnimation sets translationX to -w before sliding in, so
                        // this value does not carry into the next appearance.
                        cheetahView.setTranslationX(w);
                        balloonView.setScaleY(1.0f);
                        balloonView.setScaleX(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setInterpolator(new AccelerateInterpolator(2.0f));
                animator.setDuration(400);
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.setInterpolator(new AccelerateInterpolator(2.0f));
        animator1.setDuration(400);
        animator1.start();
    }

    /**
     * Attaches the layout if needed, slides cheetahView in from -width to 0 over 400 ms, then
     * grows the balloon from its bottom-left corner. When the balloon animation ends, MSG_HIDE_ANI
     * is queued with a 3000 ms delay.
     */
    public void showWithAnimation(){

        handler.removeMessages(CheetahPetMainScreenTipHandler.MSG_SHOW);

        visible = true;
        if(tipLayout.getParent() == null) {
            FrameLayout contentLayout = (FrameLayout)(launcher.getContentLayout());
            contentLayout.addView(tipLayout);
        }
        // A width of 0 means the view has not been measured yet. The layout is kept invisible and
        // this method runs again after the first layout pass, but only if hide() has not cleared
        // visible or detached the view in the meantime.
        if( cheetahView.getWidth() == 0 ) {
            tipLayout.setAlpha(0.0f);
            tipLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so that later layout passes do not restart
                    // the animation.
                    tipLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if( visible && tipLayout.getParent() != null ) {
                        showWithAnimation();
                    }
                }
            });
            return;
        }
        tipLayout.setAlpha(1.0f);
        cheetahView.setTranslationX(-50.0f);

        final int height = balloonView.getHeight();
        balloonView.setPivotY(height);
        balloonView.setPivotX(0.0f);
        // The balloon stays invisible until the scale animation actually starts, so it does not
        // flash at full size while the cheetah slides in.
        balloonView.setAlpha(0.0f);

        final int w = cheetahView.getWidth();
        cheetahView.setTranslationX(-w);

        // The pivot arguments are absolute pixels (0, height), so the balloon grows from its
        // bottom-left corner. Setting fillAfter keeps the final frame after the animation ends.
        final ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,0.0f, height);
        animation.setInterpolator(new AccelerateInterpolator(2.0f));
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                balloonView.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                balloonView.setScaleY(1.0f);
                balloonView.setScaleX(1.0f);
                // The delay sets how long the tip stays fully shown, here 3 s, before
                // hideWithAnimation runs.
                handler.sendEmptyMessageDelayed(CheetahPetMainScreenTipHandler.MSG_HIDE_ANI,3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ValueAnimator animator1 = ValueAnimator.ofInt(-w, 0);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                cheetahView.setTranslationX(value);
            }
        });
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The balloon only starts growing after the slide-in ends, so the two 400 ms
                // phases run one after the other.
                balloonView.startAnimation(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.setInterpolator(new AccelerateInterpolator(2.0f));
        animator1.setDuration(400);
        animator1.start();
    }


    /**
     * Reads a JSON array of longs from CommonPrefs into an array of the given length. Missing
     * slots stay 0, and any parse error is caught and logged, so the method never throws. For
     * example, with length 3 and the stored value "[5,7]", it returns {5,7,0}.
     */
    public long[] loadShowTimes(int length){
        CommonPrefs config = CommonPrefs.getInstance();

        long [] showTimes = new long[length];
        Arrays.fill(showTimes, 0);

        try {
            JSONArray array = new JSONArray(config.getString("key_cheetah_pet_main_screen_tip_showtimes", "[]") );
            for(int i = 0;i < array.length(); i++){
                showTimes[i] = array.getLong(i);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return showTimes;
    }

    @Override
    public void onPageBeginMoving(int currentPage, int currentFocusPage, boolean beginFromGLEntry, boolean isRealBeginP2, boolean isMoveHome) {
        Log.d("CheetahPetMainScreenTip","onPageBeginMoving: ");
        // Any page movement removes the tip at once, without the hide animation.
        hide();
    }

    @Override
    public void onPageEndMoving(int currentPage, int currentFocusPage, boolean reallyEndP2, boolean isRealEndP2, boolean isMoveHome) {
        Log.d("CheetahPetMainScreenTip","onPageEndMoving: ");
    }

    @Override
    public void onOverviewModeChange(boolean isOverviewMode, int currentPage, int currentFocusPage) {
        Log.d("CheetahPetMainScreenTip","onOverviewModeChange: ");
    }

    @Override
    public void onFolderOpened() {
        Log.d("CheetahPetMainScreenTip","onFolderOpened: ");
        hide();
        // Set after hide() so show() stays blocked until the folder closes.
        folderOpen = true;
    }

    @Override
    public void onFolderClosed(boolean withAnimation, String folderName) {
        Log.d("CheetahPetMainScreenTip","onFolderClosed: ");
        // Clearing the flag first lets the retried show() pass both folder checks.
        folderOpen = false;
        if( pendingShow ){
            show();
        }
    }

    @Override
    public void onNavigatorShow() {
        Log.d("CheetahPetMainScreenTip","onNavigatorShow: ");
    }

    @Override
    public void onNavigatorHide(boolean withAnimation) {
        Log.d("CheetahPetMainScreenTip","onNavigatorHide: ");
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        Log.d("CheetahPetMainScreenTip","onDragStart: ");
        hide();
    }

    @Override
    public void onDragEnd() {
        Log.d("CheetahPetMainScreenTip","onDragEnd: ");
    }

    @Override
    public void onOpenEffectsSettingView() {
        Log.d("CheetahPetMainScreenTip","onOpenEffectsSettingView: ");
    }

    @Override
    public void onCloseEffectsSettingView() {
        Log.d("CheetahPetMainScreenTip","onCloseEffectsSettingView: ");
    }

    /**
     * Routes delayed show and hide requests back to the tip on the handler's thread. The tip is
     * held through a SoftReference, so a message that arrives after the tip has been collected is
     * ignored.
     */
    public static class CheetahPetMainScreenTipHandler extends Handler{
        public static final int MSG_SHOW = 2;
        public static final int MSG_HIDE = 1;
        public static final int MSG_HIDE_ANI = 3;

        final SoftReference<CheetahPetMainScreenTip> tipRef;

        public CheetahPetMainScreenTipHandler( CheetahPetMainScreenTip tip) {
            tipRef = new SoftReference<>(tip);
        }

        @Override
        public void handleMessage(Message msg) {
            CheetahPetMainScreenTip tip = tipRef.get();
            if( tip != null ){
                switch (msg.what){
                    case MSG_SHOW:
                        tip.showWithAnimation();
                        break;
                    case MSG_HIDE:
                        tip.hide();
                        break;
                    case MSG_HIDE_ANI:
                        tip.hideWithAnimation();
                }
            }
        }
    }

    /**
     * Same effect as onFolderOpened, for callers that do not go through the listener interface.
     */
    public void suppressForFolder() {
        hide();
        folderOpen = true;
    }

    /**
     * Same effect as onFolderClosed: it clears the folder block and retries a blocked show.
     */
    public void resumeAfterFolder() {
        folderOpen = false;
        if (pendingShow) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // Screens with an index below 4 are sent to the default screen before the tip is removed.
        if( launcher.getCurrentScreenIndex() < 4 ) {
            launcher.moveToDefaultScreen();
        }
        hide();
        reportTipClick();
    }

    // true if the tip was hidden within the last 30 seconds
    public static boolean wasHiddenRecently(){
        // For example, a tip hidden at time T gives true when called at T+20000 (20000 ≤ 30000),
        // and false at T+31000. If the key was never written, the default 0 gives false.
        long time = CommonPrefs.getInstance().getLong("key_cheetah_pet_main_screen_tip_hidetime", 0);
        if(  System.currentTimeMillis() - time > 30*1000 ){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Reports the tip impression with contentId, the current tactics value from GameConfig, and
     * the player level (default 1).
     */
    private void reportTipShow(){
            int tactics = GameConfig.getTactics();
            int level = PlayerPreference.getInstance(LauncherApplication.getInstance().getApplicationContext()).getInt(
                    "PL_LVL", 1);

            com.telbenex.infoc.userbehavior.UserBehaviorIpcManager.getInstance().report(
                    false ,"launcher_newpet_tip_show"
                    ,new String[]{
                            "content",String.valueOf(contentId),
                            "tactics",String.valueOf(tactics),
                            "level",String.valueOf(level)
                    });
        Logger2.debug("CheetahPetMainScreenTip","@jdoe reportTipShow: contentId:"+contentId);
    }

    /**
     * Uses the same fields as reportTipShow, under the click event name. It runs after hide(), so
     * contentId still holds the value chosen by the last show().
     */
    private void reportTipClick(){
        int tactics = GameConfig.getTactics();
        int level = PlayerPreference.getInstance(LauncherApplication.getInstance().getApplicationContext()).getInt(
                "PL_LVL", 1);

        com.telbenex.infoc.userbehavior.UserBehaviorIpcManager.getInstance().report(
                false ,"launcher_newpet_tip_click"
                ,new String[]{
                        "content",String.valueOf(contentId),
                        "tactics",String.valueOf(tactics),
                        "level",String.valueOf(level)
                });
        Logger2.debug("CheetahPetMainScreenTip","@jdoe reportTipClick: contentId:"+contentId);
        }

    /**
     * Reads the prices for shop slots "0" to "2", which default to NONE. The method returns true
     * if any slot is FREE and the level meets that slot's requirement. Because && binds tighter
     * than ||, each slot is checked as its own pair. Example: with needLevel {3,5,8,10}, only slot
     * 1 FREE, and level 6, the second pair is true. PriceType.valueOf throws
     * IllegalArgumentException if a stored string is not a constant name.
     */
    private boolean canShowFoodTip(int currentLevel, int[] needLevel){
        String food0 = ShopPreference.getInstance(
                LauncherApplication.getInstance().getApplicationContext())
                .getString( Integer.toString( 0 ) , PriceType.NONE.toString() );
        String food1 = ShopPreference.getInstance(
                LauncherApplication.getInstance().getApplicationContext())
                .getString( Integer.toString( 1 ) , PriceType.NONE.toString() );
        String food2 = ShopPreference.getInstance(
                LauncherApplication.getInstance().getApplicationContext())
                .getString( Integer.toString( 2 ) , PriceType.NONE.toString() );
        if( (PriceType.valueOf(food0).equals(PriceType.FREE)) && currentLevel >= needLevel[0] ||
                (PriceType.valueOf(food1).equals(PriceType.FREE)) && currentLevel >= needLevel[1] ||
                (PriceType.valueOf(food2).equals(PriceType.FREE)) && currentLevel >= needLevel[2]){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Slot "3" is the drug item, and it is checked against needLevel[3].
     */
    private boolean canShowDrugTip(int currentLevel, int[] needLevel){
        String drug = ShopPreference.getInstance(
                LauncherApplication.getInstance().getApplicationContext())
                .getString( Integer.toString( 3 ) , PriceType.NONE.toString() );
        if( (PriceType.valueOf(drug).equals(PriceType.FREE)) && currentLevel >= needLevel[3] ){
            return true;
        }else{
            return false;
        }
    }
}
