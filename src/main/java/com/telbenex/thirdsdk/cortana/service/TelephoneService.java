/*
 * Turns a JSON contacts payload into a CortanaContacts result and acts on it. handleResult parses
 * the query text, uri, version and each contact with its phone numbers, then showResult branches:
 * a result without multiple phone numbers is dialled after the phone permission is requested
 * through the current CortanaListeningActivity, several contacts open a contact picker, one
 * contact with several numbers opens a number picker, and a null result opens the number picker
 * empty. Reports to launcher_cortana_call use value 1 for a call or single-contact choice, 2 for
 * several contacts and 3 for failure.
 */
package com.telbenex.thirdsdk.cortana.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.dialog.DialogManager;
import com.telbenex.thirdsdk.cortana.model.contact.Contact2;
import com.telbenex.thirdsdk.cortana.model.contact.CortanaContacts;
import com.telbenex.thirdsdk.cortana.model.contact.PhoneNumber;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.CortanaJsonParser;
import com.telbenex.thirdsdk.cortana.util.PhoneDialer;
import com.telbenex.thirdsdk.cortana.ui.CortanaListeningActivity;
import com.telbenex.thirdsdk.cortana.ui.ResultMultiContactersActivity;
import com.telbenex.thirdsdk.cortana.ui.ResultMultiPhoneNumActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneService extends BaseCortanaService<CortanaContacts> {

    @Override
    protected CortanaContacts createResult() {
        return createBean();
    }

    final String logTag = "TelephoneService";

    /**
     * Public no-argument constructor so Android can instantiate the service; the name labels the
     * worker thread.
     */
    public TelephoneService() {
        super("Tel");
    }

    public TelephoneService(String name) {
        super(name);
    }


    protected CortanaContacts createBean() {
        return new CortanaContacts();
    }

    @Override
    protected void handleResult(CortanaContacts result, final String json) {
        // A null payload skips parsing and shows the empty result object, and any exception thrown
        // while parsing or showing falls back to the empty-result screen with a value 3 report.
        try {
            if (json != null) {
                Logger2.error(logTag, "resultData:" + json);
                parseResultJson(result, json);
            }

            showResult(result);
        } catch (Exception e) {
            showResult(null);
            CortanaHelper.reportEvent(false, "launcher_cortana_call", "value", "3");
        }
    }

    private void showResult(final CortanaContacts result) {
        if (result != null) {
            final boolean hasMultiplePhoneNumber = result.hasMultiplePhoneNumbers();
            if (!hasMultiplePhoneNumber) {
                final CortanaListeningActivity activity = CortanaListeningActivity.getInstance();
                // A single-number result whose first contact has no primary number is handled as a
                // failure.
                if (result.getFirstContact().getPrimaryPhoneNumber() == null) {
                    showResult(null);
                    return;
                }
                // If no listening activity is alive, or it is finishing, the call is dropped with
                // no report. Request code 16 lets the callback below recognise this request, and
                // when requestPermissionsWithDefaults returns false, dialog 999 is posted with a
                // callable that returns true.
                if (activity != null && !activity.isFinishing() && !activity.requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, boolean granted, PermissionUtils.PermissionResult why) {
                        // Tests bit 0x10 of the code, so 16 or 17 match and 32 does not.
                        final boolean isTargetCall = (requestCode & 0x10) == 16;
                        if (isTargetCall) {
                            ThreadManager.post(0, new Runnable() {
                                @Override
                                public void run() {
                                    // Dialog 999 is posted for both outcomes, then a grant dials
                                    // the first contact's primary number and a denial is handed to
                                    // the activity.
                                    DialogManager.getInstance(activity).showDialog(999);
                                }
                            });

                            if (granted) {
                                PhoneDialer.dialNumber(TelephoneService.this, result.getFirstContact().getPrimaryPhoneNumber().number);
                                CortanaHelper.reportEvent(false, "launcher_cortana_call", "value", "1");
                            } else {
                                activity.onCallPermissionDenied();
                            }
                        }
                    }
                }, 16, PermissionUtils.PERMISSION_PHONE)) {
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance(activity).showDialog(999, new Callable<Boolean>() {
                                @Override
                                public Boolean call() {
                                    return true;
                                }
                            });
                        }
                    });

                }
                // Returning here keeps the single-number case from reaching the picker screens
                // below.
                return;
            }

            Intent intent;
            final int contactCount = result.getContactCount();
            // Several contacts go to the contact picker; otherwise one contact holds several
            // numbers and goes to the number picker.
            if (contactCount > 1) {
                CortanaHelper.reportEvent(false, "launcher_cortana_call", "value", "2");
                intent = ResultMultiContactersActivity.createIntent(this, result);
            } else {
                CortanaHelper.reportEvent(false, "launcher_cortana_call", "value", "1");
                intent = ResultMultiPhoneNumActivity.createIntent(this, result.getFirstContact());
            }
            // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Failure path: the number picker is opened with a null contact and value 3 is
            // reported.
            Intent intent = ResultMultiPhoneNumActivity.createIntent(this, null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            CortanaHelper.reportEvent(false, "launcher_cortana_call", "value", "3");
        }
    }

    private void parseResultJson(CortanaContacts result, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        result.queryText = CortanaJsonParser.getJsonStringField(jsonObject, "queryText");
        result.uri = CortanaJsonParser.getJsonStringField(jsonObject, "uri");
        result.version = CortanaJsonParser.getJsonStringField(jsonObject, "version");
        // Contacts are appended to the result's existing list in array order.
        parseContacts(result.contacts, jsonObject);//解析联系人
    }

    private void parseContacts(List<Contact2> contacts, JSONObject jsonObject) throws JSONException {
        JSONArray array = CortanaJsonParser.getJsonArrayField(jsonObject, "contacts");
        if (array != null) {
            final int length = array.length();
            for (int i = 0; i < length; i++) {
                // A non-object array element makes getJSONObject throw, which aborts the whole
                // parse into handleResult's failure path.
                final JSONObject contactJson = array.getJSONObject(i);
                Contact2 contact = parseContact(contactJson);
                contacts.add(contact);
            }
        }
    }

    private Contact2 parseContact(JSONObject contactJson) throws JSONException {
        Contact2 contact = new Contact2();
        contact.displayName = CortanaJsonParser.getJsonStringField(contactJson, "displayName");
        contact.nickName = CortanaJsonParser.getJsonStringField(contactJson, "nickName");
        final JSONArray jsonArray = CortanaJsonParser.getJsonArrayField(contactJson, "phoneNumbers");
        // A contact without a phoneNumbers array is still added, with no numbers.
        if (jsonArray != null) {
            //有手机号
            final int length = jsonArray.length();
            Logger2.error(logTag, "length:" + length);
            for (int i = 0; i < length; i++) {
                final JSONObject entry = jsonArray.getJSONObject(i);
                parsePhoneNumber(entry, contact);
            }
        }
        return contact;
    }

    private void parsePhoneNumber(JSONObject jsonObject, Contact2 contact) throws JSONException {
        final PhoneNumber entry = parsePhoneEntry(jsonObject);
        contact.phoneNumbers.add(entry);
    }

    private PhoneNumber parsePhoneEntry(JSONObject jsonObject) throws JSONException {
        PhoneNumber entry = new PhoneNumber();
        entry.name = CortanaJsonParser.getJsonStringField(jsonObject, "name");
        entry.number = CortanaJsonParser.getJsonStringField(jsonObject, "number");
        entry.type = CortanaJsonParser.getJsonStringField(jsonObject, "type");
        return entry;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
