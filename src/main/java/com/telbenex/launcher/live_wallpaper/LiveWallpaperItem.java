/*
 * Abstract base for wallpaper items. Each subclass reads and writes itself as XML, builds its GL
 * view, and controls playback through play, pause, resume, stop and destroy. The type string is
 * fixed at construction, and each instance takes an id from a static counter shared by all
 * subclasses.
 */
package com.telbenex.launcher.live_wallpaper;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;

import java.lang.reflect.InvocationTargetException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class LiveWallpaperItem {
	/**
	 * Node names for subclasses; LiveWallpaperBackground uses ITEM_NODE_IMAGE as both its type and
	 * its XML tag.
	 */
	public static final String ITEM_NODE_IMAGE = "Image";
	public static final String ITEM_NODE_EFFECT = "Effect";
	public static final String ITEM_NODE_STICKERS = "Sticker";
	
	protected String mType;
	/**
	 * mId is static: every constructed item increments one shared counter, and getId returns the
	 * value that counter had when this instance generated its id.
	 */
	protected static int mId;
	private int mItemId;
	
	public LiveWallpaperItem(String id) {
		mType = id;
		genId();
	}
	
	public abstract void readObject(XmlPullParser parser);
	public abstract void writeObject(XmlSerializer serializer);
	public abstract GLView setupView(GLViewGroup extraViewForLiveWallpaperRoot);
	public abstract void play();
	public abstract void destroy();
	public abstract void resume();
	public abstract void pause();
	public abstract void stop();
	
	/**
	 * Delegates to Object.equals, so two items are equal only when they are the same instance.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	public String getType() {
		return mType;
	}
	
	public int getId() {
		return mItemId;
	}	
	
	/**
	 * Calling it again replaces this item's id with the next counter value. For example, with the
	 * counter at 4, the item gets id 5.
	 */
	public void genId() {
		mItemId = ++mId;
	}
	
	/**
	 * getMethod finds a public method declared on or inherited by LiveWallpaperItem and invokes it
	 * on object rather than on this. A missing method, an access failure, or an exception thrown
	 * by the target is printed and swallowed.
	 */
	public void invoke(String methodName, Class<?>[] params, Object object, Object... args) {
		try {
			LiveWallpaperItem.class.getMethod(methodName, params).invoke(object, args);
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		} catch (InvocationTargetException nsme) {
			nsme.printStackTrace();
		} catch (IllegalAccessException nsme) {
			nsme.printStackTrace();
		}
	}
}
