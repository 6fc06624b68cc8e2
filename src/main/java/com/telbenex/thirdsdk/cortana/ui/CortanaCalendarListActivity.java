/*
 * Shows a list of calendar appointments in one of two modes, which onCreate chooses. When the
 * starting intent carries both the appointment-list extra and the query-text extra, as
 * startCalendarListWithQuery builds it, the list and the tip come straight from those extras.
 * Otherwise the activity creates a Cortana proactive client. Once onStart has a permission result,
 * it fetches calendar answers asynchronously and hands them to the adapter on the main thread.
 * Both paths end in showAppointments, which switches the tip to a no-schedule message when the
 * adapter reports false.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.adapter.CalendarListAdapter;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.CortanaJsonParser;
import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarAnswer;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CortanaCalendarListActivity extends CustomFragmentActivity implements View.OnClickListener {

    private View backView;
    private RecyclerView calendarListView;
    private CalendarListAdapter adapter;
    private TextView tipsView;
    /**
     * Set only in onCreate. True selects the fetch path in onStart, and since nothing clears it,
     * every onStart in that mode asks for permissions again.
     */
    private boolean needsFetch = false;
    /**
     * Created only on the fetch path; requestCalendarAnswers returns early while it is null.
     */
    private ICortanaProactiveClient proactiveClient;
    /**
     * Evaluates to 0, so timeoutMillis below is 1000.
     */
    public final int initialValue = 1000 - 1000;
    public final int timeoutMillis = initialValue + 1000;

    /**
     * Opens the list with no extras, which makes onCreate take the fetch path.
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because starting an
     * activity from such a context requires it.
     */
    public static void startCalendarList(Context context) {
        Intent intent = new Intent(context, CortanaCalendarListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startCalendarListWithQuery(Context context, String queryText) {
        Intent intent = new Intent(context, CortanaCalendarListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The tip text defaults to empty. It stays empty when queryText is empty, is not valid
        // JSON (the exception is only printed), or has a missing or null "queryText" key. For
        // example, {"queryText":"meetings"} yields "meetings".
        String query = "";
        if(!TextUtils.isEmpty(queryText)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(queryText);
                if(!jsonObject.isNull("queryText")) {
                    query = jsonObject.getString("queryText");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Appointments are parsed from the whole JSON string, not from the extracted query. The
        // cast needs the parser's result to be an ArrayList so that it can travel as a
        // Serializable extra.
        List<CortanaAppointment> appointmentList = CortanaJsonParser.parseAppointments(queryText);
        intent.putExtra("extra_data_calendar_list", ( ArrayList<CortanaAppointment> )appointmentList);
        // Both extras are always written here, so onCreate takes the extras path even when the
        // list is empty or the query is blank.
        intent.putExtra("extra_data_calendar_list_querytext", query);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        Intent intent = getIntent();
        // A missing extra of either kind means fetch mode. The tip stays hidden until a result
        // arrives, and the adapter is flagged as coming from settings.
        if (intent == null || !intent.hasExtra("extra_data_calendar_list")
                || !intent.hasExtra("extra_data_calendar_list_querytext")) {
            tipsView.setVisibility(View.GONE);
            proactiveClient = CortanaManager.getInstance().createProactiveClient();
            needsFetch = true;
            adapter.setFromSettings(true);
        } else {
            List<CortanaAppointment> list =
            (ArrayList<CortanaAppointment>) intent.getSerializableExtra("extra_data_calendar_list");
            String tipsText = intent.getStringExtra("extra_data_calendar_list_querytext");
            tipsView.setVisibility(View.VISIBLE);
            // Tip precedence: a null or empty list shows the no-schedule text. A non-empty list
            // with a blank query hides the tip. Otherwise the query itself is shown.
            if(list == null || list.size() == 0) {
                tipsView.setText(R.string.cortana_calendar_no_schedule_text_for_think);
            } else if(TextUtils.isEmpty(tipsText)){
                tipsView.setVisibility(View.GONE);
            } else  {
                tipsView.setText(tipsText);
            }
            showAppointments(list);
            needsFetch = false;
            adapter.setFromSettings(false);
        }
    }

    private void initViews() {
        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.cortana_think_tips);
        calendarListView = (RecyclerView) findViewById(R.id.calendar_list);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
        calendarListView.setLayoutManager(lm);
        adapter = new CalendarListAdapter(this);
        calendarListView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needsFetch) {
            PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int mask, boolean fromCallback, PermissionUtils.PermissionResult result) {
                    // The check passes only when mask has no bits outside 4, which means mask is 0
                    // or 4, and the result came through the callback. For example, mask 4 gives 4
                    // & 4 == 4 and fetches, while mask 6 gives 4 and closes the activity.
                    if((mask & 4) == mask && fromCallback) {
                        requestCalendarAnswers();
                        CortanaHelper.reportEvent(false,
                                "launcher_cortana_calendar_schedule",
                                "source",
                                "2",
                                "action",
                                "1");
                    } else {
                        finish();
                    }
                }
            };
            // Asks for permission mask 4; any other outcome ends the activity through finish().
            requestPermissionsWithDefaults(callback, 4, PermissionUtils.defaultPermissions);
        } else {
            // Extras mode reports source "1" on each onStart; fetch mode reports source "2" only
            // after the permission check passes.
            CortanaHelper.reportEvent(false,
                    "launcher_cortana_calendar_schedule",
                    "source",
                    "1",
                    "action",
                    "1");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.back) {
            finish();
        }
    }

    @Override
    protected int getRootLayoutId() {
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cortana_activity_calendar_list;
    }

    private void showAppointments(List<CortanaAppointment> appointments) {
        if (adapter != null) {
            // When setAppointments returns false, any tip is replaced with the no-schedule text.
            // The null checks let this run even when the adapter or the tip view is absent.
            if (!adapter.setAppointments(appointments) && tipsView != null) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(R.string.cortana_calendar_no_schedule_text_for_think);
            }
        }
    }

    private void requestCalendarAnswers() {
        if (proactiveClient == null) {
            return;
        }
        List<CortanaAnswerRequestParams> paramList = new ArrayList<>();
        // Makes one request for the calendar answer type; the 1000L passed as the timeout matches
        // timeoutMillis.
        paramList.add(new CortanaAnswerRequestParams("answer://calendar", 0L));
        proactiveClient.requestAsync(paramList, 1000L, new ICortanaProactiveListener() {

            @Override
            public void onAnswerResult(CortanaProactiveResult result) {
                final CortanaCalendarAnswer answer;
                if (result == null) {
                    answer = null;
                } else {
                    List<CortanaAnswer> answers = result.getAnswers();
                    CortanaAnswer output = null;
                    if (answers != null && answers.size() > 0) {
                        // Scans every answer without breaking, so when several calendar answers
                        // arrive the last one wins. A null result, a null or empty answer list, or
                        // no calendar answer returns before any view is touched.
                        for (CortanaAnswer ans : answers) {
                            if (ans instanceof CortanaCalendarAnswer) {
                                output = ans;
                            }
                        }
                    }
                    answer = (CortanaCalendarAnswer) output;
                }

                if (answer == null) {
                    return;
                }

                final List<CortanaAppointment> appointments = answer.getAppointments();
                // The view changes are handed to ThreadUtils.runOnMainThread instead of being made
                // inside the listener callback.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result shows the plain no-schedule text first. showAppointments
                        // may then swap in the other no-schedule message if the adapter returns
                        // false.
                        if ((appointments == null || appointments.size() == 0) && tipsView != null) {
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.setText(R.string.cortana_calendar_no_schedule_text);
                        }
                        showAppointments(appointments);
                    }
                });
            }

            @Override
            public void onError(long errorCode) {
            }
        });
    }

}
