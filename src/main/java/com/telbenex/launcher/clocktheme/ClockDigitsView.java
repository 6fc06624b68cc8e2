/*
 * Builds the clock's nodes on the parent node: two shadow panels, four digit sprites, a separator,
 * a colon and an AM/PM label, all textured from a DigitalClockSkin or the theme. The constructor
 * needs this order: ensureRenderer, then buildViews, then updateTime, and only then registration
 * as page and theme observer. Every page change calls updateTime, which starts staggered flip
 * animations that swap each digit's UV region. A change to a new page index also replays the AM/PM
 * label and the shadows. contentVisible and colonVisible are kept together so that showing the
 * content never reveals a colon that was switched off.
 */
package com.telbenex.launcher.clocktheme;

import android.content.Context;
import android.text.format.DateFormat;

import com.cmcm.gl.engine.c3dengine.b.a_2;
import com.cmcm.gl.engine.c3dengine.g.g;
import com.cmcm.gl.engine.c3dengine.g.h;
import com.cmcm.gl.engine.c3dengine.i.c_2;
import com.cmcm.gl.engine.c3dengine.i.d_2;
import com.telbenex.launcher.ah.theme.BlankTexture;
import com.telbenex.launcher.ah.theme.DigitalClockSkin;
import com.telbenex.launcher.ah.theme.ThemeSkin;

import java.util.Calendar;

public class ClockDigitsView implements ClockTheme.ThemeObserver,
		ClockTheme.PageObserver {

	/**
	 * Starts at 0, so the first onPageChanged for page 0 only refreshes the digits.
	 */
	private int lastPage = 0;

	private String timeFormat;

	/**
	 * digitTextures, parent and theme must already be set, because every sprite below reads them.
	 */
	public void buildViews() {
		BlankTexture blank = new BlankTexture();

		topShadow = new h(a_2.b(256), a_2.b(64));
		topShadow.position().a = a_2.b(0);
		topShadow.position().b = a_2.b(0);
		topShadow.position().c = a_2.b(40);
		topShadow.texture(blank);
		TextureUtils.setUvs(topShadow, 0.0F, 0.0F, 512.0F, 128.0F, 512.0F, 256.0F);
		parent.addChild(topShadow);

		bottomShadow = new h(a_2.b(256), a_2.b(64));
		bottomShadow.position().a = a_2.b(0);
		bottomShadow.position().b = a_2.b(-100);
		bottomShadow.position().c = a_2.b(60);
		bottomShadow.texture(blank);
		TextureUtils.setUvs(bottomShadow, 0.0F, 128.0F, 512.0F, 128.0F, 512.0F, 256.0F);
		parent.addChild(bottomShadow);

		hourTens = new h(a_2.b(41), a_2.b(86));
		// Each digit is 41 wide and its first position value steps by 41: -87 and -46 for the
		// hours, 21 and 62 for the minutes. The 26-wide separator sits between them at -12.5.
		hourTens.position().a = a_2.b(-82 - 5);
		hourTens.position().b = a_2.b(-45);
		hourTens.position().c = a_2.b(80);
		hourTens.texture(digitTextures.getSprite());
		digitTextures.applyDigitUvs(hourTens, 1);
		parent.addChild(hourTens);

		hourOnes = new h(a_2.b(41), a_2.b(86));
		hourOnes.position().a = a_2.b(-41 - 5);
		hourOnes.position().b = a_2.b(-45);
		hourOnes.position().c = a_2.b(80);
		hourOnes.texture(digitTextures.getSprite());
		digitTextures.applyDigitUvs(hourOnes, 2);
		parent.addChild(hourOnes);

		separator = new h(a_2.b(26), a_2.b(86));
		separator.position().a = a_2.b(0 - 13 + 0.5f);
		separator.position().b = a_2.b(-45);
		separator.position().c = a_2.b(80);
		separator.texture(digitTextures.getSprite());
		digitTextures.signRegion.applyUvs(separator);
		parent.addChild(separator);

		minuteTens = new h(a_2.b(41), a_2.b(86));
		minuteTens.position().a = a_2.b(41 - 20);
		minuteTens.position().b = a_2.b(-45);
		minuteTens.position().c = a_2.b(80);
		minuteTens.texture(digitTextures.getSprite());
		digitTextures.applyDigitUvs(minuteTens, 3);
		parent.addChild(minuteTens);

		minuteOnes = new h(a_2.b(41), a_2.b(86));
		minuteOnes.position().a = a_2.b(82 - 20);
		minuteOnes.position().b = a_2.b(-45);
		minuteOnes.position().c = a_2.b(80);
		minuteOnes.texture(digitTextures.getSprite());
		digitTextures.applyDigitUvs(minuteOnes, 4);
		parent.addChild(minuteOnes);

		colon = new h(a_2.b(31), a_2.b(43));
		colon.position().a = a_2.b(101.5f);
		colon.position().b = a_2.b(-35);
		colon.position().c = a_2.b(80);
		colon.texture(digitTextures.getSprite());
		digitTextures.colonRegion.applyUvs(colon);
		parent.addChild(colon);
		// Must run after the colon exists. The colon starts hidden and stays hidden until
		// setColonVisible(true).
		setColonVisible(false);

		amPmLabel = new h(a_2.b(50), a_2.b(22));
		amPmLabel.position().a = a_2.b(99.5f);
		amPmLabel.position().b = a_2.b(-55);
		amPmLabel.position().c = a_2.b(80);
		amPmLabel.texture(theme.getAmPmTexture());
		// Starts on the frame updateAmPm would pick for the current time: frame 0 for AM and
		// frame 1 for PM.
		TextureUtils.setUvs(amPmLabel, theme.getAmPmTexture().getFrame(
				Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? 0 : 1));
		// The UVs were just changed, so they are uploaded here.
		amPmLabel.updateUvsVBO();
		parent.addChild(amPmLabel);

	}

	/**
	 * In 24-hour mode the AM/PM label stays hidden whatever is passed. The colon needs both this
	 * flag and colonVisible.
	 */
	public void setContentVisible(boolean visible) {
		contentVisible = visible;
		topShadow.visible(visible);
		bottomShadow.visible(visible);
		if (DateFormat.is24HourFormat(context)) {
			amPmLabel.visible(false);
		} else {
			amPmLabel.visible(visible);
		}

		colon.visible(visible && colonVisible);
		hourTens.visible(visible);
		hourOnes.visible(visible);
		separator.visible(visible);
		minuteTens.visible(visible);
		minuteOnes.visible(visible);
	}

	/**
	 * In 12-hour mode the label follows contentVisible, so a later time update does not undo
	 * hide().
	 */
	public void updateTime() {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());
		if (DateFormat.is24HourFormat(context)) {
			timeFormat = "kk";
			amPmLabel.visible(false);
		} else {
			timeFormat = "h";
			amPmLabel.visible(contentVisible);
		}
		// Example in 12-hour mode at 9:07: "h" gives 9, which selects regions 0 and 9; "mm" gives
		// "07", which parses to 7 and selects regions 0 and 7. Both numbers stay below 100, so
		// every index is 0 to 9.
		int hours = Integer.parseInt(DateFormat.format(timeFormat, time)
				.toString());
		int minutes = Integer.parseInt(DateFormat.format("mm", time).toString());
		// The constructors schedule themselves and no reference is kept. The delays 0, 200, 300,
		// 400 and 600 make the digits flip from left to right.
		new DigitFlipAnimation(hourTens, digitTextures.digitRegions[hours / 10],
				0);
		new DigitFlipAnimation(hourOnes, digitTextures.digitRegions[hours % 10],
				200);
		new DigitFlipAnimation(separator, digitTextures.signRegion, 300);
		new DigitFlipAnimation(minuteTens,
				digitTextures.digitRegions[minutes / 10], 400);
		new DigitFlipAnimation(minuteOnes,
				digitTextures.digitRegions[minutes % 10], 600);
	}

	/**
	 * Frame 0 is used for AM and frame 1 for PM, the same choice buildViews makes.
	 */
	private void updateAmPm() {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());
		if (time.get(Calendar.AM_PM) == Calendar.AM) {
			new DigitAnimator(amPmLabel, 0).to(theme.getAmPmTexture().getFrame(0))
					.start();
		} else {
			new DigitAnimator(amPmLabel, 0).to(theme.getAmPmTexture().getFrame(1))
					.start();
		}
	}

	/**
	 * Only the two shadow panels move, each to a fresh BlankTexture, with the bottom one delayed
	 * by 100.
	 */
	private void animateDigits() {
		BlankTexture blank = new BlankTexture();
		new DigitAnimator(topShadow, 0).to(blank).start();
		new DigitAnimator(bottomShadow, 100).to(blank).start();
	}

	/**
	 * Remembered so that setContentVisible can combine it with contentVisible.
	 */
	private boolean colonVisible;

	private boolean contentVisible = true;

	/**
	 * Sets the colon directly, without looking at contentVisible.
	 */
	public void setColonVisible(boolean visible) {
		colonVisible = visible;
		if (visible) {
			colon.visible(true);
		} else {
			colon.visible(false);
		}
	}

	/**
	 * First stage of a flip. Its b() callback applies the new UV region and then starts a
	 * SettleAnimation with the same texture and flag.
	 */
	class DigitFlipAnimation extends d_2 {

		private h sprite;
		private ThemeSkin texture;
		private ThemeSkin.UvRegion style;
		private boolean animated;

		public DigitFlipAnimation(h sprite, ThemeSkin.UvRegion style, int delay) {
			// Passing a null texture keeps the sprite's current texture, so only its UV region
			// changes. animated is false.
			this(sprite, null, style, delay, false);
		}

		public DigitFlipAnimation(h sprite, ThemeSkin texture,
				ThemeSkin.UvRegion style, int delay, boolean animated) {
			b(delay);
			i(0.0F);
			j(0.0F);
			k(0.0F);
			this.sprite = sprite;
			this.texture = texture;
			this.style = style;
			this.animated = animated;
			c_2.a(sprite);
			c_2.a(sprite, 100, this);
		}

		@Override
		public void b() {
			// When texture is null the existing texture stays and only the UVs change.
			if (texture != null) {
				sprite.texture(texture.getSprite());
			}
			style.applyUvs(sprite);
			// Without this upload the newly applied region would not show.
			sprite.updateUvsVBO();
			new SettleAnimation(sprite, texture, animated);
		}

	}

	/**
	 * Second stage of a flip, with values of 1.0 where the first stage uses 0.0, and 500 where it
	 * uses 100. Every flip started in this file passes animated as false, so b() does nothing for
	 * them.
	 */
	class SettleAnimation extends d_2 {
		private ThemeSkin texture;
		private boolean animated;

		public SettleAnimation(h sprite, ThemeSkin texture,
				boolean animated) {
			this.texture = texture;
			this.animated = animated;
			a(com.cmcm.gl.engine.c3dengine.i.a_2.a);
			b(0);
			i(1.0F);
			j(1.0F);
			k(1.0F);
			c_2.a(sprite);
			c_2.a(sprite, 500, this);
		}

		@Override
		public void b() {
			if (animated && texture != null) {
				texture.removePending();
			}
		}
	}

	/**
	 * A theme change replays only the shadow transition, not the digits.
	 */
	@Override
	public void refresh() {
		animateDigits();
	}

	/**
	 * The time is refreshed on every call, even for the same page. lastPage is updated only after
	 * the page-change work is done.
	 */
	@Override
	public void onPageChanged(int currentPage, int relative) {
		updateTime();
		if (lastPage != currentPage) {
			updateAmPm();
			animateDigits();
			lastPage = currentPage;
		}
	}

	private g parent;
	private Context context;
	private h topShadow;
	private h bottomShadow;
	private h hourOnes;
	private h hourTens;
	private h separator;
	private h minuteTens;
	private h minuteOnes;
	private h colon;
	private h amPmLabel;
	/**
	 * Created once by ensureRenderer and shared by every digit, separator and colon sprite.
	 */
	private DigitalClockSkin digitTextures;
	private final ClockTheme theme;

	public ClockDigitsView(g parent, Context context,
			ClockTheme theme) {
		this.parent = parent;
		this.theme = theme;
		this.context = context;

		// The skin must exist before buildViews, and the sprites must exist before updateTime.
		// Observers are added last so that callbacks find a fully built view.
		ensureRenderer();
		buildViews();
		updateTime();

		theme.addPageObserver(this);
		theme.addThemeObserver(this);
	}

	private void ensureRenderer() {
		// The null check means repeated calls reuse the first skin.
		if (digitTextures == null) {
			digitTextures = new DigitalClockSkin(
					com.cmcm.gl.engine.c3dengine.a_2.n(),
					com.cmcm.gl.engine.c3dengine.a_2.l());
		}
	}
}
