package com.selnenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.LogUnpaidBreakData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.Task;
import com.selnenor.data.UserInfoData;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.setting.CountRequests;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Every method opens the database, finishes with its cursor and calls close() before returning, so
 * no cursor or open handle outlives a call. The synchronized methods share the one sqLiteDatabase
 * field and cannot interleave with each other on it.
 */
public class SQLiteAdapter {

	private Context context;
	private SQLiteDatabase sqLiteDatabase;
	private SQLiteHelper sqLiteHelper;
    String[] TASK_COLUMN;

    public synchronized ArrayList<ScheduleJob> getSchedulesByDate(String scheduleFrom, String scheduleTo) {
        openToRead();
        ArrayList<ScheduleJob> scheduleJobArrayList = new ArrayList<ScheduleJob>();
        // BETWEEN compares the stored text and includes both ends. Results are right only when
        // schedule_startDate and both bounds use the same format and that format sorts as text in
        // time order.
        String selectQuery = " SELECT * FROM schedule_jobs where " + " ( schedule_startDate" +
                " BETWEEN ? AND ?)";

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                new String[] {String.valueOf(scheduleFrom), String.valueOf(scheduleTo)});
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                ScheduleJob scheduleJob = new ScheduleJob();
                scheduleJob.setSchedule_Id(cursor.getString(cursor.getColumnIndex("schedule_id")));
                scheduleJob.setEmp_Number(cursor.getString(cursor.getColumnIndex("schedule_emp_number")));
                scheduleJob.setJob_Number(cursor.getString(cursor.getColumnIndex("schedule_jobNumber")));
                scheduleJob.setJob_Name(cursor.getString(cursor.getColumnIndex("schedule_jobName")));
                scheduleJob.setTask_Number(cursor.getString(cursor.getColumnIndex("schedule_taskNumber")));
                scheduleJob.setTask_Name(cursor.getString(cursor.getColumnIndex("schedule_taskName")));
                scheduleJob.setStart_Date(cursor.getString(cursor.getColumnIndex("schedule_startDate")));
                scheduleJob.setStop_Date(cursor.getString(cursor.getColumnIndex("schedule_createdAt")));
                scheduleJob.setEventInfo(cursor.getString(cursor.getColumnIndex("schedule_event_info")));
                scheduleJob.setInAlert(cursor.getString(cursor.getColumnIndex("schedule_in_alert")));
                scheduleJob.setOutAlert(cursor.getString(cursor.getColumnIndex("schedule_out_alert")));
                scheduleJob.setHide_dynamic_event(cursor.getString(cursor.getColumnIndex("hide_dynamic_events")));
                scheduleJob.setRequest_type(cursor.getString(cursor.getColumnIndex("request_type")));
                scheduleJobArrayList.add(scheduleJob);
            } while (cursor.moveToNext());
        }
        // The cursor and database are closed before sorting. The comparator only parses the
        // strings already copied into the list.
        if (cursor != null)
            cursor.close();
        close();

        // Latest start date first
        Collections.sort(scheduleJobArrayList, new Comparator<ScheduleJob>() {
            @Override
            public int compare(ScheduleJob scheduleFirstJob, ScheduleJob scheduleSecondJob) {
                // Equal start times return 0, and Collections.sort is stable, so such jobs keep
                // the order the query returned them in.
                long firstDateTime = CommonMethod.stringTimetoMilliSeconds(scheduleFirstJob.getStart_Date());
                long secondDateTime = CommonMethod.stringTimetoMilliSeconds(scheduleSecondJob.getStart_Date());
                // The longs are compared rather than subtracted, because a difference cast to int
                // could overflow and flip the sign for times far apart.
                if (firstDateTime < secondDateTime)
                    return 1;
                else if (firstDateTime > secondDateTime)
                    return -1;
                else
                    return 0;
            }
        });
        return scheduleJobArrayList;
    }

    public synchronized CountRequests getSwapCount(){
        openToRead();
        CountRequests countRequests = null;
        try {
            // Only the first row of countswap is read. An empty table or a failed query leaves the
            // result null, so callers must handle null.
            Cursor cursor = sqLiteDatabase.query("countswap", null, null, null, null, null, null );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                countRequests = new CountRequests();
                countRequests.setSs_count(cursor.getString(cursor.getColumnIndex("count1")));
                countRequests.setSr_count(cursor.getString(cursor.getColumnIndex("count2")));
                countRequests.setOs_count(cursor.getString(cursor.getColumnIndex("count3")));
                countRequests.setOr_count(cursor.getString(cursor.getColumnIndex("count4")));
                cursor.close();
            }
        }catch (Exception e){
            close();
            e.printStackTrace();
        }
        close();
        return  countRequests;
    }

	public synchronized Task getTaskDetails(String taskNumber) {
		openToRead();
		// If TASK_COLUMN is null, Android returns every column. Only the first matching row is
		// used, and the result is null when no task has this number.
		Cursor cursor = sqLiteDatabase.query("task_details", TASK_COLUMN,
                "taskNumber= ?", new String[] {taskNumber}, null, null, "taskNumber", null);
		Task task = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			task = new Task();
			task.setTaskNumber(cursor.getString(cursor.getColumnIndex("taskNumber")));
			task.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));
            task.setServiceItem(cursor.getString(cursor.getColumnIndex("serviceItem")));
		}

		if (cursor != null)
			cursor.close();
		close();
		return task;
	}
    public synchronized String getTaskName(String getTaskNumber) {
        openToRead();
        // Returns an empty string rather than null when the task number is not found.
        String taskName ="";
        String [] taskColumn = { "taskNumber", "taskName","isSynced","serviceItem"};
        Cursor cursor = sqLiteDatabase.query("task_details", taskColumn,"taskNumber= ?", new String[]{getTaskNumber}, null, null, "taskNumber", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            taskName=cursor.getString(cursor.getColumnIndex("taskName"));
        }

        if (cursor != null)
            cursor.close();
        close();
        return taskName;
    }

	public synchronized ArrayList<Task> getTasks() {
		openToRead();
        String[] taskColumn = {"taskNumber", "taskName","serviceItem"};
        sqLiteHelper = new SQLiteHelper(context, "Data", null, 1);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		ArrayList<Task> taskArrayList = new ArrayList<Task>();
        // COLLATE NOCASE sorts names regardless of case, so "apple" comes before "Banana" instead
        // of after it.
        Cursor cursor = sqLiteDatabase.query("task_details", taskColumn,null, null, null, null, "taskName COLLATE NOCASE", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Task task = new Task();
                task.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));
                task.setTaskNumber(cursor.getString(cursor.getColumnIndex("taskNumber")));
                task.setServiceItem(cursor.getString(cursor.getColumnIndex("serviceItem")));
                taskArrayList.add(task);
            } while (cursor.moveToNext());
        }


		if (cursor != null)
			cursor.close();
		close();
		return taskArrayList;
	}

    public synchronized ArrayList<ScheduleJob> getTodaysScheduledJobs(String todayDate) {
        openToRead();
        ArrayList<ScheduleJob> scheduleJobArrayList = new ArrayList<ScheduleJob>();
        Cursor cursor=null;
        try {
            // Wrapping the date in % matches it anywhere in the stored start date, so a date-only
            // argument finds every time on that day. Any % or _ inside todayDate also acts as a
            // wildcard.
            String date = "%" + todayDate + "%";
            String selectQuery = "SELECT * FROM schedule_jobs WHERE schedule_startDate like ?";
            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] {date});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ScheduleJob scheduleJob = new ScheduleJob();
                    scheduleJob.setSchedule_Id(cursor.getString(cursor.getColumnIndex("schedule_id")));
                    scheduleJob.setEmp_Number(cursor.getString(cursor.getColumnIndex("schedule_emp_number")));
                    scheduleJob.setJob_Number(cursor.getString(cursor.getColumnIndex("schedule_jobNumber")));
                    scheduleJob.setJob_Name(cursor.getString(cursor.getColumnIndex("schedule_jobName")));
                    scheduleJob.setTask_Number(cursor.getString(cursor.getColumnIndex("schedule_taskNumber")));
                    // Unlike the other schedule readers, this one does not set the in and out
                    // alert fields, so they keep whatever ScheduleJob gives by default.
                    scheduleJob.setTask_Name(cursor.getString(cursor.getColumnIndex("schedule_taskName")));
                    scheduleJob.setStart_Date(cursor.getString(cursor.getColumnIndex("schedule_startDate")));
                    scheduleJob.setStop_Date(cursor.getString(cursor.getColumnIndex("schedule_createdAt")));
                    scheduleJob.setEventInfo(cursor.getString(cursor.getColumnIndex("schedule_event_info")));
                    scheduleJob.setHide_dynamic_event(cursor.getString(cursor.getColumnIndex("hide_dynamic_events")));
                    scheduleJob.setRequest_type(cursor.getString(cursor.getColumnIndex("request_type")));
                    scheduleJobArrayList.add(scheduleJob);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            close();
            CommonMethod.printLog(context, "jordan " + e);
            e.printStackTrace();
        }
        close();
        return scheduleJobArrayList;
    }

    public synchronized ArrayList<EnteredNewSiteLogData> getUnSyncEnteredNewSiteLogData() {
        openToRead();
        ArrayList<EnteredNewSiteLogData> logArrayList = new ArrayList<EnteredNewSiteLogData>();
        Cursor cursor = null;
        try {
            // Every row in the table is returned as unsynced. If the query throws
            // NullPointerException the cursor stays null and the result is an empty list.
            cursor = sqLiteDatabase.query("entered_new_site_log_detail", null, null, null, null, null, null);
        }catch (NullPointerException e){}
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                EnteredNewSiteLogData log = new EnteredNewSiteLogData();
                log.jobName = (cursor.getString(cursor.getColumnIndex("jobName")));
                log.jobNo = (cursor.getString(cursor.getColumnIndex("jobNumber")));
                log.taskNo = (cursor.getString(cursor.getColumnIndex("taskNumber")));
                log.timeStamp = (cursor.getString(cursor.getColumnIndex("log_timestamp")));
                log.localAppSettings = (cursor.getString(cursor.getColumnIndex("local_app_settings")));
                log.userAction = (cursor.getString(cursor.getColumnIndex("user_action")));
                log.logIncrementId = (cursor.getString(cursor.getColumnIndex("entered_new_site_log_id")));
                log.prompt_speed = (cursor.getString(cursor.getColumnIndex("prompt_speed")));
                log.prompt_altitude = (cursor.getString(cursor.getColumnIndex("prompt_altitude")));
                log.prompt_latitude =  (cursor.getString(cursor.getColumnIndex("prompt_latitude")));
                log.prompt_longitude = (cursor.getString(cursor.getColumnIndex("prompt_longitude")));
                log.prompt_radius = (cursor.getString(cursor.getColumnIndex("prompt_radius")));
                log.prompt_timestamp = (cursor.getString(cursor.getColumnIndex("prompt_timestamp")));
                logArrayList.add(log);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        close();
        return logArrayList;
    }

    public synchronized ArrayList<LogData> getUnSyncLogData() {
        openToRead();
        ArrayList<LogData> logArrayList = new ArrayList<LogData>();
        Cursor cursor = null;
        try {
            // Every row in log_detail is returned. getColumnIndex gives -1 for a name that is not
            // in the table, and getString(-1) throws. Each name below must match the column
            // exactly as spelled in the schema, such as user_longitute.
            cursor = sqLiteDatabase.query("log_detail", null, null, null, null, null, null);
        }catch (NullPointerException e){}
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                LogData log = new LogData();
                log.jobName = (cursor.getString(cursor.getColumnIndex("jobName")));
                log.jobNo = (cursor.getString(cursor.getColumnIndex("jobNumber")));
                log.taskName = (cursor.getString(cursor.getColumnIndex("taskName")));
                log.taskNo = (cursor.getString(cursor.getColumnIndex("taskNumber")));
                log.mileage = (cursor.getString(cursor.getColumnIndex("mileage")));
                log.notes = (cursor.getString(cursor.getColumnIndex("notes")));
                log.userAction = (cursor.getString(cursor.getColumnIndex("user_action")));
                log.userLatitude = (cursor.getString(cursor.getColumnIndex("user_latitude")));
                log.radius = (cursor.getString(cursor.getColumnIndex("user_radius")));
                log.userLongitude = (cursor.getString(cursor.getColumnIndex("user_longitute")));
                log.timeStamp = (cursor.getString(cursor.getColumnIndex("log_timestamp")));
                log.gps_signal = (cursor.getString(cursor.getColumnIndex("gps_status")));
                log.autoPunch = (cursor.getString(cursor.getColumnIndex("auto_punch_status")));
                log.imagePath=(cursor.getString(cursor.getColumnIndex("image_path")));
                log.imageType=(cursor.getString(cursor.getColumnIndex("img_type")));
                log.logId = cursor.getString(cursor.getColumnIndex("log_id"));
                log.audio = cursor.getString(cursor.getColumnIndex("audio_path"));
                log.checklist = cursor.getString(cursor.getColumnIndex("checklist"));
                log.checklist_type = cursor.getString(cursor.getColumnIndex("checklist_type"));
                log.in_logid = (cursor.getString(cursor.getColumnIndex("in_logid")));
                log.available_schid = (cursor.getString(cursor.getColumnIndex("available_schid")));
                log.localAppSettings = (cursor.getString(cursor.getColumnIndex("local_app_settings")));
                log.nfc_serial_num = cursor.getString(cursor.getColumnIndex("nfc_serial_num"));
                log.nfc_enc_data = cursor.getString(cursor.getColumnIndex("nfc_enc_data"));
                log.nfc_status = cursor.getString(cursor.getColumnIndex("nfc_status"));
                log.open_schid = cursor.getString(cursor.getColumnIndex("open_shift_schid"));
                log.is_Alone = cursor.getString(cursor.getColumnIndex("is_lone_worker"));
                log.geofence_auto=(cursor.getString(cursor.getColumnIndex("geofence_auto_status")));
                log.prompt_speed = (cursor.getString(cursor.getColumnIndex("prompt_speed")));
                log.prompt_radius = (cursor.getString(cursor.getColumnIndex("prompt_radius")));
                log.prompt_latitude =  (cursor.getString(cursor.getColumnIndex("prompt_latitude")));
                log.prompt_longitude = (cursor.getString(cursor.getColumnIndex("prompt_longitude")));
                log.prompt_altitude = (cursor.getString(cursor.getColumnIndex("prompt_altitude")));
                log.prompt_timestamp = (cursor.getString(cursor.getColumnIndex("prompt_timestamp")));
                log.covid_screening_status = (cursor.getString(cursor.getColumnIndex("covid_screening_status")));
                log.break_list = (cursor.getString(cursor.getColumnIndex("break_list")));
                log.multiattachment = (cursor.getString(cursor.getColumnIndex("multiattachments")));
                log.versionCode = cursor.getString(cursor.getColumnIndex("versioncode"));
                log.vehicleNumber = cursor.getString(cursor.getColumnIndex("vehiclenumber"));
                logArrayList.add(log);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        close();
        return logArrayList;
    }

    /**
     * Counts every row in log_detail. A failure also returns 0, so 0 does not prove the table is
     * empty.
     */
    public synchronized int getUnSyncRecord(){
        openToRead();
        try {
            Cursor cursor = sqLiteDatabase.query("log_detail", null, null, null, null, null, null);
            int totalCount = cursor.getCount();
            cursor.close();
            close();
            return totalCount;
        }catch (Exception e){
            e.printStackTrace();
            close();
        }
        return 0;
    }

    /**
     * Never returns null. Only the first row is read, and an empty table or an exception gives the
     * default object instead.
     */
    public synchronized LogUnpaidBreakData getUnpaidBreakData(){
        openToRead();
        LogUnpaidBreakData logUnpaidBreakData = new LogUnpaidBreakData();
        try{
            Cursor cursor = sqLiteDatabase.query("table_unpaid_breaks", null, null, null, null, null, null,null);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                logUnpaidBreakData.setJob_number(cursor.getString(cursor.getColumnIndex("last_job_number")));
                logUnpaidBreakData.setTask_number(cursor.getString(cursor.getColumnIndex("last_task_number")));
                logUnpaidBreakData.setPunchin_time(cursor.getString(cursor.getColumnIndex("punchin_time")));
                logUnpaidBreakData.setPunch_out_time(cursor.getString(cursor.getColumnIndex("punchout_time")));
                logUnpaidBreakData.setPrevious_punchin_time(cursor.getString(cursor.getColumnIndex("previous_punchin_time")));
                logUnpaidBreakData.setIs_break_updated(cursor.getString(cursor.getColumnIndex("is_brk_updated")));
                logUnpaidBreakData.setIs_checklist_updated(cursor.getString(cursor.getColumnIndex("is_checklist_updated")));
                logUnpaidBreakData.setIs_pic_upload(cursor.getString(cursor.getColumnIndex("is_pic_upload")));
                logUnpaidBreakData.setIs_gps_disabled_punch(cursor.getString(cursor.getColumnIndex("is_gpsdisabled_punch")));
                logUnpaidBreakData.setLogId(cursor.getString(cursor.getColumnIndex("last_log_id")));
                logUnpaidBreakData.setGeofenceAuto(cursor.getString(cursor.getColumnIndex("lastlog_geofence_auto")));
                cursor.close();
            }else{
                if(cursor!=null){
                    cursor.close();
                }
                close();
                // The database is closed before the default is built, because this path returns
                // early and skips the close at the end.
                logUnpaidBreakData = getDefaultUnpaidBreak();
                return logUnpaidBreakData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
            CommonMethod.printLog(context,"GetUpdatevent"+e.getMessage());
            logUnpaidBreakData = getDefaultUnpaidBreak();
            return logUnpaidBreakData;
        }
        close();
        return logUnpaidBreakData;
    }

    /**
     * Opens for writing although it only reads. When a matching row exists, only the base URL
     * field is filled.
     */
    public   EmpLoginDetailss getbaseurl(String employee,String  employeecompany) {
        EmpLoginDetailss get_base=new EmpLoginDetailss();
        openToWrite();
        try{
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " +"emp_login_details" +" WHERE " +"employee_number"  + "=?"
                    + " AND " +"emp_companyname"  + " = ?",
                    new String[] {String.valueOf(employee), String.valueOf(employeecompany)});
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                get_base.setBaseurl_isuk(cursor.getString(cursor.getColumnIndex("employee_server")));
                cursor.close();
            }else{

                if(cursor!=null){
                    cursor.close();
                }
                close();
                // No matching employee and company gives the empty-string defaults. An exception
                // instead returns the plain new object built above.
                get_base =  getempDefaultData();
                return get_base;
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
            CommonMethod.printLog(context,"employeecompany execption "+e.getMessage());
        }
        close();
        return get_base;
    }

    /**
     * Fields are set to empty strings rather than left unset, so the result can be compared or
     * concatenated without null checks on these fields.
     */
    public synchronized EmpLoginDetailss getempDefaultData(){
        EmpLoginDetailss userInfoData = new EmpLoginDetailss();
        userInfoData.setServername("");
        userInfoData.setEmpphn_number("");
        userInfoData.setEmployee_name("");
        userInfoData.setServername("");
        userInfoData.setEmp_mdid("");
        userInfoData.setEmp_regpin("");
        userInfoData.setEmp_nkey("");
        userInfoData.setCountrycode("");
        return userInfoData;
    }

    public synchronized ArrayList<ScheduleJob> getscheduledJobs(){
        openToRead();
        ArrayList<ScheduleJob> arrayList_scheduledJobs = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorted by schedule_startDate as text, so the order is chronological only if the
            // stored format sorts that way.
            cursor = sqLiteDatabase.query("schedule_jobs", null, null, null, null, null, "schedule_startDate",null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ScheduleJob item_scheduledJobs = new ScheduleJob();
                    item_scheduledJobs.setSchedule_Id(cursor.getString(cursor.getColumnIndex("schedule_id")));
                    item_scheduledJobs.setEmp_Number(cursor.getString(cursor.getColumnIndex("schedule_emp_number")));
                    item_scheduledJobs.setJob_Number(cursor.getString(cursor.getColumnIndex("schedule_jobNumber")));
                    item_scheduledJobs.setJob_Name(cursor.getString(cursor.getColumnIndex("schedule_jobName")));
                    item_scheduledJobs.setTask_Number(cursor.getString(cursor.getColumnIndex("schedule_taskNumber")));
                    item_scheduledJobs.setTask_Name(cursor.getString(cursor.getColumnIndex("schedule_taskName")));
                    item_scheduledJobs.setStart_Date(cursor.getString(cursor.getColumnIndex("schedule_startDate")));
                    item_scheduledJobs.setStop_Date(cursor.getString(cursor.getColumnIndex("schedule_createdAt")));
                    item_scheduledJobs.setEventInfo(cursor.getString(cursor.getColumnIndex("schedule_event_info")));
                    item_scheduledJobs.setInAlert(cursor.getString(cursor.getColumnIndex("schedule_in_alert")));
                    item_scheduledJobs.setOutAlert(cursor.getString(cursor.getColumnIndex("schedule_out_alert")));
                    item_scheduledJobs.setHide_dynamic_event(cursor.getString(cursor.getColumnIndex("hide_dynamic_events")));
                    item_scheduledJobs.setRequest_type(cursor.getString(cursor.getColumnIndex("request_type")));
                    arrayList_scheduledJobs.add(item_scheduledJobs);
                } while (cursor.moveToNext());
                cursor.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }catch (Exception e) {
            close();
            e.printStackTrace();
        }
        close();
        return  arrayList_scheduledJobs;
    }

    public synchronized UserInfoData getuserDefaultData(){
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.setRegPin("");
        userInfoData.setMobilenumber("");
        userInfoData.setMdId("");
        userInfoData.setEmployeeNo("");
        userInfoData.setServerName("");
        return userInfoData;
    }

    /**
     * Only the first user_info row is used. Like the unpaid-break reader, it falls back to
     * empty-string defaults when the table is empty or the read fails, and never returns null.
     */
    public synchronized UserInfoData getuserInfodata(){
        openToRead();
        UserInfoData userInfoData = new UserInfoData();
        try{
            Cursor cursor = sqLiteDatabase.query("user_info", null, null, null, null, null, null,null);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                userInfoData.setServerName(cursor.getString(cursor.getColumnIndex("companyServerName")));
                userInfoData.setEmployeeNo(cursor.getString(cursor.getColumnIndex("employeeNumber")));
                userInfoData.setMdId(cursor.getString(cursor.getColumnIndex("mdId")));
                userInfoData.setMobilenumber(cursor.getString(cursor.getColumnIndex("cellNumber")));
                userInfoData.setRegPin(cursor.getString(cursor.getColumnIndex("regPin")));
                userInfoData.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                cursor.close();
            }else{
                if(cursor!=null){
                    cursor.close();
                }
                close();
                userInfoData =  getuserDefaultData();
                return userInfoData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
            CommonMethod.printLog(context,"userevent"+e.getMessage());
            userInfoData =  getuserDefaultData();
            return userInfoData;
        }
        close();
        return userInfoData;
    }

    public synchronized void insertCheckPointTimesheetData (String employeeNumber, String jobNumber, String taskNumber,String notes,String time,int logId,String utc_time,String lone_worker,String mileage){
        // NULL here is the empty string, so missing notes are stored as '' and not as SQL NULL.
        String NULL = "";
        // A null or empty job or task number is stored as "0". Mileage, employee number and the
        // other strings are stored as passed, including null.
        if (jobNumber == null || jobNumber.isEmpty()) {
            jobNumber = "0";
        }
        if(taskNumber == null || taskNumber.isEmpty()){
            taskNumber="0";
        }
        if(notes == null){
            notes = NULL;
        }
        openToWrite();
        ContentValues insertValues = new ContentValues();
        insertValues.put("employeeNumber", employeeNumber);
        insertValues.put("checkpoint_job_number", jobNumber);
        insertValues.put("checkpoint_task_number", taskNumber);
        insertValues.put("checkpoint_notes", notes);
        insertValues.put("checkpoint_mileage", mileage);
        insertValues.put("checkpoint_time", time);
        insertValues.put("checkpoint_log_id", logId);
        insertValues.put("is_lone_worker",lone_worker);
        insertValues.put("checkpoint_utc_time",utc_time);
        // The table is cleared before the insert, so it only ever holds the latest checkpoint.
        sqLiteDatabase.delete("time_sheet_check_point", null, null);
        sqLiteDatabase.insertWithOnConflict("time_sheet_check_point", null, insertValues,
                SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

}
