/*
 * Shows the phone numbers of one contact passed as a Contact2 under the "contacter" extra. The
 * contact's numbers fill a list inflated from a ViewStub. With no contact or no numbers, a second
 * stub with a manual number input is inflated and bound to PhoneInputController, which reports
 * input changes back through this activity's listener methods. Dialing from either path goes
 * through a permission request with code 16. When that request does not return true, dialog 999 is
 * shown, and the callback dismisses it and dials only if permission was granted. Returning to the
 * screen relaunches Cortana and closes all screens.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.dialog.DialogManager;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.contact.Contact2;
import com.telbenex.thirdsdk.cortana.model.contact.PhoneNumber;
import com.telbenex.thirdsdk.cortana.adapter.PhoneNumAdapter;
import com.telbenex.thirdsdk.cortana.controller.PhoneInputController;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.PhoneDialer;
import com.telbenex.thirdsdk.cortana.util.SoftInputUtils;

import java.util.concurrent.Callable;

public class ResultMultiPhoneNumActivity extends CustomAdapterFragmentActivity
    implements PhoneInputController.PhoneInputListener {

  private RecyclerView phoneList;
  private PhoneNumAdapter adapter;

  private TextView descriptionText;
  private ImageView talkButton;
  private View lineBegin;

  private Contact2 contacter;

  private ViewStub hasPhoneStub;

  /**
   * The key must match the one parseContacter reads.
   */
  public static Intent createIntent(Context context, Contact2 contact) {
    Intent intent = new Intent(context, ResultMultiPhoneNumActivity.class);
    intent.putExtra("contacter", contact);
    return intent;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    applyBottomPadding = false;
    super.onCreate(savedInstanceState);
    initViews();
    // Order matters: initViews sets talkButton and descriptionText, which the next two steps use.
    updateTalkMargin();
    parseContacter();
  }

  @Override
  protected int getRootLayoutId() {
    return R.id.root;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_multi_phonenum;
  }

  private void updateTalkMargin() {
    CortanaHost host = HostRegistry.getHost();
    if (null != host) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) talkButton
          .getLayoutParams();
      params.bottomMargin += host.getBottomInset(getApplicationContext());
      talkButton.setLayoutParams(params);
    }
  }

  private void parseContacter() {
    Intent intent = getIntent();
    try {
      contacter = (Contact2) intent.getSerializableExtra("contacter");
    } catch (Exception e) {
      Logger2.error("ResultMultiPhoneNumActivity", "exception:" + e.getMessage());
    }

    // A missing contact and a contact with zero numbers both get the manual-input view.
    if (null != contacter) {
      if (contacter.getPhoneNumberCount() == 0) {
        showNoPhone();
      } else {
        initHasPhoneView();
      }
    } else {
      showNoPhone();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // phoneHelper exists only on the no-phone path, hence the null check.
    if (null != phoneHelper) {
      phoneHelper.clearListener();
    }
  }

  private ViewStub noPhoneStub;
  private void showNoPhone() {
    initNoPhoneView();
  }

  private PhoneInputController phoneHelper;
  private void initNoPhoneView() {
    descriptionText.setText(getString(R.string.cortana_not_match));
    descriptionText.setTextSize(18.0F);
    noPhoneStub = (ViewStub) findViewById(R.id.stub_cortana_no_phone);
    // Each stub is inflated at most once, because parseContacter picks exactly one view per
    // onCreate.
    View v = noPhoneStub.inflate();
    phoneHelper = new PhoneInputController();
    // Binding with this activity routes onInputEmpty, onInputNotEmpty, onInputClick and
    // onAvatarClick here.
    phoneHelper.bind(v, this);
  }

  private void initHasPhoneView() {
    hasPhoneStub = (ViewStub) findViewById(R.id.stub_cortana_has_phone);
    View v = hasPhoneStub.inflate();
    lineBegin = v.findViewById(R.id.line_begin);
    phoneList = (RecyclerView) v.findViewById(R.id.recycler_phone_cortana);
    adapter = new PhoneNumAdapter(this, contacter);
    phoneList.setLayoutManager(new LinearLayoutManager(this));
    phoneList.setAdapter(adapter);
    adapter.setListener(new PhoneNumAdapter.OnPhoneNumClickListener() {
      @Override
      public void onPhoneNumClick(int position, PhoneNumber number) {
        try {
          dialNumber(number);
        } catch (Exception e) {
          Logger2.error("ResultMultiPhoneNumActivity", e.getMessage());
        }
      }
    });
    String description = String.format(getString(R.string.cortana_select_phonenum),
        contacter.displayName);
    descriptionText.setText(description);
  }

  private void dialNumber(PhoneNumber number) {
    if (null != number) {
      final String phoneNumber = number.number;
      if (!requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, boolean granted,
                                       PermissionUtils.PermissionResult result) {
          // With request code 16, 16 & 0x10 is 16, so the check passes for this request.
          boolean isTypeWrite = (requestCode & 0x10) == 16;
          if (isTypeWrite) {
            DialogManager.getInstance(ResultMultiPhoneNumActivity.this).dismissDialog(999);
            if (granted) {
              PhoneDialer.dialNumber(ResultMultiPhoneNumActivity.this, phoneNumber);
            }
          }
        }
      }, 16, PermissionUtils.DEFAULT_PERMISSIONS)) {
        DialogManager.getInstance(ResultMultiPhoneNumActivity.this)
            .showDialog(999, new Callable<Boolean>() {
              @Override
              public Boolean call() {
                return true;
              }
            });
      }
    }
  }

  private void initViews() {
    descriptionText = (TextView) findView(R.id.tv_cortana_des);
    talkButton = (ImageView) findView(R.id.cortana_iv_talk);
    talkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startCortanaActivity(ResultMultiPhoneNumActivity.this);
        finishAll();
      }
    });
  }

  public void call(View view) {
    if (null != phoneHelper) {
      // The number is read when the button is tapped, so edits made while permission is pending do
      // not change what is dialed.
      final String phoneNumber = phoneHelper.getPhoneNumber();
      if (!requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, boolean granted,
                                       PermissionUtils.PermissionResult result) {
          boolean isTypeWrite = (requestCode & 0x10) == 16;
          if (isTypeWrite) {
            DialogManager.getInstance(ResultMultiPhoneNumActivity.this).dismissDialog(999);
            if (granted) {
              PhoneDialer.dialNumber(ResultMultiPhoneNumActivity.this, phoneNumber);
              // Action 3 is reported only after permission is granted and the dial is started.
              CortanaHelper.reportEvent(false, "launcher_cortana_call_no_contacts",
                  "action", "3");
            }
          }
        }
      }, 16, PermissionUtils.DEFAULT_PERMISSIONS)) {
        DialogManager.getInstance(ResultMultiPhoneNumActivity.this)
            .showDialog(999, new Callable<Boolean>() {
              @Override
              public Boolean call() {
                return true;
              }
            });
      }
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Coming back, e.g. from the dialer, relaunches Cortana with -1 and closes every screen
    // instead of showing this one again.
    refreshView();
  }

  private void refreshView() {
    CortanaHelper.launchCortana(this, -1);
    finishAll();
  }

  public void cancel(View view) {
    onBackPressed();
    // Reports action 1; the input click reports 2, a granted call 3 and the avatar dial 4.
    CortanaHelper.reportEvent(false, "launcher_cortana_call_no_contacts", "action", "1");
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (null != phoneHelper) {
      // Hides the keyboard for the number input when the screen loses focus.
      SoftInputUtils.hideSoftInput(getApplicationContext(),
          phoneHelper.getPhoneInput());
    }
  }

  @Override
  public void onAvatarClick() {
    if (null != phoneHelper) {
      // Dials through the controller, with no permission request in this method.
      phoneHelper.dial(this);
      CortanaHelper.reportEvent(false, "launcher_cortana_call_no_contacts", "action", "4");
    }
  }

  @Override
  public void onInputEmpty() {
    if (null != phoneHelper) {
      // The call control follows the input: disabled when it is empty, enabled otherwise.
      phoneHelper.disableCall();
    }
  }

  @Override
  public void onInputNotEmpty() {
    if (null != phoneHelper) {
      phoneHelper.enableCall();
    }
  }

  @Override
  public void onInputClick() {
    CortanaHelper.reportEvent(false, "launcher_cortana_call_no_contacts", "action", "2");
  }
}
