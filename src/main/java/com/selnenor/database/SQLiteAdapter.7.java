package com.selnenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.SchedulingJobListInfo;
import com.selnenor.data.Task;
import com.selnenor.data.TaskDetailsInfo;
import com.selnenor.data.TaskListDetailsInfo;
import java.util.ArrayList;

/**
 * Every public method is synchronized on this adapter and opens and closes the database itself.
 * The exception is listInfoData, which leaves it open.
 */
public class SQLiteAdapter {

	private SQLiteDatabase sqLiteDatabase;
	private Context context;
	String[] JOB_COLUMN;

	/**
	 * Set by listTaskData and kept between calls.
	 */
	private String taskNos;
	
	/**
	 * Rows are written in one transaction, so the inserts commit together.
	 */
	public synchronized void insertScheduleJobList(SchedulingJobListInfo list) {
		openToWrite();
		// The whole schedule is replaced by the given list. An empty list leaves the table empty.
		// The delete runs before the transaction starts.
		sqLiteDatabase.delete("schedule_jobs", null, null);

		sqLiteDatabase.beginTransaction();
		for (int i = 0; i < list.getScheduling().size(); i++) {

			ContentValues values;
			values = new ContentValues();
			values.put("schedule_id", list.getScheduling()
					.get(i).getSchedule_Id());

			values.put("schedule_emp_number", list
					.getScheduling().get(i).getEmp_Number());

			values.put("schedule_jobNumber", list
					.getScheduling().get(i).getJob_Number());

			values.put("schedule_jobName", list
					.getScheduling().get(i).getJob_Name());

			values.put("schedule_taskNumber", list
					.getScheduling().get(i).getTask_Number());

			values.put("schedule_taskName", list
					.getScheduling().get(i).getTask_Name());

			values.put("schedule_startDate", list
					.getScheduling().get(i).getStart_Date());

			values.put("schedule_createdAt", list
					.getScheduling().get(i).getStop_Date());
			
			values.put("schedule_event_info", list
					.getScheduling().get(i).getEventInfo());
			
			values.put("schedule_in_alert", list
					.getScheduling().get(i).getInAlert());

			values.put("schedule_out_alert", list
					.getScheduling().get(i).getOutAlert());

			values.put("hide_dynamic_events", list
					.getScheduling().get(i).getHide_dynamic_event());

			values.put("request_type", list
					.getScheduling().get(i).getRequest_type());
			
			// Rows written from the server list are marked as synced.
			values.put("isSynced",
					"yes");

			sqLiteDatabase.insertWithOnConflict(
					"schedule_jobs", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

		}
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		close();

	}

	/**
	 * Appends without clearing the table. Returns the new row id, or -1 when insert fails.
	 */
	public synchronized long insertTaskDetail(TaskDetailsInfo task) {
		long taskRow = 0;
		openToWrite();
		ContentValues values = new ContentValues();
		values.put("taskNumber", task.getTask()
				.getTaskNumber());
		values.put("taskName", task.getTask().getTaskName());
		values.put("isSynced", "yes");
		values.put("serviceItem", task.getTask()
				.getServiceItem());
		taskRow = sqLiteDatabase
				.insert("task_details", null, values);
		CommonMethod.printLog(context, "TASK SQLITE" + taskRow);
		close();
		return taskRow;
	}

	public synchronized void insertTaskDetails(TaskListDetailsInfo taskListDetailsInfo, String taskName) {
		openToWrite();

		sqLiteDatabase.delete("task_details", null, null);
		sqLiteDatabase.beginTransaction();

		// A placeholder task numbered "0" with the caller's name is inserted first. A server task
		// also numbered "0" would meet it under CONFLICT_REPLACE.
		ContentValues Nonevalues = new ContentValues();
		Nonevalues.put("taskNumber", "0");
		Nonevalues.put("taskName",
				taskName);
		Nonevalues.put("serviceItem", "");
		Nonevalues
				.put("isSynced", "yes");

		sqLiteDatabase.insertWithOnConflict("task_details",
				null, Nonevalues, SQLiteDatabase.CONFLICT_REPLACE);

		for (int i = 0; i < taskListDetailsInfo.getTasks().size(); i++) {

			ContentValues values;
			values = new ContentValues();
			values.put("taskNumber", taskListDetailsInfo
					.getTasks().get(i).getTaskNumber());
			values.put("taskName", taskListDetailsInfo
					.getTasks().get(i).getTaskName());
			values.put("serviceItem", taskListDetailsInfo
					.getTasks().get(i).getServiceItem());
			values.put("isSynced", "yes");

			sqLiteDatabase.insertWithOnConflict(
					"task_details", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

		}

		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		close();

	}


	/**
	 * Keeps exactly one time_sheet row, the running state after the latest punch. Day and week
	 * totals carry over only while the week number, and for the day total the day number, match
	 * the last stored event.
	 */
	public synchronized void insertTimesheetData(String empNumber,
			String jobNumber, String taskNum, String notes, String action,
			int noDayOfWeek, String time, int noWeek, int logId,
			String utcDateTime, String geofenceAuto, String scheduleJobId, String isLoneWorker, String logRef) {

		if (jobNumber == null) {
			jobNumber = "";
		}

		if (taskNum == null) {
			taskNum = "";
		}

		if (notes == null) {
			notes = "";
		}

		// The last event is read before the database is opened for writing, and the branch below
		// is chosen by comparing its week and day numbers with the new ones.
		LogEventData timesheetData = getLastEvent();

		openToWrite();
		if (timesheetData.getNoWeek() == noWeek) {

			if (timesheetData.getNoDay() == noDayOfWeek) {
				long timeWeek = 0;
				long timeDay = 0;

				// This check ignores case, but the last_status checks below match case exactly. An
				// action differing only in case adds elapsed time here yet leaves last_status
				// unset.
				if (action.equalsIgnoreCase("Log%20out")) {

					// take last_time_week and add with last login time

					try {
						// Elapsed time since the last event is added to the stored total. For
						// example, 2 h since the last punch plus 3 h already worked today stores 5
						// h as milliseconds in text form. If parsing fails, the total stays 0.
						timeDay = CommonMethod.getDiffernceTime(timesheetData.getDate_time(), time) + CommonMethod.getTimeInMiliSecond(timesheetData
								.getTime_worked_day());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					try {
						timeWeek = CommonMethod.getDiffernceTime(timesheetData.getDate_time(), time) + CommonMethod
								.getTimeInMiliSecond(timesheetData
										.getTime_worked_week());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				} else {
					// For any action other than log out, the totals are carried unchanged. No
					// NumberFormatException is caught here, so a bad stored value escapes the
					// method.
					timeWeek = CommonMethod
							.getTimeInMiliSecond(timesheetData
									.getTime_worked_week());
					timeDay = CommonMethod
							.getTimeInMiliSecond(timesheetData
									.getTime_worked_day());

				}
				ContentValues last_login_info = new ContentValues();
				last_login_info.put("employeeNumber",
						empNumber);
				last_login_info.put(
						"last_job_number",
						jobNumber);
				last_login_info.put(
						"last_task_number",
						taskNum);
				last_login_info.put(
						"last_notes",
						notes);
				last_login_info.put(
						"today_time",
						String.valueOf(timeDay));
				last_login_info.put(
						"last_time",
						time);
				last_login_info.put(
						"week_time",
						String.valueOf(timeWeek));
				last_login_info.put(
						"day_number",
						String.valueOf(noDayOfWeek));
				last_login_info.put(
						"week_number",
						String.valueOf(noWeek));
				last_login_info.put("last_log_id",
						logId);
				last_login_info.put("is_lone_worker",
						isLoneWorker);

				last_login_info.put(
						"lastlog_utc_time",
						utcDateTime);
				last_login_info.put(
						"lastlog_geofence_auto",
						geofenceAuto);

				last_login_info.put("last_schedule_job_id",
						scheduleJobId);
				last_login_info.put("last_log_ref",
						logRef);
				// Actions other than log in or log out leave last_status out of the row.
				if (action.equals("Log%20in")) {
					last_login_info.put(
							"last_status",
						"LOG IN");
				} else if (action.equals("Log%20out")) {
					last_login_info.put(
							"last_status",
							"LOG OUT");
				}

				// The delete and the insert run outside a transaction, so the table briefly holds
				// no row between them.
				sqLiteDatabase
						.delete("time_sheet", null, null);
				sqLiteDatabase.insertWithOnConflict(
						"time_sheet", null,
						last_login_info, SQLiteDatabase.CONFLICT_REPLACE);
			} else {
				// New day in the same week: the day total restarts at "0" and the week total
				// carries forward. Here it is stored as a double rather than as text.
				double timeWeek = 0;
				try {
					timeWeek = CommonMethod.getTimeInMiliSecond(timesheetData
							.getTime_worked_week());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				CommonMethod.printLog(context, "insertTimesheetData----- else timeWeek"+timeWeek);
				ContentValues last_login_info = new ContentValues();
				last_login_info.put("employeeNumber",
						empNumber);
				last_login_info.put(
						"last_job_number",
						jobNumber);
				last_login_info.put(
						"last_task_number",
						taskNum);
				last_login_info.put(
						"last_notes",
						notes);
				last_login_info
						.put("today_time", "0");
				last_login_info.put(
						"last_time",
						time);
				last_login_info.put(
						"week_time",
						timeWeek);
				last_login_info.put(
						"day_number",
						String.valueOf(noDayOfWeek));
				last_login_info.put(
						"week_number",
						String.valueOf(noWeek));

				last_login_info.put("last_log_id",
						logId);
				last_login_info.put("is_lone_worker",
						isLoneWorker);
				last_login_info.put(
						"lastlog_utc_time",
						utcDateTime);
				last_login_info.put(
						"lastlog_geofence_auto",
						geofenceAuto);

				last_login_info.put("last_schedule_job_id",
						scheduleJobId);
				
				last_login_info.put("last_log_ref",
						logRef);
				if (action.equals("Log%20in")) {
					last_login_info.put(
							"last_status",
							"LOG IN");
				} else if (action.equals("Log%20out")) {
					last_login_info.put(
							"last_status",
							"LOG OUT");
				}

				sqLiteDatabase
						.delete("time_sheet", null, null);
				sqLiteDatabase.insertWithOnConflict(
						"time_sheet", null,
						last_login_info, SQLiteDatabase.CONFLICT_REPLACE);

			}

		} else {

			// New week (or first event): both totals restart at zero.
			ContentValues last_login_info = new ContentValues();
			last_login_info.put("employeeNumber",
					empNumber);
			last_login_info.put(
					"last_job_number",
					jobNumber);
			last_login_info.put(
					"last_task_number",
					taskNum);
			last_login_info.put(
					"last_notes",
					notes);
			last_login_info
					.put("today_time", "0");
			last_login_info.put(
					"last_time",
					time);
			last_login_info.put(
					"week_time", 0);
			last_login_info.put(
					"day_number",
					String.valueOf(noDayOfWeek));
			last_login_info.put(
					"week_number",
					String.valueOf(noWeek));

			last_login_info.put("last_log_id", logId);
			last_login_info.put("is_lone_worker",
					isLoneWorker);
			last_login_info.put(
					"lastlog_utc_time",
					utcDateTime);
			last_login_info.put(
					"lastlog_geofence_auto",
					geofenceAuto);
			last_login_info.put("last_schedule_job_id",
					scheduleJobId);
			last_login_info.put("last_log_ref",
					logRef);

			if (action.equals("Log%20in")) {
				last_login_info.put(
						"last_status",
						"LOG IN");
			} else if (action.equals("Log%20out")) {
				last_login_info.put(
						"last_status",
						"LOG OUT");
			}

			sqLiteDatabase.delete("time_sheet",
					null, null);
			sqLiteDatabase.insertWithOnConflict(
					"time_sheet", null,
					last_login_info, SQLiteDatabase.CONFLICT_REPLACE);
		}

		close();
	}

	/**
	 * table_unpaid_breaks keeps one row, the latest punch-out. Null job and task numbers are
	 * stored as empty strings. Any failure is only printed, and close still runs.
	 */
	public synchronized void insertUnpaidBreak(String punchOutTime,
			String jobnum, String taskNum, String punchInTime, String logID,
			String punchOutAction, String geofenceAuto, String isPicUpload,
			String isChecklistUpdated, String isBrkUpdated, String isGpsDisable, String preTime) {

		if (jobnum == null) {
			jobnum = "";
		}
		if (taskNum == null) {
			taskNum = "";
		}
		openToWrite();
		try {
			ContentValues last_punchout_info = new ContentValues();
			last_punchout_info.put(
					"punchout_time",
					punchOutTime);
			last_punchout_info.put(
					"last_job_number", jobnum);
			last_punchout_info.put(
					"last_task_number",
					taskNum);
			last_punchout_info.put("punchin_time",
					punchInTime);
			last_punchout_info.put("last_log_id",
					logID);
			last_punchout_info.put(
					"punchout_action",
					punchOutAction);
			last_punchout_info.put(
					"lastlog_geofence_auto",
					geofenceAuto);
			last_punchout_info.put("is_pic_upload",
					isPicUpload);

			last_punchout_info.put("is_checklist_updated",
					isChecklistUpdated);
			last_punchout_info.put("is_brk_updated",
					isBrkUpdated);
			last_punchout_info.put("is_gpsdisabled_punch",
					isGpsDisable);
			last_punchout_info.put("previous_punchin_time",preTime);
			// truncate the table before insert
			sqLiteDatabase.delete(
					"table_unpaid_breaks", null,
					null);

			sqLiteDatabase.insertWithOnConflict(
					"table_unpaid_breaks", null,
					last_punchout_info, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
	}

	/**
	 * An exception is reported as false ("not empty"), the same as a table holding rows.
	 */
	public synchronized boolean isEmployeeTableEmpty() {
		openToRead();
		try {
			Cursor cursor = sqLiteDatabase
					.rawQuery("SELECT * FROM emp_login_details", null);
			if (cursor != null) {
				cursor.moveToFirst();
				CommonMethod.printLog(context, "Exception  getCount "
						+ cursor.getCount());
				if (cursor.getCount() == 0) {
					close();
					return true;
				}
				CommonMethod.printLog(context, "employee table cursor count"
						+ cursor + "   " + cursor.getCount());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CommonMethod.printLog(context, "Exception  isEmployeeTableEmpty "
					+ ex.getMessage());
			close();
			return false;
		}
		close();
		return false;
	}

	/**
	 * Updates only the row whose punchout_time matches exactly. No match changes nothing.
	 */
	public synchronized void isImageUpdate(String isPicUpload, String punchOutTime) {
		ContentValues updatedValues;
		openToWrite();
		updatedValues = new ContentValues();
		updatedValues.put("is_pic_upload",
				isPicUpload);
		sqLiteDatabase
				.update("table_unpaid_breaks",
						updatedValues,
								"punchout_time= ?",
								new String[]{punchOutTime});
		close();
	}

	public synchronized boolean isJobExist(String jobNumber) {

		openToRead();
		Cursor mcursor;
		try {
			mcursor = sqLiteDatabase.query("job_details",
					JOB_COLUMN,
					"jobNumber= ?", new String[] {
						jobNumber
					}, null, null, "jobNumber", null);
			// Any matching row is enough. The query result is only counted.
			if (mcursor != null && mcursor.getCount() > 0) {
				mcursor.close();
				close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			close();
			return false;
		}
		close();
		return false;
	}

	/**
	 * Only the first row by jobName is checked. Its isSynced value stands for the whole table.
	 */
	public synchronized boolean isJobSynced() {
		boolean status = false;
		openToRead();
		Cursor mcursor = null;

		try {
			mcursor = this.sqLiteDatabase.query(
					"job_details", JOB_COLUMN, null, null,
					null, null, "jobName", null);
			if (mcursor != null && mcursor.getCount() > 0) {
				mcursor.moveToFirst();
				if (mcursor.getString(
						mcursor.getColumnIndex("isSynced"))
						.equalsIgnoreCase("yes")) {
					mcursor.close();
					status = true;
					close();
					return status;
				} else {
					mcursor.close();
					status = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			close();
			return status;
		}

		close();
		return status;
	}

	public synchronized boolean isJobTableEmpty() {
		openToRead();
		try {
			Cursor cursor = sqLiteDatabase.rawQuery(
					"SELECT COUNT(*) FROM job_details", null);
			if (cursor != null) {
				cursor.moveToFirst();
				// COUNT(*) always yields one row, so the count value itself is checked
				if (cursor.getCount() == 0 || cursor.getInt(0) == 0) {
					close();
					return true;
				}
			}
		} catch (Exception ex) {
			CommonMethod.printLog(context,
					"employee table exception");
			ex.printStackTrace();
			close();
			return false;
		}
		close();
		return false;
	}

	public synchronized boolean isScheduleIdExist(String jobNum) {
		boolean status = false;
		openToRead();
		Cursor mcursor = null;

		// Matches the job number, ignoring case, across every schedule row and returns on the
		// first hit.
		try {
			mcursor = this.sqLiteDatabase.query(
					"schedule_jobs", null, null, null, null,
					null, "schedule_id", null);
			if (mcursor != null && mcursor.getCount() > 0) {
				mcursor.moveToFirst();
				do {
					String jobId = mcursor
							.getString(mcursor
									.getColumnIndex("schedule_jobNumber"));

					if (jobId.equalsIgnoreCase(jobNum)) {
						
						return true;
					}
				} while (mcursor.moveToNext());

				mcursor.close();
			}
		} catch (Exception ex) {
			return false;
		}
		close();
		return status;
	}

	public synchronized boolean isTaskExist(String taskNumber) {
		openToRead();
		Cursor cursor;
		try {
			String[] TASK_COLUMN = { "taskNumber",
					"taskName",
					"isSynced",
					"serviceItem" };
			cursor = sqLiteDatabase.query("task_details",
					TASK_COLUMN,
					"taskNumber= ?",
					new String[] { taskNumber }, null, null,
					"taskName", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				close();
				return true;
			}
			else
			{
				
				if(cursor!=null)
				{
					cursor.close();	
				}
								
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			close();
			return false;
		}
		close();
		return false;
	}

	/**
	 * Only the first row by taskName is checked. A null isSynced throws, which is caught and
	 * reported as false.
	 */
	public synchronized boolean isTaskSynced() {
		openToRead();
		boolean status = false;
		Cursor cursor;
		try {
			String[] TASK_COLUMN = { "taskNumber",
					"taskName",
					"isSynced",
					"serviceItem" };
			cursor = sqLiteDatabase.query("task_details",
					TASK_COLUMN, null, null, null, null,
					"taskName", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				if (cursor.getString(
						cursor.getColumnIndex("isSynced"))
						.equalsIgnoreCase("yes")) {
					cursor.close();
					close();
					return true;
				}
			}
			
			if(cursor!=null)
			{
				cursor.close();	
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			close();
			return status;
		}
		close();
		return status;
	}

	/**
	 * Returns the cursor still open with the database left open. The caller must close the cursor.
	 */
	public synchronized Cursor listInfoData() {
		openToRead();
		String[] USER_COLUMN = { "companyServerName",
				"employeeNumber",
				"cellNumber", "mdId",
				"regPin" };
		return sqLiteDatabase.query("user_info",
				USER_COLUMN, null, null, null, null, null);
	}

	/**
	 * Distances come from Constants.recentLocation at read time, so they are only as current as
	 * that location. The name sort ignores case.
	 */
	public synchronized ArrayList<Job> listJobData(boolean isSortedById) {

		Cursor cursor;
		openToRead();
		ArrayList<Job> list = new ArrayList<Job>();
		Job job;
		try {
			if (isSortedById) {
				cursor = sqLiteDatabase.query(
						"job_details", JOB_COLUMN, null,
						null, null, null, "jobNumber", null);
			} else {
				cursor = sqLiteDatabase
						.query("job_details",
								JOB_COLUMN,
								null, null, null, null,
								"jobName COLLATE NOCASE",
								null);
			}

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					job = new Job();
					job.setJobNumber(cursor.getString(cursor
							.getColumnIndex("jobNumber")));
					job.setJobName(cursor.getString(cursor
							.getColumnIndex("jobName")));
					job.setJobLatitude(cursor.getString(cursor
							.getColumnIndex("latitude")));
					job.setJobLongitude(cursor.getString(cursor
							.getColumnIndex("longitute")));
					job.setJobRadius(cursor.getString(cursor
							.getColumnIndex("radius")));
					job.setJobPunchIn(cursor.getString(cursor
							.getColumnIndex("punchInStatus")));
					job.setJobPunchOut(cursor.getString(cursor
							.getColumnIndex("punchOutStatus")));
					job.setJobCity(cursor.getString(cursor
							.getColumnIndex("city")));
					job.setJobStreet(cursor.getString(cursor
							.getColumnIndex("street")));
					job.setJobState(cursor.getString(cursor
							.getColumnIndex("state")));
					job.setJobPhone(cursor.getString(cursor
							.getColumnIndex("phone")));
					job.setTimezone(cursor.getString(cursor
							.getColumnIndex("timezone")));
					job.setServiceItem(cursor.getString(cursor
							.getColumnIndex("serviceItem")));
					job.setAddress(cursor.getString(cursor
							.getColumnIndex("address")));
					job.setInfo(cursor.getString(cursor
							.getColumnIndex("info")));

					job.setDistanceString(CommonMethod.getDistanceString(
							context, job, Constants.recentLocation));
					job.setDistanceMeters(CommonMethod.getDistanceMeters(job,
							Constants.recentLocation));
					// The stored task list, checklist and global checklist are text columns
					// converted back to arrays.
					job.setTask_assign(CommonMethod
							.convertStringToArray(cursor.getString(cursor
									.getColumnIndex("job_task_assign"))));
					job.setChecklist(CommonMethod.convertStringToArray(cursor
							.getString(cursor
									.getColumnIndex("job_checklist"))));
					job.setGlobalChecklist(CommonMethod
							.convertStringToArray(cursor.getString(cursor
									.getColumnIndex("job_checklist_global"))));
					job.setChecklistType(cursor.getString(cursor
							.getColumnIndex("job_checklist_type")));
					job.setJobCustomeColumns(cursor.getString(cursor
							.getColumnIndex("job_custome_column")));
					job.setNfc_serial_num(cursor.getString(cursor
							.getColumnIndex("job_nfc_serial_num")));
					job.setNfc_encrpted_data(cursor.getString(cursor
							.getColumnIndex("job_nfc_enc_data")));
					job.setJobShiftSetting(cursor.getString(cursor
							.getColumnIndex("job_shifting_data")));
					job.setAlphaNumericNumber(cursor.getString(cursor
							.getColumnIndex("job_alpha_custom_column")));

					list.add(job);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		close();
		return list;
	}

	public synchronized ArrayList<Task> listTaskData(boolean isSortedById, String jobNumber, boolean isAll) {
		String[] TASK_COLUMN = { "taskNumber",
				"taskName",
				"serviceItem" };
		Cursor cursor = null;
		ArrayList<Task> list = new ArrayList<Task>();
		ArrayList<String> taskArgs = new ArrayList<String>();
		Task task;
		try {

			// With no job given, the task list assigned to job "0" is used. The job is read before
			// openToRead because it does its own open and close.
			if(jobNumber != null)
			{
				Job job = getJobDetails(jobNumber);
				openToRead();
				taskNos = CommonMethod.convertArrayToString(job.getTask_assign());
				addTaskNumbers(job, taskArgs);
			}
			else
			{
				Job job = getJobDetails("0");
				openToRead();
				taskNos = CommonMethod.convertArrayToString(job.getTask_assign());
				addTaskNumbers(job, taskArgs);
			}
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		
		
		try {
			// Without isAll, only tasks assigned to the job are listed. With isAll, the whole
			// table is listed and the assignment is ignored.
			if(!isAll)
			{
				String[] args = taskArgs.toArray(new String[taskArgs.size()]);
				// taskNos only chooses the sort order. The bound arguments come from taskArgs.
				if (isSortedById && taskNos != null) 
				{
					String query = "SELECT * FROM task_details where taskNumber IN (" +
							placeholders(args.length)+
							") ORDER BY " +
							"taskNumber";
					cursor = sqLiteDatabase.rawQuery(query, args);
				} 
		
				else {
					String query = "SELECT * FROM task_details where taskNumber IN (" +
							placeholders(args.length)+
							") ORDER BY " +
							"taskName COLLATE NOCASE ";
					cursor = sqLiteDatabase.rawQuery(query, args);
				}
			}
			else
			{
				if (isSortedById) 
				{
										
					cursor = sqLiteDatabase.query(
					"task_details", TASK_COLUMN, null,
					null, null, null, "taskNumber", null);	
					
				} 
		
				else 
				{
					cursor = sqLiteDatabase.query(
							"task_details", TASK_COLUMN, null, null, null, null,
							"taskName COLLATE NOCASE", null);
				}
			}
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					task = new Task();
					task.setTaskName(cursor.getString(cursor
							.getColumnIndex("taskName")));
					task.setTaskNumber(cursor.getString(cursor
							.getColumnIndex("taskNumber")));
					task.setServiceItem(cursor.getString(cursor
							.getColumnIndex("serviceItem")));
					list.add(task);
				} while (cursor.moveToNext());
			}

			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception ex) {
			close();
			ex.printStackTrace();
		}
		close();

		return list;
	}

	/**
	 * A null assignment list adds nothing. Each entry is turned into its string form for binding.
	 */
	private void addTaskNumbers(Job job, ArrayList<String> args) {
		if (job.getTask_assign() != null) {
			for (Object taskNumber : job.getTask_assign()) {
				args.add(String.valueOf(taskNumber));
			}
		}
	}

	/**
	 * Builds one "?" per argument, so task numbers are bound rather than concatenated. For
	 * example, count 3 gives "?,?,?". Count 0 gives an empty IN list, which SQLite accepts and
	 * which matches no rows.
	 */
	private String placeholders(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				builder.append(',');
			}
			builder.append('?');
		}
		return builder.toString();
	}

}
