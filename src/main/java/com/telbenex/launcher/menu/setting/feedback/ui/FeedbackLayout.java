/*
 * Finds its category group and two text fields once inflated, reads them back trimmed, and
 * restores a saved contact and category index. The index, not the label, is what gets saved, so it
 * refers to a child position in the group.
 */
package com.telbenex.launcher.menu.setting.feedback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telbenex.launcher.R;

/**
 * The feedback form: a problem category, the text and a contact address. The category and the
 * contact are kept for the next report (SavedInfo).
 */
public class FeedbackLayout extends LinearLayout {

    public static class SavedInfo {
        public String contact;
        public int selectedIndex;
    }

    private RadioGroup categories;
    private EditText content;
    private EditText contact;

    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only after inflation, so restore and the getters must not be called
        // before this.
        super.onFinishInflate();
        categories = (RadioGroup) findViewById(R.id.feedback_categories);
        content = (EditText) findViewById(R.id.feedback_content);
        contact = (EditText) findViewById(R.id.feedback_contact);
    }

    public void restore(SavedInfo info) {
        contact.setText(info.contact);
        // An out-of-range index, such as -1 saved when nothing was checked, leaves the group as it
        // is.
        if (info.selectedIndex >= 0 && info.selectedIndex < categories.getChildCount()) {
            ((RadioButton) categories.getChildAt(info.selectedIndex)).setChecked(true);
        }
    }

    public int getSelectedIndex() {
        // With nothing checked the id is -1, findViewById returns null and indexOfChild gives -1.
        return categories.indexOfChild(categories.findViewById(categories.getCheckedRadioButtonId()));
    }

    public String getSelectedCategory() {
        RadioButton checked = (RadioButton) categories.findViewById(categories.getCheckedRadioButtonId());
        return checked != null ? checked.getText().toString() : "";
    }

    public String getContent() {
        return content.getText().toString().trim();
    }

    public String getContact() {
        return contact.getText().toString().trim();
    }
}
