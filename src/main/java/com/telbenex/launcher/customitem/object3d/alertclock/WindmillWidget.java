/*
 * Builds a windmill from a base plane and a rotor plane, each sized from its drawable. The base is
 * lifted so its bottom edge rests on the container's origin, and the rotor's centre sits at the
 * same height. The rotor is registered with AlertAnimations, so page moves pause its spin and
 * refreshes resume it. AlertAnimations.resetAnimations must have run before construction.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenInterpolator;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.objects.ObjectContainer;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.texture.ResourceTexture;
import com.telbenex.launcher.R;

public class WindmillWidget extends ObjectContainer {

    private Plane rotorSprite;

    public WindmillWidget(){
        // Created at 0 × 0 and resized once the texture is loaded, because the size comes from the
        // texture.
        Plane windBase = new Plane(0, 0);
        windBase.texture(ResourceTexture.load(com.cmcm.gl.engine.c3dengine.Engine3D.getContext(), R.drawable.alert_clock_widget_sunny_windmillbase, true));
        windBase.resize(Units.pixels(windBase.texture().getWidth()), Units.pixels(windBase.texture().getHeight()));
        float height = windBase.height();
        windBase.position().y = height / 2;
        addChild(windBase);

        rotorSprite = new Plane(0, 0);
        rotorSprite.texture(ResourceTexture.load(com.cmcm.gl.engine.c3dengine.Engine3D.getContext(), R.drawable.alert_clock_widget_sunny_windmill, true));
        rotorSprite.resize(Units.pixels(rotorSprite.texture().getWidth()), Units.pixels(rotorSprite.texture().getHeight()));
        // Uses the base's half height, so the rotor's centre lines up with the base's centre.
        rotorSprite.position().y = height / 2;
        addChild(rotorSprite);

        AlertAnimations.register(rotorSprite);

    }

    public void spinRotor(int speed){

        // Wraps the angle first so it stays bounded over repeated calls; e.g. 630° becomes 270°,
        // and the target is 540°.
        rotorSprite.rotation().z = rotorSprite.rotation().z % 360;
        ObjectTween animation = new ObjectTween();
        animation.setInterpolator(TweenInterpolator.SPIN);
        animation.setRotationZ(rotorSprite.rotation().z + 270);
        animation.setSpeed(speed);

        // Cancelling the previous spin before starting a 4000 ms one keeps two tweens from driving
        // the rotor's rotation at the same time.
        TweenManager.cancel(rotorSprite);
        TweenManager.start(rotorSprite, 4000, animation);
    }
}
