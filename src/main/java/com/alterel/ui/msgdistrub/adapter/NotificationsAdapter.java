/*
 * Shows installed apps as rows, each with an icon, a name and a switch that decides whether that
 * app's notifications are intercepted, and keeps the choice in the whitelist held by
 * NotificationDataManager. The caller's AppInfo list is kept by reference, and each row's switch
 * is drawn from the item's getmIsWhite flag rather than from the cached whitelist. A tap flips
 * that flag, adds or removes the package in the stored whitelist, shows a toast, broadcasts the
 * package with a BLOCK or RELEASE code, then reloads the cached whitelist.
 */
package com.alterel.ui.msgdistrub.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.ncutils.ToastWrapper;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.alterel.ui.msgdistrub.entity.AppInfo;
import com.alterel.ui.widget.SwitchButton;
import com.cmcm.util.intent.AppUtils;
import com.example.administrator.thereallockernd.AppContextHolder;
import com.example.administrator.thereallockernd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends BaseAdapter {
    private static final String TAG = NotificationsAdapter.class.getSimpleName();
    private List<AppInfo> appInfos;
    private Context context;
    private StatusObserver mStatusObserver;
    private static final Intent cancelNotificationIntent = new Intent();
    /**
     * Local copy of the stored whitelist of package names, filled by init and reloaded after each
     * switch tap; a null list from the store leaves it empty.
     */
    private final List<String> mWhiteList = new ArrayList<String>();


    public NotificationsAdapter(Context context, List<AppInfo> appInfos) {
        this.context = context;
        this.appInfos = appInfos;


        // Loads the whitelist once both fields are set, so the adapter holds the stored state from
        // the start.
        init();
    }

    private void init() {
        mWhiteList.clear();
        List<String> whiteList = NotificationDataManager.getInst().getWhiteList();
        if (whiteList != null) {
            mWhiteList.addAll(whiteList);
        }
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        ImageView itemLogoIV;
        TextView itemNameTV;
        SwitchButton itemStatusBtn;
        View line;
    }


    /**
     * Values sent as the type extra of the refresh broadcast: RELEASE when an app is put on the
     * whitelist, BLOCK when it is taken off.
     */
    public static final int RELEASE = 0;//释放

    public static final int BLOCK = 1;//拦截


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_notification_disturb_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.itemLogoIV = (ImageView) convertView.findViewById(R.id.iv_notification_disturb_item_logo);
            viewHolder.itemNameTV = (TextView) convertView.findViewById(R.id.tv_notification_disturb_item_name);
            viewHolder.itemStatusBtn = (SwitchButton) convertView.findViewById(R.id.csb_notification_disturb_item_enable_icon);
            viewHolder.line = convertView.findViewById(R.id.v_spilt_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, not only on inflation, because a recycled row must
        // act on the position it now shows; keeping the old listener would toggle a different app.
        viewHolder.itemStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfo appInfo = appInfos.get(position);
                // The switch shows checked when the flag is 0, so a tap inverts the current flag:
                // flag 0 gives isSelect true, the switch is unchecked and processClick gets false,
                // which whitelists the app; flag 1 does the reverse.
                boolean isSelect = (appInfo.getmIsWhite() == 0) ? true : false;
                ((SwitchButton) view).setChecked(!isSelect);
                processClick(position, !isSelect);
            }
        });
        setItemData(viewHolder, position);

        return convertView;
    }

    /**
     * toSHOW true means the app is to be blocked: it leaves the whitelist, its flag becomes 0 and
     * the broadcast type is BLOCK; false adds it to the whitelist, sets the flag to 1 and sends
     * RELEASE.
     */
    private void processClick(int position, boolean toSHOW) {
        AppInfo appInfo = appInfos.get(position);
        //发送广播
        Intent intent = new Intent("action_refresh_white_lists");
        intent.putExtra("key_refresh_app_package", appInfo.packageName);
        intent.putExtra("type_refresh_app_package", toSHOW ? BLOCK : RELEASE);
        String msg;
        //存SP
        if (toSHOW) {
            removeToShowListSP(appInfo);
            appInfo.setmIsWhite(0);
            msg = context.getString(R.string.nc_notification_disturb_is_intercept, appInfo.appName);
            ToastWrapper.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            addToShowListSP(appInfo);
            appInfo.setmIsWhite(1);
            msg = context.getString(R.string.nc_notification_disturb_is_not_intercept, appInfo.appName);
            ToastWrapper.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        // Sent only after the stored whitelist and the item flag are updated, so a receiver that
        // reads them when the broadcast arrives sees the new state.
        AppContextHolder.getContext().sendBroadcast(intent);

        //重新初始化白名单
        mWhiteList.clear();
        List<String> whiteList = NotificationDataManager.getInst().getWhiteList();
        if (whiteList != null) {
            mWhiteList.addAll(whiteList);
        }
    }

    private void addToShowListSP(AppInfo appInfo) {
        NotificationDataManager.getInst().addWhiteList(appInfo.packageName);
    }

    private void removeToShowListSP(AppInfo appInfo) {
        NotificationDataManager.getInst().removeWhiteList(appInfo.packageName);
    }

    /**
     * The icon is replaced only when one loads, so if loading returns null the image view keeps
     * whatever it showed before.
     */
    private void setItemData(ViewHolder viewHolder, int position) {
        AppInfo appInfo = appInfos.get(position);
        //通过包名找到对应的图标
        Drawable drawable = loadIconOfInstalledPackage(appInfo.packageName);
        if (drawable != null) {
            viewHolder.itemLogoIV.setImageDrawable(drawable);
        }

        viewHolder.itemNameTV.setText(appInfo.appName);
        if (mWhiteList == null) {
            return;
        }

        // Flag 1 means whitelisted, so the switch is unchecked; any other value, such as 0, shows
        // it checked as intercepted.
        boolean isIntercept = (appInfo.getmIsWhite() == 1) ? true : false;
        if (isIntercept) {
            viewHolder.itemStatusBtn.setCheckedImmediately(false);
        } else {
            viewHolder.itemStatusBtn.setCheckedImmediately(true);

        }
    }

    public interface StatusObserver {
        void onChange();
    }

    /**
     * Returns the package's icon, or null when AppUtils throws an Exception, which is printed and
     * dropped.
     */
    private static Drawable loadIconOfInstalledPackage(String pkg) {
        Drawable ret = null;
        try {
            ret = AppUtils.getAppIcon(AppContextHolder.getContext(), pkg);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            long size = -1;
            try {
                ApplicationInfo info = AppContextHolder.getContext().getPackageManager().getApplicationInfo(pkg, 0);
                size = new File(info.publicSourceDir).length();
            } catch (Throwable th) {
            }
            throw new OutOfMemoryError("Load Installed Icon: " + pkg + " - size:" + size);
        }
        return ret;
    }

    public void setStatusObserver(StatusObserver mStatusObserver) {
        this.mStatusObserver = mStatusObserver;
    }
}
