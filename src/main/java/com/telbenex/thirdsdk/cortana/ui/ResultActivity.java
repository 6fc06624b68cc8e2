/*
 * Shows the result of a contact lookup passed as a serialized CortanaContacts under the "cortana"
 * extra. The work happens in onResume. With a single number, the first contact's primary number is
 * dialed with ACTION_CALL and the screen closes. Several numbers are instead listed as text in
 * resultView.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.contact.CortanaContacts;
import com.telbenex.thirdsdk.cortana.model.contact.Contact2;
import com.telbenex.thirdsdk.cortana.model.contact.PhoneNumber;

import java.util.List;

public class ResultActivity extends CustomFragmentActivity {

  CortanaContacts result;
  private ScrollView scrollView;
  private TextView resultView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    bindViews();
    Intent intent = getIntent();
    // May be null, in which case onResume shows nothing.
    result = (CortanaContacts) intent.getSerializableExtra("cortana");
  }

  private void bindViews() {
    scrollView = (ScrollView) findView(R.id.result_scroll);
    resultView = (TextView) findView(R.id.result_view);
  }

  @Override
  protected int getRootLayoutId() {
    return R.id.rootLayout;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_result;
  }

  @Override
  protected void onResume() {
    super.onResume();

    StringBuffer stringBuffer = new StringBuffer();
    if (null == result) {
      return;
    }

    // Only the first contact's primary number is used here; without one, a message naming the
    // contact is shown instead of a call.
    if (!result.hasMultiplePhoneNumbers()) {
      Contact2 contacter = result.getFirstContact();
      PhoneNumber phoneNumber = contacter.getPrimaryPhoneNumber();
      if (phoneNumber == null) {
        resultView.setText("没有" + contacter.displayName + "的联系电话:");
        return;
      }
      String number = phoneNumber.number;

      //call
      Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
      // Starting ACTION_CALL can throw, for example without call permission or with no dialer; the
      // failure is logged and shown on screen, and the screen stays open.
      try {
        startActivity(it);
        finish();
      } catch (Exception e) {
        e.printStackTrace();
        resultView.setText("无法拨打" + contacter.displayName + "的电话:" + number);
      }
    } else {
      List<Contact2> list = result.contacts;
      int size = result.getContactCount();
      // Each contact is followed by all its numbers, with both counters labelled from 0.
      for (int i = 0; i < size; i++) {
        Contact2 contacter = list.get(i);
        stringBuffer.append("\n联系人" + i + ":" + contacter.displayName + "\n");
        List<PhoneNumber> phoneNumbers = contacter.phoneNumbers;
        int count = contacter.getPhoneNumberCount();
        for (int k = 0; k < count; k++) {
          stringBuffer.append("电话" + k + ":" + phoneNumbers.get(k).number + "\n");
        }
      }
      resultView.setText(stringBuffer.toString());
    }
  }
}
