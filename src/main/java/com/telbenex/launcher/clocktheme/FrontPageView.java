/*
 * Assembles the front page: the face, a status panel, the digit view, four sprites that share one
 * TemperatureLabel texture, an info panel and an alarm button that calls theme.openAlarm.
 * setThemeData stores the data and applies it, and every theme refresh applies it again. Applying
 * hands the engine a Runnable that sets the info panel background and animates the four sprites to
 * a new TemperatureLabel. show and hide toggle every element except the face.
 */
package com.telbenex.launcher.clocktheme;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.b.a_2;
import com.cmcm.gl.engine.c3dengine.g.g;
import com.cmcm.gl.engine.c3dengine.g.h;
import com.telbenex.launcher.clocktheme.scene.data.ThemeData;
import com.telbenex.launcher.ah.theme.TemperatureLabel;
import com.telbenex.launcher.ah.widget.AlarmButton;

public class FrontPageView extends g implements
		ClockTheme.ThemeObserver, ClockTheme.PageObserver {

	private final String tag = "FrontPage";

	public ClockFaceSprite face;
	private ClockDigitsView digits;
	private h dateTop;
	private h dateLeft;
	private h dateRight;
	private h dateBottom;
	private ClockInfoPanel infoPanel;
	private ClockStatusPanel statusPanel;
	private AlarmButton button;
	private ThemeData themeData;

	private ClockTheme theme;

	public FrontPageView(ClockTheme clockTheme) {
		theme = clockTheme;
		initViews();
	}

	private void initViews() {
		face = new ClockFaceSprite(theme);
		addChild(face);

		statusPanel = new ClockStatusPanel(theme);
		addChild(statusPanel);

		// Not added with addChild, because ClockDigitsView adds its own sprites to this node as
		// their parent.
		digits = new ClockDigitsView(this,
				com.cmcm.gl.engine.c3dengine.a_2.n(), theme);

		// Holds "--" placeholders until theme data arrives. The four sprites share this texture,
		// and each one's setUvs call takes a different part of it.
		TemperatureLabel sampleContent = new TemperatureLabel("--", "--", "--",
				"--");

		dateTop = new h(a_2.b(100), a_2.b(64));
		dateTop.position().b = a_2.b(128 - 62);
		dateTop.position().c = a_2.b(60);
		dateTop.texture(sampleContent);
		TextureUtils.setUvs(dateTop, 0.0F, 0.0F, 200.0F, 128.0F, 512.0F, 256.0F);
		addChild(dateTop);

		dateLeft = new h(a_2.b(75), a_2.b(64));
		dateLeft.position().a = a_2.b(-70);
		dateLeft.position().b = a_2.b(128 - 62);
		dateLeft.position().c = a_2.b(40);
		dateLeft.texture(sampleContent);
		TextureUtils.setUvs(dateLeft, 200.0F, 0.0F, 150.0F, 128.0F, 512.0F, 256.0F);
		addChild(dateLeft);

		dateRight = new h(a_2.b(75), a_2.b(64));
		dateRight.position().a = a_2.b(70);
		dateRight.position().b = a_2.b(128 - 62);
		dateRight.position().c = a_2.b(40);
		dateRight.texture(sampleContent);
		TextureUtils.setUvs(dateRight, 350.0F, 0.0F, 150.0F, 128.0F, 512.0F, 256.0F);
		addChild(dateRight);

		dateBottom = new h(a_2.b(256), a_2.b(64));
		dateBottom.position().a = a_2.b(0);
		dateBottom.position().b = a_2.b(128 - 92);
		dateBottom.position().c = a_2.b(50);
		dateBottom.texture(sampleContent);
		TextureUtils.setUvs(dateBottom, 0.0F, 128.0F, 512.0F, 128.0F, 512.0F, 256.0F);
		addChild(dateBottom);

		infoPanel = new ClockInfoPanel(theme);
		addChild(infoPanel);

		button = new AlarmButton(
				theme);
		button.position().a = a_2.b(-180);
		button.position().b = a_2.b(-150);
		button.position().c = a_2.b(0);
		button.setRegions(theme.alarmIcons.upIcon,
				theme.alarmIcons.downIcon);
		button.setClickAction(new Runnable() {
			@Override
			public void run() {
				theme.openAlarm();
			}
		});
		addChild(button);

		theme.addPageObserver(this);
		theme.addThemeObserver(this);
	}

	/**
	 * The data is kept so that refresh can apply it again. If it is null, nothing changes.
	 */
	public void setThemeData(ThemeData themeData) {
		this.themeData = themeData;
		applyThemeData();
	}

	private void applyThemeData() {
		// With no data yet, both setThemeData(null) and refresh leave the sprites showing the
		// placeholders.
		if (themeData == null) {
			return;
		}

		// The work is wrapped in a Runnable and handed to the engine instead of running here.
		Runnable update = new Runnable() {
			@Override
			public void run() {
				com.cmcm.gl.engine.n.b.a_2.b(tag);
				Bitmap bg = null;
				// A resource id of 0 skips loading. If no bitmap results, the info panel keeps its
				// previous background.
				if (themeData.backgroundResId != 0) {
					bg = com.cmcm.gl.engine.c3dengine.j.a_2.a(
							com.cmcm.gl.engine.c3dengine.a_2.n(),
							themeData.backgroundResId);
				}
				if (bg != null) {
					infoPanel.setBackground(bg);
				}
				TemperatureLabel info;
				// alternate picks the alternate high, low and current temperatures. The
				// description is the same in both cases.
				if (!themeData.alternate) {
					info = new TemperatureLabel(themeData.highTemp,
							themeData.lowTemp, themeData.currentTemp,
							themeData.description);
				} else {
					info = new TemperatureLabel(themeData.altHighTemp,
							themeData.altLowTemp, themeData.altCurrentTemp,
							themeData.description);
				}
				// The four sprites change in the order left, right, top, bottom, 100 apart.
				new DigitAnimator(dateLeft, 100).to(info).start();
				new DigitAnimator(dateRight, 200).to(info).start();
				new DigitAnimator(dateTop, 300).to(info).start();
				new DigitAnimator(dateBottom, 400).to(info).start();
			}
		};
		com.cmcm.gl.engine.c3dengine.a_2.k().c(update);
	}

	/**
	 * The face is not touched here. The digit view goes through setContentVisible, so its colon
	 * and AM/PM rules still apply.
	 */
	public void show() {
		dateTop.visible(true);
		dateLeft.visible(true);
		dateRight.visible(true);
		dateBottom.visible(true);
		infoPanel.visible(true);
		statusPanel.visible(true);
		digits.setContentVisible(true);
		button.visible(true);
	}

	public void hide() {
		dateTop.visible(false);
		dateLeft.visible(false);
		dateRight.visible(false);
		dateBottom.visible(false);
		infoPanel.visible(false);
		statusPanel.visible(false);
		digits.setContentVisible(false);
		button.visible(false);
	}

	@Override
	public void refresh() {
		applyThemeData();
	}

	/**
	 * Page changes need no work here, because ClockDigitsView registers for them itself.
	 */
	@Override
	public void onPageChanged(int currentPage, int relative) {
	}

	public void onReady() {

	}

}
