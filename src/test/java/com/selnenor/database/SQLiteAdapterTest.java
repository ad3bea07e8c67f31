/*
 * Robolectric tests for SQLiteAdapter, each run on a new adapter instance. They cover job and task
 * storage with ordering, replacement and radius search; the offline log queue keyed by timestamp;
 * the single running timesheet row with day and week totals; and notifications, notes, schedules,
 * checkpoints and reminders. Helpers build jobs, tasks, logs and shifts and store them through the
 * same list inserts a sync uses. Later assertions in each test rely on the inserts before them, so
 * the calls run in a fixed order.
 */
package com.selnenor.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnenor.data.Job;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.JobListDetailsInfo;
import com.selnenor.data.LogEventData;
import com.selnenor.data.NotificationDetails;
import com.selnenor.data.RemaindersListInfo;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.SchedulingJobListInfo;
import com.selnenor.data.Task;
import com.selnenor.data.TaskListDetailsInfo;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.parsing.RemaindersParsing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SQLiteAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Without nulling the private singleton, getInstance would return the adapter from an
        // earlier test together with its rows.
        Field instance = SQLiteAdapter.class.getDeclaredField("single_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        adapter = SQLiteAdapter.getInstance(context);
    }

    /**
     * Each job gets longitude 20.0 and a 100 m radius; passing latitude "0" makes a job that the
     * radius search never returns.
     */
    private static Job job(String number, String name, String latitude, int... tasks) {
        Job job = new Job(number, name, false);
        job.setJobLatitude(latitude);
        job.setJobLongitude("20.0");
        job.setJobRadius("100");
        job.setTask_assign(tasks);
        job.setJobStreet("");
        job.setJobCity("");
        job.setJobState("");
        job.setJobPhone("");
        job.setTimezone("");
        job.setServiceItem("");
        return job;
    }

    /**
     * Each call acts as a full sync: the jobs stored before it are replaced, as the checks after
     * the second call show.
     */
    private void storeJobs(Job... jobs) throws Exception {
        JobListDetailsInfo list = new JobListDetailsInfo();
        list.setJobs(new ArrayList<>(Arrays.asList(jobs)));
        adapter.insertJobDetails(list, "Area");
    }

    private static List<String> numbers(List<Job> jobs) {
        List<String> numbers = new ArrayList<>();
        for (Job job : jobs) numbers.add(job.getJobNumber());
        return numbers;
    }

    /**
     * A minimal queued log: timestamp, action and notes, with every other field left null.
     */
    private static LogData log(String timeStamp, String notes) {
        LogData log = new LogData();
        log.timeStamp = timeStamp;
        log.userAction = "Log%20in";
        log.notes = notes;
        return log;
    }

    @Test
    public void eachSyncReplacesTheJobsAndStubJobsNeverOverwriteOne() throws Exception {
        Job depot = job("100", "CafÃ©", "10.0", 7, 9);
        // The AREA custom column is read back as the job's alphanumeric number.
        depot.setJobCustomeColumns("[{\"custom_field_name\":\"AREA\",\"custom_field_value\":\"A-12\"}]");
        storeJobs(job("300", "Bakery", "0"), depot);

        // true and false give opposite orders for these two jobs: 100 then 300, or 300 then 100.
        assertEquals(Arrays.asList("100", "300"), numbers(adapter.listJobData(true)));
        Job stored = adapter.getJobDetails("100");
        assertEquals("Café", stored.getJobName());
        assertArrayEquals(new int[]{7, 9}, stored.getTask_assign());
        assertEquals("A-12", stored.getAlphaNumericNumber());
        assertEquals(Arrays.asList("300", "100"), numbers(adapter.listJobData(false)));

        // A duplicate number returns -1 and leaves the stored name untouched.
        assertEquals(-1, adapter.insertNewJob("100"));
        assertEquals("Café", adapter.getJobName("100"));
        assertTrue(adapter.insertNewJob("400") > 0);
        // The no-customer job lives under number "0"; a second call renames it instead of adding a
        // row, and it has no tasks.
        adapter.insertNoCustomerJob("No Customer");
        adapter.insertNoCustomerJob("Walk-in");
        assertEquals("Walk-in", adapter.getJobName("0"));
        assertEquals(0, adapter.getJobDetails("0").getTask_assign().length);

        // Punch-in and punch-out flags are exclusive: setting one clears the other.
        assertEquals(1, adapter.updateJobPunchIn("100"));
        assertEquals("true|false", adapter.getJobDetails("100").getJobPunchIn() + "|" + adapter.getJobDetails("100").getJobPunchOut());
        adapter.updateJobPunchOut("100");
        assertEquals("false|true", adapter.getJobDetails("100").getJobPunchIn() + "|" + adapter.getJobDetails("100").getJobPunchOut());

        // Within 100 m + 30 m of a stored site; a job without coordinates is never near.
        assertEquals(Arrays.asList("100"), numbers(adapter.listWithInRadiusJobData(10.001, 20.0, 30)));
        // 0.001° is about 110 m, inside 100 + 30; 0.0015° is about 166 m, outside it.
        assertEquals(0, adapter.listWithInRadiusJobData(10.0015, 20.0, 30).size());

        // A later sync drops 100 and 300 and keeps only 500.
        storeJobs(job("500", "new", "0"));
        assertEquals(Arrays.asList("500"), numbers(adapter.listJobData(true)));
        assertFalse(adapter.isJobExist("100"));
        // Returns the number of rows deleted.
        assertEquals(1, adapter.deleteByJobNumber("500"));
        assertTrue(adapter.isJobTableEmpty());
    }

    @Test
    public void tasksAreListedByTheJobsAssignment() throws Exception {
        // Job "0" is the no-job entry; its assignment is used when no job is given.
        storeJobs(job("100", "depot", "0", 7, 9), job("0", "none", "0", 8));
        TaskListDetailsInfo tasks = new TaskListDetailsInfo();
        tasks.setTasks(new ArrayList<>(Arrays.asList(task("9", "alpha"), task("8", "Beta"), task("7", "gamma"))));
        // As the lists below show, this also stores a task numbered "0", which removeNoTask later
        // takes out.
        adapter.insertTaskDetails(tasks, "No Task");

        // Only tasks assigned to job 100 are listed, ascending when the flag is true and
        // descending when it is false.
        assertEquals(Arrays.asList("7", "9"), taskNumbers(adapter.listTaskData(true, "100", false)));
        assertEquals(Arrays.asList("9", "7"), taskNumbers(adapter.listTaskData(false, "100", false)));
        // A null job falls back to job "0", whose assignment is task 8.
        assertEquals(Arrays.asList("8"), taskNumbers(adapter.listTaskData(true, null, false)));
        // With the last flag set, every stored task is listed, including "0", whatever the
        // assignment.
        assertEquals(Arrays.asList("0", "7", "8", "9"), taskNumbers(adapter.listTaskData(true, "100", true)));
        // A duplicate task number returns -1 and keeps the name "Beta".
        assertEquals(-1, adapter.insertNewTask("8"));
        assertEquals("Beta", adapter.getTaskName("8"));
        adapter.removeNoTask();
        assertFalse(adapter.isTaskExist("0"));
    }

    private static Task task(String number, String name) {
        Task task = new Task(number, name, false);
        task.setServiceItem("");
        return task;
    }

    private static List<String> taskNumbers(List<Task> tasks) {
        List<String> numbers = new ArrayList<>();
        for (Task task : tasks) numbers.add(task.getTaskNumber());
        return numbers;
    }

    @Test
    public void offlineQueueHoldsOneRecordPerTimestampUntilItIsSent() {
        adapter.insertLogData(log("2024-05-01 09:00:00", "first"));
        // The same timestamp replaces the earlier record (its notes become "again"), so three
        // inserts leave two records.
        adapter.insertLogData(log("2024-05-01 09:00:00", "again"));
        adapter.insertLogData(log("2024-05-01 10:00:00", "second"));
        assertEquals(2, adapter.getUnSyncRecord());
        assertTrue(adapter.checkOfflineLog("2024-05-01 09:00:00"));

        // Each update finds its record by timestamp and also sets logId, here "77".
        adapter.updateNotesOfflineTable("2024-05-01 10:00:00", "77", "edited");
        adapter.updatLocation("2024-05-01 10:00:00", "10.5", "20.5", "8", "Strong", "No", "77");
        // The last argument is read back as versionCode, "3".
        adapter.updateImagePath("2024-05-01 10:00:00", "/p.jpg", "image", "77", "", "3");
        for (LogData stored : adapter.getUnSyncLogData()) {
            if (stored.timeStamp.endsWith("09:00:00")) {
                assertEquals("again", stored.notes);
            } else {
                assertEquals("edited|77|10.5|20.5|8|Strong|/p.jpg|image|3|Log%20in", String.join("|", stored.notes, stored.logId,
                        stored.userLatitude, stored.userLongitude, stored.radius, stored.gps_signal, stored.imagePath,
                        stored.imageType, stored.versionCode, stored.userAction));
            }
        }

        // The same object is inserted twice with different increment ids; deletion is by that id,
        // so only record "2" remains.
        EnteredNewSiteLogData entered = new EnteredNewSiteLogData();
        entered.userAction = "Entered%20New%20Site";
        entered.logIncrementId = "1";
        adapter.insertNewEnteredSiteLogData(entered);
        entered.logIncrementId = "2";
        adapter.insertNewEnteredSiteLogData(entered);
        assertEquals(1, adapter.deleteSyncEnteredNewSitelog("1"));
        assertEquals("2", adapter.getUnSyncEnteredNewSiteLogData().get(0).logIncrementId);

        // Deleting by timestamp returns the number of records removed.
        assertEquals(1, adapter.deleteSyncJob("2024-05-01 09:00:00"));
        assertFalse(adapter.checkOfflineLog("2024-05-01 09:00:00"));
        // Clearing the account tables keeps the queue; only the offline wipe clears it.
        adapter.deleteAllTablesExceptOfflineTables();
        assertEquals(1, adapter.getUnSyncRecord());
        adapter.deleteAllTablesOfflineTables();
        assertEquals(0, adapter.getUnSyncRecord());
        assertEquals(0, adapter.getUnSyncEnteredNewSiteLogData().size());
    }

    /**
     * The day and week numbers are supplied by the caller; a change of day restarts the day total
     * and a change of week restarts the week total.
     */
    private void punch(String employee, String action, int day, int week, String time) {
        adapter.insertTimesheetData(employee, "100", "7", "note " + time, action, day, time, week, 5, "", "no", "11", "No", "");
    }

    /**
     * Formats the last event as status, day total and week total.
     */
    private String totals() {
        LogEventData last = adapter.getLastEvent();
        return last.getPunched_status() + " " + last.getTime_worked_day() + " " + last.getTime_worked_week();
    }

    @Test
    public void timesheetAddsWorkedTimeWithinTheDayAndTheWeek() {
        punch("1001", "Log%20in", 122, 18, "2024-05-01 20:00:00");
        // A first log-in has nothing worked yet.
        assertEquals("LOG IN 00:00 00:00", totals());
        assertEquals("2024-05-01 20:00:00|100|11", adapter.getLastEvent().getDate_time() + "|"
                + adapter.getLastEvent().getJob_number() + "|" + adapter.getLastEvent().getSchedule_job_id());
        punch("1001", "Log%20out", 122, 18, "2024-05-01 23:30:00");
        // 20:00 to 23:30 is 03:30, added to both totals.
        assertEquals("LOG OUT 03:30 03:30", totals());
        punch("1001", "Log%20in", 123, 18, "2024-05-02 08:00:00");
        // A new day number in the same week restarts the day total but keeps 03:30 for the week.
        assertEquals("LOG IN 00:00 03:30", totals());
        punch("1001", "Log%20out", 123, 18, "2024-05-02 10:15:00");
        // 08:00 to 10:15 is 02:15; the week becomes 03:30 + 02:15 = 05:45.
        assertEquals("LOG OUT 02:15 05:45", totals());
        // One running row: the latest punch wins even for another account.
        punch("2002", "Log%20in", 130, 19, "2024-05-09 08:00:00");
        assertEquals("LOG IN 00:00 00:00", totals());

        // The notes change only when the timestamp matches the last event, so the stale call is
        // ignored.
        adapter.updateNotesInLastLogEvent("2024-05-09 08:00:00", "fresh");
        adapter.updateNotesInLastLogEvent("2024-05-01 08:00:00", "stale");
        assertEquals("fresh", adapter.getLastEvent().getLastNotes());
    }

    @Test
    public void notificationsNewestFirstNotesOnceAndSchedulesReplacedPerSync() {
        // The six-argument insert stores an action; the four-argument one leaves it null, as index
        // 1 shows.
        adapter.insertNotificationTableData1("Shift", "Swap offered", "09:00 AM", "May 01, 2024", "swap", "open");
        adapter.insertNotificationTableData("Shift", "Swap offered", "09:00 AM", "May 01, 2024");
        adapter.insertNotificationTableData1("Punch", "Auto punched in", "10:00 AM", "May 01, 2024", "punch", "");
        List<NotificationDetails> notifications = adapter.getAllNotifications();
        assertEquals(3, notifications.size());
        // Listed newest first: the last insert comes back at index 0.
        assertEquals("Auto punched in", notifications.get(0).getMessage());
        assertNull(notifications.get(1).getAction());
        assertEquals("open", notifications.get(2).getAction());
        adapter.deleteAllNotificationData();
        assertEquals(0, adapter.getAllNotifications().size());

        adapter.insertNotes("On my way");
        // A repeated note is stored once.
        adapter.insertNotes("On my way");
        adapter.insertNotes("Running late");
        assertEquals(2, adapter.getNotes().size());
        adapter.deleteNotes("On my way");
        assertEquals(Arrays.asList("Running late"), adapter.getNotes());

        storeShifts(shift("11", "2024-05-01 09:00:00"), shift("12", "2024-05-02 09:00:00"));
        // The second sync drops 11, moves 12 to 10:00 and adds 13.
        storeShifts(shift("12", "2024-05-02 10:00:00"), shift("13", "2024-05-03 09:00:00"));
        List<ScheduleJob> week = adapter.getSchedulesByDate("2024-05-01 00:00:00", "2024-05-03 09:00:00");
        // Newest start first; the end bound equals shift 13's start and still includes it.
        assertEquals("13|12", week.get(0).getSchedule_Id() + "|" + week.get(1).getSchedule_Id());
        assertEquals(2, week.size());
        // Matches shifts by the date part of their start, returning the updated 10:00 start.
        assertEquals("2024-05-02 10:00:00", adapter.getTodaysScheduledJobs("2024-05-02").get(0).getStart_Date());
        assertEquals(1, adapter.removeScheduleJob("13"));
        // Removing an id that is already gone returns 0.
        assertEquals(0, adapter.removeScheduleJob("13"));
        assertEquals(1, adapter.getscheduledJobs().size());
    }

    @Test
    public void aCheckpointReadsBackItsNotesAndMileageAndClearingRemindersKeepsTheShifts() {
        // The last argument comes back as the checkpoint's mileage.
        adapter.insertCheckPointTimesheetData("1001", "100", "7", "Gate locked", "2024-05-01 10:00:00", 5,
                "2024-05-01 09:00:00", "no", "1234");
        LastCheckPointData checkpoint = adapter.getCheckPointLastEvent();
        assertEquals("Gate locked|1234", checkpoint.getLastNotes() + "|" + checkpoint.getLastMileage());

        storeShifts(shift("11", "2024-05-01 09:00:00"));
        // Reminders are parsed from a server-style JSON reply before being stored.
        RemaindersListInfo reminders = new RemaindersParsing().getListData("{\"tsm_response\":0,\"reminders\":[{\"reminder_id\":\"5\","
                + "\"emp_id\":\"1001\",\"reminder_name\":\"Timesheet\",\"start_date\":\"2024-05-01 08:00:00\","
                + "\"end_date\":\"2024-05-01 08:00:00\",\"repeat_option\":\"weekly\"}]}");
        adapter.insertRemaindersList(reminders);
        assertEquals(1, adapter.getReminders().size());
        adapter.deleteAllReminders();
        assertEquals(0, adapter.getReminders().size());
        // Deleting reminders leaves the stored shift in place.
        assertEquals(1, adapter.getscheduledJobs().size());
    }

    private static ScheduleJob shift(String id, String start) {
        ScheduleJob s = new ScheduleJob();
        s.setSchedule_Id(id);
        s.setEmp_Number("1001");
        s.setJob_Number("100");
        s.setJob_Name("depot");
        s.setTask_Number("7");
        s.setTask_Name("Driving");
        s.setStart_Date(start);
        // The stop is the start with its hour moved: 09 becomes 17 and 10 becomes 18, so
        // "2024-05-02 10:00:00" stops at "2024-05-02 18:00:00".
        s.setStop_Date(start.replace(" 09:", " 17:").replace(" 10:", " 18:"));
        return s;
    }

    /**
     * Like storeJobs, each call replaces every stored shift.
     */
    private void storeShifts(ScheduleJob... shifts) {
        SchedulingJobListInfo list = new SchedulingJobListInfo();
        list.setScheduling(new ArrayList<>(Arrays.asList(shifts)));
        adapter.insertScheduleJobList(list);
    }
}
