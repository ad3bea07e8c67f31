package com.selnenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selnenor.data.Checklist;
import com.selnenor.data.ChecklistDetailsInfo;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.CovidChecklistDetailsInfo;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.EmpNotAvailableShiftsListInfo;
import com.selnenor.data.GlobalChecklistDetailsInfo;
import com.selnenor.data.Job;
import com.selnenor.data.JobCustomColumnDetailInfo;
import com.selnenor.data.JobListDetailsInfo;
import com.selnenor.data.OpenSchedulingJobListInfo;
import com.selnenor.data.PTOshiftsListInfo;
import com.selnenor.data.RemaindersListInfo;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Writes local tables from server lists and single records. Each synchronized method opens the
 * shared handle with openToWrite() and releases it with close(), so writes through one instance
 * never overlap on sqLiteDatabase.
 */
public class SQLiteAdapter {

    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;
    private Context context;

    public void insertDataCountswap(String c1, String c2, String c3, String c4) {

        // Gets its own handle from the helper instead of using openToWrite(), so the shared
        // sqLiteDatabase field is not touched here.
        SQLiteDatabase database = sqLiteHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("count1", c1);
        values.put("count2", c2);
        values.put("count3", c3);
        values.put("count4", c4);

        database.insertWithOnConflict("countswap", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

        // This update has no WHERE clause, so every countswap row gets these four counts. All rows
        // therefore hold the latest values, not just the one just inserted.
        database.update("countswap", values, null, null);
    }

    /**
     * Insert Emp not available ShiftData
     *
     * @param empAvailableShiftsListInfo
     */
    public synchronized void insertEMPnotAvailableShiftData(EmpNotAvailableShiftsListInfo empAvailableShiftsListInfo) {
        // A null list leaves the stored rows as they are. An empty list still clears the table and
        // inserts nothing.
        if (empAvailableShiftsListInfo.getEmpNotAvailable() != null) {
            openToWrite();
            // Clearing first makes the received list replace the stored one completely, instead of
            // merging with it.
            sqLiteDatabase.delete("emp_not_avalble_table", null, null);
            // All inserts go into one transaction, so the batch is committed once instead of once
            // per row.
            sqLiteDatabase.beginTransaction();
            for (int i = 0; i < empAvailableShiftsListInfo.getEmpNotAvailable().size(); i++) {
                ContentValues values = new ContentValues();
                values.put("emp_no",
                        empAvailableShiftsListInfo.getEmpNotAvailable().get(i)
                                .getEmp_id());
                values.put("emp_na_sch_id",
                        empAvailableShiftsListInfo.getEmpNotAvailable().get(i)
                                .getSchedule_id());
                values.put("emp_na_start_Date",
                        empAvailableShiftsListInfo.getEmpNotAvailable().get(i)
                                .getStart_date());
                values.put("emp_na_end_date",
                        empAvailableShiftsListInfo.getEmpNotAvailable().get(i)
                                .getEnd_date());
                values.put("emp_na_event_info",
                        empAvailableShiftsListInfo.getEmpNotAvailable().get(i)
                                .getEvent_info());
                values.put("emp_na_hours_count",
                        empAvailableShiftsListInfo.getEmpNotAvailable().get(i)
                                .getHours_count());
                sqLiteDatabase.insertWithOnConflict("emp_not_avalble_table", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            close();
        }
    }



    public synchronized void insertEmpLoginDetails(EmpLoginDetailss empLoginDetails) {
        openToWrite();
        try {
            ContentValues values = new ContentValues();
            values.put("employee_phn_number", empLoginDetails.empphn_number);
            values.put("emp_companyname", empLoginDetails.servername);
            values.put("employee_number", empLoginDetails.employeenumber);
            values.put("employee_name", empLoginDetails.employee_name);
            values.put("employee_mdid", empLoginDetails.emp_mdid);
            values.put("emp_regpin", empLoginDetails.emp_regpin);
            values.put("emp_nkey", empLoginDetails.emp_nkey);
            values.put("employee_server", empLoginDetails.baseurl_isuk);
            values.put("emp_country_code", empLoginDetails.countrycode);
            // Uses a plain insert, so each call adds a row. Failures are logged instead of thrown,
            // and insert() reports an error through -1 rather than an exception.
            sqLiteDatabase.insert("emp_login_details", null, values);
            CommonMethod.printLog(context, "inseremptdetails contentValues " + values);
            close();
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(context, "navigation insert emp exception " + e.getMessage());
        }

    }





    public synchronized long insertInfoTable(String serverName,
                                             String employeeNumber, String phoneNumber, String mdID,
                                             String nKey, String regPin, String empName, String ignoredValue,
                                             String countrycode) {

        openToWrite();

        ContentValues values = new ContentValues();
        values.put("companyServerName", serverName);
        values.put("employeeNumber", employeeNumber);
        values.put("cellNumber", phoneNumber);
        values.put("mdId", mdID);
        values.put("regPin", regPin);
        values.put("nkey", nKey);
        values.put("emp_name", nKey);
        values.put("country_code", countrycode);
        // Deleting first keeps user_info at no more than one row, the latest one written.
        sqLiteDatabase.delete("user_info", null, null);
        long value = sqLiteDatabase.insertWithOnConflict("user_info", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
        // Returns the new row id, or -1 if the insert failed.
        return value;
    }

    public synchronized void insertJobDetails(JobListDetailsInfo jobListDetailsInfo, String customFieldName) throws UnsupportedEncodingException {


        openToWrite();

        // Every refresh wipes job_details, including stub rows from insertNewJob and the jobNumber
        // "0" row from insertNoCustomerJob.
        sqLiteDatabase.delete("job_details", null, null);
        sqLiteDatabase.beginTransaction();
        for (Job jobDetailsInfo : jobListDetailsInfo.getJobs()) {
            ContentValues values = new ContentValues();
            values.put("jobNumber", jobDetailsInfo.getJobNumber());
            // Turns the name back into bytes as ISO-8859-1 and decodes them as UTF-8. This repairs
            // UTF-8 text that was read as Latin-1, so "CafÃ©" becomes "Café". Job names must not
            // be null.
            values.put("jobName", new String(jobDetailsInfo.getJobName().getBytes("ISO-8859-1"), "UTF-8"));
            values.put("latitude", jobDetailsInfo.getJobLatitude());
            values.put("longitute", jobDetailsInfo.getJobLongitude());
            values.put("radius", jobDetailsInfo.getJobRadius());
            values.put("street", jobDetailsInfo.getJobStreet());
            values.put("city", jobDetailsInfo.getJobCity());
            values.put("state", jobDetailsInfo.getJobState());
            values.put("phone", jobDetailsInfo.getJobPhone());
            values.put("timezone", jobDetailsInfo.getTimezone());
            values.put("serviceItem", jobDetailsInfo.getServiceItem());
            values.put("address", jobDetailsInfo.getAddress());
            values.put("info", jobDetailsInfo.getInfo());
            // The list-valued job fields are stored as strings made by
            // CommonMethod.convertArrayToString.
            values.put("job_task_assign", CommonMethod.convertArrayToString(jobDetailsInfo.getTask_assign()));
            values.put("job_checklist", CommonMethod.convertArrayToString(jobDetailsInfo.getChecklist()));
            values.put("job_checklist_global", CommonMethod.convertArrayToString(jobDetailsInfo.getGlobalChecklist()));
            values.put("job_checklist_type", jobDetailsInfo.getChecklistType());
            values.put("job_nfc_serial_num", jobDetailsInfo.getNFCSerialNum());
            values.put("job_nfc_enc_data", jobDetailsInfo.getNFCEncryptData());
            values.put("job_custome_column", jobDetailsInfo.getJobCustomeColumns());
            // Rows loaded from the server start as synced, with both punch statuses at "0".
            values.put("isSynced",
                    "yes");
            values.put("punchInStatus", "0");
            values.put("punchOutStatus", "0");
            values.put("job_shifting_data",
                    jobDetailsInfo.getJobShiftSetting());
            ArrayList<JobCustomColumnDetailInfo> jobCustomDetailsInfos = CommonMethod.getCustomeColumnArrayList(jobDetailsInfo);
            if (jobCustomDetailsInfos != null) {
                // Only the first custom column decides the alpha column value
                for (JobCustomColumnDetailInfo jobCustomColumnDetailInfo : jobCustomDetailsInfos) {
                    if (jobCustomColumnDetailInfo != null && jobCustomColumnDetailInfo.custom_field_value == null) {
                        values.put("job_alpha_custom_column", "");
                    } else {

                        // A null customFieldName, or a first column whose name differs, stores an
                        // empty alpha value. Names are compared ignoring case, so "Area" matches
                        // "AREA".
                        if (customFieldName!=null && customFieldName.equalsIgnoreCase(jobCustomColumnDetailInfo.custom_field_name))
                            values.put("job_alpha_custom_column", jobCustomColumnDetailInfo.custom_field_value);
                        else
                            values.put("job_alpha_custom_column", "");

                    }
                    break;
                }
            } else {
                values.put("job_alpha_custom_column", "");
            }

            sqLiteDatabase.insertWithOnConflict("job_details", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        close();


        // Runs only after the transaction has ended and the handle is closed, so geofences are
        // built from the job rows written by this refresh.
        CommonMethod.registerGeoFence(listJobData(true));

    }


    public synchronized void insertInfoChecklist(ChecklistDetailsInfo checklistDetailsInfo) {

        openToWrite();

        // The new checklist replaces the stored items completely, and the inserts are batched in
        // one transaction.
        sqLiteDatabase.delete("job_checklist", null, null);
        sqLiteDatabase.beginTransaction();
        for (Checklist ChecklistDetailsInfo : checklistDetailsInfo.getAl_checklist()) {
            ContentValues values = new ContentValues();
            values.put("checklist_item_id", ChecklistDetailsInfo.getChecklist_id());
            values.put("checklist_item_name", ChecklistDetailsInfo.getChecklist_name());

            sqLiteDatabase.insertWithOnConflict("job_checklist", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        close();

    }

    public synchronized void insertCovidChecklistInfo(CovidChecklistDetailsInfo covidChecklistDetailsInfo) {

        openToWrite();

        // The new COVID checklist replaces the stored items completely, in one transaction.
        sqLiteDatabase.delete("covid_job_checklist", null, null);
        sqLiteDatabase.beginTransaction();
        for (CovidChecklist ChecklistDetailsInfo : covidChecklistDetailsInfo.getAl_checklist()) {
            ContentValues values = new ContentValues();
            values.put("covid_item_id", ChecklistDetailsInfo.getChecklist_id());
            values.put("covid_item_name", ChecklistDetailsInfo.getChecklist_name());

            sqLiteDatabase.insertWithOnConflict("covid_job_checklist", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        close();

    }

    public synchronized void insertInfoGlobalChecklist(GlobalChecklistDetailsInfo globalChecklistDetailsInfo) {

        openToWrite();

        // The new global checklist replaces the stored items completely, in one transaction.
        sqLiteDatabase.delete("job_global_checklist", null, null);
        sqLiteDatabase.beginTransaction();
        for (Checklist ChecklistDetailsInfo : globalChecklistDetailsInfo.getAl_checklist()) {
            ContentValues values = new ContentValues();
            values.put("global_checklist_item_id", ChecklistDetailsInfo.getChecklist_id());
            values.put("global_checklist_item_name", ChecklistDetailsInfo.getChecklist_name());

            sqLiteDatabase.insertWithOnConflict("job_global_checklist", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        close();

    }

    public synchronized void insertLogData(LogData task) {
        openToWrite();

        ContentValues values = new ContentValues();
        values.put("taskNumber", task.taskNo);
        values.put("taskName", task.taskName);
        values.put("jobNumber", task.jobNo);
        values.put("jobName", task.taskName);
        values.put("user_latitude", task.userLatitude);
        values.put("user_longitute", task.userLongitude);
        values.put("user_radius", task.radius);
        values.put("log_timestamp", task.timeStamp);
        values.put("mileage", task.mileage);
        values.put("notes", task.notes);
        values.put("user_action", task.userAction);
        // sync starts at 0 for every new log row, whatever the task carries.
        values.put("sync", 0);
        values.put("gps_status", task.gps_signal); //log data insert
        values.put("auto_punch_status", task.autoPunch);
        values.put("image_path", task.imagePath);
        values.put("img_type", task.imageType);
        values.put("log_id", task.logId);
        values.put("audio_path", task.audio);
        values.put("checklist", task.checklist);
        values.put("checklist_type", task.checklist_type);
        values.put("in_logid", task.in_logid);
        values.put("available_schid", task.available_schid);
        values.put("local_app_settings", task.localAppSettings);
        values.put("nfc_serial_num", task.nfc_serial_num);
        values.put("nfc_enc_data", task.nfc_enc_data);
        values.put("nfc_status", task.nfc_status);
        values.put("open_shift_schid", task.open_schid);
        values.put("no_location_acquired", task.noLocationAcquired);
        values.put("is_lone_worker", task.is_Alone);
        values.put("geofence_auto_status", task.geofence_auto);

        values.put("prompt_speed", task.prompt_speed);
        values.put("prompt_altitude", task.prompt_altitude);
        values.put("prompt_timestamp", task.prompt_timestamp);
        values.put("prompt_latitude", task.prompt_latitude);
        values.put("prompt_longitude", task.prompt_longitude);
        values.put("prompt_radius", task.prompt_radius);

        values.put("covid_screening_status", task.covid_screening_status);

        values.put("break_list", task.break_list);
        values.put("multiattachments", task.multiattachment);

        values.put("versioncode", task.versionCode);

        values.put("vehiclenumber", task.vehicleNumber);
        CommonMethod.printLog(context, "OfflineTask sqlite adapeter insertLogData " + task.userAction + task.timeStamp + "   " + task.notes);
        // CONFLICT_REPLACE overwrites any stored row that clashes with this one on a unique key,
        // instead of failing.
        sqLiteDatabase.insertWithOnConflict("log_detail", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);

        close();
    }

    public synchronized void insertNewEnteredSiteLogData(EnteredNewSiteLogData enteredNewSiteLogData) {
        openToWrite();

        ContentValues values = new ContentValues();
        values.put("taskNumber", enteredNewSiteLogData.taskNo);
        values.put("jobNumber", enteredNewSiteLogData.jobNo);
        values.put("log_timestamp", enteredNewSiteLogData.timeStamp);
        values.put("user_action", enteredNewSiteLogData.userAction);
        values.put("entered_new_site_log_id", enteredNewSiteLogData.logIncrementId);

        values.put("local_app_settings", enteredNewSiteLogData.localAppSettings);

        values.put("prompt_speed", enteredNewSiteLogData.prompt_speed);
        values.put("prompt_altitude", enteredNewSiteLogData.prompt_altitude);
        values.put("prompt_timestamp", enteredNewSiteLogData.prompt_timestamp);
        values.put("prompt_latitude", enteredNewSiteLogData.prompt_latitude);
        values.put("prompt_longitude", enteredNewSiteLogData.prompt_longitude);
        values.put("prompt_radius", enteredNewSiteLogData.prompt_radius);

        // CONFLICT_REPLACE overwrites any clashing row in entered_new_site_log_detail, instead of
        // failing.
        sqLiteDatabase.insertWithOnConflict("entered_new_site_log_detail", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);

        close();
    }

    public synchronized long insertNewJob(String jobNumber) {
        openToWrite();
        try {
            ContentValues values = new ContentValues();
            // Stub row holding only the job number. Every other column is an empty string instead
            // of NULL, and "0" is used for the punch statuses.
            values.put("jobNumber", jobNumber);
            values.put("jobName", "");
            values.put("latitude", "");
            values.put("longitute", "");
            values.put("radius", "");
            values.put("punchInStatus", "0");
            values.put("isSynced", "yes");
            values.put("punchOutStatus", "0");
            values.put("street", "");
            values.put("city", "");
            values.put("state", "");
            values.put("phone", "");
            values.put("timezone", "");
            values.put("serviceItem", "");
            values.put("address", "");
            values.put("info", "");
            values.put("job_task_assign", "");
            values.put("job_checklist", "");
            values.put("job_checklist_global", "");
            values.put("job_checklist_type", "");
            values.put("job_nfc_serial_num", "");
            values.put("job_nfc_enc_data", "");
            values.put("job_alpha_custom_column", "");
            values.put("job_custome_column", "");
            values.put("job_shifting_data", "");

            // CONFLICT_IGNORE leaves a job that already exists unchanged instead of wiping it with
            // blanks.
            long value = sqLiteDatabase.insertWithOnConflict("job_details",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);
            close();
            return value;
        } catch (Exception e) {
            close();
            return -1;
        }
    }

    public synchronized void insertNoCustomerJob(String serviceItem) {
        openToWrite();

        ContentValues values = new ContentValues();
        // Job number "0" is the fixed row for work without a customer. CONFLICT_REPLACE means each
        // call overwrites it with the latest service item.
        values.put("jobNumber", "0");
        values.put("jobName", serviceItem);
        values.put("latitude", "");
        values.put("longitute", "");
        values.put("radius", "");
        values.put("street", "");
        values.put("city", "");
        values.put("state", "");
        values.put("phone", "");
        values.put("timezone", "");
        values.put("serviceItem", "");
        values.put("address", "");
        values.put("info", "");
        // The list columns store CommonMethod's empty-array form rather than "", matching the
        // format convertArrayToString writes in insertJobDetails.
        values.put("job_task_assign", CommonMethod.convertEmptyArrayTOString());
        values.put("job_checklist", CommonMethod.convertEmptyArrayTOString());
        values.put("job_checklist_global", CommonMethod.convertEmptyArrayTOString());
        values.put("job_checklist_type", "");
        values.put("isSynced", "yes");
        values.put("punchInStatus", "0");
        values.put("punchOutStatus", "0");
        values.put("job_nfc_serial_num", "");
        values.put("job_nfc_enc_data", "");
        values.put("job_alpha_custom_column", "");
        values.put("job_custome_column", CommonMethod.convertEmptyArrayTOString());
        values.put("job_shifting_data", "");
        sqLiteDatabase.insertWithOnConflict("job_details",
                null, values, SQLiteDatabase.CONFLICT_REPLACE);

        close();
    }


    public synchronized long insertNewTask(String taskNo) {
        try {
            int taskNumber;
            // An empty task number maps to 0, the same number insertNoTask uses.
            if (taskNo.equals(""))
                taskNumber = 0;
            else
                taskNumber = Integer.parseInt(taskNo);

            openToWrite();

            ContentValues values = new ContentValues();
            values.put("taskNumber", taskNumber);
            values.put("isSynced", "yes");
            values.put("taskName", "");
            values.put("serviceItem", "");
            // CONFLICT_IGNORE keeps an existing task with this number as it is.
            long value = sqLiteDatabase.insertWithOnConflict("task_details",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);

            close();
            return value;
        } catch (Exception e) {
            close();
            return -1;
        }
    }

    public synchronized void insertNoTask(String serviceItem) {
        try {
            openToWrite();


            ContentValues values = new ContentValues();
            values.put("taskNumber", 0);
            values.put("isSynced", "yes");
            values.put("taskName", serviceItem);
            values.put("serviceItem", "");
            // Unlike insertNoCustomerJob, CONFLICT_IGNORE here means the first task 0 row is kept,
            // and later service item names do not replace it.
            sqLiteDatabase.insertWithOnConflict("task_details",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);

            close();
        } catch (Exception e) {
            close();
        }

    }


    public synchronized void insertNotes(String notesReceived) {
        openToWrite();

        ContentValues values = new ContentValues();
        values.put("note_received", notesReceived);

        // CONFLICT_REPLACE overwrites any clashing row in notes_table, instead of failing.
        sqLiteDatabase.insertWithOnConflict("notes_table",
                null, values, SQLiteDatabase.CONFLICT_REPLACE);

        close();

    }

    public synchronized void insertNotificationTableData(String title, String msg,
                                                         String time,String smsDate) {
        openToWrite();
        ContentValues values = new ContentValues();
        values.put("notificationTitle", title);
        values.put("notificationMessage", msg);
        values.put("notificationTime", time);
        values.put("notificationDate", smsDate);
        // Plain insert, so each call adds a row. notificationType and notificationAction are left
        // unset; insertNotificationTableData1 fills them.
        sqLiteDatabase.insert("notifications_info", null, values);

        close();


    }

	public synchronized void insertNotificationTableData1(String title, String msg,
                                                          String time, String smsDate, String type, String action) {
        openToWrite();
        ContentValues values = new ContentValues();
        values.put("notificationTitle", title);
        values.put("notificationMessage", msg);
        values.put("notificationTime", time);
        values.put("notificationDate", smsDate);
        values.put("notificationType", type);
        values.put("notificationAction", action);
        // Plain insert, so each call adds a notification row.
        sqLiteDatabase.insert("notifications_info", null, values);

        close();


    }

    public synchronized void insertOpenScheduleJobList(OpenSchedulingJobListInfo openSchedulingJobListInfo) {
        // A null list leaves the stored open schedules unchanged. An empty list clears them.
        if (openSchedulingJobListInfo.getOpenScheduling() != null) {
            openToWrite();
            sqLiteDatabase.delete("open_schedule_jobs", null, null);
            sqLiteDatabase.beginTransaction();
            for (int i = 0; i < openSchedulingJobListInfo.getOpenScheduling().size(); i++) {
                ContentValues values = new ContentValues();
                values.put("open_schedule_id", openSchedulingJobListInfo.getOpenScheduling().get(i).getSchedule_Id());
                values.put("open_schedule_emp_number", openSchedulingJobListInfo.getOpenScheduling().get(i).getEmp_Number());
                values.put("open_schedule_jobNumber", openSchedulingJobListInfo.getOpenScheduling().get(i).getJob_Number());
                values.put("open_schedule_jobName", openSchedulingJobListInfo.getOpenScheduling().get(i).getJob_Name());
                values.put("open_schedule_taskNumber", openSchedulingJobListInfo.getOpenScheduling().get(i).getTask_Number());
                values.put("open_schedule_taskName", openSchedulingJobListInfo.getOpenScheduling().get(i).getTask_Name());
                values.put("open_schedule_startDate", openSchedulingJobListInfo.getOpenScheduling().get(i).getStart_Date());
                values.put("open_schedule_createdAt", openSchedulingJobListInfo.getOpenScheduling().get(i).getStop_Date());
                values.put("open_schedule_event_info", openSchedulingJobListInfo.getOpenScheduling().get(i).getEventInfo());
                // Rows loaded from the server start as synced.
                values.put("open_isSynced", "yes");
                sqLiteDatabase.insertWithOnConflict("open_schedule_jobs", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            }
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();

            close();

        }
    }

    public synchronized void insertRemaindersList(RemaindersListInfo remaindersListInfo) {

        openToWrite();
        sqLiteDatabase.delete("reminders_table", null, null);
        sqLiteDatabase.beginTransaction();
        for (int i = 0; i < remaindersListInfo.getReminders().size(); i++) {
            ContentValues values = new ContentValues();
            values.put("reminder_id", remaindersListInfo.getReminders().get(i).getRemainder_id());
            values.put("reminder_name", remaindersListInfo.getReminders().get(i).getRemainder_name());
            values.put("reminder_emp_id", remaindersListInfo.getReminders().get(i).getEmp_id());
            values.put("reminder_start_Date", remaindersListInfo.getReminders().get(i).getStart_date());
            values.put("reminder_end_date", remaindersListInfo.getReminders().get(i).getEnd_date());
            values.put("reminder_repeat_option", remaindersListInfo.getReminders().get(i).getRepeat_option());
            // Rows loaded from the server start as synced.
            values.put("isSynced", "yes");
            sqLiteDatabase.insertWithOnConflict("reminders_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        close();
    }


    public synchronized void insertPtoShiftData(PTOshiftsListInfo ptoshiftsListInfos) {
        // A null list leaves the stored PTO shifts unchanged. An empty list clears the table.
        if (ptoshiftsListInfos.getPtOshifts() != null) {
            openToWrite();
            sqLiteDatabase.delete("pto_shift_table", null, null);
            sqLiteDatabase.beginTransaction();
            for (int i = 0; i < ptoshiftsListInfos.getPtOshifts().size(); i++) {
                ContentValues values = new ContentValues();
                values.put("pto_id",
                        ptoshiftsListInfos.getPtOshifts().get(i)
                                .getPto_id());
                values.put("emp_no",
                        ptoshiftsListInfos.getPtOshifts().get(i)
                                .getEmp_id());
                values.put("schedule_id",
                        ptoshiftsListInfos.getPtOshifts().get(i)
                                .getSchedule_id());
                values.put("pto_start_Date",
                        ptoshiftsListInfos.getPtOshifts().get(i)
                                .getStart_date());
                values.put("pto_end_date",
                        ptoshiftsListInfos.getPtOshifts().get(i)
                                .getEnd_date());
                values.put("pto_event_info",
                        ptoshiftsListInfos.getPtOshifts().get(i)
                                .getEvent_info());
                values.put("pto_hours_count",
                        ptoshiftsListInfos.getPtOshifts().get(i)
                                .getHours_count());
                sqLiteDatabase.insertWithOnConflict("pto_shift_table", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            close();
        }
    }
}
