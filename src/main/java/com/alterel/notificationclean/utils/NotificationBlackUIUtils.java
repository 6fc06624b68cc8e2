package com.alterel.notificationclean.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * The Class NotificationBlackUIUtils.
 */
public class NotificationBlackUIUtils {
	
	/**
	 * Gets the list view content height.
	 *
	 * @param adapter the adapter
	 * @param listView the list view
	 * @return the list view content height
	 */
	public static int getListViewContentHeight(BaseAdapter adapter, ListView listView) {
		// A null adapter or list view gives 0.
		if (adapter == null || listView == null) {
			return 0;
		}

		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter create a new view for every item.
			View listItem = adapter.getView(i, null, listView);
			// UNSPECIFIED in both directions lets each item report its natural height. Items whose
			// height depends on width can measure differently than in the real list.
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}
		if (listView.getDividerHeight() > 0) {
			// One divider is counted per item. For example, 3 items of 100 px with a 2 px divider
			// give 306.
			totalHeight += listView.getDividerHeight() * count;
		}
		return totalHeight;
	}

	/**
	 * Update list view footer height.
	 *
	 * @param footerView the footer view
	 * @param headerHeight the height to set
	 */
	public static void updateListViewFooterHeight(View footerView, int headerHeight) {
		if (footerView == null) {
			return;
		}

		// Assumes the footer's params are AbsListView.LayoutParams. Any other type throws
		// ClassCastException.
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
		if (params != null) {
			//设置view的参数
			params.height = headerHeight;
			//重新设置属性
		    footerView.requestLayout();
		} else {
			// A footer with no params yet gets full width and the requested height.
			AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
			footerView.setLayoutParams(listParams);
		}
	}

}
