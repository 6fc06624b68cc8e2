/*
 * Shows one calendar event and lets the user switch between a read-only view and an editing form,
 * which can create a new appointment through the Cortana calendar client. readIntent builds a
 * CalendarBean from the intent and merges recurrence data from the local copy of the event. It
 * then clamps the event's dates into the window from DateUtils2.yearsAgo(10) to yearsLater(10) and
 * copies everything into the DurationFormatter calendarState that the four item views share. The
 * allDay field of calendarState marks edit mode: onStartEdit sets it, enterReadOnlyMode clears it,
 * and most user callbacks act only while it is true. onSave turns the state back into a
 * CortanaAppointment, and each stage reports an action code through reportAction.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.animation.LayoutTransition;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.adapter.CortanaDurationAdapter;
import com.telbenex.thirdsdk.cortana.model.DateTimePair;
import com.telbenex.thirdsdk.cortana.model.calendar.CalendarBean;
import com.telbenex.thirdsdk.cortana.model.calendar.event.DurationFormatter;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.login.item.AllDayItemView;
import com.telbenex.thirdsdk.cortana.login.item.CreateCalendarItemView;
import com.telbenex.thirdsdk.cortana.login.item.DateItemView;
import com.telbenex.thirdsdk.cortana.login.item.DurationItemView;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaPopupWindow;
import com.telbenex.thirdsdk.cortana.util.CalendarAppointmentConverter;
import com.telbenex.thirdsdk.cortana.util.DateUtils2;
import com.telbenex.thirdsdk.cortana.util.SoftInputUtils;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarData;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarClient;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarListener;
import com.microsoft.cortana.sdk.api.client.CortanaManager;

import java.util.List;

public class CortanaEditCalendarActivity extends CustomAdapterFragmentActivity implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        AdapterView.OnItemClickListener, AllDayItemView.AllDayListener,
        DateItemView.DateListener, DurationItemView.DurationListener,
        CreateCalendarItemView.CreateCalendarListener {

    private ViewGroup rootView;
    private View lineEndAllDayView;
    private View groupView;
    private View timeView;
    private View allDayView;
    private View titleEditView;

    private CortanaDurationAdapter durationAdapter;
    private EditText titleEdit;

    private DateItemView groupPresenter;
    private DurationItemView timePresenter;
    private CreateCalendarItemView titlePresenter;
    private AllDayItemView allDayPresenter;

    private DatePickerDialog dateDialog;
    private DatePicker datePicker;
    private TimePickerDialog timeDialog;
    private CortanaPopupWindow durationPopup;

    /**
     * Shared with every item view, and several fields hold values other than their names suggest.
     * eventId holds the title text, title holds the event id, reminderMinutes holds the calendar
     * id, repeating holds the all-day flag, allDay holds the edit-mode flag and hasReminder holds
     * the bean's fromCloud flag. timeZone, calendarName and color hold the bean's organizer,
     * description and location.
     */
    private DurationFormatter calendarState;
    private CalendarBean appointmentData;

    /**
     * 动画
     */
    private LayoutTransition transition = new LayoutTransition();

    /**
     * 根据原始数据决定是否是只读模式
     */
    private boolean isSourceDate;
    /**
     * Screen position of the duration view, filled by getLocationOnScreen on the first click; -1
     * in the x slot marks it as not yet measured.
     */
    int[] durationLocation = { -1, -1 };
    /**
     * 最小时间
     */
    private long minTime;
    /**
     * 最大时间
     */
    private long maxTime;

    private static String editModeKey = "key_edit_mode";
    private static String calendarBeanKey = "key_calendar_bean";
    private static String appointKey = "key_cortana_appoint";
    private static String isSourceDateKey = "key_is_source_date";
    private static String infocSourceKey = "key_infoc_source";

    /**
     * Builds an intent for a CalendarBean. isEdit becomes the initial edit-mode flag, and the
     * report source is fixed at "4". The source-date flag is not set, so readIntent takes the
     * CalendarBean branch.
     */
    public static Intent createIntent(Context context, CalendarBean bean, boolean isEdit) {
        Intent intent = new Intent(context, CortanaEditCalendarActivity.class);
        intent.putExtra(calendarBeanKey, bean);
        intent.putExtra(editModeKey, isEdit);
        intent.putExtra(infocSourceKey, "4");
        return intent;
    }

    private String infocSource = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        applyBottomPadding = false;
        // The window must exist before readIntent, whose clampDates reads it, and before any date
        // picker is limited by it.
        minTime = DateUtils2.yearsAgo(10);
        maxTime = DateUtils2.yearsLater(10);
        super.onCreate(savedInstanceState);
        // The order matters. readIntent creates calendarState, bindViews and initPresenters read
        // it, and loadLocalCalendars can fill in the calendar id only once the state exists.
        readIntent();
        bindViews();
        initPresenters();
        initDurationPopup();
        loadLocalCalendars();
    }

    private void loadLocalCalendars() {
        ICortanaCalendarClient calendarClient = CortanaManager.getInstance().createCalendarClient();
        List<CortanaCalendarData> calendars = calendarClient.getLocalCalendars();
        // Fills in the first local calendar's id only when the event data gave none (-1). With no
        // local calendars the id stays -1, and onSave later shows the no-account message.
        if (calendars != null && calendars.size() > 0 && calendarState.reminderMinutes == -1) {
            calendarState.reminderMinutes = calendars.get(0).getId();
        }
    }

    /**
     * Creates a fresh calendar client on each call; readIntent passes the event id converted to a
     * decimal string.
     */
    public CortanaAppointment findAppointment(String id) {
        ICortanaCalendarClient calendarClient = CortanaManager.getInstance().createCalendarClient();
        return calendarClient.getLocalAppointment(id);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // calendarState is created only inside this branch, so the later setup steps depend on
            // an intent being present.
            infocSource = intent.getStringExtra(infocSourceKey);
            isSourceDate = intent.getBooleanExtra(isSourceDateKey, false);
            // Source-date path: the extra is a CortanaAppointment. When a local copy exists, its
            // recurrence rule, date and duration replace the extra's own before conversion to a
            // CalendarBean.
            if (isSourceDate) {
                CortanaAppointment appoint =
                        (CortanaAppointment) intent.getSerializableExtra(appointKey);
                CortanaAppointment localAppoint = findAppointment("" + appoint.getEventId());
                if (localAppoint != null) {
                    appoint.setRecurrenceRule(localAppoint.getRecurrenceRule());
                    appoint.setRecurrenceDate(localAppoint.getRecurrenceDate());
                    appoint.setRecurrenceDuration(localAppoint.getRecurrenceDuration());
                }

                appointmentData = CalendarAppointmentConverter.convertAppointment(appoint);
            } else {
                appointmentData = (CalendarBean) intent.getSerializableExtra(calendarBeanKey);
                // For a CalendarBean extra, the local recurrence rule, date, duration and
                // recurrence flag are stored in the bean's description, organizer, location and
                // fromCloud fields. copyToState moves them into calendarState, and onSave writes
                // them back as recurrence data.
                CortanaAppointment localAppoint = findAppointment("" + appointmentData.getEventId());
                if (localAppoint != null) {
                    appointmentData.setDescription(localAppoint.getRecurrenceRule());
                    appointmentData.setOrganizer(localAppoint.getRecurrenceDate());
                    appointmentData.setLocation(localAppoint.getRecurrenceDuration());
                    appointmentData.setFromCloud(localAppoint.isRecurrence());
                }
            }
            clampDates();
            calendarState = new DurationFormatter(this);
            // The edit-mode extra decides whether initPresenters opens the form for editing or in
            // read-only mode.
            calendarState.allDay = intent.getBooleanExtra(editModeKey, false);
            copyToState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the report source is refreshed; the displayed event still comes from the first
        // intent.
        infocSource = intent.getStringExtra(infocSourceKey);
    }

    /**
     * Start and end are checked independently. For example, a start fifteen years back becomes
     * minTime and an end eleven years ahead becomes maxTime, while values inside the window are
     * left as they are.
     */
    private void clampDates() {
        long start = appointmentData.getStartTimeMillis();
        long end = appointmentData.getEndTimeMillis();
        if (start < minTime) {
            appointmentData.setStartTime(CalendarAppointmentConverter.convertDateTime(minTime));
        } else if (start > maxTime) {
            appointmentData.setStartTime(CalendarAppointmentConverter.convertDateTime(maxTime));
        }
        if (end > maxTime) {
            appointmentData.setEndTime(CalendarAppointmentConverter.convertDateTime(maxTime));
        } else if (end < minTime) {
            appointmentData.setEndTime(CalendarAppointmentConverter.convertDateTime(minTime));
        }
    }

    /**
     * Also used by enterReadOnlyMode(true) to discard edits, by reloading every state field from
     * appointmentData. invalidateDate is called first so that the date getters below are read
     * after it.
     */
    private void copyToState() {
        if (appointmentData == null) {
            return;
        }
        appointmentData.invalidateDate();
        calendarState.eventId = appointmentData.getTitle();
        calendarState.startYear = appointmentData.getYear();
        calendarState.startMonth = appointmentData.getMonth();
        calendarState.startDay = appointmentData.getDayOfMonth();
        calendarState.startHour = appointmentData.getHour(); // 初始化展示24小时制
        calendarState.startMinute = appointmentData.getMinute();
        calendarState.durationMinutes = appointmentData.getDuration();
        calendarState.startDate = appointmentData.getDate();
        calendarState.scheduledMillis = appointmentData.getStartTimeMillis();
        // The event id lands in title and is parsed back with Long.parseLong in onSave, which
        // throws NumberFormatException if it is not a decimal long.
        calendarState.title = appointmentData.getEventId();
        calendarState.reminderMinutes = appointmentData.getCalendarId();
        calendarState.repeating = appointmentData.isAllDay();
        // The click URL is carried in organizer and sent as the location name on save.
        calendarState.organizer = appointmentData.getClickUrl();
        calendarState.hasReminder = appointmentData.isFromCloud();
        calendarState.timeZone = appointmentData.getOrganizer();
        calendarState.calendarName = appointmentData.getDescription();
        calendarState.color = appointmentData.getLocation();
    }

    private void bindViews() {
        rootView = ( ViewGroup ) findView(R.id.theroot);
        lineEndAllDayView = findView(R.id.line_end_all_day);
        titleEditView = findView(R.id.rl_calendar_title_edit);
        titleEdit = ( EditText ) findView(R.id.cortana_et_create_calendar_title);
        groupView = findView(R.id.rl_calendar_group);
        timeView = findView(R.id.cortana_time_layout);
        allDayView = findView(R.id.cortana_all_day);

        // Prefills the title text; enterReadOnlyMode and onStartEdit later reset it for their
        // mode.
        if (!TextUtils.isEmpty(calendarState.eventId)) {
            titleEdit.setText(calendarState.eventId);
        }
    }

    private void initPresenters() {
        // All four presenters wrap the same calendarState object.
        allDayPresenter = new AllDayItemView(allDayView, calendarState);
        groupPresenter = new DateItemView(groupView, calendarState);
        timePresenter = new DurationItemView(timeView, calendarState);
        titlePresenter = new CreateCalendarItemView(titleEditView, calendarState);
        titlePresenter.setListener(this);
        timePresenter.setListener(this);
        groupPresenter.setListener(this);
        allDayPresenter.setListener(this);
        // repeating holds the all-day flag, so the all-day switch and the time row both start
        // checked for all-day events.
        if (calendarState.repeating) {
            timePresenter.check();
            allDayPresenter.check();
        } else {
            timePresenter.uncheck();
            allDayPresenter.uncheck();
        }

        if (calendarState.allDay) {
            onStartEdit();
        } else {
            // Passes false because calendarState was just filled and does not need reloading.
            enterReadOnlyMode(false);
        }
    }

    @Override
    protected int getRootLayoutId() {
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cortana_calendar_edit;
    }

    /**
     * A new event leaves the screen. An event that came as a source appointment, or that has
     * entered read-only mode, gets its stored values back and returns to read-only. Either way,
     * action "4" is reported.
     */
    @Override
    public void onDiscardEdit() {
        if (!isSourceDate) {
            onBackPressed();
        } else {
            enterReadOnlyMode(true);
        }
        reportAction("4");
    }

    private void enterReadOnlyMode(boolean readState) {
        if (readState) {
            copyToState();
        }
        // The transition is removed first, so these view changes are not animated.
        rootView.setLayoutTransition(null);
        // Once this is set, discard and back return to read-only instead of leaving, and onSave no
        // longer creates an appointment.
        isSourceDate = true;
        calendarState.allDay = false;
        lineEndAllDayView.setVisibility(View.INVISIBLE);
        titleEdit.setEnabled(false);
        // In read-only mode the title is shown as an opaque white hint, falling back to the
        // default title string when it is empty.
        titleEdit.setText("");
        if (!TextUtils.isEmpty(calendarState.eventId)) {
            titleEdit.setHint(calendarState.eventId); // 标题部分采用hint
        } else {
            titleEdit.setHint(getString(R.string.cortana_default_event_title));
        }
        titleEdit.setHintTextColor(Color.parseColor("#ffffffff"));
        titlePresenter.showNormal();
        timePresenter.showCollapsed();
        groupPresenter.refresh();
        allDayPresenter.hide();
        SoftInputUtils.hideSoftInput(this, titleEdit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoftInputUtils.hideSoftInput(this, titleEdit);
    }

    @Override
    public void onSave() {
        // A calendar id of -1 means there is no account to save into, so only a toast is shown.
        if (calendarState.reminderMinutes != -1) {
            ICortanaCalendarClient calendarClient =
                    CortanaManager.getInstance().createCalendarClient();
            CortanaAppointment appoint = new CortanaAppointment();
            appoint.setCalendarId(calendarState.reminderMinutes); // 创建在哪个日历账户下
            String newTitle = titleEdit.getText().toString();
            // A blank field falls back to the hint, which holds the stored title after read-only
            // mode or the default event title while editing.
            calendarState.eventId = TextUtils.isEmpty(newTitle)
                    ? titleEdit.getHint().toString() : newTitle;
            appoint.setTitle(calendarState.eventId);
            appoint.setStartTime(calendarState.getStartMillis());
            appoint.setIsAllDay(calendarState.repeating); // 全天独立于结束时间
            appoint.setEventId(Long.parseLong(calendarState.title));
            appoint.setLocationName(calendarState.organizer);
            // An end time is sent only for events that are neither all-day nor carrying recurrence
            // data. Events with recurrence data get the date, rule and duration instead.
            if (!calendarState.repeating && !calendarState.hasReminder) {
                appoint.setEndTime(calendarState.getEndMillis());
            }
            if (calendarState.hasReminder) {
                appoint.setRecurrenceDate(calendarState.timeZone);
                appoint.setRecurrenceRule(calendarState.calendarName);
                appoint.setRecurrenceDuration(calendarState.color);
            }
            if (!isSourceDate) {
                // On success the activity shows a toast, opens the list screen with no extras (so
                // that screen fetches fresh data) and finishes. On error it only shows a toast and
                // keeps the form open.
                calendarClient.createAppointmentAsync(appoint, new ICortanaCalendarListener() {
                    @Override
                    public void onComplete(CortanaAppointment cortanaAppointment) {
                        Toast.makeText(CortanaEditCalendarActivity.this,
                                getString(R.string.cortana_calendar_create_success),
                                Toast.LENGTH_SHORT).show();
                        // 跳转到list
                        CortanaCalendarListActivity.startCalendarList(CortanaEditCalendarActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(long error) {
                        Toast.makeText(CortanaEditCalendarActivity.this,
                                getString(R.string.cortana_calendar_failure), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        } else {
            Toast.makeText(this, getString(R.string.cortana_no_calendar_account), Toast.LENGTH_SHORT)
                    .show();
        }
        // The keyboard is hidden and action "3" is reported whether or not anything was saved.
        SoftInputUtils.hideSoftInput(this, titleEdit);
        reportAction("3");
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    @Override
    public void onStartEdit() {
        // Sets edit mode first, because the other callbacks check calendarState.allDay. The hint
        // below uses a translucent white (#b2ffffff), unlike the opaque hint in read-only mode.
        calendarState.allDay = true;
        lineEndAllDayView.setVisibility(View.VISIBLE);
        allDayPresenter.show();
        groupPresenter.reset();
        timePresenter.show();
        titlePresenter.showEditing();
        titleEdit.setEnabled(true);
        titleEdit.setText(calendarState.eventId);
        titleEdit.setHint(getString(R.string.cortana_default_event_title));
        titleEdit.setHintTextColor(Color.parseColor("#b2ffffff"));
        // The transition is attached last, so entering edit mode is not animated but later layout
        // changes while editing are.
        rootView.setLayoutTransition(transition);
        reportAction("2");
    }

    /**
     * The input callbacks act only in edit mode: onInputNotEmpty opens the time picker, and
     * onInputEmpty opens the date picker.
     */
    @Override
    public void onInputNotEmpty() {
        if (calendarState.allDay) {
            ensureTimePicker();
            showTimePicker();
            SoftInputUtils.hideSoftInput(this, titleEdit);
        }
    }

    private void showTimePicker() {
        timeDialog.show();
    }

    @Override
    public void onDurationClick(View view) {
        if ((calendarState.allDay)) {
            // The anchor position is measured once and then reused. The popup opens with no
            // gravity at the view's left edge, just below it: for example, a view at (40, 300)
            // with height 50 gives a popup at (40, 350).
            if (durationLocation[0] == -1) {
                view.getLocationOnScreen(durationLocation);
            }
            durationPopup.showAtLocation(view, 0, durationLocation[0],
                    durationLocation[1] + view.getHeight());
            SoftInputUtils.hideSoftInput(this, titleEdit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reportAction("1");
    }

    private void initDurationPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.cortana_calendar_duration, null);
        ListView list = ( ListView ) view.findViewById(R.id.cortana_duration_listview);
        durationAdapter = new CortanaDurationAdapter(this);
        list.setAdapter(durationAdapter);
        list.setOnItemClickListener(this);
        // The size is 143 by 266 density-independent units, converted to pixels.
        durationPopup = new CortanaPopupWindow(view, DisplayUtils.toPixelsInt(this, 143.0F),
                DisplayUtils.toPixelsInt(this, 266.0F), true);
        durationPopup.setAnimationStyle(R.anim.cortana_menu_in);
    }

    @Override
    public void onInputEmpty() {
        if (calendarState.allDay) {
            ensureDatePicker();
            updateDatePicker();
            showDatePicker();
            SoftInputUtils.hideSoftInput(this, titleEdit);
        }
    }

    private void showDatePicker() {
        if (dateDialog != null) {
            dateDialog.show();
        }
    }

    private void updateDatePicker() {
        if (datePicker != null) {
            // Limits the picker to the same window that clampDates enforces, then moves the dialog
            // to the date held in the state.
            datePicker.setMinDate(minTime);
            datePicker.setMaxDate(maxTime);
        }
        if (dateDialog != null) {
            dateDialog.updateDate(calendarState.startYear, calendarState.startMonth,
                    calendarState.startDay);
        }
    }

    @Override
    public void onAvatarClick() {
        allDayPresenter.toggle();
        timePresenter.refreshVisibility();
        SoftInputUtils.hideSoftInput(this, titleEdit);
    }

    /**
     * Created once and reused; later openings go through updateDatePicker.
     */
    private void ensureDatePicker() {
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, this, calendarState.startYear,
                    calendarState.startMonth - 1, calendarState.startDay);
            datePicker = dateDialog.getDatePicker();
        }
    }

    private void ensureTimePicker() {
        // A new dialog is built on every call, in 24-hour mode, so it always opens at the start
        // time currently held in the state.
        timeDialog = new TimePickerDialog(this, this, calendarState.startHour,
                calendarState.startMinute, true);
        timeDialog.updateTime(calendarState.startHour, calendarState.startMinute);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Picker results are forwarded to the presenters, which were built around the shared
        // calendarState.
        groupPresenter.setDate(year, month, day);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        timePresenter.setTime(hour, minute);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses the popup before applying the choice; a null pair from the adapter leaves the
        // duration unchanged.
        durationPopup.dismiss();
        DateTimePair pair = durationAdapter.getDuration(position);
        if (pair != null) {
            timePresenter.setDuration(pair);
        }
        SoftInputUtils.hideSoftInput(this, titleEdit);
    }

    @Override
    public void onBackPressed() {
        // While editing an existing event, back returns to read-only with the stored values; in
        // every other case the normal back behavior runs.
        if (calendarState.allDay) {
            if (isSourceDate) {
                enterReadOnlyMode(true);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The action codes used are "1" for resume, "2" for start edit, "3" for save and "4" for
     * discard. Each is tagged with the source from the intent and sent only when a host is
     * registered.
     */
    private void reportAction(String action) {
        CortanaHost host = HostRegistry.getHost();
        if (host != null) {
            host.notifyEvent(false, "launcher_cortana_calendar_item", "source", infocSource,
                    "action", action);
        }
    }
}
