/*
 * Places child tags left to right in rows that wrap at the available width, with at most five
 * rows. onMeasure measures each visible child, groups the children into TagRow objects in the
 * shared rows list and sums the row heights. onLayout then has each stored row place its views, so
 * it depends on the rows built by the latest measure pass. Gaps and side padding are given in dp
 * and converted to pixels once, in the constructor.
 */
package com.telbenex.launcher.theme.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.launcher.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends ViewGroup {
	private final int defaultTagGap = 12;
	private final int defaultRowGap = 16;
	private final int defaultPadding = 16;
	private int tagHorizontalSpacing = 0;
	private int tagVerticalSpacing = 0;
	private int horizontalPadding = 0;

	/**
	 * Starts true; onLayout places rows only when this is false or the bounds changed, and clears
	 * it the first time it places them.
	 */
	boolean layoutPending = true;

	private int currentRowWidth = 0;

	public final List<TagRow> rows = new ArrayList<TagRow>();
	public TagRow currentRow = null;

	/**
	 * Once this many rows exist, the remaining children join no row and are not laid out.
	 */
	private int maxRows = 5;
	public boolean initialLayout = true;

	public TagLayout(Context context) {
		super(context);

		currentRow = new TagRow();

		tagHorizontalSpacing = DisplayUtils.toPixelsInt(context, defaultTagGap);
		tagVerticalSpacing = DisplayUtils.toPixelsInt(context, defaultRowGap);
		horizontalPadding = DisplayUtils.toPixelsInt(context, defaultPadding);
		this.setPadding(horizontalPadding, 0, horizontalPadding, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight()
				- getPaddingLeft();
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		resetRows();

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// An EXACTLY parent mode is passed down as Integer.MIN_VALUE, which is the AT_MOST
				// mode value, so a child can be narrower than the row but not wider.
				child.measure(
						MeasureSpec.makeMeasureSpec(maxWidth, widthMode == MeasureSpec.EXACTLY ? Integer.MIN_VALUE
								: widthMode),
						MeasureSpec.makeMeasureSpec(maxHeight, heightMode == MeasureSpec.EXACTLY ? Integer.MIN_VALUE
								: heightMode));
				int widthSize = child.getMeasuredWidth();
				// With 300px available, 36px gaps and three 100px tags: 100 fits and the width
				// becomes 136; 236 fits and becomes 272; 372 overflows, so the third tag starts a
				// new row at width 136.
				currentRowWidth += widthSize;

				// Fits in the current row
				if (currentRowWidth <= maxWidth) {
					currentRow.addView(child);
					currentRowWidth += tagHorizontalSpacing;

					if (currentRowWidth >= maxWidth) {
						if (!startNewRow()) {
							break;
						}
					}
				} else {
					// A child wider than a whole row still gets a row of its own.
					if (currentRow.getViewCount() == 0) {
						currentRow.addView(child);
						if (!startNewRow()) {
							break;
						}
					} else {
						if (!startNewRow()) {
							break;
						}
						currentRow.addView(child);
						currentRowWidth += widthSize + tagHorizontalSpacing;
					}
				}
			}
		}

		// When startNewRow fails at the row limit, the current row is already in the list, and the
		// contains check keeps it from being added twice.
		if (currentRow != null && currentRow.getViewCount() > 0 && !rows.contains(currentRow)) {
			rows.add(currentRow);
		}

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		int totalHeight = 0;
		int rowsSize = rows.size();
		for (int i = 0; i < rowsSize; i++) {
			totalHeight += rows.get(i).rowHeight;
		}
		totalHeight = totalHeight + tagVerticalSpacing * (rowsSize - 1)
				+ getPaddingTop() + getPaddingBottom();
		final int height = resolveSize(totalHeight, heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	private void resetRows() {
		rows.clear();
		currentRow = new TagRow();
		currentRowWidth = 0;
	}

	private boolean startNewRow() {
		rows.add(currentRow);
		if (rows.size() < maxRows) {
			currentRow = new TagRow();
			currentRowWidth = 0;
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (initialLayout) {
			initialLayout = false;
		}
		if (!layoutPending || changed) {
			layoutPending = false;
			int x = getPaddingLeft();
			int y = getPaddingTop();
			int size = rows.size();
			for (int i = 0; i < size; i++) {
				TagRow row = rows.get(i);
				row.layoutViews(x, y);
				y += row.rowHeight + tagVerticalSpacing;
			}
		}
	}

	/**
	 * Holds the views of one line; rowWidth sums their measured widths without gaps, and rowHeight
	 * is the height of the tallest view.
	 */
	class TagRow {
		int rowWidth = 0;
		int rowHeight = 0;
		List<View> views = new ArrayList<View>();

		public void addView(View view) {
			views.add(view);
			rowWidth += view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			rowHeight = rowHeight >= height ? rowHeight : height;
		}

		public int getViewCount() {
			return views.size();
		}

		public void layoutViews(int x, int y) {
			int viewCount = getViewCount();

			int freeSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
					- rowWidth - tagHorizontalSpacing * (viewCount - 1);

			if (freeSpace >= 0) {
				// We have enough space for this row
				// fill to left

				for (int i = 0; i < viewCount; i++) {
					View view = views.get(i);

					int width = view.getMeasuredWidth();
					int height = view.getMeasuredHeight();
					// Centers each tag vertically in its row, rounding half up: a 33px tag in a
					// 40px row gets offset 4.
					int offset = (int) (((rowHeight - height) / (double) 2) + 0.5);
					if (offset < 0) {
						offset = 0;
					}
					width = width + 0;
					view.getLayoutParams().width = width;
					view.layout(x, offset + y, x + width, offset + y + height);
					x += width + tagHorizontalSpacing;
				}

			} else {
				// A row that does not fit is placed only when it holds a single view, at that
				// view's measured size from the row's left edge.
				if (viewCount == 1) {
					View view = views.get(0);
					view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
				}
			}
		}
	}
}
