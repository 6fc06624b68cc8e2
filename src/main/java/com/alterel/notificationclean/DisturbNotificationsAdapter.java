/*
 * Turns a list of CMNotifyBean entries into rows showing an icon, a time, a title and a
 * description, using the light or the default row layout depending on the theme flag given at
 * construction. The adapter owns its list: updateNotificationList copies the caller's entries into
 * it, the two removeItem methods shrink it, and each of these calls notifyDataSetChanged
 * afterwards. getCount, getItem and isEmpty treat a list that was never set as empty.
 * onBindViewHolder looks items up through getItem, so an out-of-range position binds nothing.
 */
package com.alterel.notificationclean;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.notificationclean.adapter.AbsAdapter;
import com.alterel.notificationclean.adapter.AbsViewHolder;
import com.alterel.notificationclean.utils.TimeUtils;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.cmcm.util.intent.AppUtils;
import com.example.administrator.thereallockernd.AppContextHolder;
import com.example.administrator.thereallockernd.R;

import java.util.ArrayList;
import java.util.List;

public class DisturbNotificationsAdapter extends AbsAdapter {
    private Context mCtx;
    /**
     * Null until the first updateNotificationList call; every reader checks for null and treats
     * that case as an empty list.
     */
    private List<CMNotifyBean> mNotificationList;
    /**
     * Fixed at construction; it picks which row layout onCreateViewHolder inflates, so every row
     * uses the same one.
     */
    private boolean			   mIsLightTheme;
    public DisturbNotificationsAdapter(Context context, boolean isLightTheme) {
        super(context);
        mCtx = context;
        mIsLightTheme = isLightTheme;
    }
    
	@Override
	@TargetApi(19)
	public View getView(int position, View convertView, ViewGroup parent) {
		// Defers unchanged to AbsAdapter.
		return super.getView(position, convertView, parent);
	}

	private static class NotificationBlackHolder extends AbsViewHolder {
        ViewGroup mContentView;
        
        TextView mEventTime;
        
        ImageView mIcon;
        
        TextView mTitle;
        
        TextView mDesc;

        public NotificationBlackHolder(View v) {
            super(v);
        }

        @Override
        protected void bindView(View v) {
            // The same holder binds rows from either layout, so each id must exist in both; a
            // missing id leaves its field null.
            mContentView = (ViewGroup) v.findViewById(R.id.blacklist_content_view);
            mEventTime = (TextView) v.findViewById(R.id.notification_clean_layout_item_time);
            mIcon = (ImageView) v.findViewById(R.id.notification_clean_layout_item_img);
            mTitle = (TextView) v.findViewById(R.id.notification_clean_layout_item_title);
            mDesc = (TextView) v.findViewById(R.id.notification_clean_layout_item_des);
        }
    }

    @Override
    public NotificationBlackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(mIsLightTheme) {
            // attachToRoot is false, so the parent only supplies layout params and the row is not
            // added to it here.
            v = getInflater().inflate(R.layout.nc_notification_blacklist_content_item_light_theme,
                    parent, false);
        }else {
            v = getInflater().inflate(R.layout.nc_notification_blacklist_content_item, parent, false);
        }
        return new NotificationBlackHolder(v);
    }
    
    @Override
    public void onBindViewHolder(AbsViewHolder vh, int position) {
    	// Holders of any other type are ignored rather than cast.
    	if(!(vh instanceof NotificationBlackHolder)) {
    		return;
    	}
        NotificationBlackHolder holder = (NotificationBlackHolder) vh;
        CMNotifyBean item = getItem(position);
        if (item == null) {
            return;
        }
        Bitmap notificationLargeIcon = item.getBitmap();
        Log.d("@@@", "notificationLargeIcon = " + notificationLargeIcon);
        // A large icon that is missing or already recycled cannot be drawn, so the icon of the
        // posting app is shown instead.
        if(notificationLargeIcon != null && !notificationLargeIcon.isRecycled()) {
            holder.mIcon.setImageBitmap(notificationLargeIcon);
        }else {
            Drawable appIcon = AppUtils.getAppIcon(mCtx, item.pkg.toString());
            holder.mIcon.setImageDrawable(appIcon);
        }
     
        // item.time is treated as seconds; the long literal 1000l makes the product a long, so
        // e.g. 1700000 becomes 1700000000 ms without int overflow.
        holder.mEventTime.setText(TimeUtils.timeStrFormat(item.time * 1000l, AppContextHolder.getContext()));

        // A title counts as absent when it is empty or its text is the word null in any case; e.g.
        // a title "NULL" takes the else branch, which shows the description in the title view and
        // hides the description view.
        if (!TextUtils.isEmpty(item.title)
                && !String.valueOf(item.title).equalsIgnoreCase("null")) {
            holder.mTitle.setText(item.title);
            if (!TextUtils.isEmpty(item.des) && !String.valueOf(item.des).equalsIgnoreCase("null")) {
                holder.mDesc.setVisibility(View.VISIBLE);
                holder.mDesc.setText(item.des);
            } else {
                holder.mDesc.setVisibility(View.GONE);
            }
        } else {
            holder.mTitle.setText(item.des);
            // Rows are reused, so the old description is cleared as well as hidden.
            holder.mDesc.setText(null);
            holder.mDesc.setVisibility(View.GONE);
        }
       
        // Visibility and text changes can change the row height, so a new layout pass is
        // requested.
        holder.mContentView.requestLayout();
    }

    @Override
    public int getCount() {
        if (mNotificationList == null) {
            return 0;
        }
        return mNotificationList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public CMNotifyBean getItem(int position) {
        if (containItems(position)) {
            return mNotificationList.get(position);
        } else {
            return null;
        }
    }

    private boolean containItems(int position) {
        // Shared bounds check; e.g. with three items, positions 0 to 2 pass while -1 and 3 fail.
        return mNotificationList != null && position >= 0 && position < mNotificationList.size();
    }

	public void removeItem(int position) {
        if (containItems(position)) {
            mNotificationList.remove(position);
        }
        // Notifies even when nothing was removed.
        notifyDataSetChanged();
	}

	public void removeItem(CMNotifyBean item) {
	    // Both contains and remove rely on CMNotifyBean's equals.
	    if(mNotificationList != null && mNotificationList.contains(item)) {
	        mNotificationList.remove(item);
	    }
	    notifyDataSetChanged();
	}

	public void updateNotificationList(List<CMNotifyBean> notificationlist) {
		// Entries are copied rather than the caller's list being kept, so removals here leave the
		// caller's list untouched; a null argument empties the adapter.
		if(mNotificationList == null){
			mNotificationList = new ArrayList<CMNotifyBean>();
		}else{
			mNotificationList.clear();
		}
		if(notificationlist != null){
			mNotificationList.addAll(notificationlist);
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return mNotificationList == null || mNotificationList.isEmpty();
	}
}
