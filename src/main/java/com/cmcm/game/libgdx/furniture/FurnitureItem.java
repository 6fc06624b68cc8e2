/*
 * Actor that draws one atlas frame named by regionName, with the frame index chosen at
 * construction and changeable later through setFrame. The name is kept so that a new index can be
 * looked up in the same atlas, and drawing happens only while a region is set and both i() and
 * batch.e() return true.
 */
package com.cmcm.game.libgdx.furniture;

import com.engine.gdx.graphics.g2d.a_2;
import com.engine.gdx.graphics.g2d.d_2;
import com.engine.gdx.graphics.g2d.e_2;

/**
 * 家具(可移动位置和旋转角度的)
 * 
 */
public class FurnitureItem extends com.engine.gdx.e.a.b_2 {
	private d_2 atlas;
	private String regionName;
	private e_2 region;
		
	/**
	 * Link names passed here start with a room prefix such as "bed_" or "work_", which RoomScreen
	 * matches to pick the room.
	 */
	public FurnitureItem(d_2 atlas, String regionName,int index,int x,int y,int w,int h,String linkName){
		this.atlas = atlas;
		this.region = this.atlas.a(regionName,index);
		this.regionName = regionName;
		b(w, h);
		a(x, y);
		b(linkName);
		a(false);
		c(w/2, h/2);
	}
	
	public void setRegion(e_2 region) {
		this.region = region;
		// The region's h() and i() go to the same b call the constructor makes with w and h, so
		// any frame change replaces the size given at construction.
		b(region.h(), region.i());
	}
	
	// -1 hides the item, any other value selects the atlas frame
	public void setFrame(int frame) {
		if (frame == -1) {
			a(false);
		}
		else {
			setRegion(atlas.a(regionName, frame));
			a(true);
		}
	}
	
	@Override
	public void a(float delta) {
		super.a(delta);
	}
	
	@Override
	public void a(a_2 batch, float parentAlpha) {
		super.a(batch, parentAlpha);
		// The region is set on every path that changes it, yet the null check still skips drawing
		// when the atlas lookup gives none back.
		if (region != null && i()) {
			if (batch.e()) {
				batch.a(region, j(), k(), q(), r(), l(), m(), s(), t(), u());
			}
		}
	}
}
