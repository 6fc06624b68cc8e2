/*
 * Keeps a static list of weak references to registered animatable objects, so one call pauses all
 * of their tweens during a page move and another resumes them later. References whose objects were
 * collected are pruned during each pause pass.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.animation.target.Animatable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlertAnimations {

    public static ArrayList<WeakReference<Animatable>> animations;
    public static ArrayList<WeakReference<Animatable>> pendingRemoval;

    /**
     * Must run before register or either pass, because both lists start out null; it drops any
     * earlier registrations.
     */
    public static void resetAnimations(){
        if (animations!=null) {
            animations.clear();
            animations=null;
        }
        animations = new ArrayList<WeakReference<Animatable>>();
        pendingRemoval = new ArrayList<WeakReference<Animatable>>();
    }

    public static void register(Animatable animation){
        animations.add(new WeakReference<Animatable>(animation));
    }

    public static void updateAnimations(){

        // Collected entries are gathered in pendingRemoval and removed after the loop, so the
        // indexed loop never sees the list shrink.
        int N = animations.size();
        WeakReference<Animatable> reference;
        Animatable anim;
        for (int i=0; i<N; ++i){
            reference = animations.get(i);
            anim = reference.get();
            if(anim!=null) {
                com.cmcm.gl.engine.c3dengine.tween.TweenManager.pause(anim);
            }else{
                pendingRemoval.add(animations.get(i));
            }
        }

        animations.removeAll(pendingRemoval);

        pendingRemoval.clear();

    }

    /**
     * Resumes the tweens of each live registered object; cleared entries stay until the next
     * updateAnimations pass.
     */
    public static void stopAll(){

        int N = animations.size();
        WeakReference<Animatable> reference;
        Animatable anim;
        for (int i=0; i<N; ++i){
            reference = animations.get(i);
            anim = reference.get();
            if(anim!=null){
                TweenManager.resume(anim);
            }
        }

    }
}
