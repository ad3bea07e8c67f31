package com.selnenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Job;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.LogEventData;
import java.util.ArrayList;

public class SQLiteAdapter {

    private SQLiteDatabase sqLiteDatabase;

    // Job radius columns
    String[] JOB_COLUMN;

    private Context context;

    /**
     * onCreate runs only when the database file is first created. CREATE TABLE IF NOT EXISTS
     * leaves existing tables as they are, so column changes here do not reach an existing database
     * through this method.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS  emp_login_details(employee_mdid text primary key, emp_companyname text not null,employee_name text not null,employee_number text not null,emp_regpin text not null,emp_nkey text not null,employee_server text not null,emp_country_code text not null,employee_phn_number text not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  user_info(companyServerName text primary key , employeeNumber text not null,cellNumber text not null,mdId text not null,nkey text , emp_name text , country_code text , regPin text not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  job_details(jobNumber integer primary key , jobName text not null, latitude text not null,longitute text not null,radius text not null,street text not null,city text not null,state text not null,timezone text not null,phone text not null,job_custome_column text, job_alpha_custom_column text, job_shifting_data text, serviceItem text not null,punchInStatus text not null, isSynced text not null, punchOutStatus text not null, address text , info text , job_task_assign text,job_checklist text, job_checklist_global text, job_checklist_type text, job_nfc_serial_num text, job_nfc_enc_data text );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  task_details(taskNumber integer primary key , taskName text not null, serviceItem text not null, isSynced text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS schedule_jobs(schedule_id integer primary key , schedule_emp_number text not null, schedule_jobNumber text not null, schedule_jobName text not null, schedule_taskNumber text not null, schedule_taskName text not null, schedule_startDate text not null, schedule_createdAt text not null, schedule_event_info text , schedule_in_alert text , schedule_out_alert text , hide_dynamic_events text , request_type text , isSynced text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS reminders_table(reminder_id integer primary key , reminder_name text not null, reminder_emp_id text not null, reminder_start_Date text not null, reminder_end_date text not null, reminder_repeat_option text not null, isSynced text not null);");
            // log_timestamp is the primary key, so every update below that matches on
            // log_timestamp changes at most one row, and 0 rows if that timestamp was never
            // stored.
            db.execSQL("CREATE TABLE IF NOT EXISTS  log_detail(taskNumber text , taskName text , jobName text , jobNumber text , user_latitude text , user_radius text , user_longitute text , mileage text , notes text , sync integer default 0 , log_id text , log_timestamp text  primary key , gps_status text , auto_punch_status text , local_app_settings text , in_logid text , available_schid text , open_shift_schid text , img_type text , image_path text , audio_path text , checklist text , checklist_type text , geofence_auto_status text , is_lone_worker text , prompt_speed text , prompt_latitude text , prompt_altitude text , prompt_longitude text , prompt_radius text , prompt_timestamp text , covid_screening_status text , break_list text , multiattachments text , versioncode text , vehiclenumber text , nfc_serial_num text , nfc_enc_data text , nfc_status text , no_location_acquired text , user_action text not null);");
            // time_sheet is keyed by employeeNumber. Its NOT NULL columns must be filled on every
            // insert.
            db.execSQL("CREATE TABLE IF NOT EXISTS  time_sheet(employeeNumber integer primary key , last_job_number text not null, last_task_number text not null, last_log_id text , is_lone_worker text , today_time text not null, week_time text not null, last_notes text , last_log_ref text , last_status text not null, day_number text not null, lastlog_utc_time text , lastlog_geofence_auto text , last_schedule_job_id text , week_number text not null, last_time text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  table_unpaid_breaks(punchout_time text  primary key , last_job_number text , last_task_number text , last_log_id text , punchin_time text , punchout_action text , is_pic_upload text , is_checklist_updated text , is_brk_updated text , is_gpsdisabled_punch text , previous_punchin_time text , lastlog_geofence_auto text );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  entered_new_site_log_detail(jobName text , jobNumber text , taskNumber text , entered_new_site_log_id integer primary key , log_timestamp text , prompt_speed text , prompt_latitude text , prompt_altitude text , prompt_longitude text , prompt_radius text , prompt_timestamp text , local_app_settings text , user_action text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  job_global_checklist(global_checklist_item_id integer primary key , global_checklist_item_name text not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  job_checklist(checklist_item_id integer primary key , checklist_item_name text not null );");
            // note_received is UNIQUE NOT NULL, so inserting the same note text twice violates the
            // constraint.
            db.execSQL("CREATE TABLE IF NOT EXISTS  notes_table(note_received text unique not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS open_schedule_jobs(open_schedule_id integer primary key , open_schedule_emp_number text not null, open_schedule_jobNumber text not null, open_schedule_jobName text not null, open_schedule_taskNumber text not null, open_schedule_taskName text not null, open_schedule_startDate text not null, open_schedule_createdAt text not null, open_schedule_event_info text , open_isSynced text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  entered_new_site_log_detail(jobName text , jobNumber text , taskNumber text , entered_new_site_log_id integer primary key , log_timestamp text , prompt_speed text , prompt_latitude text , prompt_altitude text , prompt_longitude text , prompt_radius text , prompt_timestamp text , local_app_settings text , user_action text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS emp_not_avalble_table(emp_na_sch_id integer primary key , emp_no text not null, emp_na_start_Date text not null, emp_na_end_date text not null, emp_na_hours_count text not null, emp_na_event_info text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS pto_shift_table(pto_id integer primary key , schedule_id text not null, emp_no text not null, pto_start_Date text not null, pto_end_date text not null, pto_hours_count text not null, pto_event_info text not null);");
            // time_sheet_check_point is keyed by employeeNumber, and checkpoint_time is required.
            db.execSQL("CREATE TABLE IF NOT EXISTS  time_sheet_check_point(employeeNumber integer primary key , checkpoint_job_number text not null, checkpoint_task_number text not null, checkpoint_log_id text , is_lone_worker text , checkpoint_notes text , checkpoint_mileage text , checkpoint_utc_time text , checkpoint_time text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  covid_job_checklist(covid_item_id integer primary key , covid_item_name text not null );");
            // notifications_info has no key, so identical notifications can be stored more than
            // once.
            db.execSQL("CREATE TABLE IF NOT EXISTS  notifications_info(notificationTitle text not null, notificationMessage text not null, notificationTime text not null, notificationDate date not null,notificationType text , notificationAction text  );");
            db.execSQL("CREATE TABLE IF NOT EXISTS countswap(count1 text,count2  text,count3 text,count4 text)");
        }
    }

    // Lists the stored jobs that are within range of the given position.
    public synchronized ArrayList<Job> listWithInRadiusJobData(double latitude, double longitude, float radius) {
        openToRead();
        ArrayList<Job> jobList = new ArrayList<>();
        try {
            // JOB_COLUMN must be null, which returns every column, or it must list every column
            // read below. Rows come back ordered by jobNumber, and the result keeps that order.
            Cursor cursor = sqLiteDatabase.query("job_details", JOB_COLUMN, null, null, null, null, "jobNumber", null);
            // The count check is needed because the do/while reads the first row before moveToNext
            // is tested. On an empty cursor, that first read would fail.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Job job = new Job();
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
                    job.setNfc_serial_num(cursor.getString(cursor.getColumnIndex("job_nfc_serial_num")));
                    job.setNfc_encrpted_data(cursor.getString(cursor.getColumnIndex("job_nfc_enc_data")));
                    job.setJobCustomeColumns(cursor.getString(cursor.getColumnIndex("job_custome_column")));
                    job.setAlphaNumericNumber(cursor.getString(cursor.getColumnIndex("job_alpha_custom_column")));
                    // The range test runs in Java on the stored text coordinates and radius, after
                    // the Job is built. Jobs for which getDistance returns false are dropped, and
                    // an empty table gives an empty list.
                    if (getDistance(cursor.getString(cursor.getColumnIndex("latitude")),
                            cursor.getString(cursor.getColumnIndex("longitute")), latitude, longitude,
                            CommonMethod.getJobRadius(cursor.getString(cursor.getColumnIndex("radius"))), radius)) {
                        jobList.add(job);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // On an exception, the jobs collected so far are still returned.
            close();
            e.printStackTrace();
        }
        close();
        return jobList;
    }

    /**
     * After this, later calls pass a null context to CommonMethod.printLog.
     */
    public synchronized void onDestroy() {
        if (context != null) {
            context = null;
        }
    }

    public synchronized void removeNoTask() {
        openToWrite();
        // This removes the task whose number is 0, if any. The quoted '0' still matches the
        // integer key through column affinity.
        sqLiteDatabase.delete("task_details", "taskNumber= '0'", null);
        close();
    }

    //.............//
    //delete reminder//
    //.............//

    public synchronized int removeReminder(String reminderId)  {
        int result=0;
        openToWrite();
        // The return value is the number of reminders deleted, 0 when the id is unknown. A null id
        // becomes the text "null", which matches no integer key.
        result= sqLiteDatabase.delete("reminders_table", "reminder_id= ?", new String[]{String.valueOf(reminderId)});
        close();
        return result;
    }

    //........................//
    //remove schedule from table//
    //.................//
    public synchronized int removeScheduleJob(String scheduleId)  {
        int result=0;
        openToWrite();
        // The return value is 1 when the schedule existed and 0 otherwise.
        result= sqLiteDatabase.delete("schedule_jobs", "schedule_id= ?", new String[]{String.valueOf(scheduleId)});
        close();
        return result;
    }

    /**
     * This writes the location fields onto the log_detail row keyed by timeStamp. The database is
     * closed on both the success and the failure path.
     */
    public synchronized void updatLocation(String timeStamp,String latitude, String longitude,String userRadius,String gpsStatus,String noLocationAction,String logid) {
        openToWrite();
        try{
            ContentValues contentValues=new ContentValues();
            contentValues.put("user_latitude",String.valueOf(latitude));
            contentValues.put("user_longitute",String.valueOf(longitude));
            contentValues.put("user_radius",String.valueOf(userRadius));
            contentValues.put("gps_status",String.valueOf(gpsStatus));
            contentValues.put("log_id",logid);
            contentValues.put("no_location_acquired",noLocationAction);

                String whereClauseLogs = "log_timestamp= ?" ;
                String[] wherrArgsLogs = new String[] {timeStamp};
                int nu=sqLiteDatabase.update("log_detail",contentValues,
                        whereClauseLogs,wherrArgsLogs);
            CommonMethod.printLog(context,"isLocation data updated"+nu+"  "+timeStamp);
                close();
        }catch (Exception e){
            e.printStackTrace();
            CommonMethod.printLog(context,"update location method error: " + e.getMessage());
            close();
        }
    }

    // ...........................................................................................//
    // Update entry//
    // ............................................................................................//
    public synchronized void updateCountrycodeUserInfoTable(String country_code) {

        // Only country_code is written, and it goes to every user_info row.
        CommonMethod.printLog(context," countrycode "+country_code);


        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("country_code", country_code);
        CommonMethod.printLog(context," updateNkeyUserInfoTable contentValues "+cvUpdate);


        // A null where clause updates every user_info row, one per companyServerName, so all
        // stored servers get the same country code.
        sqLiteDatabase.update("user_info", cvUpdate, null, null);
        close();

    }

    public synchronized void updateNkeyUserInfoTable(String emp_nkey,String emp_name) {

        CommonMethod.printLog(context," emp_nkey "+emp_nkey);


        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("nkey", emp_nkey);
        cvUpdate.put("emp_name", emp_name);
        CommonMethod.printLog(context," updateNkeyUserInfoTable contentValues "+cvUpdate);


        // This has no where clause, so nkey and emp_name are set on every user_info row.
        sqLiteDatabase.update("user_info", cvUpdate, null, null);
        close();

    }

    public synchronized void updateEmpNameTable(String employeeNumber,String emp_name,String serverName) {

        CommonMethod.printLog(context," emp_name "+emp_name);
        CommonMethod.printLog(context," emp_companyname "+serverName);
        CommonMethod.printLog(context," employeeNumber "+employeeNumber);

        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("employee_name", emp_name);
        cvUpdate.put("emp_companyname", serverName);
        cvUpdate.put("employee_number", employeeNumber);
        CommonMethod.printLog(context," updateEmpNameTable contentValues "+cvUpdate);


        // employee_number and emp_companyname are set to the same values used to match, so in
        // effect only employee_name changes.
        sqLiteDatabase.update("emp_login_details", cvUpdate, "employee_number= ? AND emp_companyname = ?",
                new String[]{String.valueOf(employeeNumber), String.valueOf(serverName)});
        close();

    }

    public synchronized void updateBaseurlinloginTable(String baseurl,String employeeNumber,String instancename) {

        CommonMethod.printLog(context," baseurl "+baseurl);
        CommonMethod.printLog(context," employeeNumber "+employeeNumber);
        CommonMethod.printLog(context," instancename "+instancename);


        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("employee_server", baseurl);
        CommonMethod.printLog(context," updateBaseurlinloginTable contentValues "+cvUpdate);


        // Only the login row matching both the employee number and the instance name gets the new
        // server.
        sqLiteDatabase.update("emp_login_details", cvUpdate, "employee_number= ? AND emp_companyname = ?",
                new String[]{String.valueOf(employeeNumber), String.valueOf(instancename)});
        close();

    }

    //...........................................................................................//
    //replace the check point timesheet row//
    //...........................................................................................//
    public synchronized void updateCheckPointLastEventData(String employeeNumber, LastCheckPointData checkPointData,
            String is_lone_worker, String notes, String mileage) {
        // Each method opens the database, does its work, and closes it before returning.
        // synchronized makes calls on one adapter run one at a time.
        openToWrite();
        sqLiteDatabase.beginTransaction();
        try {
            String job_number= checkPointData.getJob_number();
            String task_number= checkPointData.getTask_number();

            ContentValues initialValues = new ContentValues();
            initialValues.put("employeeNumber", employeeNumber);
            // checkpoint_job_number and checkpoint_task_number are NOT NULL columns, so a null job
            // or task is stored as an empty string instead of making the insert fail.
            initialValues.put("checkpoint_job_number", (job_number==null)?"":job_number);
            initialValues.put("checkpoint_task_number", (task_number==null)?"":task_number);
            initialValues.put("checkpoint_time", checkPointData.getDate_time());
            initialValues.put("checkpoint_log_id", checkPointData.getLogId());
            initialValues.put("is_lone_worker", is_lone_worker);
            initialValues.put("checkpoint_utc_time", checkPointData.getUtc_time());
            initialValues.put("checkpoint_notes", notes);
            initialValues.put("checkpoint_mileage", mileage);

            // Clearing the table before the insert keeps at most one checkpoint row, whatever
            // employeeNumber the previous row had. The transaction applies the delete and the
            // insert together once it is marked successful.
            sqLiteDatabase.delete("time_sheet_check_point", null, null);
            sqLiteDatabase.insertWithOnConflict("time_sheet_check_point", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        close();
    }

    public synchronized void updateChecklist(String log_timestanp , String checklist,String type,String logID ) {

        int nu  =0;

        openToWrite();

        ContentValues contentValues=new ContentValues();
        contentValues.put("checklist",checklist);
        contentValues.put("checklist_type",type);
        contentValues.put("log_id",logID);
        contentValues.put("log_timestamp",log_timestanp);



        // log_timestamp is written back with the same value it is matched on, so the row keeps its
        // key. nu is 0 or 1.
        nu = sqLiteDatabase.update("log_detail", contentValues, "log_timestamp=?", new String[]{log_timestanp});
        close();

        CommonMethod.printLog(context,"checklist updated in offline log "+nu);

    }


    public synchronized void updateImagePath(String timestanp,String image_path,String type, String logId,String audio_path, String versionCode ) {

        int nu  = 0;

        openToWrite();
        ContentValues contentValues=new ContentValues();
        contentValues.put("img_type",type);
        contentValues.put("image_path",image_path);
        contentValues.put("log_id",logId);
        contentValues.put("audio_path",audio_path);
        contentValues.put("versioncode",versionCode);

            // nu is the number of log_detail rows changed, 0 or 1, and it is only logged.
            nu = sqLiteDatabase.update("log_detail", contentValues, "log_timestamp= ?", new String[] {timestanp});

        close();

        CommonMethod.printLog(context,"Image path updated  in offline logs "+nu+"    "+timestanp +"  "+image_path);

    }


    public synchronized void updateMultiImagePath(String timestanp,String multiArrayList,String type, String logId,String versionCode ) {

        int nu  = 0;

        openToWrite();
        ContentValues contentValues=new ContentValues();
        contentValues.put("img_type",type);
        contentValues.put("multiattachments",  multiArrayList);
        contentValues.put("log_id",logId);
        contentValues.put("versioncode",versionCode);

        // multiattachments stores the caller's string as given, and this method never parses it.
        nu = sqLiteDatabase.update("log_detail", contentValues, "log_timestamp= ?", new String[] {timestanp});

        close();

        CommonMethod.printLog(context,"multiattachmentarraylist updated  in offline logs "+nu+"    "+timestanp +"  "+multiArrayList);

    }


    public synchronized void updateNotesOfflineTable(String timestanp,String logId,String notes) {

        int nu  = 0;

        openToWrite();
        ContentValues contentValues=new ContentValues();
        contentValues.put("notes",notes);
        contentValues.put("log_id",logId);

        // Only notes and log_id change, and other columns of the row keep their values.
        nu= sqLiteDatabase.update("log_detail",contentValues, "log_timestamp= ?", new String[] {timestanp});


        close();

        CommonMethod.printLog(context,"Image path updated  in offline logs "+nu);

    }


    public synchronized void updateInfoTable(String mdid) {
        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("mdId", mdid);
        // mdId is overwritten on every user_info row.
        sqLiteDatabase.update("user_info", cvUpdate, null, null);
        close();
    }
    //...........................................................................................//
    //insert offline timesheet//
    //...........................................................................................//

    public synchronized void updateTimesheet(String employeeNumber,LogEventData eventData,int dayNumber,int weekNumber,String lastlog_geofence_auto,String schedule_job_id,String is_lone_worker,String lastNotes){

        // Null fields from eventData are stored as null, except job and task numbers, which become
        // empty strings.
        openToWrite();

        try {
            String job_number= eventData.getJob_number();
            String task_number= eventData.getTask_number();



            ContentValues initialValues = new ContentValues();
            initialValues.put("employeeNumber", employeeNumber);
            // last_job_number and last_task_number are NOT NULL, so a null job or task becomes an
            // empty string to keep the insert valid.
            initialValues.put("last_job_number", (job_number==null)?"":job_number);
            initialValues.put("last_task_number", (task_number==null)?"":task_number);
            // today_time and week_time hold the worked time after CommonMethod.getTimeInMiliSecond
            // converts it, stored as the decimal string of that number.
            initialValues.put("today_time", String.valueOf(CommonMethod.getTimeInMiliSecond(eventData.getTime_worked_day())));
            initialValues.put("last_time", eventData.getDate_time());
            initialValues.put("week_time", String.valueOf(CommonMethod.getTimeInMiliSecond(eventData.getTime_worked_week())));
            initialValues.put("day_number", String.valueOf(dayNumber));
            initialValues.put("week_number", String.valueOf(weekNumber));
            initialValues.put("last_status", eventData.getPunched_status());
            initialValues.put("last_log_id", eventData.getLogId());
            initialValues.put("is_lone_worker", is_lone_worker);
            initialValues.put("lastlog_utc_time", eventData.getUtc_time());
            initialValues.put("lastlog_geofence_auto", lastlog_geofence_auto);
            initialValues.put("last_notes", eventData.getLastNotes());
            initialValues.put("last_schedule_job_id", schedule_job_id);
            initialValues.put("last_log_ref", eventData.getLog_ref());

            // time_sheet is cleared first so it holds only the latest event row, even when
            // employeeNumber differs from the previous row. These two statements are not wrapped
            // in a transaction.
            sqLiteDatabase.delete("time_sheet", null, null);

            sqLiteDatabase.insertWithOnConflict("time_sheet", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        close();

    }

    public synchronized void updateNotesInLastLogEvent(String timestamp,String notes) {

        openToWrite();

        ContentValues contentValues=new ContentValues();
        contentValues.put("last_notes",notes);
        // This only changes the row whose last_time equals the given timestamp exactly. If a newer
        // event has since replaced the time_sheet row, nothing is updated.
        sqLiteDatabase.update("time_sheet", contentValues, "last_time= ?", new String[] {timestamp});

        close();

    }

    //...........................................................................................//
    // Update entry//
    // ............................................................................................//
    public synchronized void updateMdIdinloginTable(String mdid,String emp_nkey,String emp_name,String employeeNumber,String serverName) {

        // The row is located by employee number and company name, and those two columns are left
        // unchanged.
        CommonMethod.printLog(context," mdid "+mdid);
        CommonMethod.printLog(context," employeeNumber "+employeeNumber);
        CommonMethod.printLog(context," emp_nkey "+emp_nkey);


        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        // employee_mdid is the table's primary key. Changing it rekeys the row, and the update
        // fails if another row already holds that mdid.
        cvUpdate.put("employee_mdid", mdid);
        cvUpdate.put("emp_nkey", emp_nkey);
        cvUpdate.put("employee_name", emp_name);
        CommonMethod.printLog(context," employeename contentValues "+cvUpdate);


        sqLiteDatabase.update("emp_login_details", cvUpdate, "employee_number=? AND emp_companyname = ?",
                new String[]{String.valueOf(employeeNumber), String.valueOf(serverName)});
        close();
    }


    public synchronized void updateServerandEmpNumber(String serverName,String employeenumber,String phonenumber) {

        CommonMethod.printLog(context," servername "+serverName);
        CommonMethod.printLog(context," emp_num "+employeenumber);
        CommonMethod.printLog(context," emp_phnNumber "+phonenumber);


        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("emp_companyname", serverName);
        cvUpdate.put("employee_number", employeenumber);
        CommonMethod.printLog(context,"updateServerandEmpNumber contentValues "+cvUpdate);


        // Rows are matched by phone number alone, which is not a key. Every login row with that
        // phone gets the new server and employee number.
        sqLiteDatabase.update("emp_login_details", cvUpdate, "employee_phn_number=?", new String[]{String.valueOf(phonenumber)});
        close();
    }



    public synchronized void updateJObNFCinfo(String job_number,String nfc_serial_num,String nfc_encprted_data) {

        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("job_nfc_serial_num", nfc_serial_num);
        cvUpdate.put("job_nfc_enc_data", nfc_encprted_data);

        // jobNumber is an integer primary key, so the text argument matches at most one job.
        sqLiteDatabase.update("job_details", cvUpdate, "jobNumber=?", new String[]{String.valueOf(job_number)});
        close();
    }



    public synchronized void updateNFCData(String timestamp , String serialNum, String encData, String status ,String additionalData) {


        openToWrite();
        ContentValues contentValues=new ContentValues();
        contentValues.put("nfc_serial_num",serialNum);
        contentValues.put("nfc_enc_data",encData);
        contentValues.put("nfc_status",status);


        // nu is 0 when no offline log has this timestamp.
        int nu  = sqLiteDatabase.update("log_detail", contentValues, "log_timestamp=?", new String[]{timestamp});
        close();

        CommonMethod.printLog(context,"nfc data updated in offline log "+nu);

    }


    //..................//
    // update job punch In//
    //..................//
    public synchronized long updateJobPunchIn(String num) {
        long rowId = 0;

        openToWrite();
        ContentValues args = new ContentValues();

        // Punch-in and punch-out flags are stored as the strings "true" and "false" and are always
        // written as an opposite pair.
        args.put("punchInStatus", "true");
        args.put("punchOutStatus", "false");

        // update returns the count of changed rows: 1 for a known job, 0 otherwise.
        rowId = sqLiteDatabase.update("job_details", args, "jobNumber=?", new String[]{String.valueOf(num)});
        close();
        return rowId;
    }



    //..................//
    // update job punch out//
    //..................//
    public synchronized long updateJobPunchOut(String num) {
        long rowId = 0;

        openToWrite();
        ContentValues args = new ContentValues();
        // This is the mirror of updateJobPunchIn: punchOutStatus becomes "true" and punchInStatus
        // becomes "false" together.
        args.put("punchOutStatus", "true");
        args.put("punchInStatus","false");

        rowId = sqLiteDatabase.update("job_details", args, "jobNumber=?", new String[]{String.valueOf(num)});
        close();
        return rowId;
    }


    //..................//
    // update job syncdata//
    //..................//
    public synchronized long updateJobSyncStatus() {
        long rowId = 0;

        openToWrite();
        ContentValues args = new ContentValues();
        args.put("isSynced", "no");

        // Every job row is marked "no". The return value is how many rows were marked, or 0 when
        // the table is empty.
        rowId = sqLiteDatabase.update("job_details", args, null, null);
        close();

        return rowId;
    }


    //..................//
    // update Task syncdata//
    //..................//
    public synchronized long updateTaskSyncStatus() {
        long rowId = 0;

        openToWrite();
        ContentValues args = new ContentValues();
        args.put("isSynced", "no");

        // Every task row is marked "no", and the number of rows changed is returned.
        rowId = sqLiteDatabase.update("task_details", args, null, null);
        close();

        return rowId;

    }

}
