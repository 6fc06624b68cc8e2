/*
 * Shows a drop-down list of phone-number labels under a label TextView and reports the pick
 * through LabelSelectListener. show builds a RecyclerView with PhoneLabelAdapter, sizes a
 * PopupWindow to its content and wires the adapter's selection callback. Index 0 means a custom
 * label and opens CreateCustomDialog, whose result comes back through customNameListener. Any
 * other index is turned into a standard phone type label. Either path writes the new text into the
 * label view and closes the popup.
 */
package com.welrovan.dialer.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.list.PhoneLabelAdapter;

public class LabelPopup {
    private Context context;
    private PopupWindow popupWindow;
    private PhoneLabelAdapter adapter;
    private LabelSelectListener listener;
    private TextView labelView;
    /**
     * The caller's slot index, stored by show and passed back unchanged in each callback.
     */
    private int slotIndex;
    /**
     * Handles the result of the custom-name dialog. An empty name just closes the popup with no
     * callback. Otherwise the text goes into the label view and the listener receives type 0 with
     * the name.
     */
    private final CreateCustomDialog.NameListener customNameListener = new CreateCustomDialog.NameListener() {
        @Override
        public void onNameEntered(String name) {
            if(TextUtils.isEmpty(name)){
                LabelPopup.this.dismiss();
                return;
            }
            if(labelView != null)
            {
                labelView.setText(name);
            }
            if(listener != null){
                listener.onLabelSelected(0,slotIndex,name);
            }
            dismiss();
        }
    };

    @Nullable
    public PopupWindow show(final Context context,final  TextView labelView, final int labelType, int slotIndex) {
        this.labelView = labelView;
        this.slotIndex = slotIndex;
        this.context = context;

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialer_custom_lable_pop,null);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // The adapter receives the label's current text.
        adapter = new PhoneLabelAdapter(this.context,labelView.getText().toString());
        recyclerView.setAdapter(adapter);

        // A zero spec is MeasureSpec UNSPECIFIED, so the content reports its natural size. That
        // size becomes the popup's width and height.
        contentView.measure(0,0);
        popupWindow = new PopupWindow(contentView,contentView.getMeasuredWidth(),contentView.getMeasuredHeight(),false);

        // With a background set and outside touches enabled, a tap outside the popup closes it.
        // Because it is not focusable, input focus stays with the underlying window.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup content normally.
                return false;
            }
        });

        popupWindow.showAsDropDown(labelView);

        adapter.setLabelListener(new PhoneLabelAdapter.OnLabelSelectedListener() {
            @Override
            public void onLabelSelected(int labelIndex) {
                // With labelType 0 and existing text, the custom dialog opens prefilled with that
                // text. Otherwise it opens empty.
                if( labelIndex == 0 ){     //custom
                    if (labelType == 0 && !TextUtils.isEmpty(LabelPopup.this.labelView.getText())) {
                        CreateCustomDialog.create(context, LabelPopup.this.customNameListener, LabelPopup.this.labelView.getText().toString()).show();
                    } else {
                        CreateCustomDialog.create(context, LabelPopup.this.customNameListener).show();
                    }
                }else {
                    if (LabelPopup.this.context != null) {
                        // labelIndex is used as the phone type constant, and getTypeLabel turns it
                        // into the localized name, with an empty custom label.
                        labelView.setText(android.provider.ContactsContract.CommonDataKinds.Phone.getTypeLabel(LabelPopup.this.context.getResources(), labelIndex, ""));
                        LabelPopup.this.listener.onLabelSelected(labelIndex,LabelPopup.this.slotIndex,"");
                    }
                }

                // Closes the popup on both paths. On the custom path the dialog stays open, and
                // its result arrives later through customNameListener.
                dismiss();
            }
        });

        return popupWindow;
    }

    public void setListener(LabelSelectListener listener){
        this.listener = listener;
    }

    /**
     * Does nothing until show has created the window.
     */
    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    public interface LabelSelectListener{
        void onLabelSelected(int labelType,int slotIndex,String name);
    }
}
