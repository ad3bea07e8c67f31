package com.selnenor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.SchedulingPunchInNotificationService;
import com.selnenor.setting.SchedulingPunchInBroadcastService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodScheduleTest {

    private static final int PREVENT = 15 * 60000;
    private static final long HOUR = 3600000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private SQLiteAdapter adapter;

    @Before
    public void setUp() throws Exception {
        Field instance = SQLiteAdapter.class.getDeclaredField("single_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        adapter = SQLiteAdapter.getInstance(context);
    }

    private static long at(String time) {
        return CommonMethod.stringTimetoMilliSeconds("2024-05-01 " + time);
    }

    private static String fromNow(long offset) {
        return CommonMethod.stringMilliSecondsToTimeto(System.currentTimeMillis() + offset);
    }

    private static ScheduleJob shift(String id, String job, String start, String stop) {
        ScheduleJob s = new ScheduleJob();
        s.setSchedule_Id(id);
        s.setEmp_Number("1001");
        s.setJob_Number(job);
        s.setJob_Name("Job " + job);
        s.setTask_Number("7");
        s.setTask_Name("Driving");
        s.setStart_Date(start.length() == 8 ? "2024-05-01 " + start : start);
        s.setStop_Date(stop.length() == 8 ? "2024-05-01 " + stop : stop);
        s.setInAlert("y");
        return s;
    }

    private void storeShifts(ScheduleJob... shifts) {
        SchedulingJobListInfo list = new SchedulingJobListInfo();
        list.setScheduling(new ArrayList<>(Arrays.asList(shifts)));
        adapter.insertScheduleJobList(list);
    }

    private static OpenScheduleJob open(String id, String job, String start, String stop) {
        ScheduleJob s = shift(id, job, start, stop);
        OpenScheduleJob o = new OpenScheduleJob();
        o.setSchedule_Id(id);
        o.setEmp_Number("1001");
        o.setJob_Number(job);
        o.setJob_Name(s.getJob_Name());
        o.setTask_Number("7");
        o.setTask_Name("Driving");
        o.setStart_Date(s.getStart_Date());
        o.setStop_Date(s.getStop_Date());
        return o;
    }

    private static String id(ScheduleJob s) {
        return s == null ? null : s.getSchedule_Id() + (s.isJobScheduledNow() ? " now" : " later");
    }

    @Test
    public void assignedShiftIsCurrentFromTheGraceBeforeItsStartUntilItsEnd() {
        storeShifts(shift("11", "100", "09:00:00", "17:00:00"), shift("12", "0", "08:00:00", "12:00:00"),
                shift("13", "200", "18:00:00", "22:00:00"));
        // The job's own shift wins over a shift for any job once its grace has opened.
        assertEquals("11 now", id(CommonMethod.checkIfScheduleExists(context, "100", at("08:50:00"), PREVENT)));
        assertEquals("12 now", id(CommonMethod.checkIfScheduleExists(context, "100", at("08:40:00"), PREVENT)));
        assertNull(CommonMethod.checkIfScheduleExists(context, "100", at("17:00:00"), PREVENT));
        assertNull(CommonMethod.checkIfScheduleExists(context, "200", at("12:30:00"), PREVENT));
        // The home screen offers an auto punch-in at a later shift of the same day.
        assertEquals("13 later", id(CommonMethod.checkIfScheduleExists1(context, "200", at("12:30:00"), PREVENT)));
        assertEquals("11 now", id(CommonMethod.checkIfScheduleExists1(context, "100", at("09:30:00"), PREVENT)));
        assertNull(CommonMethod.checkIfScheduleExists1(context, "100", at("17:30:00"), PREVENT));
        assertEquals("13 now", id(CommonMethod.checkIfScheduleExistsOrNotWithId(context, "13", at("17:50:00"), PREVENT)));
        assertNull(CommonMethod.checkIfScheduleExistsOrNotWithId(context, "13", at("17:30:00"), PREVENT));
    }

    @Test
    public void openShiftsStayOfferedUntilTheyEnd() {
        OpenSchedulingJobListInfo list = new OpenSchedulingJobListInfo();
        list.setOpenScheduling(new ArrayList<>(Arrays.asList(open("55", "100", "09:00:00", "17:00:00"),
                open("56", "300", "20:00:00", "22:00:00"))));
        adapter.insertOpenScheduleJobList(list);

        OpenScheduleJob current = CommonMethod.checkIfOpenScheduleExists(context, "100", at("08:50:00"), PREVENT);
        assertEquals("55", current.getSchedule_Id());
        assertTrue(current.isIs_Open_Scheduled_now());
        assertNull(CommonMethod.checkIfOpenScheduleExists(context, "300", at("08:50:00"), PREVENT));

        OpenScheduleJob later = CommonMethod.checkIfOpenScheduleExistsInalljobs(context, "56", at("12:00:00"), PREVENT);
        assertEquals("56", later.getSchedule_Id());
        assertFalse(later.isIs_Open_Scheduled_now());
        assertTrue(CommonMethod.checkIfOpenScheduleExistsInalljobs(context, "56", at("19:50:00"), PREVENT).isIs_Open_Scheduled_now());
        assertNull(CommonMethod.checkIfOpenScheduleExistsInalljobs(context, "55", at("17:30:00"), PREVENT));
        assertNull(CommonMethod.checkIfOpenScheduleExistsInalljobs(context, "99", at("12:00:00"), PREVENT));
    }

    @Test
    public void futureShiftsAndTheJobsScheduledNow() {
        ScheduleJob over = shift("1", "100", fromNow(-3 * HOUR), fromNow(-HOUR));
        ScheduleJob coming = shift("2", "200", fromNow(HOUR), fromNow(3 * HOUR));
        assertFalse(CommonMethod.checkIfFutureSchedulesExists(context, new ArrayList<>(Collections.singletonList(over))));
        assertTrue(CommonMethod.checkIfFutureSchedulesExists(context, new ArrayList<>(Arrays.asList(over, coming))));
        OpenScheduleJob openOver = open("3", "100", over.getStart_Date(), over.getStop_Date());
        OpenScheduleJob openComing = open("4", "100", coming.getStart_Date(), coming.getStop_Date());
        assertFalse(CommonMethod.checkIfFutureOpenSchedulesExists(context, new ArrayList<>(Collections.singletonList(openOver))));
        assertTrue(CommonMethod.checkIfFutureOpenSchedulesExists(context, new ArrayList<>(Arrays.asList(openOver, openComing))));

        ArrayList<Job> nearby = new ArrayList<>();
        for (String number : new String[]{"100", "200", "300"}) {
            nearby.add(new Job(number, "Job " + number, false));
        }
        context.getSharedPreferences(Constants.APP_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putInt(Constants.KEY_SETTING_SCHEDULE_PREVENT_TIME, 15).commit();
        storeShifts(over, coming, shift("5", "100", fromNow(10 * 60000), fromNow(2 * HOUR)));
        assertEquals(Collections.singletonList("100"), numbers(CommonMethod.getCurrentScheduledJobs(context, nearby, PREVENT)));
        List<ScheduleJob> due = CommonMethod.getCurrentScheduledJobs1(context);
        assertEquals(1, due.size());
        assertEquals("5 now", id(due.get(0)));
        // A current shift without a job keeps every nearby job.
        storeShifts(coming, shift("6", "0", fromNow(-HOUR), fromNow(HOUR)));
        assertEquals(Arrays.asList("100", "200", "300"), numbers(CommonMethod.getCurrentScheduledJobs(context, nearby, PREVENT)));
        storeShifts(over, coming);
        assertNull(CommonMethod.getCurrentScheduledJobs1(context));
    }

    private static List<String> numbers(List<Job> jobs) {
        List<String> numbers = new ArrayList<>();
        for (Job job : jobs) numbers.add(job.getJobNumber());
        return numbers;
    }

    private record AlarmPair(String name, Consumer<Context> arm, Consumer<Context> clear, String... targets) {
    }

    private static String target(ShadowAlarmManager.ScheduledAlarm alarm) {
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        String kind = pending.isForegroundService() ? "fg-service" : pending.isService() ? "service" : pending.isBroadcast() ? "broadcast" : "other";
        return kind + ":" + pending.getSavedIntent().getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** The schedule alarms as the home screen cancels them after an auto punch-in. */
    private static void homeScreenCancel(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (Class<?> target : new Class<?>[]{SchedulingPunchInBroadcastService.class, SchedulingPunchInNotificationService.class}) {
            PendingIntent pendingIntent = PendingIntent.getService(context, 11, new Intent(context, target), PendingIntent.FLAG_IMMUTABLE);
            manager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    @Test
    public void eachAlarmIsClearedByItsOwnCancel() {
        context.getSharedPreferences(Constants.APP_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.KEY_SETTING_PAID_BREAK, true).putInt(Constants.KEY_SETTING_PAID_BREAK_LENGTH, 2)
                .putBoolean(Constants.KEY_SETTING_UNSCHEDULE_GEO_AUTOPUNCH, true).commit();
        adapter.insertTimesheetData("1001", "100", "7", "", "Log%20in", 1, fromNow(-HOUR / 2), 1, 5, "", "no", "", "No", "");
        storeShifts(shift("11", "100", fromNow(2 * HOUR), fromNow(4 * HOUR)));
        Reminders reminder = new Reminders();
        reminder.setRemainder_id("5");
        reminder.setRemainder_name("Timesheet");
        reminder.setEmp_id("1001");
        reminder.setStart_date(fromNow(2 * HOUR));
        reminder.setEnd_date(fromNow(3 * HOUR));
        reminder.setRepeat_option("none");
        RemaindersListInfo reminders = new RemaindersListInfo();
        reminders.setReminders(new ArrayList<>(Collections.singletonList(reminder)));
        adapter.insertRemaindersList(reminders);

        AlarmPair[] pairs = {
                new AlarmPair("20 h sign-out", CommonMethod::createAlarmFor15hrsPunchout, CommonMethod::cancelAlarmFor15HrsAutoPunchout,
                        "fg-service:AutoPunchoutFifteenHoursReciver"),
                new AlarmPair("covid reminder", CommonMethod::createAlarmForCovidNotification, CommonMethod::cancelAlarmForCovidNotification,
                        "broadcast:CovidAlarmReciever"),
                new AlarmPair("paid break", CommonMethod::createPaidBreakAlerts, CommonMethod::cancelPaidBreakAlert,
                        "service:PaidBreakService"),
                new AlarmPair("ignored paid break", CommonMethod::createAlarmForIgnorePaidBreak, CommonMethod::cancelAlarmForIgnorePaidBreak,
                        "broadcast:PaidBreakIgnoreReciver"),
                new AlarmPair("unscheduled auto punch", CommonMethod::createAlarmForUnscheduleAutoPunchin, CommonMethod::cancelautoscheduleAlerts,
                        "broadcast:LocationReciver"),
                new AlarmPair("punch prompt", CommonMethod::startAlarmforPunchPromptService, CommonMethod::cancelAlarmforPunchPromptService,
                        "broadcast:LocationReciver"),
                new AlarmPair("schedule alerts", CommonMethod::createScheduleAlerts, CommonMethod::cancelscheduleAlerts,
                        "service:SchedulingPunchInBroadcastService",
                        "service:SchedulingPunchInNotificationService"),
                new AlarmPair("schedule alerts, home screen cancel", CommonMethod::createScheduleAlerts, CommonMethodScheduleTest::homeScreenCancel,
                        "service:SchedulingPunchInBroadcastService",
                        "service:SchedulingPunchInNotificationService"),
                new AlarmPair("reminders", CommonMethod::createReminderAlerts, CommonMethod::cancelRemainderAlerts,
                        "broadcast:RemindersReceiver"),
                new AlarmPair("8 h settings audit", CommonMethod::createAuditSettingsAlerts, CommonMethod::cancelAuditSettingsAlert,
                        "service:AlarmNotifyService"),
                new AlarmPair("hourly checkpoint", CommonMethod::auditingSettingsFor1hour, CommonMethod::cancelAuditSettingsFor1hour,
                        "fg-service:CheckPointService"),
                new AlarmPair("daily audit", CommonMethod::auditSettingOncePerDay, CommonMethod::cancelAuditSettingsAlert,
                        "fg-service:CheckPointService", "service:AlarmNotifyService"),
        };
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (AlarmPair pair : pairs) {
            pair.arm().accept(context);
            List<String> armed = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                assertTrue(pair.name(), alarm.getTriggerAtMs() > System.currentTimeMillis());
                armed.add(target(alarm));
            }
            Collections.sort(armed);
            assertEquals(pair.name(), Arrays.asList(pair.targets()), armed);
            pair.clear().accept(context);
            assertEquals(pair.name(), 0, alarms.getScheduledAlarms().size());
        }
    }
}
