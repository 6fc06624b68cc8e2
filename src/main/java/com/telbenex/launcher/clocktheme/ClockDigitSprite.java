/*
 * Displays a two-digit number by mapping two tenth-wide columns of the theme's digit sheet onto
 * the two halves of its points. setDigit splits the number into tens and ones, and setUvRange
 * writes both columns and uploads them.
 */
package com.telbenex.launcher.clocktheme;

import com.cmcm.gl.engine.c3dengine.b.a_2;
import com.cmcm.gl.engine.c3dengine.g.h;
import com.cmcm.gl.engine.r.d_2;

public class ClockDigitSprite extends h {

	private final static int[] nullIndices = new int[] { 1, 2, 5, 6 };

	// Each half shows one tenth of the digit sheet.
	public void setUvRange(int startIndex, int endIndex) {
		// Example: setUvRange(3, 7) gives indices 7, 6, 2, 3 a u range of 0.3 to 0.4, and indices
		// 5, 4, 0, 1 a range of 0.7 to 0.8. Both arguments must be 0 to 9 so that u never passes
		// 1.0.
		float start = startIndex * 0.1f;
		float end = endIndex * 0.1f;
		uvs().a(7, start, 0);
		uvs().a(6, start + 0.1f, 0);
		uvs().a(2, start + 0.1f, 1);
		uvs().a(3, start, 1);

		uvs().a(5, end, 0);
		uvs().a(4, end + 0.1f, 0);
		uvs().a(0, end + 0.1f, 1);
		uvs().a(1, end, 1);
		updateUvsVBO();
	}

	private int currentValue;
	private final ClockTheme theme;

	public ClockDigitSprite(ClockTheme theme) {
		super(a_2.b(27), a_2.b(20), 3, 1);
		this.theme = theme;
		texture(theme.digitSheet);
		resetPoints();
		setUvRange(0, 0);
	}

	// Moves the middle column of points onto x = 0.
	private void resetPoints() {
		for (int index : nullIndices) {
			d_2 pos = points().a(index);
			pos.a = 0.0F;
			points().a(index, pos);
		}
		updatePointsVBO();
	}

	public void setDigit(int digit) {
		// currentValue starts at 0, which matches the constructor's setUvRange(0, 0). Repeating a
		// value skips the upload; 0 to 99 keeps both halves in range.
		if (currentValue != digit) {
			setUvRange(digit / 10, digit % 10);
			currentValue = digit;
		}
	}
}
