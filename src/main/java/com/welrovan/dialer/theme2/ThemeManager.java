/*
 * Chooses the drawables and colours for the dialer screens from one of three looks, held in a
 * shared singleton: the built-in look, a custom theme whose resource names come from the
 * themeValues map, and a wallpaper look built from the device wallpaper. The getters test the
 * wallpaper flag and the default flag. They look up a key with getConfigValue, turn the resource
 * name into a bitmap with loadBitmap and wrap it, falling back to an app resource when nothing
 * loads. setThemeValues, setDefaultTheme and setWallpaperTheme decide what the getters return;
 * until they are called the built-in look applies. getFontColorType reduces the look to a small
 * code that getSelectorDrawable uses to pick list selector colours.
 */
package com.welrovan.dialer.theme2;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.engine.parser.lib.image.ImageLoader;
import com.welrovan.dialer.R;
import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.theme2.drawable.BackgroundDrawable;
import com.welrovan.dialer.theme2.drawable.ThemedDrawable;
import com.welrovan.dialer.util.DisplayUtils;

import java.util.HashMap;

public class ThemeManager {

	/**
	 * Starts true, so every custom branch is skipped until setDefaultTheme(false) is called.
	 */
	private boolean defaultTheme = true;
	/**
	 * In getters that test this flag first, the wallpaper look wins over a custom theme. Getters
	 * that never test it, such as getSearchBackground and getFontColor, use the custom values
	 * whenever defaultTheme is false.
	 */
	private boolean wallpaperTheme = false;
	private Context context;
	/**
	 * Theme resource names keyed by theme item (e.g. contacts_background, contacts_search).
	 */
	private HashMap<String, String> themeValues;
	/**
	 * Built on the first getInstance call and reused by every later one.
	 */
	private static ThemeManager instance;
	
	private ThemeManager() {
		// The context is taken once, at construction, and is reused by the resource and bitmap
		// lookups in this class.
		this.context = DialerEnv.getInstance().getContext();
	}
	
	/**
	 * @return the shared {@link ThemeManager}
	 */
	public static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}
	
	/**
	 * @param themeValues The themeValues to set.
	 */
	public void setThemeValues(HashMap<String, String> themeValues) {
		// Only the reference is stored, so later changes the caller makes to the map show up in
		// later lookups.
		this.themeValues = themeValues;
	}
	
	public void setDefaultTheme(boolean defaultTheme) {
		this.defaultTheme = defaultTheme;
	}
	
	public boolean isCustomTheme() {
		return !defaultTheme;
	}

	public boolean isDefaultTheme() {
		return defaultTheme;
	}
	
	/**
	 * @param wallpaperTheme the wallpaperTheme to set
	 */
	public void setWallpaperTheme(boolean wallpaperTheme) {
		this.wallpaperTheme = wallpaperTheme;
	}
	
	/**
	 * @return the wallpaperTheme
	 */
	public boolean isWallpaperTheme() {
		return wallpaperTheme;
	}

	/**
	 * Loads the current wallpaper, cropped to the screen width when it is wider.
	 *
	 * @param forget pass true to call forgetLoadedWallpaper() once the bitmap has been read.
	 * @return the wallpaper bitmap, or null if it could not be loaded
	 */
	@SuppressWarnings("deprecation")
	public synchronized static Bitmap getWallpaperBitmap(Context context, boolean forget) {
		// Stays null if the wallpaper drawable is not a BitmapDrawable or if anything throws, and
		// callers take null to mean no wallpaper.
		Bitmap wallpaper = null;
		WallpaperManager manager = null;

		try {
			manager = WallpaperManager.getInstance(context);
			Drawable drawable = manager.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				int screenWidth = DisplayUtils.getScreenWidth();
				wallpaper = ((BitmapDrawable) drawable).getBitmap();
				// A wallpaper no wider than the screen is returned as it is, without cropping its
				// height either.
				if (wallpaper != null && !wallpaper.isRecycled()
						&& wallpaper.getWidth() > screenWidth) {
					// Keeps a centred strip of screen width, at most screen height. For example, a 2160 px wide wallpaper
					// on a 1080 px screen starts at x = (2160 - 1080) / 2 = 540 and is 1080 px
					// wide.
					Bitmap clipWallpaper = Bitmap.createBitmap(wallpaper,
							(wallpaper.getWidth() - screenWidth) / 2, 0,
							DisplayUtils.getScreenWidth(), Math.min(wallpaper.getHeight(), DisplayUtils.getScreenHeight()));
					wallpaper = clipWallpaper;
				}
			}
		} catch (Throwable e) {
			// Any Throwable, errors included, is printed and swallowed, so the caller receives
			// whatever wallpaper held, usually null.
			e.printStackTrace();
		} finally {
			// Runs after success or failure, and only when forget is true, so the manager drops
			// the wallpaper it loaded once it has been read.
			if (forget && manager != null) {
				manager.forgetLoadedWallpaper();
			}
		}
		return wallpaper;
	}
	
	/**
	 * @return 3 for the wallpaper theme, otherwise a type derived from the
	 * theme's "contacts_font_color_choose" value (0 by default)
	 */
	public int getFontColorType() {
		// The wallpaper look returns 3 before any theme value is read.
		if (isWallpaperTheme()) {
			return 3;
		}
		if (isCustomTheme()) {
			String sValue = getConfigValue("contacts_font_color_choose");
			if (!TextUtils.isEmpty(sValue)) {
				// The theme's value is swapped: 1 gives type 2, 2 gives type 1, and any other
				// number gives 0. For example, "1" returns 2, which getSelectorDrawable turns into
				// the dark selector.
				int value = Integer.parseInt(sValue);
				if (value == 1) {
					return 2;
				} else if (value == 2) {
					return 1;
				} else {
					return 0;
				}
			}
		}
		// Reached for the default theme, or for a custom theme that has no
		// contacts_font_color_choose value.
		return 0;
	}
	
	public Drawable getContactsBackground() {
		if (isWallpaperTheme()) {
			Bitmap bitmap = getWallpaperBitmap(context, true);
			if (bitmap != null) {
				// mutate lets the colour filter apply to this drawable alone and not to others
				// that share its constant state.
				Drawable backgound = new BitmapDrawable(bitmap).mutate();
				// The 80 percent white colour is laid over the wallpaper with SRC_OVER.
				backgound.setColorFilter(context.getResources().getColor(R.color.dialer_white_80_percent), PorterDuff.Mode.SRC_OVER);
				return backgound;
			}
		} else if (isCustomTheme()) {
			// Uses the same contacts_background key as getDialerBackground.
			Bitmap background = loadBitmap(getConfigValue("contacts_background"));
            return new BackgroundDrawable(new BitmapDrawable(context.getResources(), background));
		}
		// Also reached in the wallpaper look when no bitmap could be read, so callers must accept
		// null here.
		return null;
	}
	
	public Drawable getDialerBackground() {
		if (isWallpaperTheme()) {
			Drawable backgound = getWallpaperDrawable();
			if (backgound != null) {
				((ThemedDrawable)backgound).setTopOffset(DisplayUtils.getTitleBarHeight());
				return backgound;
			}
		}else if (isCustomTheme()) {
			Bitmap background = loadBitmap(getConfigValue("contacts_background"));
            return new BackgroundDrawable(new BitmapDrawable(context.getResources(), background));
		}
		// The default theme, and the wallpaper look without a bitmap, get the light dialer colour.
		return context.getResources().getDrawable(R.color.background_dialer_light);
	}
	
	private Drawable getWallpaperDrawable() {
		Bitmap bitmap = getWallpaperBitmap(context, true);
		if (bitmap != null) {
			ThemedDrawable themedDrawable = new ThemedDrawable(
					new BitmapDrawable(bitmap));
			return themedDrawable;
		}
		return null;
	}

	public Drawable getSearchBackground() {
		Bitmap bitmap = null;
		if (isCustomTheme()) {
			bitmap = loadBitmap(getConfigValue("contacts_search"));
		}
		if (bitmap != null) {
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return context.getResources().getDrawable(R.drawable.dialer_selector_item_background);
	}

	public Drawable getSelectorDrawable() {
		// Types 1 and 3 share the light selector, so the wallpaper look and a theme value of 2
		// give the same list feedback. Type 2 uses the dark selector.
		switch (getFontColorType()) {
		case 0:
			return getDefaultSelector();
		case 1:
		case 3:
			return getLightListSelector();
		case 2:
			return getDarkListSelector();
		default:
			return getDefaultSelector();
		}
	}

	private Drawable getDarkListSelector() {
		StateListDrawable drawable = new StateListDrawable();
		// Pressed and selected share one colour. The empty state set is added last because
		// StateListDrawable uses the first set that matches, and an empty set matches any state.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(context.getResources().getColor(R.color.dialer_dark_theme_list_item_pressed_color)));
		drawable.addState(new int[] { android.R.attr.state_selected }, 
				new ColorDrawable(context.getResources().getColor(R.color.dialer_dark_theme_list_item_pressed_color)));
		drawable.addState(new int[] {}, 
				new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		return drawable;
	}

	private Drawable getLightListSelector() {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(context.getResources().getColor(R.color.dialer_edit_text_tip_color)));
		drawable.addState(new int[] { android.R.attr.state_selected }, 
				new ColorDrawable(context.getResources().getColor(R.color.dialer_edit_text_tip_color)));
		drawable.addState(new int[] {},
				new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		return drawable;
	}

	private Drawable getDefaultSelector() {
		return context.getResources().getDrawable(R.drawable.dialer_selector_item_background);
	}

	public Drawable getKeyboardBackground() {
		if (isWallpaperTheme()) {
			Drawable backgound = getWallpaperDrawable();
			if (backgound != null) {
				return backgound;
			}
		} else {
			Bitmap keyboardBg = null;
			if (isCustomTheme()) {
				keyboardBg = loadBitmap(getConfigValue("contacts_keyboard_background"));
			}
			if (keyboardBg != null) {
				return new BitmapDrawable(context.getResources(), keyboardBg);
			} 
		}
		// The wallpaper look without a bitmap, or a custom theme with no keyboard image, falls
		// through to white.
		return context.getResources().getDrawable(R.color.white);
	}
	
	public Drawable getTitleBarBackground() {
		if (isWallpaperTheme()) {
			return context.getResources().getDrawable(R.color.transparent);
		}else {
			Bitmap titleBg = null;
			if (isCustomTheme()) {
				titleBg = loadBitmap(getConfigValue("contacts_title_bar"));
			}
			if (titleBg != null) {
				return new BitmapDrawable(context.getResources(), titleBg);
			} else {
				return context.getResources().getDrawable(R.color.white);
			}
		}
	}
	
	public Drawable getActionBarBackground() {
		return getActionBarDrawable(false);
	}
	
	/**
	 * isRecent matters only for the default theme, where it picks between the recent and contacts
	 * action bar colours.
	 */
	public Drawable getActionBarDrawable(boolean isRecent) {
		if (isWallpaperTheme()) {
			return new ColorDrawable(context.getResources().getColor(R.color.dialer_black_50_percent));
		}else {
			if (isCustomTheme()) {
				Bitmap titleBg = loadBitmap(getConfigValue("contacts_title_bar"));
				return new BitmapDrawable(context.getResources(), titleBg);
			}else {
				if (isRecent) {
					return new ColorDrawable(context.getResources().getColor(R.color.dialer_recent_actionbar_background_color));
				}else {
					return new ColorDrawable(context.getResources().getColor(R.color.dialer_contacts_actionbar_background_color));
				}
			}
		}
	}

	public Drawable[] getDigitDrawables() {
		// for the custom theme dialing-keyboard
		if (isCustomTheme() && !isWallpaperTheme()) {
			// The wallpaper look still gets the default keypad, even when defaultTheme is false.
			return getCustomDigitDrawables();
		} else {
			return getDefaultDigitDrawables();
		}
	}

	private Drawable[] getCustomDigitDrawables() {
		// Slots 0 to 9 hold the digits in order, slot 10 the contacts_xing image and slot 11 the
		// contacts_jing image. This is the same order getPadResource gives the default set.
		Drawable[] drawables = new Drawable[12];
		for (int i = 0; i < 10; ++i) {
			// The key is built from the index, so slot 4 reads contacts_number_4.
			Bitmap bitmap = loadBitmap(getConfigValue("contacts_number_" + i));
			drawables[i] = new BitmapDrawable(context.getResources(), bitmap);
		}
		Bitmap star = loadBitmap(getConfigValue("contacts_xing"));
		drawables[10] = new BitmapDrawable(context.getResources(), star);
		Bitmap pound = loadBitmap(getConfigValue("contacts_jing"));
		drawables[11] = new BitmapDrawable(context.getResources(), pound);
		return drawables;
	}

	private Drawable[] getDefaultDigitDrawables() {
		Drawable[] drawables = new Drawable[12];
		// The loop covers exactly slots 0 to 11, so getPadResource's default case is never reached
		// from here.
		for (int i = 0; i < drawables.length; ++i) {
			// default drawable for the keypad
			drawables[i] = context.getResources().getDrawable(getPadResource(i));
		}
		return drawables;
	}

	public Drawable getDeleteDrawable() {
		Bitmap bitmap = null;
		if (isCustomTheme()) {
			bitmap = loadBitmap(getConfigValue("contacts_phone_delete"));
		}
		if (bitmap != null) {
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return context.getResources().getDrawable(R.drawable.dialer_ic_dialpad_delete_selector);
	}

	public Drawable getAddContactDrawable() {
		if (isCustomTheme() && !isWallpaperTheme()) {
			Bitmap bitmap = loadBitmap(getConfigValue("contacts_phone_add"));
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return context.getResources().getDrawable(R.drawable.dialer_ic_new_contact);
	}

	public Drawable getHideKeyboardDrawable() {
		if (isCustomTheme() && !isWallpaperTheme()) {
			Bitmap bitmap = loadBitmap(getConfigValue("contacts_keyboard_hide"));
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return context.getResources().getDrawable(R.drawable.dialer_ic_put_away);
	}

	public Drawable getCallButtonDrawable() {
		Bitmap normal = null;
		Bitmap pressed = null;
		if (isCustomTheme()) {
			normal = loadBitmap(getConfigValue("contacts_phone_call"));
			pressed = loadBitmap(getConfigValue("contacts_phone_call_state"));
		}
		// Both images are required. If either one fails to load, the default call selector is used
		// instead.
		if (normal != null && pressed != null) {
			StateListDrawable drawable = new StateListDrawable();
			BitmapDrawable drawablePressed = new BitmapDrawable(context.getResources(), pressed);
			BitmapDrawable drawableNormal = new BitmapDrawable(context.getResources(), normal);
			drawable.addState(new int[] { android.R.attr.state_pressed }, drawablePressed);
			drawable.addState(new int[] {}, drawableNormal);
			return drawable;
		}
		return context.getResources().getDrawable(R.drawable.dialer_bt_call_selector);
	}

	public Drawable getSearchInputDrawable() {
		Bitmap inputBg = null;
		if (isCustomTheme()) {
			inputBg = loadBitmap(getConfigValue("contacts_search_input"));
		}
		if (inputBg != null) {
			return new BitmapDrawable(context.getResources(), inputBg);
		}
		return context.getResources().getDrawable(R.color.dialer_search_view_background_color);
	}

	public int getFontColor() {
		// Starts from the dialpad touch tint. It is replaced only when a custom theme sets a
		// non-empty contacts_font_color, parsed by Color.parseColor, for example "#FF0000".
		int color = DialerEnv.getInstance().getContext().getResources().getColor(R.color.dialer_dialpad_touch_tint);
		if (isCustomTheme()) {
			String colorStr = getConfigValue("contacts_font_color");
			if (!TextUtils.isEmpty(colorStr)) {
				color = Color.parseColor(colorStr);
			}
		}
		return color;
	}
	
	private Bitmap loadBitmap(String resName) {
		// A null or empty name returns null without calling ImageLoader.
		if (!TextUtils.isEmpty(resName)) {
			return ImageLoader.loadBitmap(context, resName, 320);
		}
		return null;
	}
	
	private String getConfigValue(String key) {
		// Before setThemeValues is called, every lookup returns null, so the custom getters get no
		// resource names.
		if (themeValues != null) {
			return themeValues.get(key);
		}
		return null;
	}
	
	/**
	 * Maps a keypad slot to its default image. Out-of-range values fall back to the image for
	 * zero.
	 */
	private int getPadResource(int i) {
        switch (i) {
            case 0:
                return R.drawable.pad_num0;
            case 1:
                return R.drawable.pad_num1;
            case 2:
                return R.drawable.pad_num2;
            case 3:
                return R.drawable.pad_num3;
            case 4:
                return R.drawable.pad_num4;
            case 5:
                return R.drawable.pad_num5;
            case 6:
                return R.drawable.pad_num6;
            case 7:
                return R.drawable.pad_num7;
            case 8:
                return R.drawable.pad_num8;
            case 9:
                return R.drawable.pad_num9;
            case 10:
                return R.drawable.pad_star;
            case 11:
                return R.drawable.pad_pound;
            default:
                return R.drawable.pad_num0;
        }
    }
}
