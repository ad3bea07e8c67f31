package com.selnenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.selnenor.data.Checklist;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.LogUnpaidBreakData;
import com.selnenor.data.NotificationDetails;
import java.util.ArrayList;

/**
 * Single shared access point to "timesheet.db". Each public method opens the database, runs one
 * operation and closes it again. Most public methods are synchronized on this one instance, so
 * their open/close pairs do not interleave with each other.
 */
public class SQLiteAdapter {

    private Context context;

    private SQLiteDatabase sqLiteDatabase;
    private SQLiteHelper sqLiteHelper;

    private static SQLiteAdapter single_instance;

    String[] JOB_COLUMN;


    /**
     * Synchronized, so concurrent first calls still create exactly one instance. Only the context
     * from the first call reaches the constructor; later arguments are ignored.
     */
    public synchronized static SQLiteAdapter getInstance(Context context) {
        if (single_instance == null) {
            // create the instance that is an object
            single_instance = new SQLiteAdapter(context);
        }
        return single_instance;
    }

    /**
     * Errors are swallowed. After this runs, the next openToRead or openToWrite sees a closed
     * database and opens a fresh helper.
     */
    private void close() {
        try {
            sqLiteHelper.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
            // closing is best effort
        }
    }

    /**
     * The table name is concatenated into the SQL, so it must be a known table identifier. A
     * missing table and a missing column both give false.
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        Cursor mCursor = null;
        try {
            // Query no rows, only the column names
            mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            int columnIndex = mCursor.getColumnIndex(columnToCheck);
            if (columnIndex != -1)
                return true;
            return false;
        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
            return false;
        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * The defaults are job and task "0" and an empty lone-worker flag. They are returned when no
     * checkpoint row exists or the read fails.
     */
    private synchronized LastCheckPointData getDefaultCheckPointData() {
        LastCheckPointData lastCheckPointData = new LastCheckPointData();
        lastCheckPointData.setJob_number("0");
        lastCheckPointData.setTask_number("0");
        lastCheckPointData.setIsLoneworker("");

        return lastCheckPointData;
    }

    /**
     * Job and task are "-1" and geofence is "NO". Every other string field is empty rather than
     * null.
     */
    private LogUnpaidBreakData getDefaultUnpaidBreak() {
        LogUnpaidBreakData logUnpaidBreakData = new LogUnpaidBreakData();
        logUnpaidBreakData.setJob_number("-1");
        logUnpaidBreakData.setTask_number("-1");
        logUnpaidBreakData.setGeofenceAuto("NO");
        logUnpaidBreakData.setPunchin_time("");
        logUnpaidBreakData.setPunch_out_time("");
        logUnpaidBreakData.setPrevious_punchin_time("");
        logUnpaidBreakData.setIs_break_updated("");
        logUnpaidBreakData.setIs_checklist_updated("");
        logUnpaidBreakData.setIs_pic_upload("");
        logUnpaidBreakData.setIs_gps_disabled_punch("");
        logUnpaidBreakData.setLogId("");

        return logUnpaidBreakData;
    }

    /**
     * Returns true only when the stored position is strictly closer than mapRadius + mapLoc metres
     * to (plart, plong). With a radius of 100 and mapLoc of 20, a point 110 m away passes, while
     * points 120 m or 125 m away do not. A stored latitude or longitude of exactly 0 counts as no
     * position and gives false. A NumberFormatException is logged and also gives false.
     */
    private boolean getDistance(String latPos, String longPos, double plart, double plong,
                                float mapRadius, float mapLoc) {
        try {
            double syn_lat_pos = CommonMethod.getdoubleValue(latPos);
            double syn_long_pos = CommonMethod.getdoubleValue(longPos);
            if ((syn_lat_pos != 0) && (syn_long_pos != 0)) {
                float a[] = new float[2];
                Location.distanceBetween(syn_lat_pos, syn_long_pos, plart, plong, a);
                if (a[0] < (mapRadius + mapLoc))
                    return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CommonMethod.printLog(context, "Number format exception");
        }

        return false;
    }

    /**
     * Reuses the current connection while it is open. Otherwise it builds a new helper for
     * "timesheet.db" at schema version 52. Failures are only printed, so the caller's next query
     * fails if no database could be opened.
     */
    private SQLiteAdapter openToRead() {
        try {
            if (sqLiteHelper != null) {
                if (sqLiteDatabase != null) {
                    if (sqLiteDatabase.isOpen()) {
                        return this;
                    } else {
                        sqLiteHelper = new SQLiteHelper(context, "timesheet.db", null, 52);
                        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
                    }
                } else {
                    sqLiteHelper = new SQLiteHelper(context, "timesheet.db", null, 52);
                    sqLiteDatabase = sqLiteHelper.getReadableDatabase();
                }
            } else {
                sqLiteHelper = new SQLiteHelper(context, "timesheet.db", null, 52);
                sqLiteDatabase = sqLiteHelper.getReadableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The version passed here must stay equal to the one in openToRead, since both open the same
     * file through SQLiteHelper. When a helper exists, sqLiteDatabase is assumed to be non-null.
     * The methods here always set the two together.
     */
    private SQLiteAdapter openToWrite() {
        try {
            if (sqLiteHelper == null) {
                sqLiteHelper = new SQLiteHelper(context, "timesheet.db", null, 52);
                sqLiteDatabase = sqLiteHelper.getWritableDatabase();
            } else {
                if (sqLiteDatabase.isOpen()) {
                    return this;
                } else {
                    sqLiteHelper = new SQLiteHelper(context, "timesheet.db", null, 52);
                    sqLiteDatabase = sqLiteHelper.getWritableDatabase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }



    /**
     * Scans every log_detail row in log_timestamp order and returns true on the first
     * case-insensitive match. Any exception ends the scan with false, including one caused by a
     * NULL log_timestamp in a row reached before the match.
     */
    public synchronized boolean checkOfflineLog(String timeStamp) {
        try {
            openToRead();
            Cursor getCursor = sqLiteDatabase.query("log_detail", null, null, null, null, null, "log_timestamp", null);
            if (getCursor != null) {
                if (getCursor.getCount() > 0) {
                    String tsTemp = "";
                    getCursor.moveToFirst();
                    tsTemp = getCursor.getString(getCursor.getColumnIndex("log_timestamp"));
                    if (tsTemp.equalsIgnoreCase(timeStamp)) {
                        return true;
                    }
                    while (getCursor.moveToNext()) {
                        String tsTemp2 = "";
                        tsTemp2 = getCursor.getString(getCursor.getColumnIndex("log_timestamp"));
                        if (tsTemp2.equalsIgnoreCase(timeStamp)) {
                            return true;
                        }
                    }
                    getCursor.close();
                }
            }
            close();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void deleteAllScheduleJobs() {
        openToWrite();
        sqLiteDatabase.delete("schedule_jobs", null, null);
        close();
    }

    public void deleteAllNotificationData() {
        openToWrite();
        try {
            sqLiteDatabase.delete("notifications_info", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            close();
            CommonMethod.printLog(context, "delete all notification data: " + e.getMessage());
        }
        close();
    }

    /**
     * A null timestamp is matched with IS NULL because SQL "=" never matches NULL and a null
     * cannot be passed as a bind argument. Returns the number of log_detail rows removed.
     */
    public synchronized int deleteSyncJob(String timeStamp) {
        openToWrite();
        int deleteRow = 0;
        if (timeStamp == null) {
            deleteRow = sqLiteDatabase.delete("log_detail", "log_timestamp IS NULL", null);
            close();
            CommonMethod.printLog(context, " deleteSyncJob ifff " + deleteRow);
            return deleteRow;
        } else {
            deleteRow = sqLiteDatabase.delete("log_detail", "log_timestamp= ?", new String[]{timeStamp});
            close();
            CommonMethod.printLog(context, " deleteSyncJob else " + deleteRow);
            return deleteRow;
        }
    }

    /**
     * Uses the same null handling as deleteSyncJob, but here the value is compared with
     * entered_new_site_log_id, not with a timestamp column.
     */
    public synchronized int deleteSyncEnteredNewSitelog(String timeStamp) {
        int delete2;
        if (timeStamp == null) {
            openToWrite();
            delete2 = sqLiteDatabase.delete("entered_new_site_log_detail", "entered_new_site_log_id IS NULL", null);
        } else {
            openToWrite();
            delete2 = sqLiteDatabase.delete("entered_new_site_log_detail", "entered_new_site_log_id= ?", new String[]{timeStamp});
        }
        close();
        return delete2;
    }

    public synchronized int deleteAllSyncJob() {
        openToWrite();
        int deleteRow = sqLiteDatabase.delete("log_detail", null, null);
        close();
        return deleteRow;
    }

    /**
     * Returns true when at least one job_details row with this jobNumber was removed. The delete
     * is the same one deleteByJobNumber performs.
     */
    public synchronized boolean deleteNocustomerjob(String job_id) {
        CommonMethod.printLog(context, "no cusotmer job no cusotmer job called");
        openToWrite();
        long delete = sqLiteDatabase.delete("job_details", "jobNumber= ?", new String[]{job_id});
        close();
        if (delete > 0)
            return true;
        return false;
    }

    public synchronized void deleteNotes(String request) {
        openToWrite();
        sqLiteDatabase.delete("notes_table", "note_received= ?", new String[]{request});
        close();
    }

    public synchronized int deleteByJobNumber(String jobnumber) {
        CommonMethod.printLog(context, "The deleted job is " + jobnumber);
        openToWrite();
        int deleteId = sqLiteDatabase.delete("job_details", "jobNumber= ?", new String[]{jobnumber});
        close();
        return deleteId;
    }

    public synchronized int deleteByTaskNumber(String tasknumber) {
        CommonMethod.printLog(context, "The deleted job is " + tasknumber);
        openToWrite();
        int deleteId = sqLiteDatabase.delete("task_details", "taskNumber= ?", new String[]{tasknumber});
        close();
        return deleteId;
    }



    public synchronized int deleteAvailableShiftById(String shift_id) {
        openToWrite();
        int deleteId = sqLiteDatabase.delete("open_schedule_jobs", "open_schedule_id= ?", new String[]{shift_id});
        close();
        return deleteId;
    }

    /**
     * Same delete as deleteuserinfotable, but this one returns the number of rows removed.
     */
    public synchronized int deleteInfoTable() {
        openToWrite();
        int delete1 = sqLiteDatabase.delete("user_info", null, null);
        close();
        return delete1;
    }


    public synchronized void deleteuserinfotable() {
        openToWrite();
        sqLiteDatabase.delete("user_info", null, null);
        close();

    }

    /**
     * Clears schedule_jobs, the same table deleteAllScheduleJobs clears. reminders_table is
     * cleared only by deleteAllTables and deleteAllTablesExceptOfflineTables.
     */
    public synchronized void deleteAllReminders() {
        openToWrite();
        sqLiteDatabase.delete("schedule_jobs", null, null);
        close();
    }


    public synchronized void deleteEmpNotAvailableShifts() {
        openToWrite();
        sqLiteDatabase.delete("emp_not_avalble_table", null, null);
        close();
    }


    /**
     * The cursor is walked from the last row back to the first, so the list comes out in the
     * reverse of the query's row order. An empty table gives an empty list. After an exception,
     * the rows added so far are still returned.
     */
    public synchronized ArrayList<NotificationDetails> getAllNotifications() {
        openToRead();
        ArrayList<NotificationDetails> arrayList = new ArrayList<NotificationDetails>();
        try {
            Cursor cursor = sqLiteDatabase.query("notifications_info", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                do {
                    NotificationDetails notificationDetails = new NotificationDetails();
                    notificationDetails.setTitle(cursor.getString(cursor.getColumnIndex("notificationTitle")));
                    notificationDetails.setMessage(cursor.getString(cursor.getColumnIndex("notificationMessage")));
                    notificationDetails.setTime(cursor.getString(cursor.getColumnIndex("notificationTime")));
                    notificationDetails.setDate(cursor.getString(cursor.getColumnIndex("notificationDate")));
                    notificationDetails.setType(cursor.getString(cursor.getColumnIndex("notificationType")));
                    notificationDetails.setAction(cursor.getString(cursor.getColumnIndex("notificationAction")));
                    arrayList.add(notificationDetails);
                }
                while (cursor.moveToPrevious());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            close();
            e.printStackTrace();
            CommonMethod.printLog(context, " get all notifications dataa execption " + e.getMessage());
        }
        close();
        return arrayList;
    }

    public synchronized void deleteUnpaidBreakData() {
        openToWrite();
        sqLiteDatabase.delete("table_unpaid_breaks", null, null);
        close();
    }

    public synchronized void deletePtoShifts() {
        openToWrite();
        sqLiteDatabase.delete("pto_shift_table", null, null);
        close();
    }

    public synchronized void deleteAllOpenScheduleJobs() {
        openToWrite();
        sqLiteDatabase.delete("open_schedule_jobs", null, null);
        close();
    }

    /**
     * Empties the rows of these tables but keeps their schema. emp_login_details and
     * covid_job_checklist are not touched, so stored logins and covid items survive. There is no
     * transaction, so a failure partway leaves the earlier tables already emptied.
     */
    public synchronized void deleteAllTables() {
        openToWrite();
        sqLiteDatabase.delete("user_info", null, null);
        sqLiteDatabase.delete("job_details", null, null);
        sqLiteDatabase.delete("task_details", null, null);
        sqLiteDatabase.delete("schedule_jobs", null, null);
        sqLiteDatabase.delete("reminders_table", null, null);
        sqLiteDatabase.delete("open_schedule_jobs", null, null);
        sqLiteDatabase.delete("log_detail", null, null);
        sqLiteDatabase.delete("time_sheet", null, null);
        sqLiteDatabase.delete("job_checklist", null, null);
        sqLiteDatabase.delete("job_global_checklist", null, null);
        sqLiteDatabase.delete("notes_table", null, null);
        sqLiteDatabase.delete("entered_new_site_log_detail", null, null);
        sqLiteDatabase.delete("pto_shift_table", null, null);
        sqLiteDatabase.delete("emp_not_avalble_table", null, null);
        sqLiteDatabase.delete("time_sheet_check_point", null, null);
        sqLiteDatabase.delete("notifications_info", null, null);
        sqLiteDatabase.delete("table_unpaid_breaks", null, null);
        sqLiteDatabase.delete("countswap", null, null);
        close();
    }

    /**
     * Keeps log_detail and entered_new_site_log_detail, which deleteAllTablesOfflineTables clears
     * on its own. Unlike deleteAllTables, it also keeps notifications_info and countswap.
     */
    public synchronized void deleteAllTablesExceptOfflineTables() {
        openToWrite();
        sqLiteDatabase.delete("user_info", null, null);
        sqLiteDatabase.delete("job_details", null, null);
        sqLiteDatabase.delete("task_details", null, null);
        sqLiteDatabase.delete("schedule_jobs", null, null);
        sqLiteDatabase.delete("reminders_table", null, null);
        sqLiteDatabase.delete("open_schedule_jobs", null, null);
        sqLiteDatabase.delete("time_sheet", null, null);
        sqLiteDatabase.delete("job_checklist", null, null);
        sqLiteDatabase.delete("job_global_checklist", null, null);
        sqLiteDatabase.delete("notes_table", null, null);
        sqLiteDatabase.delete("pto_shift_table", null, null);
        sqLiteDatabase.delete("emp_not_avalble_table", null, null);
        sqLiteDatabase.delete("time_sheet_check_point", null, null);
        sqLiteDatabase.delete("table_unpaid_breaks", null, null);
        close();
    }

    /**
     * Clears only the two offline log tables kept by deleteAllTablesExceptOfflineTables.
     */
    public synchronized void deleteAllTablesOfflineTables() {
        openToWrite();
        sqLiteDatabase.delete("log_detail", null, null);
        sqLiteDatabase.delete("entered_new_site_log_detail", null, null);
        close();
    }



    /**
     * Only the first row matching both employee number and company is used. No match returns
     * getempDefaultData(). After an exception, the partly filled object is returned.
     */
    public EmpLoginDetailss employeecompany(String employee_number, String instancename) {
        EmpLoginDetailss loginDetailss = new EmpLoginDetailss();
        CommonMethod.printLog(context, "employeecompany employee_number " + employee_number + " instancename " + instancename);
        CommonMethod.printLog(context, "employeecompany loginDetailss " + loginDetailss);
        try {
            openToWrite();
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM emp_login_details WHERE employee_number=? AND emp_companyname = ?", new String[]{employee_number, instancename});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                loginDetailss.setEmpphn_number(cursor.getString(cursor.getColumnIndex("employee_phn_number")));
                loginDetailss.setServername(cursor.getString(cursor.getColumnIndex("emp_companyname")));
                loginDetailss.setEmployeenumber(cursor.getString(cursor.getColumnIndex("employee_number")));
                loginDetailss.setEmployee_name(cursor.getString(cursor.getColumnIndex("employee_name")));
                loginDetailss.setEmp_regpin(cursor.getString(cursor.getColumnIndex("emp_regpin")));
                loginDetailss.setEmp_mdid(cursor.getString(cursor.getColumnIndex("employee_mdid")));
                loginDetailss.setEmp_nkey(cursor.getString(cursor.getColumnIndex("emp_nkey")));
                loginDetailss.setCountrycode(cursor.getString(cursor.getColumnIndex("emp_country_code")));
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                close();
                return getempDefaultData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
            CommonMethod.printLog(context, "employeecompany execption " + e.getMessage());
        }
        close();
        return loginDetailss;
    }

    /**
     * Removes every login row matching both employee number and company name. The values are
     * passed as bind arguments to execSQL.
     */
    public void deleteEmployee(String employee_number, String emp_companyname) {
        openToWrite();
        CommonMethod.printLog(context, "deleteEmployee " + employee_number + " instancename " + emp_companyname);
        try {
            sqLiteDatabase.execSQL("DELETE FROM emp_login_details WHERE employee_number= ? AND emp_companyname = ?", new Object[]{employee_number, emp_companyname});
        } catch (Exception e) {
            e.printStackTrace();
            close();
            CommonMethod.printLog(context, " deleteEmployee Exception " + e.getMessage());
        }
        close();
    }

    /**
     * Returns an empty string when no job has this number. If the job exists but the column is
     * NULL, the result is null.
     */
    public synchronized String getAlphaNumericJobName(String jobnumber) {
        openToRead();
        String resultName = "";
        Cursor cursor = sqLiteDatabase.query("job_details", JOB_COLUMN, "jobNumber= ?", new String[]{jobnumber}, null, null, "jobNumber", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                resultName = cursor.getString(cursor.getColumnIndex("job_alpha_custom_column"));

            }
        }
        if (cursor != null)
            cursor.close();
        close();
        return resultName;
    }


    /**
     * Returns null when no job_checklist row has this id. Otherwise it uses the first matching
     * row.
     */
    public synchronized Checklist getChecklistData(int checklist_id) {
        openToRead();
        Cursor cursor = sqLiteDatabase.query("job_checklist", new String[]{"checklist_item_id", "checklist_item_name"}, "checklist_item_id= ?", new String[]{String.valueOf(checklist_id)}, null, null, "checklist_item_id", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Checklist checklist = new Checklist();
                checklist.setChecklist_id(cursor.getInt(cursor.getColumnIndex("checklist_item_id")));
                checklist.setChecklist_name(cursor.getString(cursor.getColumnIndex("checklist_item_name")));
                cursor.close();
                close();
                return checklist;
            }
        }
        if (cursor != null)
            cursor.close();
        close();
        return null;
    }


    /**
     * Returns null when no covid_job_checklist row has this id.
     */
    public synchronized CovidChecklist getCovidChecklistData(int checklist_id) {
        openToRead();
        Cursor cursor = sqLiteDatabase.query("covid_job_checklist", new String[]{"covid_item_id", "covid_item_name"}, "covid_item_id= ?", new String[]{String.valueOf(checklist_id)}, null, null, "covid_item_id", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                CovidChecklist checklist = new CovidChecklist();
                checklist.setChecklist_id(cursor.getInt(cursor.getColumnIndex("covid_item_id")));
                checklist.setChecklist_name(cursor.getString(cursor.getColumnIndex("covid_item_name")));
                cursor.close();
                close();
                return checklist;
            }
        }
        if (cursor != null)
            cursor.close();
        close();
        return null;
    }


    /**
     * Returns every covid checklist item in query order. The list is empty when the table is empty
     * or the query fails.
     */
    public synchronized ArrayList<CovidChecklist> getCovidChecklistAlldata() {
        ArrayList<CovidChecklist> arrayList = new ArrayList<>();
        openToRead();
        try {
            Cursor cursor = sqLiteDatabase.query("covid_job_checklist", new String[]{"covid_item_id", "covid_item_name"}, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CovidChecklist checklist = new CovidChecklist();
                    checklist.setChecklist_id(cursor.getInt(cursor.getColumnIndex("covid_item_id")));
                    checklist.setChecklist_name(cursor.getString(cursor.getColumnIndex("covid_item_name")));
                    arrayList.add(checklist);
                }
                while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
        close();
        return arrayList;
    }

    /**
     * jobType must not be null. "manual" reads job_checklist and "global" reads
     * job_global_checklist, either case. Any other type, no matching row, or a NULL name returns a
     * single space rather than an empty string.
     */
    public synchronized String getChecklistName(int jobItemId, String jobType) {
        String getChecklistName = " ";
        if (jobType.equalsIgnoreCase("manual")) {
            openToRead();
            Cursor cursor = sqLiteDatabase.query("job_checklist", new String[]{"checklist_item_id", "checklist_item_name"}, "checklist_item_id= ?", new String[]{String.valueOf(jobItemId)}, null, null, "checklist_item_id", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    getChecklistName = cursor.getString(cursor.getColumnIndex("checklist_item_name"));
                    if (getChecklistName == null) {
                        getChecklistName = " ";
                    }
                }
            }
            if (cursor != null)
                cursor.close();
            close();
            return getChecklistName;
        } else if (jobType.equalsIgnoreCase("global")) {
            openToRead();
            Cursor cursor1 = sqLiteDatabase.query("job_global_checklist", new String[]{"global_checklist_item_id", "global_checklist_item_name"}, "global_checklist_item_id= ?", new String[]{String.valueOf(jobItemId)}, null, null, "global_checklist_item_id", null);
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    getChecklistName = cursor1.getString(cursor1.getColumnIndex("global_checklist_item_name"));
                    if (getChecklistName == null) {
                        getChecklistName = " ";
                    }
                }
            }
            if (cursor1 != null)
                cursor1.close();
            close();
        }
        return getChecklistName;
    }

    /**
     * Reads only the first row returned, with no ordering applied. An empty table or any exception
     * returns the defaults from getDefaultCheckPointData.
     */
    public synchronized LastCheckPointData getCheckPointLastEvent() {
        openToRead();
        LastCheckPointData lastCheckPointData = new LastCheckPointData();
        try {
            Cursor cursor = sqLiteDatabase.query("time_sheet_check_point", null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastCheckPointData.setJob_number(cursor.getString(cursor.getColumnIndex("checkpoint_job_number")));
                lastCheckPointData.setTask_number(cursor.getString(cursor.getColumnIndex("checkpoint_task_number")));
                lastCheckPointData.setDate_time(cursor.getString(cursor.getColumnIndex("checkpoint_time")));
                lastCheckPointData.setLastNotes(cursor.getString(cursor.getColumnIndex("checkpoint_notes")));
                lastCheckPointData.setLastNotes(cursor.getString(cursor.getColumnIndex("checkpoint_mileage")));
                lastCheckPointData.setLogId(cursor.getString(cursor.getColumnIndex("checkpoint_log_id")));
                lastCheckPointData.setIsLoneworker(cursor.getString(cursor.getColumnIndex("is_lone_worker")));
                lastCheckPointData.setUtc_time(cursor.getString(cursor.getColumnIndex("checkpoint_utc_time")));
                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();
                close();
                return getDefaultCheckPointData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
            CommonMethod.printLog(context, "Getlastevent" + e.getMessage());
            return getDefaultCheckPointData();
        }
        close();
        return lastCheckPointData;
    }



    /**
     * The id is compared with the punchout_time column, so the key is the punch-out time string.
     * Every unpaid-break row with that exact time gets the new status.
     */
    public synchronized void IsBreakUpdated(String status, String id) {
        openToWrite();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_brk_updated", status);
        sqLiteDatabase.update("table_unpaid_breaks", contentValues, "punchout_time= ?", new String[]{id});
        close();
    }

    /**
     * Keyed by punchout_time like IsBreakUpdated, so every row sharing that punch-out time is
     * changed.
     */
    public synchronized void IsChecklistUpdated(String status, String id) {
        openToWrite();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_checklist_updated", status);
        sqLiteDatabase.update("table_unpaid_breaks", contentValues, "punchout_time= ?", new String[]{id});
        close();
    }
}
