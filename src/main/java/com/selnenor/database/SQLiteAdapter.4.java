package com.selnenor.database;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnenor.data.Checklist;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.EmpNotAvailable;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.PTOshifts;
import com.selnenor.data.Reminders;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Read-side queries that fetch covid checklist names, job and schedule details, login and
 * registration data, and reminders from the local database.
 */
public class SQLiteAdapter {

    /**
     * Each method uses this field only between its own openToRead() and close() calls. All methods
     * are synchronized, so on one instance those pairs never interleave.
     */
    private SQLiteDatabase sqLiteDatabase;

    /**
     * Projection for the job_details queries. Null selects every column. Any other array must
     * contain every column getJobDetails reads by name, because getColumnIndex then returns -1 and
     * the getString call fails.
     */
    String[] JOB_COLUMN;

    /**
     * Used here only to format job distance and to write log messages.
     */
    private Context context;

    /*----------------------------
     * Returns the name of the covid checklist item with the given id, or " " if none is found
     ------------------------------*/
    public synchronized String getCovidChecklistName(int checklistId) {
        String tableName = "job_checklist";
        String chid = String.valueOf(checklistId);
        String _filter = "covid_item_id" + "= ?";
        String[] _filterArgs = {chid};
        Cursor cursor;
        // A single space is returned both when no row matches and when the stored name is null, so
        // callers never receive null.
        String name = " ";
        openToRead();
        String pciColumns[] = {"covid_item_id", "covid_item_name"};
        // Only the first matching row is read if several share the same id.
        cursor = sqLiteDatabase.query(tableName, pciColumns, _filter, _filterArgs, null, null, "covid_item_id", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex("covid_item_name"));
            if (name == null) {
                name = " ";
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return name;
    }

    /*-----------------------
     *
     * For getting the DEFAULT details in case of last event is not avilable or user is new
     ------------------------*/
    public synchronized LogEventData getDefault() {

        // Day and week numbers come from the device's current calendar, e.g. 1 February gives day
        // 32. WEEK_OF_YEAR depends on the locale's first day of the week and minimal days in the
        // first week.
        Calendar cal = Calendar.getInstance();
        int noOfdays = cal.get(Calendar.DAY_OF_YEAR);
        int noOfweeks = cal.get(Calendar.WEEK_OF_YEAR);

        LogEventData e = new LogEventData();
        // A new or unknown user gets job and task "-1", the "LOG OUT" status and zero day and week
        // totals, so the first punch starts from a logged-out state.
        e.setJob_number("-1");
        e.setTask_number("-1");
        e.setNoDay(noOfdays);
        e.setPunched_status("LOG OUT");
        e.setNoWeek(noOfweeks);
        e.setTime_worked_day("00:00");
        e.setTime_worked_week("00:00");
        // Lone worker flag and log reference are empty strings, not null, and geofence auto is
        // "NO".
        e.setIsLoneworker("");
        e.setGeofenceAuto("NO");
        e.setLog_ref("");
        return e;
    }

    /**
     * Returns every row ordered by the stored start value. The order is chronological only when
     * the stored format sorts in time order. On an exception the rows already added are still
     * returned.
     */
    public synchronized ArrayList<EmpNotAvailable> getEMPnotAvailableshifts() {
        EmpNotAvailable values;
        Cursor cursor;
        ArrayList<EmpNotAvailable> list = new ArrayList<EmpNotAvailable>();
        openToRead();
        try {
            cursor = sqLiteDatabase.query("emp_not_avalble_table", null, null, null, null, null, "emp_na_start_Date", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    values = new EmpNotAvailable();
                    values.setSchedule_id(cursor.getString(cursor.getColumnIndex("emp_na_sch_id")));
                    values.setEmp_id(cursor.getString(cursor.getColumnIndex("emp_no")));
                    values.setStart_date(cursor.getString(cursor.getColumnIndex("emp_na_start_Date")));
                    values.setEnd_date(cursor.getString(cursor.getColumnIndex("emp_na_end_date")));
                    values.setEvent_info(cursor.getString(cursor.getColumnIndex("emp_na_event_info")));
                    values.setHours_count(cursor.getString(cursor.getColumnIndex("emp_na_hours_count")));

                    list.add(values);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
        close();
        return list;
    }

    /**
     * Returns null when no row has the given id.
     */
    public synchronized Checklist getGlobalChecklistData(int globalChecklistId) {
        Cursor cursor;
        openToRead();

        String tableName = "job_global_checklist";
        String columns[] = {"global_checklist_item_id", "global_checklist_item_name"};
        String _filter = "global_checklist_item_id" + "= ?";
        String[] _filterArgs = {String.valueOf(globalChecklistId)};

        cursor = sqLiteDatabase.query(tableName, columns, _filter, _filterArgs, null, null, "global_checklist_item_id", null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Checklist checklist = new Checklist();
            checklist.setChecklist_id(cursor.getInt(cursor.getColumnIndex("global_checklist_item_id")));
            checklist.setChecklist_name(cursor.getString(cursor.getColumnIndex("global_checklist_item_name")));
            cursor.close();
            close();
            return checklist;
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return null;
    }


    /**
     * Returns null when no job row has this number. If several rows share the number, only the
     * first is used.
     */
    public synchronized Job getJobDetails(String job_number) {
        Cursor cursor;
        openToRead();
        String _filter = "jobNumber" + "= ?";
        String _filterArg[] = {job_number};

        Job job = null;
        cursor = sqLiteDatabase.query("job_details", JOB_COLUMN, _filter, _filterArg, null, null, "jobNumber", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            job = new Job();

            job.setJobNumber(cursor.getString(cursor.getColumnIndex("jobNumber")));
            job.setJobName(cursor.getString(cursor.getColumnIndex("jobName")));
            job.setJobLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            job.setJobLongitude(cursor.getString(cursor.getColumnIndex("longitute")));
            job.setJobRadius(cursor.getString(cursor.getColumnIndex("radius")));

            job.setJobPunchIn(cursor.getString(cursor.getColumnIndex("punchInStatus")));
            job.setJobPunchOut(cursor.getString(cursor.getColumnIndex("punchOutStatus")));
            job.setJobCity(cursor.getString(cursor.getColumnIndex("city")));
            job.setJobStreet(cursor.getString(cursor.getColumnIndex("street")));
            job.setJobState(cursor.getString(cursor.getColumnIndex("state")));
            job.setJobPhone(cursor.getString(cursor.getColumnIndex("phone")));
            job.setTimezone(cursor.getString(cursor.getColumnIndex("timezone")));
            job.setServiceItem(cursor.getString(cursor.getColumnIndex("serviceItem")));
            job.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            job.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            job.setTask_assign(CommonMethod.convertStringToArray(cursor.getString(cursor.getColumnIndex("job_task_assign"))));
            job.setChecklist(CommonMethod.convertStringToArray(cursor.getString(cursor.getColumnIndex("job_checklist"))));
            job.setGlobalChecklist(CommonMethod.convertStringToArray(cursor.getString(cursor.getColumnIndex("job_checklist_global"))));
            job.setChecklistType(cursor.getString(cursor.getColumnIndex("job_checklist_type")));
            // Distance is computed at read time from Constants.recentLocation, not read from the
            // table. Two calls can therefore return different distances for the same job.
            job.setDistanceString(CommonMethod.getDistanceString(context, job, Constants.recentLocation));
            job.setDistanceMeters(CommonMethod.getDistanceMeters(job, Constants.recentLocation));
            job.setNfc_serial_num(cursor.getString(cursor.getColumnIndex("job_nfc_serial_num")));
            job.setNfc_encrpted_data(cursor.getString(cursor.getColumnIndex("job_nfc_enc_data")));
            job.setAlphaNumericNumber(cursor.getString(cursor.getColumnIndex("job_alpha_custom_column")));
            job.setJobShiftSetting(cursor.getString(cursor.getColumnIndex("job_shifting_data")));
            job.setJobCustomeColumns(cursor.getString(cursor.getColumnIndex("job_custome_column")));
        }

        cursor.close();
        close();

        return job;
    }


    /**
     * Returns "" when no job matches. If the matched row's name column is null, the result is
     * null.
     */
    public synchronized String getJobName(String job_number) {
        openToRead();
        String _filter = "jobNumber" + "= ?";
        String _filterArg[] = {job_number};
        String jobname = "";

        Cursor cursor = sqLiteDatabase.query("job_details", JOB_COLUMN, _filter, _filterArg, null, null, "jobNumber", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            jobname = cursor.getString(cursor.getColumnIndex("jobName"));
        }

        if (cursor != null) {
            cursor.close();
        }

        close();
        return jobname;
    }

    /*--------------------------
     *
     * For getting last event made by user
     ---------------------------*/
    public synchronized LogEventData getLastEvent() {
        openToRead();
        Cursor cursor;
        LogEventData e = new LogEventData();
        try {
            // The query has no filter or order, so only whichever row comes back first is read. An
            // empty table or any exception falls back to getDefault(), which builds its result
            // without touching the database, so it is still usable after close().
            cursor = sqLiteDatabase.query("time_sheet", null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                e.setJob_number(cursor.getString(cursor.getColumnIndex("last_job_number")));
                e.setTask_number(cursor.getString(cursor.getColumnIndex("last_task_number")));
                // Day and week totals are passed through CommonMethod.getMileSecondInTime before
                // being stored on the event. Day and week numbers are copied as stored, not
                // recomputed from today's date.
                e.setTime_worked_day(CommonMethod.getMileSecondInTime(cursor.getString(cursor.getColumnIndex("today_time"))));
                e.setDate_time(cursor.getString(cursor.getColumnIndex("last_time")));
                e.setPunched_status(cursor.getString(cursor.getColumnIndex("last_status")));
                e.setLastNotes(cursor.getString(cursor.getColumnIndex("last_notes")));
                e.setTime_worked_week(CommonMethod.getMileSecondInTime(cursor.getString(cursor.getColumnIndex("week_time"))));
                e.setNoDay(cursor.getInt(cursor.getColumnIndex("day_number")));
                e.setNoWeek(cursor.getInt(cursor.getColumnIndex("week_number")));
                e.setLogId(cursor.getString(cursor.getColumnIndex("last_log_id")));
                e.setIsLoneworker(cursor.getString(cursor.getColumnIndex("is_lone_worker")));
                e.setSchedule_job_id(cursor.getString(cursor.getColumnIndex("last_schedule_job_id")));
                e.setUTCTime(cursor.getString(cursor.getColumnIndex("lastlog_utc_time")));
                e.setGeofenceAuto(cursor.getString(cursor.getColumnIndex("lastlog_geofence_auto")));
                e.setLog_ref(cursor.getString(cursor.getColumnIndex("last_log_ref")));
                cursor.close();

            } else {
                if (cursor != null) {
                    cursor.close();
                }
                close();
                return getDefault();

            }


        } catch (Exception ex) {
            ex.printStackTrace();
            close();
            CommonMethod.printLog(context, "Getlastevent" + ex.getMessage());
            return getDefault();
        }
        close();
        return e;

    }


    /**
     * Returns every stored login row in no specified order. On failure the error is logged through
     * CommonMethod.printLog and the rows read so far are returned.
     */
    public synchronized ArrayList<EmpLoginDetailss> getLoginDetails() {
        EmpLoginDetailss loginDetailss;
        Cursor c;
        ArrayList<EmpLoginDetailss> list = new ArrayList<EmpLoginDetailss>();
        openToRead();
        try {
            c = sqLiteDatabase.query("emp_login_details", null, null, null, null, null, null, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    loginDetailss = new EmpLoginDetailss();
                    loginDetailss.setEmpphn_number(c.getString(c.getColumnIndex("employee_phn_number")));
                    loginDetailss.setServername(c.getString(c.getColumnIndex("emp_companyname")));
                    loginDetailss.setEmployeenumber(c.getString(c.getColumnIndex("employee_number")));
                    loginDetailss.setEmployee_name(c.getString(c.getColumnIndex("employee_name")));
                    loginDetailss.setEmp_mdid(c.getString(c.getColumnIndex("employee_mdid")));
                    loginDetailss.setEmp_regpin(c.getString(c.getColumnIndex("emp_regpin")));
                    loginDetailss.setEmp_nkey(c.getString(c.getColumnIndex("emp_nkey")));
                    loginDetailss.setCountrycode(c.getString(c.getColumnIndex("emp_country_code")));
                    list.add(loginDetailss);
                } while (c.moveToNext());
            }

            if (c != null) {
                c.close();
            }

        } catch (Exception e) {
            close();
            e.printStackTrace();
            CommonMethod.printLog(context, " registration getlogindetails execption " + e.getMessage());
        }
        close();
        return list;
    }


    /**
     * Reads only the first user_info row. Returns null when the table is empty or the query fails.
     */
    public synchronized String getMdID() {
        Cursor cursor;
        String mdId = null;
        openToRead();
        try {
            cursor = sqLiteDatabase.query("user_info", null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mdId = cursor.getString(cursor.getColumnIndex("mdId"));
                cursor.close();
            }

        } catch (Exception e) {
            close();
            e.printStackTrace();

        }
        close();
        return mdId;

    }


    /**
     * Returns every note in no specified order, or an empty list when the table has none.
     */
    public synchronized ArrayList<String> getNotes() {

        Cursor c;
        String notesReceived = new String();

        ArrayList<String> notes = new ArrayList<String>();
        openToRead();

        c = sqLiteDatabase.query("notes_table", null, null, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            do {
                notesReceived = c.getString(c.getColumnIndex("note_received"));
                notes.add(notesReceived);
            } while (c.moveToNext());
            c.close();


        }
        close();

        return notes;
    }

    public synchronized ArrayList<OpenScheduleJob> getOpenSchedulesByDate(String startDate, String stopDate) {
        OpenScheduleJob open_job;
        Cursor cursor;
        ArrayList<OpenScheduleJob> job_list = new ArrayList<OpenScheduleJob>();
        openToRead();
        String query = " SELECT * FROM open_schedule_jobs where " +
                " ( open_schedule_startDate BETWEEN ? AND ?)";
        // Both bounds of BETWEEN are inclusive and are compared against the stored column values,
        // so the arguments must use the same date format as the stored start dates. String.valueOf
        // turns a null bound into the text "null" rather than an SQL NULL.
        cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(startDate), String.valueOf(stopDate)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                open_job = new OpenScheduleJob();
                open_job.setSchedule_Id(cursor.getString(cursor.getColumnIndex("open_schedule_id")));
                open_job.setEmp_Number(cursor.getString(cursor.getColumnIndex("open_schedule_emp_number")));
                open_job.setJob_Number(cursor.getString(cursor.getColumnIndex("open_schedule_jobNumber")));
                open_job.setJob_Name(cursor.getString(cursor.getColumnIndex("open_schedule_jobName")));
                open_job.setTask_Number(cursor.getString(cursor.getColumnIndex("open_schedule_taskNumber")));
                open_job.setTask_Name(cursor.getString(cursor.getColumnIndex("open_schedule_taskName")));
                open_job.setStart_Date(cursor.getString(cursor.getColumnIndex("open_schedule_startDate")));
                open_job.setStop_Date(cursor.getString(cursor.getColumnIndex("open_schedule_createdAt")));
                open_job.setEventInfo(cursor.getString(cursor.getColumnIndex("open_schedule_event_info")));

                job_list.add(open_job);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        close();

        // newest start date first
        Collections.sort(job_list, new Comparator<OpenScheduleJob>() {
            @Override
            public int compare(OpenScheduleJob s1, OpenScheduleJob s2) {
                long time1 = CommonMethod.stringTimetoMilliSeconds(s1.getStart_Date());
                long time2 = CommonMethod.stringTimetoMilliSeconds(s2.getStart_Date());

                if (time1 < time2) {
                    return 1;
                } else if (time1 > time2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return job_list;
    }


    /**
     * Unlike getOpenSchedulesByDate, these rows stay in ascending stored start order and are not
     * re-sorted by parsed time.
     */
    public synchronized ArrayList<OpenScheduleJob> getOpenscheduledJobs() {
        OpenScheduleJob open_job;
        Cursor cursor;
        ArrayList<OpenScheduleJob> job_list = new ArrayList<OpenScheduleJob>();
        openToRead();

        try {
            cursor = sqLiteDatabase.query("open_schedule_jobs", null, null, null, null, null, "open_schedule_startDate", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    open_job = new OpenScheduleJob();

                    open_job.setSchedule_Id(cursor.getString(cursor.getColumnIndex("open_schedule_id")));
                    open_job.setEmp_Number(cursor.getString(cursor.getColumnIndex("open_schedule_emp_number")));
                    open_job.setJob_Number(cursor.getString(cursor.getColumnIndex("open_schedule_jobNumber")));
                    open_job.setJob_Name(cursor.getString(cursor.getColumnIndex("open_schedule_jobName")));
                    open_job.setTask_Number(cursor.getString(cursor.getColumnIndex("open_schedule_taskNumber")));
                    open_job.setTask_Name(cursor.getString(cursor.getColumnIndex("open_schedule_taskName")));
                    open_job.setStart_Date(cursor.getString(cursor.getColumnIndex("open_schedule_startDate")));
                    open_job.setStop_Date(cursor.getString(cursor.getColumnIndex("open_schedule_createdAt")));
                    open_job.setEventInfo(cursor.getString(cursor.getColumnIndex("open_schedule_event_info")));

                    job_list.add(open_job);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            close();
            e.printStackTrace();

        }
        close();
        return job_list;
    }

    /**
     * Returns every PTO row ascending by the stored start value. On an exception the rows already
     * added are still returned.
     */
    public synchronized ArrayList<PTOshifts> getPTOshifts() {
        PTOshifts pto;
        Cursor cursor;
        ArrayList<PTOshifts> list = new ArrayList<PTOshifts>();

        openToRead();
        try {
            cursor = sqLiteDatabase.query("pto_shift_table", null, null, null, null, null, "pto_start_Date", null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    pto = new PTOshifts();
                    pto.setPto_id(cursor.getString(cursor.getColumnIndex("pto_id")));
                    pto.setSchedule_id(cursor.getString(cursor.getColumnIndex("schedule_id")));
                    pto.setEmp_id(cursor.getString(cursor.getColumnIndex("emp_no")));
                    pto.setStart_date(cursor.getString(cursor.getColumnIndex("pto_start_Date")));
                    pto.setEnd_date(cursor.getString(cursor.getColumnIndex("pto_end_date")));
                    pto.setEvent_info(cursor.getString(cursor.getColumnIndex("pto_event_info")));
                    pto.setHours_count(cursor.getString(cursor.getColumnIndex("pto_hours_count")));

                    list.add(pto);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            close();
            e.printStackTrace();

        }
        close();

        return list;
    }


    /**
     * Reads only the first user_info row. Returns null when the table is empty or the query fails.
     */
    public synchronized String getRegistrationPin() {

        openToRead();
        String regPin = null;
        Cursor cursor;
        try {
            cursor = sqLiteDatabase.query("user_info", null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                regPin = cursor.getString(cursor.getColumnIndex("regPin"));
                cursor.close();

            }
        } catch (Exception e) {
            close();
            e.printStackTrace();

        }
        close();
        return regPin;
    }


    /**
     * Ascending by the stored start value, the opposite direction to getRemindersByDate, which
     * re-sorts newest first.
     */
    public synchronized ArrayList<Reminders> getReminders() {
        Cursor cursor;
        Reminders reminders;
        ArrayList<Reminders> list = new ArrayList<Reminders>();

        openToRead();
        try {
            cursor = sqLiteDatabase.query("reminders_table", null, null, null, null, null, "reminder_start_Date", null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    reminders = new Reminders();
                    reminders.setRemainder_id(cursor.getString(cursor.getColumnIndex("reminder_id")));
                    reminders.setRemainder_name(cursor.getString(cursor.getColumnIndex("reminder_name")));
                    reminders.setEmp_id(cursor.getString(cursor.getColumnIndex("reminder_emp_id")));
                    reminders.setStart_date(cursor.getString(cursor.getColumnIndex("reminder_start_Date")));
                    reminders.setEnd_date(cursor.getString(cursor.getColumnIndex("reminder_end_date")));
                    reminders.setRepeat_option(cursor.getString(cursor.getColumnIndex("reminder_repeat_option")));
                    list.add(reminders);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            close();
            e.printStackTrace();

        }
        close();

        return list;
    }


    public synchronized ArrayList<Reminders> getRemindersByDate(String startDate, String stopDate) {
        Reminders reminders;
        Cursor cursor;
        ArrayList<Reminders> list = new ArrayList<Reminders>();

        openToRead();
        String query = " SELECT * FROM reminders_table where " +
                " ( reminder_start_Date BETWEEN ? AND ?)";
        // Inclusive range on the stored reminder_start_Date values. The bounds must match the
        // stored date format, and a null bound becomes the text "null".
        cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(startDate), String.valueOf(stopDate)});

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                reminders = new Reminders();
                reminders.setRemainder_id(cursor.getString(cursor.getColumnIndex("reminder_id")));
                reminders.setRemainder_name(cursor.getString(cursor.getColumnIndex("reminder_name")));
                reminders.setEmp_id(cursor.getString(cursor.getColumnIndex("reminder_emp_id")));
                reminders.setStart_date(cursor.getString(cursor.getColumnIndex("reminder_start_Date")));
                reminders.setEnd_date(cursor.getString(cursor.getColumnIndex("reminder_end_date")));
                reminders.setRepeat_option(cursor.getString(cursor.getColumnIndex("reminder_repeat_option")));

                list.add(reminders);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        close();

        // newest start date first
        Collections.sort(list, new Comparator<Reminders>() {
            @Override
            public int compare(Reminders s1, Reminders s2) {
                long time1 = CommonMethod.stringTimetoMilliSeconds(s1.getStart_date());
                long time2 = CommonMethod.stringTimetoMilliSeconds(s2.getStart_date());

                if (time1 < time2) {
                    return 1;
                } else if (time1 > time2) {
                    return -1;
                } else {
                    return 0;
                }

            }
        });
        return list;

    }

}
