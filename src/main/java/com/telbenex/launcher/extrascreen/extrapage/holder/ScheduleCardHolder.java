package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.Manifest;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.PermissionUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.util.MainThreadRunner;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.adapter.CalendarCardAdapter;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.ui.CortanaCalendarListActivity;
import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarAnswer;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;

import java.util.ArrayList;
import java.util.List;

public class ScheduleCardHolder extends CardHolder implements View.OnClickListener{
    private TextView createEventButton;
    private RecyclerView listView;
    private FrameLayout eventContainer;
    private View noPermissionHint;

    private CalendarCardAdapter adapter;
    private Context context;
    private ICortanaProactiveClient proactiveClient;
    private CortanaCalendarAnswer calendarAnswer;
    /**
     * True while a request is in flight. It is read and written only under the holder's lock and
     * cleared by both callbacks, so overlapping triggers send a single request.
     */
    private boolean requesting;

    public ScheduleCardHolder(View itemView, ICortanaProactiveClient proactiveClient) {
        super(itemView);
        context = itemView.getContext();
        this.proactiveClient = proactiveClient;
        bindViews(itemView);
        // Views are bound first because the permission check can immediately post
        // showNoPermission.
        requestData();
    }

    private void bindViews(View view) {
        createEventButton = (TextView)view.findViewById(R.id.bt_creat_new_event);
        createEventButton.setOnClickListener(this);
        eventContainer = (FrameLayout) view.findViewById(R.id.new_event_container);
        eventContainer.setOnClickListener(this);
        view.findViewById(R.id.iv_note_more).setOnClickListener(this);
        noPermissionHint = view.findViewById(R.id.no_permission_hint);
        noPermissionHint.setOnClickListener(this);
        listView = (RecyclerView) view.findViewById(R.id.calendar_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CalendarCardAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // outUse is set for every click, including the permission hint and ids the switch ignores.
        ExtraPageView.outUse = "6";
        CortanaHost host = HostRegistry.getHost();
        switch (v.getId()) {
            // The create-event button and its container share one action, opening Cortana home;
            // only the more icon also reports card 1.
            case R.id.bt_creat_new_event:
            case R.id.new_event_container:
                if (context != null) {
                    //打开cortana
                    CortanaHelper.openCortanaHome(context);
                    if (host != null) {
                        host.notifyEvent(true, "launcher_cortana_active_status",
                                "status", "1",
                                "source", "6");
                    }
                }
                break;
            case R.id.iv_note_more:
                if (context != null) {
                    CortanaCalendarListActivity.startCalendarList(context);

                    UserBehaviorIpcManager.getInstance().report(false,"launcher_corana_negative_page_card_click", "card", "1");
                    if(host != null) {
                        host.notifyEvent(true, "launcher_cortana_active_status",
                                "status", "1",
                                "source", "6");
                    }
                }
                break;
            case R.id.no_permission_hint:
                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher != null && !launcher.isDestroyed()) {
                    launcher.requestPermissions(new PermissionUtils.PermissionCallback() {

                        @Override
                        public void onPermissionResult(int mask, boolean acquired, PermissionUtils.PermissionResult result) {
                            // This passes when mask has no bit outside 4, so mask 4 passes and
                            // mask 6 fails. Data is requested again only if the permission was
                            // acquired.
                            if ((mask & 4) == mask) {
                                if (acquired) {
                                    requestData();
                                }
                            }

                        }
                    }, true, 4, PermissionUtils.PERMISSION_GROUPS);
                }

                break;
            default: break;
        }
    }

    @Override
    public void refresh() {
        // The cast requires the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eventContainer.getLayoutParams();
        // With no answer, or with no appointments, the container is fixed at 68 dp and the list is
        // hidden. With appointments it wraps its content and the list shows.
        if (calendarAnswer == null) {
            params.height = DisplayUtils.toPixelsInt(LauncherApplication.getAppContext(), 68.0F);
            eventContainer.setLayoutParams(params);
            listView.setVisibility(View.GONE);
            return;
        }
        List<CortanaAppointment> appointments = calendarAnswer.getAppointments();
        if (appointments != null && appointments.size() > 0){
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            eventContainer.setLayoutParams(params);
            adapter.setAppointments(appointments);
            listView.setVisibility(View.VISIBLE);
        } else {
            params.height = DisplayUtils.toPixelsInt(LauncherApplication.getAppContext(), 68.0F);
            eventContainer.setLayoutParams(params);
            listView.setVisibility(View.GONE);
        }
    }

    public void setAnswer(CortanaCalendarAnswer answer) {
        // This is reached only after a request was sent, which needs both permissions, so the hint
        // is hidden. A null answer still collapses the card through refresh.
        this.calendarAnswer = answer;
        if (noPermissionHint != null) {
            noPermissionHint.setVisibility(View.GONE);
        }
        refresh();
    }

    public void hideList() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    public void showNoPermission() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (noPermissionHint != null) {
            noPermissionHint.setVisibility(View.VISIBLE);
        }
    }

    public void onResume() {
        requestData();
    }

    public void onRefresh() {
        requestData();
    }

    private boolean isNotRequesting() {
        synchronized (this) {
            if (!requesting) {
                return true;
            }
        }
        return false;
    }

    private void setRequesting(boolean requesting) {
        synchronized (this) {
            this.requesting = requesting;
        }
    }

    private void requestData(){
        // A call made while another request is in flight returns at once and is not queued.
        if (!CortanaHelper.isCortanaAvailable() || !isNotRequesting()) {
            return;
        }
        if (proactiveClient == null) {
            return;
        }
        List<CortanaAnswerRequestParams> params = new ArrayList<CortanaAnswerRequestParams>();
        params.add(new CortanaAnswerRequestParams("answer://calendar", 0));
        // Without a live launcher nothing is requested and no state changes.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null && !launcher.isDestroyed()) {
            if (!PermissionUtils.hasPermissions(launcher, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                // Missing permission returns before the flag is set, so a later call can still
                // request once permission is granted.
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        showNoPermission();
                    }
                });
                return;
            }
            setRequesting(true);
            proactiveClient.requestAsync(params, 10000, new ICortanaProactiveListener() {
                @Override
                public void onAnswerResult(CortanaProactiveResult answerGroup) {
                    // The flag is cleared first in both callbacks, so the next trigger can send a
                    // new request even before the result is posted.
                    setRequesting(false);
                    CortanaCalendarAnswer cortanaCalendarAnswer = null;
                    if (answerGroup != null) {
                        List<CortanaAnswer> answers = answerGroup.getAnswers();
                        if (answers != null && answers.size() > 0) {
                            // If several calendar answers arrive, the last one wins. If none
                            // arrives, a null answer is posted, which collapses the card.
                            for (CortanaAnswer answer : answers) {
                                if (answer instanceof CortanaCalendarAnswer) {
                                    cortanaCalendarAnswer = (CortanaCalendarAnswer) answer;
                                }
                            }
                        }
                    }
                    final CortanaCalendarAnswer finalAnswer = cortanaCalendarAnswer;
                    MainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            setAnswer(finalAnswer);
                        }
                    });
                }

                @Override
                public void onError(long code) {
                    // An error hides the list but keeps calendarAnswer, so the next refresh can
                    // show the stored appointments again.
                    setRequesting(false);
                    MainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            hideList();
                        }
                    });
                }
            });
        }

    }

}
