/*
 * A plane that starts at 1 × 1, can resize itself to a resource image, and after each texture
 * assignment moves its points up by half the texture height. For a plane sized to its texture,
 * this puts its bottom edge on its origin. A LayoutHelper bound to it is exposed for outside
 * layout code.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import com.cmcm.gl.engine.c3dengine.Engine3D;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.model.TextureData;
import com.cmcm.gl.engine.texture.ResourceTexture;
import com.cmcm.gl.engine.texture.Texture;

public class ResizableSprite extends Plane {

    private LayoutHelper layoutHelper = new LayoutHelper(this);
    public ResizableSprite(){
        super(1,1);
    }

    public LayoutHelper getLayoutHelper(){
        return layoutHelper;
    }

    @Override
    public void texture(TextureData texture) {
        super.texture(texture);
        alignCenter();
    }

    @Override
    public void texture(Texture texture) {
        super.texture(texture);
        alignCenter();
    }

    private void alignCenter(){
        TextureData tex = texture();
        if(tex != null) {
            // The shift is half the texture height after conversion by Units.pixels.
            float y = Units.pixels(tex.getHeight()) / 2;
            moveAllPoints(0, y, 0);
        }
    }


    public void setImageResource(int resId) {
        // The size is set before texture(), so the alignment shift moves points that already have
        // their final size.
        ResourceTexture tex = ResourceTexture.load(Engine3D.getContext(), resId, true);
        resize(Units.pixels(tex.getWidth()), Units.pixels(tex.getHeight()));
        texture(tex);
    }
}
