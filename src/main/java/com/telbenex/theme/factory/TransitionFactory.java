/*
 * Builds and caches page transition effects keyed by an integer type. typeFromName turns a display
 * name into a type constant. getTransition creates the matching PageEffect on first request and
 * keeps it in a static map, so later requests share the same instance. clearCache drops those
 * instances so the next request builds new ones.
 */
package com.telbenex.theme.factory;

import android.content.Context;

import com.telbenex.theme.effect.ClothTransition;
import com.telbenex.theme.effect.CrossfadeTransition;
import com.telbenex.theme.effect.CubeEffect;
import com.telbenex.theme.effect.CubeInsideTransition;
import com.telbenex.theme.effect.CubeOutsideTransition;
import com.telbenex.theme.effect.CurlEffect;
import com.telbenex.theme.effect.CurveTransition;
import com.telbenex.theme.effect.CylinderTransition;
import com.telbenex.theme.effect.FlipEffect;
import com.telbenex.theme.effect.ScaleEffect;
import com.telbenex.theme.effect.SlideEffect;
import com.telbenex.theme.effect.SpinSlideEffect;
import com.telbenex.theme.effect.TiltEffect;
import com.telbenex.theme.effect.TurnEffect;
import com.telbenex.theme.pageturn.PageEffect;

import java.util.HashMap;

/**
 * A factory for creating transition effects. 
 */
public class TransitionFactory {

    public static int transitionType;
    public static final int TRANSITION_TYPE_2D_SLIDE = 1;
    /**
     * Cloth takes 0 and the standard slide takes 1, so type values do not follow the order of
     * declaration; code that stores or compares types must use these constants.
     */
    public static final int TRANSITION_TYPE_CLOTH = 0;
    public static final int TRANSITION_TYPE_CYLINDER = 2;
    public static final int TRANSITION_TYPE_CURVE = 3;
    public static final int TRANSITION_TYPE_CUBE = 4;
    public static final int TRANSITION_TYPE_CROSSFADE = 5;
    public static final int TRANSITION_TYPE_ROLL = 6;
    public static final int TRANSITION_TYPE_CUBEOUTSIDE = 7;
    public static final int TRANSITION_TYPE_CUBEINSIDE = 8;
    public static final int TRANSITION_TYPE_FLIP = 9;
    public static final int TRANSITION_TYPE_TURN = 10;
    public static final int TRANSITION_TYPE_SCALE = 11;
    public static final int TRANSITION_TYPE_CURL = 12;
    public static final int TRANSITION_TYPE_TILT = 13;

    /** Categories of getTransitionByIndex: workspace page swipes and folder page swipes. */
    public static final int TRANSITION = 0;
    public static final int DEFAULT = 1;
    
    /**
     * It starts as the standard slide and, being public and non-final, can be reassigned.
     */
    public static int defaultType = TRANSITION_TYPE_2D_SLIDE;
    private static int fallbackType = defaultType + 1;
 
    /**
     * Holds at most one PageEffect per type, created on first request and kept until clearCache.
     */
    private static HashMap<Integer, PageEffect> cache = new HashMap<>();
    
    private static int[] typeOrder = {
        TRANSITION_TYPE_2D_SLIDE,
        TRANSITION_TYPE_CLOTH,
        TRANSITION_TYPE_CYLINDER,
        TRANSITION_TYPE_CURVE,
        TRANSITION_TYPE_CUBE,
        TRANSITION_TYPE_CROSSFADE,
        TRANSITION_TYPE_ROLL,
        TRANSITION_TYPE_CUBEINSIDE,
        TRANSITION_TYPE_CUBEOUTSIDE,
        TRANSITION_TYPE_FLIP,
        TRANSITION_TYPE_TURN,
        TRANSITION_TYPE_SCALE,
        TRANSITION_TYPE_CURL,
        TRANSITION_TYPE_TILT
    };
    
    public static PageEffect getTransition(int type, Context context) {
        // A cache hit returns the previously built instance, so callers share its state.
        PageEffect result = cache.get(type);
        if (result != null) {
            return result;
        }
        
        // Each effect is constructed with null as its only argument.
        switch (type) {
        case TRANSITION_TYPE_CLOTH:
            result = new ClothTransition(null);
            break;
        case TRANSITION_TYPE_2D_SLIDE:
            result = new SlideEffect(null);
            break;
        case TRANSITION_TYPE_CYLINDER:
            result = new CylinderTransition(null);
            break;
        case TRANSITION_TYPE_CURVE:
            result = new CurveTransition(null);
            break;
        case TRANSITION_TYPE_CUBE:
            result = new CubeEffect(null);
            break;
        case TRANSITION_TYPE_CROSSFADE:
            result = new CrossfadeTransition(null);
            break;
        case TRANSITION_TYPE_ROLL:
            result = new SpinSlideEffect(null);
            break;
        case TRANSITION_TYPE_CUBEOUTSIDE:
            result = new CubeOutsideTransition(null);
            break;
        case TRANSITION_TYPE_CUBEINSIDE:
            result = new CubeInsideTransition(null);
            break;
        case TRANSITION_TYPE_FLIP:
            result = new FlipEffect(null);
            break;
        case TRANSITION_TYPE_TURN:
            result = new TurnEffect(null);
            break;
        case TRANSITION_TYPE_SCALE:
            result = new ScaleEffect(null);
            break;
        case TRANSITION_TYPE_CURL:
            result = new CurlEffect(null);
            break;
        case TRANSITION_TYPE_TILT:
            result = new TiltEffect(null);
            break;

        // Unknown types, such as 14 or -1, give null and are not cached, so each later request for
        // them runs the switch again.
        default:
            result = null;
            break;
        }
        
        if (result != null) {
            cache.put(type, result);
        }
        return result;
    }

    /**
     * Several names differ from their constant, for example "PageTurn" gives the cube type 4 and
     * "Windmill" gives the turn type 10. Matching is exact and case-sensitive, and null or any
     * unmatched name gives the standard slide, 1.
     */
    public static int typeFromName(String name) {
        if ("Standard".equals(name)) {
            return TRANSITION_TYPE_2D_SLIDE;
        } else if ("Cloth".equals(name)) {
            return TRANSITION_TYPE_CLOTH;
        } else if ("Cylinder".equals(name)) {
            return TRANSITION_TYPE_CYLINDER;
        } else if ("Curve".equals(name)) {
            return TRANSITION_TYPE_CURVE;
        } else if ("PageTurn".equals(name)) {
            return TRANSITION_TYPE_CUBE;
        } else if ("Crossfade".equals(name)) {
            return TRANSITION_TYPE_CROSSFADE;
        } else if ("Roll".equals(name)) {
            return TRANSITION_TYPE_ROLL;
        } else if ("Cubeoutside".equals(name)) {
            return TRANSITION_TYPE_CUBEOUTSIDE;
        } else if ("Cubeinside".equals(name)) {
            return TRANSITION_TYPE_CUBEINSIDE;
        } else if ("Flip".equals(name)) {
            return TRANSITION_TYPE_FLIP;
        } else if ("Windmill".equals(name)) {
            return TRANSITION_TYPE_TURN;
        } else if ("Wave".equals(name)) {
            return TRANSITION_TYPE_SCALE;
        } else if ("Sphere".equals(name)) {
            return TRANSITION_TYPE_CURL;
        } else if ("Reflection".equals(name)) {
            return TRANSITION_TYPE_TILT;
        } else {
            return TRANSITION_TYPE_2D_SLIDE;
        }
    }
    
    /**
     * Only newIndex is used: it is passed to getTransition as a type, so getTransitionByIndex(0,
     * 4, ctx) returns the cached cube effect.
     */
    public static PageEffect getTransitionByIndex(int oriIndex, int newIndex, Context context) {
        return getTransition(newIndex, context);
    }
    
    /**
     * The next getTransition for each type builds a new effect, while instances already handed out
     * stay with their holders.
     */
    public static void clearCache() {
        cache.clear();
    }
}
