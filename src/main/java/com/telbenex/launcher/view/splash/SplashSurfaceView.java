/*
 * Renders the start-up splash on a dedicated drawing thread: background fill, gesture ring, a logo
 * and app name that fade and slide in, and a subtitle, with a policy flow drawn on top and taking
 * touches until done, after which an intro flow may take over drawing and input. initialize must
 * run before the surface exists, since it builds the shared paint and policy flow; setShowType
 * then picks the intro flow. Surface callbacks start and join the thread; drawLock guards surface
 * validity against a frame in progress, and the view's own monitor guards the running and paused
 * flags.
 */
package com.telbenex.launcher.view.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.alterel.util.CommonUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LaunchTimer;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.search.view.GLSearchBar;
import com.telbenex.launcher.typeface.TypefaceManager;
import com.telbenex.launcher.view.splash.coldstart.ColdStartReporter;
import com.telbenex.launcher.view.splash.flow.base.BaseSplashFlow;
import com.telbenex.launcher.view.splash.flow.base.ColdStartFlow;
import com.telbenex.launcher.view.splash.flow.base.OneTapFlow;
import com.telbenex.launcher.view.splash.flow.policy.EuropePolicyFlow;
import com.telbenex.launcher.view.splash.flow.policy.LegacyPolicyFlow;
import com.telbenex.launcher.view.splash.flow.policy.PolicyFlow;

public class SplashSurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {
    public static String LOG_TAG = "SplashSurfaceView";
    /**
     * Once the policy flow is done these time the upward move via TimeFraction.elapsedFraction
     * with progressStartNanos: the logo uses START to END, the subtitle MID to END, so the
     * subtitle starts moving later.
     */
    public static float PROGRESS_START_FRACTION = 0.4f;
    public static float PROGRESS_MID_FRACTION = 0.46f;
    public static float PROGRESS_END_FRACTION = 0.8f;
    /**
     * Stamped on the first frame after the policy flow is done while the gesture helper is
     * inactive; zero means that move has not started.
     */
    public long progressStartNanos;
    /**
     * Only when true does a frame draw any content; otherwise each frame is just cleared.
     */
    private boolean coldStart = false;
    private boolean introEnabled = true;
    public boolean splashReady = false;
    private boolean running = false;
    /**
     * While true the drawing loop waits on the view's monitor; resumeDrawing and surfaceDestroyed
     * clear it and notify.
     */
    private boolean paused = false;
    private int logoHalfWidth = -1;
    /**
     * Top of the logo row in pixels, computed in surfaceChanged; titleTop sits 29dp below it.
     */
    private int logoTop = -1;
    private int titleTop = -1;
    private int appNameWidth = -1;
    private int subTitleWidth = -1;
    private int spareInt = -1;
    public long startNanos = 0;
    public long logoDoneNanos = 0;
    private long lastFrameNanos = 0;
    /**
     * drawRing draws nothing while the clock is before this; zero lets it draw at once.
     */
    private long gestureDeadlineNanos = 0;
    private float density = 1;
    public float logoYOffset = 0;
    public float ringYOffset = 0;
    private String subTitle = null;
    private String appName = null;
    private String summary = null;
    public boolean flowDone = false;
    private boolean titleEnabled = true;
    private AccelerateInterpolator accelerateInterpolator;
    private DecelerateInterpolator decelerateInterpolator;
    private Paint paint = null;
    private Bitmap logoBitmap = null;
    public Bitmap wallpaperBitmap = null;
    private GestureHandler gestureHelper = null;
    private BackgroundFill background = null;
    private DrawingThread drawingThread = null;
    private BaseSplashFlow introFlow = null;
    private PolicyFlow policyFlow = null;
    public ProgressListener progressListener = null;
    private ColdStartReporter coldStartReporter = null;
    public boolean hideLogo = false;
    public boolean wallpaperChanged = false;
    private float progressOffset = 0;
    public int showType = 0;
    private boolean drawnOnce;
    /**
     * Guarded by drawLock and cleared in surfaceDestroyed, so drawFrame stops locking the canvas
     * once the surface is gone.
     */
    private boolean surfaceValid = true;
    private Object drawLock = new Object();
    /**
     * Surface size kept when surfaceChanged runs before any intro flow exists; createIntroFlow
     * replays it.
     */
    private float pendingWidth = 0;
    private float pendingHeight = 0;
    private boolean europeUnion = false;

    /**
     * 30 on the one model isLowEndDevice matches, otherwise 60; sets the per-frame sleep budget of
     * the drawing loop.
     */
    private final int frameRate;

    /**
     * finish calls it on the UI thread: onProgress with 1f and SplashEnd, then onIntroChanged only
     * for cold starts.
     */
    public interface ProgressListener {
        enum SplashStage {
            HideProgress,
            AnimateHide,
            SplashEnd,
        }

        void onProgress(float percentage, SplashStage progressSplashStage);

        void onIntroChanged(boolean enabled);
    }

    /**
     * Puts the surface above the window and uses an alpha-capable format so the CLEAR paint at
     * each frame leaves transparent pixels; the view registers itself for its own surface
     * callbacks.
     */
    public SplashSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setZOrderOnTop(true);
        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.RGBA_8888);
        holder.addCallback(this);
        setFocusable(true);
        frameRate = isLowEndDevice() ? 30 : 60;
    }

    /**
     * Order matters: the paint exists before the flows that receive it, and initResources loads
     * density and strings before initGesture and initTextMetrics read them.
     */
    public void initialize(boolean coldStart, FlowCallback cb) {
        this.coldStart = coldStart;
        europeUnion = CommonUtils.isEuropeUnionFlow(LauncherApplication.getAppContext());
        initPaint(getContext());
        // When isEuropeUnionFlow is true, EuropePolicyFlow gets the callback and a start event is
        // reported; otherwise LegacyPolicyFlow is used without it.
        if(europeUnion) {
            policyFlow = new EuropePolicyFlow(this, paint, cb);
            UserBehaviorIpcManager.getInstance().report(false, "launcher_new_start_gdpr", "action", "1");
        }else{
            policyFlow = new LegacyPolicyFlow(this, paint);
        }
        initResources();
        initGesture();
        initTextMetrics();
        policyFlow.setWarmStart(!this.coldStart);


        // startNanos stays zero on warm starts; logo, title and background timings are all
        // measured from it.
        if (this.coldStart) {
            startNanos = System.nanoTime();
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                // Below API 21 the start time is moved back by about 1.4 seconds
                startNanos -= 1410065408;
            }
        }

        // Factor 4 keeps the logo alpha low and then lifts it sharply near the end of its window.
        accelerateInterpolator = new AccelerateInterpolator(4f);
        decelerateInterpolator = new DecelerateInterpolator();
    }

    public void setShowType(int type){
        showType = type;
        createIntroFlow();
    }

    /**
     * Show type 2 selects the one-tap intro flow and any other value the cold-start flow; each
     * call replaces the current intro flow.
     */
    public void createIntroFlow(){
        if(showType == 2){
            introFlow = new OneTapFlow(SplashSurfaceView.this, false, paint);
        }else{
            introFlow = new ColdStartFlow(this, paint);
        }
        // surfaceChanged may already have fired with no intro flow; replay that size, with format
        // 0, so the new flow is laid out.
        if(pendingWidth != 0 || pendingHeight != 0){
            introFlow.onSurfaceChanged(0, (int)pendingWidth, (int)pendingHeight);
        }
    }

    public void setFlowDone(boolean done){
        flowDone = true;
    }

    public void setWallPaperBitmap(Bitmap bm){
        this.wallpaperBitmap = bm;
    }

    private void initResources(){
        final Resources res = this.getResources();
        final DisplayMetrics displayMetrics = res.getDisplayMetrics();

        density = displayMetrics.density;

        appName = res.getString(R.string.application_name);
        subTitle = res.getString(R.string.cm_sub_title_1);

        logoHalfWidth = (int)(res.getDimension(R.dimen.splash_logo_width) / 2);

        logoBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_loading_logo);
    }

    /**
     * This one paint is handed to both flows and restyled by drawLogo and drawTitle, so each draw
     * step sets its own size and alpha first.
     */
    private void initPaint(Context context) {
        // Load the font
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(TypefaceManager.getInstance().getTypeface());
    }

    private void initGesture() {
        gestureHelper = new GestureHandler(getContext(), density);
    }

    /**
     * Measures the app name at 29dp and the subtitle at 16dp, the sizes drawLogo and drawTitle
     * draw with, so their centering matches; the paint is left at 16dp. Policy preparation happens
     * only on cold starts.
     */
    private void initTextMetrics() {
        paint.setTextSize(density * 21);
        paint.setFakeBoldText(false);
        paint.setTextSize(density * 29);
        paint.setFakeBoldText(false);
        appNameWidth = (int) paint.measureText(appName);

        paint.setTextSize(density * 16);
        paint.setFakeBoldText(false);
        subTitleWidth = (int) paint.measureText(subTitle);

        paint.setTextSize(density * 16);
        paint.setFakeBoldText(false);

        if(coldStart && policyFlow != null){
            policyFlow.prepare();
        }
    }

    /**
     * Normally starts a fresh drawing thread; but if the cold-start intro has completed, the
     * policy is still pending and nothing is running, the splash is finished instead. The entry
     * event is reported either way.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized(drawLock) {
            surfaceValid = true;
        }

        boolean oneTapStart = false;
        boolean policyPending = false;
        if(introFlow != null && introFlow instanceof ColdStartFlow){
            oneTapStart = ((ColdStartFlow) introFlow).isCompleted();
        }

        policyPending = policyFlow != null && !policyFlow.isDone();

        if(oneTapStart && policyPending && !isRunning()){
            finish();
        }else {
            setRunning(true);
            drawingThread = new DrawingThread();
            drawingThread.start();
            if (policyFlow != null) {
                policyFlow.onSurfaceCreated();
            }
            requestFocus();
        }
        UserBehaviorIpcManager.getInstance().report(false,  "launcher_cold_start_in", "clktime", String.valueOf(System.nanoTime()));
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        float reportHeight = height;
        // Logo top is a quarter of (height - 250dp), floored at 0. Example: height 1920 at density
        // 3 gives (960 - 375) / 2 = 292, and titleTop = 292 + 87 = 379.
        logoTop = Math.max(0, (int)(((reportHeight * 0.5f) - (density * 125)) / 2));
        titleTop = logoTop + (int)(density * 29);

        if(policyFlow != null){
            policyFlow.onSurfaceChanged(format, width, height);
        }

        if (introFlow != null){
            introFlow.onSurfaceChanged(format, width, height);
        }else{
            pendingWidth = width;
            pendingHeight = reportHeight;
        }

        background = new BackgroundFill(width, height);
    }

    /**
     * Order matters: running is cleared first, then surfaceValid under drawLock, which waits out
     * any frame in progress; a paused thread is woken so its loop sees running is false, and join
     * blocks this callback until the thread exits.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        setRunning(false);
        synchronized(drawLock) {
            surfaceValid = false;
        }
        if (drawingThread != null) {
            // If the drawingThread was paused, we need to terminate us by reaching our wait() method and resuming us...
            synchronized(this) {
                if(paused){
                    paused = false;
                    notify();
                }
            }
            try {
                drawingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every event is consumed. None reaches a flow while not running, or in one-tap mode once the
     * policy is done; with the policy done and the gesture helper active only show type 0 forwards
     * to the intro flow; in every remaining case the policy flow gets it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isRunning()) {
            return true;
        }

        boolean policyDone = policyFlow != null && policyFlow.isDone();

        if(policyDone && showType == 2){
            return true;
        }

        if(policyDone && gestureHelper != null && gestureHelper.isActive()){
            // coldstart 展示入场动画， 在coldstart流程中进行处理
            if(showType == 0 && introFlow != null){
                introFlow.onTouchEvent(event);
            }
        }else{
            if(policyFlow != null){
                policyFlow.onTouchEvent(event);
            }
        }

        return true;
    }


    public void resumePolicy(){
        if(policyFlow != null){
            policyFlow.resume();
        }
    }

    public void pausePolicy(){
        if(policyFlow != null){
            policyFlow.pause();
        }
    }

    /**
     * The flag is written in a posted task so the write happens on the UI thread.
     */
    public void markSplashReady(){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashReady = true;
            }
        });
    }

    /**
     * Removes the splash view on the UI thread, notifies the listener and releases the drawing resources.
     */
    public void finish() {
        // UI work is posted, but running is cleared and references dropped right away on the
        // calling thread, so the drawing loop stops after its current frame; the reporter reports
        // once and is then dropped.
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                setVisibility(GONE);
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(SplashSurfaceView.this);
                }
                if(policyFlow != null){
                    policyFlow.onSplashEnd();
                }
                if (progressListener != null) {
                    progressListener.onProgress(1f, ProgressListener.SplashStage.SplashEnd);
                    if (coldStart) {
                        progressListener.onIntroChanged(introEnabled);
                    }
                }
            }
        });
        setRunning(false);
        Log.d("cold_start_waiting", "destroy");
        if (coldStartReporter != null) {
            coldStartReporter.setOutTime(SystemClock.uptimeMillis() - LaunchTimer.getStartTime());
            coldStartReporter.report();
            Log.d("cold_start_waiting", "report");
        }
        coldStartReporter = null;
        drawingThread = null;
        logoBitmap = null;
        gestureHelper = null;
        background = null;
        introFlow = null;
    }

    /**
     * Both accessors lock the view's monitor, the same one the drawing thread waits on while
     * paused.
     */
    private synchronized boolean isRunning() {
        return running;
    }

    public void setOnSplashProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private synchronized void setRunning(boolean b) {
        running = b;
    }

    /**
     * Once the splash leaves the window, a pending search bar animation in the live launcher is
     * started.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            GLSearchBar searchBar = launcher.getSearchBar();
            if (searchBar != null) {
                searchBar.animateIfPending();
            }
        }
    }


    // A wrapper class for the primary drawing event, basically just isolates the logic from the SurfaceView
    private class DrawingThread extends Thread {
        /**
         * CLEAR mode erases the previous frame to transparent before each redraw.
         */
        private Paint clearPaint = null;
        private AccelerateInterpolator accelerator = new AccelerateInterpolator();
        private OvershootInterpolator overshooter = new OvershootInterpolator();

        /**
         * Each new drawing thread replaces the cold-start reporter, so a recreated surface reports
         * again.
         */
        public DrawingThread() {
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            coldStartReporter = new ColdStartReporter();
        }

        /**
         * Holds drawLock for the whole frame so surfaceDestroyed cannot invalidate the surface
         * mid-draw. lockCanvas may return null; drawing exceptions are logged and the canvas is
         * still posted in finally.
         */
        private void drawFrame() {
            synchronized(drawLock) {
                if (!surfaceValid) {
                    return;
                }
                Canvas c = getHolder().lockCanvas();
                if (c == null) {
                    return;
                }

                try {
                    c.drawPaint(clearPaint);
                    if (coldStart) {
                        drawContent(c);
                    }
                    // First-frame time is recorded once per view, whether or not content was
                    // drawn.
                    if(!drawnOnce) {
                        drawnOnce = true;
                        if (coldStartReporter != null) {
                            coldStartReporter.setStartTime(SystemClock.uptimeMillis() - LaunchTimer.getStartTime());
                        }
                    }
                } catch (final Exception e) {
                    Logger2.infoWithThrowable(LOG_TAG, "run() lockCanvas()", e);
                } finally {
                    if (c != null) {
                        try {
                            getHolder().unlockCanvasAndPost(c);
                        } catch (final Exception e) {
                            Logger2.infoWithThrowable(LOG_TAG, "run() unlockCanvasAndPost()", e);
                        }
                    }
                }
            }
        }

        /**
         * Background and ring come first unless hideLogo is set. With the policy done and the
         * gesture helper active, the intro flow draws alone and logo, title and policy are
         * skipped; with the policy done but the helper inactive, the first such frame stamps
         * progressStartNanos and starts the helper. Otherwise logo, title and then the policy flow
         * draw on top.
         */
        private void drawContent(Canvas c) {
            if (! hideLogo) {
                drawBackground(c);
                drawRing(c);
            }

            // 添加判断，是否需要绘制或隐藏logo和名字
            boolean policyDone = policyFlow != null && policyFlow.isDone();
            if(policyDone){
                if(gestureHelper != null && gestureHelper.isActive()){
                    final Launcher launcher = LauncherHolder.getInstance().getLauncher();
                    if(launcher != null && !launcher.isDestroyed()){
                        launcher.onSplashIntroDrawn();
                    }

                    if(introFlow != null) {
                        introFlow.draw(c);
                    }
                    return;
                }else{
                    if(progressStartNanos == 0) {
                        progressStartNanos = System.nanoTime();
                        if(gestureHelper != null) {
                            gestureHelper.start(progressStartNanos);
                        }
                    }
                }
            }
            drawLogo(c);
            drawTitle(c);

            if(policyFlow != null) {
                policyFlow.draw(c);
            }
        }

        private void drawBackground(Canvas c) {
            if (background != null) {
                background.draw(c);
            }
            // Stamped once, on the first frame more than 4 s after start.
            if (((System.nanoTime() - startNanos) > 4000000000f) && (logoDoneNanos == 0)) {
                logoDoneNanos = System.nanoTime();
            }
        }

        private void drawRing(Canvas c) {
            if ((System.nanoTime() < gestureDeadlineNanos) || (! coldStart)) {
                return;
            }
            gestureHelper.draw(c);
        }

        /**
         * Distance the logo row and subtitle rise after the policy is done; set by drawTitle on
         * its first frame and read by drawLogo, so it is zero until the subtitle appears.
         */
        private float logoOffset;

        /**
         * Nothing is drawn for the first 0.8 s. The logo fades in on the steep accelerate curve,
         * then slides from centered to its spot left of the app name while the name is revealed
         * from behind it through a clip; after the policy is done the row rises by
         * progressMoveFraction times logoOffset.
         */
        private void drawLogo(Canvas c) {
            final float timeDiff = (System.nanoTime() - startNanos) - 800000000f;
            if (Math.signum(timeDiff) < 0) {
                return;
            }
            boolean policyDone = policyFlow != null && policyFlow.isDone();

            float progressMoveFraction = 0;
            if(policyDone && progressStartNanos > 0){
                float progressFraction = TimeFraction.elapsedFraction(progressStartNanos, PROGRESS_START_FRACTION, PROGRESS_END_FRACTION);
                progressMoveFraction = accelerator.getInterpolation(progressFraction);
            }

            float alphaFraction = accelerateInterpolator.getInterpolation(TimeFraction.elapsedFraction(startNanos, 0.8f, 0.5f));
            float scaleFraction = decelerateInterpolator.getInterpolation(TimeFraction.elapsedFraction(startNanos, 1.4f, 0.6f));
            paint.setAlpha((int)(255 * alphaFraction));

            paint.setTextSize(29 * density);
            paint.setFakeBoldText(false);
            // 到最终位置的偏移量
            int finalX = (int) ((c.getWidth() - logoBitmap.getWidth() - appNameWidth - (15 * density)) / 2);
            float startX = (c.getWidth() - logoBitmap.getWidth()) / 2.0f;

            float offset = (float)finalX - startX;
            c.drawBitmap(logoBitmap, startX + (scaleFraction * offset), (float) logoTop - (progressMoveFraction * logoOffset) - DimenUtils.dpToPx(3.0f), paint);

            int x = (int) (finalX + logoBitmap.getWidth() + (15 * density));
            float startY = (float) logoTop - (progressMoveFraction * logoOffset);
            float endX = x - offset + (scaleFraction * offset) +  paint.measureText(appName);
            float endY= startY + (29 * density) + (5 * density);
            // The clip's left edge follows the logo's right edge plus 15dp. In the example the
            // name is drawn at 385 + 127*scaleFraction: at 0 it ends at the clip's left edge 685
            // and is hidden; at 1 it sits at 512.
            RectF textRect = new RectF(x - offset + (scaleFraction * offset), startY, endX, endY);
            c.save();
            c.clipRect(textRect);
            float drawX = x - offset - paint.measureText(appName);
            float drawY = (float) logoTop - (progressMoveFraction * logoOffset) + (29 * density);
            c.drawText(appName, drawX + ((x - drawX) * scaleFraction), drawY, paint);
            c.restore();
        }

        /**
         * Nothing is drawn for the first 2.1 s. The subtitle is centered horizontally, stretched
         * vertically on an overshoot curve about a pivot 16dp above its baseline, and rises like
         * the logo but from the mid fraction.
         */
        private void drawTitle(Canvas c) {
            final float timeDiff = (System.nanoTime() - startNanos) - 2100000000f;
            if (Math.signum(timeDiff) < 0) {
                return;
            }
            // 这里总是居中
            int x = (c.getWidth() - subTitleWidth) / 2;
            float y = titleTop + density * 60;

            float progressMoveFraction = 0;
            boolean policyDone = policyFlow != null && policyFlow.isDone();
            if(policyDone){
                float progressFraction = TimeFraction.elapsedFraction(progressStartNanos, PROGRESS_MID_FRACTION, PROGRESS_END_FRACTION);
                progressMoveFraction = accelerator.getInterpolation(progressFraction);
            }

            float scaleFraction = overshooter.getInterpolation(TimeFraction.elapsedFraction(startNanos, 2.1f, 0.8f));
            paint.setTextSize(16 * density);
            // Overshoot exceeds 1, so 60% of it is capped at 153: at 1.1 it would give 168,
            // clamped to 153.
            int alpha =  (int) (255 * scaleFraction * 0.6f);
            alpha = alpha > 153.0f ? 153 : alpha;
            paint.setAlpha(alpha);
            paint.setFakeBoldText(false);

            c.save();
            c.scale(1.0f, scaleFraction, x, y - (16 * density));
            float logoDrawY = y - (progressMoveFraction * logoOffset);
            // On the first frame logoDrawY equals y, so logoOffset becomes titleTop + 76dp.
            if(logoOffset == 0){
                logoOffset = logoDrawY + (16 * density);
            }
            c.drawText(subTitle, x, logoDrawY - 10 * density, paint);
            c.restore();
        }

        @Override
        public void run() {
            super.run();
            // Background priority keeps the loop from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Integer budget: 16 ms at 60 fps, 33 ms at 30.
            long desiredFrameTime = 1000 / frameRate;
            while (isRunning()) {
                long now = System.currentTimeMillis();

                // Blocks here while paused until resumeDrawing or surfaceDestroyed notifies the
                // view's monitor.
                synchronized (SplashSurfaceView.this) {
                    if (paused) {
                        try {
                            SplashSurfaceView.this.wait();
                        } catch (Exception e) {
                            Logger2.warnWithThrowable("DrawingThread", "wait", e);
                        }
                    }
                }

                drawFrame();

                long diff = frameRate == 60
                        ? System.currentTimeMillis() - now
                        : now;
                // At 60 fps, don't execute faster than the frame rate
                if (diff < desiredFrameTime) {
                    try {
                        sleep(desiredFrameTime - diff);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public void resumeDrawing(){
        synchronized(this){
            if(paused){
                paused = false;
                notify();
            }
        }
    }

    /**
     * Pausing applies only while the policy flow is unfinished and takes effect at the next loop
     * iteration.
     */
    public void pauseDrawing(){
        boolean policyDone = policyFlow != null && policyFlow.isDone();
        if(!policyDone) {
            paused = true;
        }
    }

    public void setWallpaperChanged(){
        wallpaperChanged = true;
    }

    public void reportOneTap(){
        if(showType == 2){
            UserBehaviorIpcManager.getInstance().report(false, "launcher_onetap_test", "user_type", "2", "act", "4");
        }
    }

    /**
     * Matches one exact model string; every other model counts as not low-end.
     */
    private boolean isLowEndDevice() {
        String model = Build.MODEL;
        if ("Lenovo K53a48".equals(model)) {
            return true;
        }
        return false;
    }

    public void setPolicyState(boolean state) {
    }
}
