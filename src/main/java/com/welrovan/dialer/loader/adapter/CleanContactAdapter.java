/*
 * Binds ContactGroup rows into a list, showing each group's title, member count and an icon chosen
 * from the group's type code and the current theme's font color type. onViewHolderCreated styles
 * each new holder once, and bindItem fills it for each position. A tap on a row is forwarded to
 * the ItemClickListener registered through setClickListener.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.entry.ContactGroup;
import com.welrovan.dialer.theme2.ThemeManager;

public class CleanContactAdapter extends BaseListAdapter<ContactGroup> {

    /**
     * Stays null until setClickListener is called, and row taps are ignored while it is null.
     */
    private ItemClickListener clickListener;

    public CleanContactAdapter(Context context) {
        super(context, R.layout.dialer_item_contact_clean);
    }

    @Override
    public void bindItem(ItemHolder holder, final ContactGroup group, final int position) {

        String title = group.title;
        holder.setText(R.id.txt_title, title);
        // The count is shown as plain decimal text, for example 12 becomes "12".
        holder.setText(R.id.contact_count, String.valueOf(group.getMemberCount()));

        ImageView iconView = (ImageView) holder.findView(R.id.icon_image);
        loadIcon(iconView, group);

        // A new listener is attached on every bind, so a recycled row reports the position and
        // group it was last bound to.
        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(position, group);
                }
            }

        });
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        // The themed selector background is set once per holder here rather than on every bind.
        holder.getRootView().setBackgroundDrawable(ThemeManager.getInstance().getSelectorDrawable());
    }

    private void loadIcon(ImageView iconView, ContactGroup group) {
        // Any font color type other than 0 uses the light icon set
        boolean upTheme2Light = ThemeManager.getInstance().getFontColorType() != 0;
        // Type 1 gets the no-phone icon and type 4 the all-contact icon, while type 2 and any
        // other value share the no-contact icon. Each icon comes in a light variant and a normal
        // variant.
        switch (group.type) {
            case 2:
                if (upTheme2Light) {
                    iconView.setImageResource(R.drawable.dialer_ic_no_contact_light);
                } else {
                    iconView.setImageResource(R.drawable.dialer_ic_no_contact);
                }
                break;
            case 1:
                if (upTheme2Light) {
                    iconView.setImageResource(R.drawable.dialer_ic_no_phone_light);
                } else {
                    iconView.setImageResource(R.drawable.dialer_ic_no_phone);
                }
                break;
            case 4:
                if (upTheme2Light) {
                    iconView.setImageResource(R.drawable.dialer_ic_all_contact_light);
                } else {
                    iconView.setImageResource(R.drawable.dialer_ic_all_contact);
                }
                break;
            default:
                if (upTheme2Light) {
                    iconView.setImageResource(R.drawable.dialer_ic_no_contact_light);
                } else {
                    iconView.setImageResource(R.drawable.dialer_ic_no_contact);
                }
                break;
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the position and group that were bound to the tapped row.
     */
    public interface ItemClickListener {

        void onItemClick(int position, ContactGroup group);

    }

}
