/*
 * Builds a weather panel as a GL scene: a root container holds a content container with the
 * current weather view, plus five invisible tap zones that run actions supplied by the caller.
 * Public setters store text and state on the calling thread, then apply them to the scene through
 * runnables queued on the GL thread. The constructor queues buildLayout on that thread before any
 * setter can queue work. A change of weather type swaps the view after a shrink tween. A page move
 * pauses the registered animations, and a page change or a tap on the right zone resumes them
 * after 100 ms.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.Engine3D;
import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.debug.trace.Runtime;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.engine.texture.ResourceTexture;
import com.cmcm.gl.engine.texture.Texture;
import com.telbenex.theme.ThemeManager;

public class AlertWidget extends com.cmcm.gl.engine.widget.GLWidget {

    /**
     * onSizeChange scales the whole widget down in proportion when the width falls below this
     * value.
     */
    public static final float MIN_WIDTH = Units.scaled(333);
    public static final float ITEM_HEIGHT = Units.scaled(110);

    public String TAG = "AlertWidget";

    private Runnable onCenterTap;
    private Runnable onLeftTap;
    private Runnable onFarLeftTap;
    private Runnable onFarRightTap;
    private Runnable onRightTap;

    private com.cmcm.gl.engine.c3dengine.objects.ObjectContainer rootGroup;
    private com.cmcm.gl.engine.c3dengine.objects.ObjectContainer contentGroup;


    private com.cmcm.gl.engine.c3dengine.objects.ObjectContainer centerButton;
    private com.cmcm.gl.engine.c3dengine.objects.ObjectContainer leftButton;
    private com.cmcm.gl.engine.c3dengine.objects.ObjectContainer rightButton;
    private com.cmcm.gl.engine.c3dengine.objects.ObjectContainer farLeftButton;
    private com.cmcm.gl.engine.c3dengine.objects.ObjectContainer farRightButton;
    private WeatherView weatherView;

    private Typeface typeface;

    /**
     * Texts are kept here so that a weather view created later, in buildLayout or on a type
     * change, gets the latest values.
     */
    private String detailText = "";
    private String titleText = "";
    private String headerText = "";
    private String subtitleText = "";

    private boolean daytime = true;

    public static enum  WeatherType {
        Sunny,
        Rain,
        Snow,
        Fog
    }

    /**
     * Starts as Rain, so a first load that reports Rain updates the existing view instead of
     * replacing it.
     */
    private AlertWidget.WeatherType weatherType = AlertWidget.WeatherType.Rain;
    /**
     * One texture is shared by every weather view created here; updateIcon changes its bitmap in
     * place, so the icon updates in whichever view is showing.
     */
    private com.cmcm.gl.engine.texture.BitmapTexture weatherIcon = new com.cmcm.gl.engine.texture.BitmapTexture();

    public AlertWidget(){
        super();
        init();
    }

    @Override
    protected void init() {
        // Building the layout creates GL objects, so it is queued on the GL thread instead of
        // running on the constructor's thread.
        Engine3D.getScheduler().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Runtime.mark(TAG);
                buildLayout();
                Runtime.mark(TAG);
            }
        });
    }

    public void setTypeface(Typeface f){
        this.typeface = f;
    }

    public void setCenterTapAction(Runnable runnable){
        onCenterTap = runnable;
    }

    public void setLeftTapAction(Runnable runnable){
        onLeftTap = runnable;
    }

    public void setFarLeftTapAction(Runnable runnable){
        onFarLeftTap = runnable;
    }

    public void setFarRightTapAction(Runnable runnable){
        onFarRightTap = runnable;
    }

    public void setRightTapAction(Runnable runnable){
        onRightTap = runnable;
    }


    @Override
    protected void buildLayout() {

        // Resets the shared animation registry first; AlertAnimations.register needs its lists to
        // exist before anything registers.
        initAnimationQueue();

        Runtime.mark(TAG);

        rootGroup = new com.cmcm.gl.engine.c3dengine.objects.ObjectContainer();
        // Moves the whole panel down by 40 dp.
        rootGroup.position().y = -Units.dp(40);

        contentGroup = new com.cmcm.gl.engine.c3dengine.objects.ObjectContainer();

        weatherView = createWeatherView(weatherType);
        Runtime.mark(TAG);

        weatherView.setWeatherText(titleText, subtitleText, detailText);

        Runtime.mark(TAG);

        contentGroup.addChild(weatherView);

        rootGroup.addChild(contentGroup);

        centerButton = new com.cmcm.gl.engine.c3dengine.objects.ObjectContainer();
        centerButton.position().x = Units.scaled(-75);
        // Center zone, 150 × 100 scaled units at x −75, posts its action to the UI thread;
        // returning true from onDown claims the touch for this zone.
        centerButton.setMouseEventListener(new com.cmcm.gl.engine.c3dengine.event.ObjectGestureListener(centerButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (onCenterTap != null) {
                    Engine3D.getScheduler().runOnUiThread(onCenterTap);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }
        });
        // The bounds are computed and then overridden with a fixed hit size, since the container
        // has no children to give it a size.
        centerButton.calAABB();
        centerButton.setAABB(Units.scaled(150), Units.scaled(100));
        rootGroup.addChild(centerButton);

        rightButton = new com.cmcm.gl.engine.c3dengine.objects.ObjectContainer();
        rightButton.position().x = Units.scaled(100);
        rightButton.setMouseEventListener(new com.cmcm.gl.engine.c3dengine.event.ObjectGestureListener(rightButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Unlike the other zones, the right zone schedules an animation refresh and runs
                // its action directly on the thread that delivers the tap, not on the UI thread.
                scheduleRefresh();
                if (onRightTap != null){
                    onRightTap.run();
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }
        });
        rightButton.calAABB();
        rightButton.setAABB(Units.scaled(100), Units.scaled(100));
        rootGroup.addChild(rightButton);


        leftButton = new com.cmcm.gl.engine.c3dengine.objects.ObjectContainer();
        // Left zone, 50 × 100 at x 25, lies between the center zone and the right zone at x 100.
        leftButton.position().x = Units.scaled(25);
        leftButton.setMouseEventListener(new com.cmcm.gl.engine.c3dengine.event.ObjectGestureListener(leftButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (onLeftTap != null){
                    Engine3D.getScheduler().runOnUiThread(onLeftTap);
                }
                return true;
            }
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }
        });
        leftButton.calAABB();
        leftButton.setAABB(Units.scaled(50), Units.scaled(100));
        rootGroup.addChild(leftButton);


        farLeftButton = new com.cmcm.gl.engine.c3dengine.objects.ObjectContainer();
        // The two zones named far sit at y −23 with a height of 25: farLeft is 100 wide at x −50.
        farLeftButton.position().x = Units.scaled(-50);
        farLeftButton.position().y = Units.scaled(-23);
        farLeftButton.setMouseEventListener(new com.cmcm.gl.engine.c3dengine.event.ObjectGestureListener(farLeftButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (onFarLeftTap != null){
                    Engine3D.getScheduler().runOnUiThread(onFarLeftTap);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }
        });
        farLeftButton.calAABB();
        farLeftButton.setAABB(Units.scaled(100), Units.scaled(25));
        rootGroup.addChild(farLeftButton);

        farRightButton = new com.cmcm.gl.engine.c3dengine.objects.ObjectContainer();
        // farRight is 80 wide at x −110, further toward negative x than the zone named farLeft.
        farRightButton.position().x = Units.scaled(-110);
        farRightButton.position().y = Units.scaled(-23);
        farRightButton.setMouseEventListener(new com.cmcm.gl.engine.c3dengine.event.ObjectGestureListener(farRightButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (onFarRightTap != null){
                    Engine3D.getScheduler().runOnUiThread(onFarRightTap);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }
        });
        farRightButton.calAABB();
        farRightButton.setAABB(Units.scaled(80), Units.scaled(25));
        rootGroup.addChild(farRightButton);

        Runtime.mark(TAG);
        addChild(rootGroup);
    }
    
    private void initAnimationQueue(){
        AlertAnimations.resetAnimations();
    }

    private void startWeatherAnimation(){
        weatherView.startAnimation();
    }

    private void stopWeatherAnimation(){
        weatherView.stopAnimation();
    }

    private void switchWeatherView(final WeatherView view){

        // The incoming view stays stopped until it is attached; its animation starts in onEnd.
        view.stopAnimation();

        ObjectTween fadeOutAnimation = new ObjectTween(){
            @Override
            public void onEnd(){
                // Runs only when the shrink tween completes; until then weatherView still points
                // at the old view, so calls made in those 300 ms reach the old view.
                contentGroup.removeChild(weatherView);
                weatherView = view;
                contentGroup.addChild(weatherView);
                weatherView.startAnimation();
            }
        };
        // The outgoing view shrinks to zero on all axes over 300 ms; cancelling its tweens first
        // stops an earlier tween from competing with this one.
        fadeOutAnimation.setScaleX(0);
        fadeOutAnimation.setScaleY(0);
        fadeOutAnimation.setScaleZ(0);
        TweenManager.cancel(weatherView);
        TweenManager.start(weatherView, 300, fadeOutAnimation);
    }

    /**
     * Both texts are stored right away so that views created later get them; the GL runnable uses
     * the arguments together with the current titleText.
     */
    public void setHeaderAndDetail(final String header, final String detail){
        this.detailText = detail;
        this.headerText = header;
        Engine3D.getScheduler().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Runtime.mark(TAG);
                weatherView.setHeader(header, detail, titleText);
                Runtime.mark(TAG);
            }
        });
    }

    /**
     * Texts and daytime are stored on the caller's thread; the icon and view changes happen in the
     * GL runnable.
     */
    public void onWeatherLoaded(final String title, final String subtitle, final boolean daytime, final int iconResId, final Bitmap icon, final WeatherType type){
        com.cmcm.gl.log.Logger.debug("onWeatherLoadSuccess:" + type);

        this.titleText = title;
        this.subtitleText = subtitle;
        this.daytime = daytime;


        Engine3D.getScheduler().runOnGLThread(new Runnable() {
            @Override
            public void run() {

                updateIcon(iconResId, icon);

                // The new view is fully set up before switchWeatherView, so it shows the current
                // header, detail and weather as soon as it is attached.
                if (type != weatherType) {
                    weatherType = type;
                    WeatherView view = createWeatherView(type);
                    view.setHeader(headerText, detailText, titleText);
                    view.setWeather(detailText, title, subtitle, daytime);
                    switchWeatherView(view);
                } else {
                    weatherView.setWeather(detailText, title, subtitle, daytime);
                }
            }
        });
    }

    private void updateIcon(int iconResId, Bitmap icon){

        // A nonzero resource id takes precedence over the passed bitmap; with id 0 the passed
        // bitmap is used as given.
        if(iconResId!=0) {
            icon = com.cmcm.gl.engine.c3dengine.bitmap.BitmapLoader.decode(Engine3D.getContext(), iconResId);
        }else if(icon==null){
            icon = null;
        }

        if (icon!=null) {
            weatherIcon.setBitmap(icon);
            weatherView.setIconVisible(true);
        }else{
            Engine3D.getTextureManager().deleteTexture(weatherIcon.getTextureId());
            weatherIcon.setBitmap((Bitmap) null);
            weatherView.setIconVisible(false);
        }
    }

    private WeatherView createWeatherView(WeatherType type){

        // If the theme supplies the named water bitmap, a RainView is returned for every type;
        // otherwise the type picks the view, and any other value falls back to RainView.
        boolean isCustomRain = ThemeManager.getInstance().getBitmap("alert_widget_weather", "alert_clock_widget_water_0") != null;

        if(isCustomRain){
            return new RainView(typeface, weatherIcon);
        }

        WeatherView view;
        switch (type) {
            case Sunny:
                view = new SunnyView(typeface, weatherIcon);
                break;
            case Rain:
                view = new RainView(typeface, weatherIcon);
                break;
            case Snow:
                view = new SnowView(typeface, weatherIcon);
                break;
            case Fog:
                view = new FogView(typeface, weatherIcon);
                break;
            default:
                view = new RainView(typeface, weatherIcon);
                break;
        }
        return view;
    }

    public void setIconResource(final int resId) {
        Engine3D.getScheduler().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Runtime.mark(TAG);
                weatherView.setIconResource(resId, typeface);
                Runtime.mark(TAG);
            }
        });
    }



    @Override
    public void onPageBeginMoving() {

        com.cmcm.gl.log.Logger.debug("AlertWidget -----onPageBeginMoving");

        // Pauses every registered animation while the page moves; scheduleRefresh resumes them.
        AlertAnimations.updateAnimations();
    }

    @Override
    public void onPageChange() {
        com.cmcm.gl.log.Logger.debug("AlertWidget -----onPageChange");

        scheduleRefresh();
    }

    /**
     * Does nothing until buildLayout has created a view; otherwise, after 100 ms it resumes all
     * registered animations and restarts the weather view's animation.
     */
    private void scheduleRefresh(){
        if(weatherView==null) return;

        Engine3D.getScheduler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertAnimations.stopAll();
                if (weatherView!=null) {
                    weatherView.restartAnimation();
                }
            }
        }, 100);
    }


    @Override
    public void onSizeChange(float width, float height) {

        // A zero width would give scale 0, so updates with either dimension at zero are ignored
        // and the previous scale stays.
        if(width==0 || height==0) return;

        // For example, a width of 0.75 × MIN_WIDTH gives scale 0.75. Wider sizes restore scale 1.
        if (width< MIN_WIDTH){
            float scale = width / MIN_WIDTH;
            scale().set(scale, scale, scale);
        } else {
            scale().set(1, 1, 1);
        }
    }

    public void stopAnimation(){
        Engine3D.getScheduler().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Runtime.mark(TAG);
                stopWeatherAnimation();
                Runtime.mark(TAG);
            }
        });
    }

    public void refresh(){
        Engine3D.getScheduler().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Runtime.mark(TAG);
                startWeatherAnimation();
                Runtime.mark(TAG);
            }
        });
        // invalidate runs at once, while the animation start waits for the GL thread.
        invalidate();
    }

    public void setDetails(String title, String subtitle, final int iconResId) {
        this.titleText = title;
        this.subtitleText = subtitle;

        Engine3D.getScheduler().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Runtime.mark(TAG);

                if (weatherView!=null) {
                    weatherView.setWeatherText(titleText, subtitleText, detailText);
                }

                // Passing a null bitmap means that iconResId 0 hides the icon.
                updateIcon(iconResId, null);

                Runtime.mark(TAG);
            }
        });
    }

    /**
     * If the theme has the named bitmap, returns a texture whose provider fetches it again by name
     * on each load, with its size taken from the bitmap fetched here; otherwise loads defaultResId
     * from resources.
     */
    public static Texture createIconSprite(int defaultResId, final String name){

        final Bitmap bmp = ThemeManager.getInstance().getBitmap("alert_widget_weather", name);
        if(bmp!=null) {
            BitmapTexture tex = new BitmapTexture(new BitmapTexture.BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return ThemeManager.getInstance().getBitmap("alert_widget_weather", name);
                }
            });
            tex.setWidth(bmp.getWidth());
            tex.setHeight(bmp.getHeight());
            return tex;
        }else {
            return ResourceTexture.load(Engine3D.getContext(), defaultResId);
        }
    }

}
