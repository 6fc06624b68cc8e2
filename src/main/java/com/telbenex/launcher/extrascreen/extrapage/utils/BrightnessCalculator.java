package com.telbenex.launcher.extrascreen.extrapage.utils;

import android.graphics.Bitmap;

public final class BrightnessCalculator {


	/**
	 * Splits the area into grids of at most scaleDegree pixels per side and averages their brightness.
	 *
	 * @param grids optional array that receives the brightness of each grid
	 * @return average brightness
	 */
	public static int averageBrightness(Bitmap bitmap, int x1, int y1, int x2, int y2, int scaleDegree, int[] grids) {

		// This matches the number of cells the loops visit. For example, a 25x10 area with
		// scaleDegree 10 gives ceil(2.5)*ceil(1.0) = 3 cells, and the last column is 5 pixels
		// wide.
		final int gridCount = (int) Math.ceil((x2 - x1) / (float) scaleDegree) * (int) Math.ceil((y2 - y1) / (float) scaleDegree);

		long sum = 0;
		int index = 0;
		int x, y = y1, _x, _y;
		int g;
		while (y < y2) {
			_y = y2 - y;
			_y = _y > scaleDegree ? scaleDegree : _y;
			x = x1;
			while (x < x2) {

				_x = x2 - x;
				_x = _x > scaleDegree ? scaleDegree : _x;
				g = regionBrightness(bitmap, x, y, _x, _y);
				// Only as many cells as grids holds are written, but every cell still counts
				// toward the average.
				if(grids != null && grids.length > index){
					grids[index] = g;
					index++;
				}
				sum += g;
				x += _x;
			}
			y += _y;
		}
		// An empty area gives gridCount 0. Then 0.0/0 is NaN, and the int cast turns it into 0.
		return (int) ((double) sum / gridCount);
	}

	private static int regionBrightness(Bitmap bitmap, int x1, int y1, int w, int h) {
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, x1, y1, w, h);
		long total = 0;
		for (int i = 0; i < pixels.length; i++) {
			total += pixelBrightness(pixels[i]);
		}
		return (int) (total / pixels.length);
	}

	public static int pixelBrightness(int color) {
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = (color >> 0) & 0xff;
		// The three channels are weighted almost equally, and alpha is ignored.
		return (int) (r * 0.33 + g * 0.34 + b * 0.33);
	}
}
