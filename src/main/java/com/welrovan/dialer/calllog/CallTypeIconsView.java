/*
 * Draws a row of call type icons side by side, followed by an optional video icon, and sizes
 * itself to fit them exactly. All instances share one static IconSet, which is rebuilt when the
 * theme's font color type differs from the one it was built for. The rebuilt set is tinted with
 * the color of the view that constructed it. addCallType and setShowVideo grow the measured width
 * and height, and onDraw repeats the same left-to-right layout, so the two must stay in step.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.View;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CallTypeIconsView extends View {
    private int maxHeight;
    /**
     * CallLog.Calls type values, drawn in the order they were added.
     */
    private List<Integer> callTypes = new ArrayList<>();
    private int totalWidth;
    private boolean showVideo = false;
    private static IconSet iconSet;
    private static int iconSetMode = -1;
    /**
     * Stays -1 if the font color type is not 0 to 3; as an ARGB int that is opaque white.
     */
    private int iconTint = -1;

    public CallTypeIconsView(Context context) {
        this(context, null);

    }

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // loadTint must run first, because a rebuilt IconSet takes iconTint as its tint color.
        loadTint();
        ensureIconSet(context);
    }

    // The icon set is shared and rebuilt only when the theme's font color type changes
    private void ensureIconSet(Context context){
        int mode = ThemeManager.getInstance().getFontColorType();
        // An iconSetMode of -1 means no set has been built yet. The shared set keeps the tint of
        // whichever view rebuilt it.
        if(iconSet == null || iconSetMode == -1 || iconSetMode != mode){
            iconSet = new IconSet(context, iconTint);
            iconSetMode = mode;
        }
    }

    private void loadTint(){
        int mode = ThemeManager.getInstance().getFontColorType();
        switch (mode){
            case 0:
                iconTint = getContext().getResources().getColor(R.color.dialtacts_sub_text_color);
                break;
            case 1:
            case 3:
                iconTint = getContext().getResources().getColor(R.color.dialer_black_60_percent);
                break;
            case 2:
                iconTint = getContext().getResources().getColor(R.color.dialer_white_60_percent);
                break;
        }
    }

    public void clearCallTypes(){
        callTypes.clear();
        totalWidth = 0;
        maxHeight = 0;
        invalidate();
    }

    public void addCallType(int callType) {
        callTypes.add(callType);
        Drawable icon = iconForType(callType);
        // Each icon adds its width plus one margin. For example, two 24 px icons with a 4 px
        // margin give 56 px, and the trailing margin leaves room before a video icon.
        totalWidth += icon.getIntrinsicWidth() + iconSet.iconMargin;
        maxHeight = Math.max(maxHeight, icon.getIntrinsicHeight());
        invalidate();
    }

    public void setShowVideo(boolean show) {
        showVideo = show;
        // Only turning video on adds the video icon's width and height.
        if (show) {
            totalWidth += iconSet.videoIcon.getIntrinsicWidth();
            maxHeight = Math.max(maxHeight, iconSet.videoIcon.getIntrinsicHeight());
            invalidate();
        }
    }

    public int getCount() {
        return callTypes.size();
    }

    /**
     * Outgoing calls reuse the incoming arrow rotated by 180 degrees, and any unknown type falls
     * back to the missed icon.
     */
    private Drawable iconForType(int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                return iconSet.callInIcon;
            case CallLog.Calls.OUTGOING_TYPE:
                return iconSet.callInFlippedIcon;
            case CallLog.Calls.MISSED_TYPE:
                return iconSet.missedIcon;
            case CallLog.Calls.VOICEMAIL_TYPE:
                return iconSet.voicemailIcon;
            case CallLog.Calls.BLOCKED_TYPE:
                return iconSet.blockedIcon;
            default:
                return iconSet.missedIcon;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always takes the size summed by addCallType and
        // setShowVideo.
        setMeasuredDimension(totalWidth, maxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        for (int type : callTypes) {
            Drawable icon = iconForType(type);
            int right = left + icon.getIntrinsicWidth();
            icon.setBounds(left, 0, right, icon.getIntrinsicHeight());
            icon.draw(canvas);
            // Advancing by width plus margin matches the sum in addCallType, so the video icon
            // lands at the measured offset.
            left = right + iconSet.iconMargin;
        }
        if (showVideo) {
            Drawable icon = iconSet.videoIcon;
            int right = left + icon.getIntrinsicWidth();
            icon.setBounds(left, 0, right, icon.getIntrinsicHeight());
            icon.draw(canvas);
        }
    }

    private static class IconSet {
        public final int iconMargin;
        public final Drawable missedIcon;
        public final Drawable videoIcon;
        public final Drawable callInIcon;
        public final Drawable callInFlippedIcon;
        public final Drawable voicemailIcon;
        public final Drawable blockedIcon;

        public IconSet(Context context, int color) {
            Resources resources = context.getResources();

            callInIcon = resources.getDrawable(R.drawable.dialer_call_in);
            callInIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            callInFlippedIcon = BitmapUtils.createRotatedDrawable(resources, R.drawable.dialer_call_in, 180.0f);
            callInFlippedIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // mutate gives this drawable its own state, so the missed-call color filter does not
            // reach other users of the same resource.
            missedIcon = resources.getDrawable(R.drawable.dialer_ic_call_arrow).mutate();
            missedIcon.setColorFilter(resources.getColor(R.color.dialer_missed_call), PorterDuff.Mode.SRC_IN);

            // The voicemail icon is left untinted.
            voicemailIcon = resources.getDrawable(R.drawable.dialer_ic_call_voicemail_holo_dark);

            blockedIcon = decodeScaled(context, R.drawable.dialer_ic_block);
            blockedIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            videoIcon = decodeScaled(context, R.drawable.dialer_ic_videocam_24dp);
            videoIcon.setColorFilter(resources.getColor(R.color.dialtacts_secondary_text_color), PorterDuff.Mode.SRC_IN);

            iconMargin = resources.getDimensionPixelSize(R.dimen.call_log_icon_margin);
        }

        // Scales the bitmap to the menu text size height, keeping its aspect ratio
        private Drawable decodeScaled(Context context, int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            int size = context.getResources().getDimensionPixelSize(R.dimen
                    .abc_text_size_menu_material);
            float scale = (float) size / bitmap.getHeight();
            int width = (int) (bitmap.getWidth() * scale);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, size, false);
            return new BitmapDrawable(context.getResources(), scaledBitmap);
        }
    }
}
