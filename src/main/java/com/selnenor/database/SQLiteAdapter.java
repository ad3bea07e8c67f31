package com.selnenor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import com.selnenor.data.Checklist;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.LogUnpaidBreakData;
import com.selnenor.data.NotificationDetails;
import java.util.ArrayList;
import com.selnenor.data.Constants;
import com.selnenor.data.EmpNotAvailable;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.PTOshifts;
import com.selnenor.data.Reminders;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.Task;
import com.selnenor.data.UserInfoData;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.setting.CountRequests;
import com.selnenor.data.ChecklistDetailsInfo;
import com.selnenor.data.CovidChecklistDetailsInfo;
import com.selnenor.data.EmpNotAvailableShiftsListInfo;
import com.selnenor.data.GlobalChecklistDetailsInfo;
import com.selnenor.data.JobCustomColumnDetailInfo;
import com.selnenor.data.JobListDetailsInfo;
import com.selnenor.data.OpenSchedulingJobListInfo;
import com.selnenor.data.PTOshiftsListInfo;
import com.selnenor.data.RemaindersListInfo;
import java.io.UnsupportedEncodingException;
import com.selnenor.data.SchedulingJobListInfo;
import com.selnenor.data.TaskDetailsInfo;
import com.selnenor.data.TaskListDetailsInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.SQLException;

/**
 * The constructor is private, so the only instance is the one getInstance builds and keeps in
 * single_instance. Because every operation reassigns and closes the same sqLiteHelper and
 * sqLiteDatabase fields, the public methods are synchronized on this instance, which keeps two
 * threads from opening, using and closing that shared handle at the same time.
 */
public class SQLiteAdapter {

    /**
     * Public copy of the time_sheet column name; CREATE_TABLE_TIME_SHEET and the helper's schema
     * spell the same text literally, and getLastEvent, insertTimesheetData and updateTimesheet
     * read and write the column by that literal name, so all of them must change together.
     */
    public static final String LAST_LOG_UTC_TIME = "lastlog_utc_time";
    /**
     * Set by the first getInstance call and never reset in this class, so the Context passed on
     * that first call is the one every later database open uses, until onDestroy nulls the context
     * field.
     */
    private static SQLiteAdapter single_instance = null;

    /**
     * Replaced by a new helper whenever an open finds no usable handle, and closed by close()
     * after each operation, so it never outlives a single method call except after listInfoData.
     */
    private SQLiteHelper sqLiteHelper;
    /**
     * Shared handle that is valid only between an openToRead or openToWrite call and the next
     * close(); every method reads this field right after opening rather than keeping its own
     * reference.
     */
    private SQLiteDatabase sqLiteDatabase;

    /**
     * Task numbers of the job last looked up by listTaskData, in the text form of
     * CommonMethod.convertArrayToString. It lives on the adapter, not in the method, so when a
     * lookup fails it still holds whatever an earlier call stored.
     */
    private String taskNos;
    //DataBase Table and coloum names
    /**
     * None of these final fields has an initializer, so Java requires every constructor to assign
     * each one exactly once. A constructor that skips one, or assigns it twice, does not compile.
     * Fields without an access modifier are package-private: only classes in
     * com.selnenor.database can read them.
     */
    // User Table Columns names
    /**
     * These user columns are public, so classes outside this package may refer to them by field.
     */
    // Details info Table
    /**
     * Public, unlike the other login-detail columns, so it is the only one of them visible outside
     * the package.
     */
    // job details Table
    // Task Details table
    // Schedule Table
    // Table Reminders
    //Table PTO SHIFTS
    // Check point table
    // Open schedule table
    // Log table
    final String TIME_STAMP;
    /**
     * user_action is the one NOT NULL column of both log_detail and entered_new_site_log_detail,
     * so every row written to either table needs a non-null action.
     */
    final String USER_ACTION;
    final String MILEAGE;
    final String NOTES;
    final String USER_RADIUS;
    final String USER_LATITUDE;
    final String USER_LONGITUTE;
    /**
     * Declared integer default 0 in log_detail; insertLogData writes 0 explicitly, and none of the
     * readers here filters on it.
     */
    final String SYNC;
    /**
     * log_id is an ordinary text column; log_detail rows are keyed by log_timestamp, so the update
     * methods find a row by its timestamp and may rewrite log_id.
     */
    final String LOG_ID;
    final String GPS_STATUS;
    final String AUTO_PUNCH_STATUS;
    final String IMAGE_PATH;
    final String IMG_TYPE;
    final String AUDIO_PATH;
    final String CHECKLIST;
    final String CHECKLIST_TYPE;
    final String LOCAL_APP_SETTINGS;
    final String IN_LOGID;
    final String AVAILABLE_SCHID;
    final String OPEN_SHIFT_SCHID;
    final String NFC_SERIALNUM;
    final String NFC_ENC_DATA;
    final String NFC_STATUS;
    /**
     * The same column name is used in log_detail, time_sheet and time_sheet_check_point, and
     * onUpgrade adds it to log_detail and time_sheet when an older schema lacks it.
     */
    final String IS_LONE_WORKER;
    final String NO_LOCATION_ACQUIRED;
    final String GEOFENCE_AUTO_STATUS;
    final String COVID_SCREENING_STATUS;
    /**
     * The six prompt columns exist in both log_detail and entered_new_site_log_detail, and
     * onUpgrade adds each of them to either table when it is missing.
     */
    final String PROMPT_SPEED;
    final String PROMPT_TIMESTAMP;
    final String PROMPT_ALTITUDE;
    final String PROMPT_LATITUDE;
    final String PROMPT_LONGITUDE;
    final String PROMPT_RADIUS;
    final String BREAK_LIST;
    final String MULTIATTCHMENT;
    /**
     * When onUpgrade adds versioncode and vehiclenumber to an existing log_detail it gives them
     * DEFAULT 0, so rows stored before the upgrade read back as "0" rather than null.
     */
    final String VERSION_CODE;
    final String VEHICLE_NUMBER;

    final String TABLE_ENTERED_NEW_SITE_LOG_DATA;
    /**
     * Integer primary key of entered_new_site_log_detail, so in SQLite it is the rowid: a row
     * inserted with a null id gets the next free number, and an existing id is overwritten under
     * CONFLICT_REPLACE.
     */
    final String ENTERED_NEW_SITE_LOG_ID;

    // Recent log table
    final String TABLE_RECENT_LOG;
    /**
     * AUTOINCREMENT in CREATE_TABLE_RECENT_LOG means SQLite never hands out a key again, even
     * after the row with the highest key is deleted.
     */
    final String RECENT_ROW_ID;
    final String RECENT_JOB_NUMBER;
    final String RECENT_TASK_NUMBER;
    final String RECENT_LOG_ID;
    final String RECENT_USER_ACTION;
    final String RECENT_TIMESTAMP;
    final String RECENT_SCHEDULE_JOB_ID;
    final String RECENT_OPEN_SHIFT_SCHID;
    final String RECENT_GEOFENCE_AUTO;
    final String RECENT_MANUAL_PUNCHOUT;

    // Unpaid breaks table
    final String TABLE_UNPAID_BREAKS;
    final String PUNCHIN_TIME;
    final String PREVIOUS_PUNCHIN_TIME;
    final String IS_GPSDISABLED_PUNCH;
    /**
     * punchout_time is the primary key of table_unpaid_breaks, and IsBreakUpdated,
     * IsChecklistUpdated and isImageUpdate all find the break row by this value.
     */
    final String PUNCHOUT_TIME;
    final String PUNCHOUT_ACTION;
    final String IS_BREAK_UPDATED;
    final String IS_CHECKLIST_UPDATED;
    final String IS_PIC_UPLOAD;

    // Time sheet table
    final String TABLE_TIME_SHEET;
    /**
     * Also a column of table_unpaid_breaks, where insertUnpaidBreak writes the job number and
     * getUnpaidBreakData reads it back.
     */
    final String LAST_JOB_NUMBER;
    final String LAST_TASK_NUMBER;
    final String LAST_NOTES;
    /**
     * today_time and week_time hold millisecond totals as text; getLastEvent turns them into
     * display strings with CommonMethod.getMileSecondInTime and the writers turn strings back into
     * milliseconds with getTimeInMiliSecond.
     */
    final String TODAY_TIME;
    final String WEEK_TIME;
    final String LAST_STATUS;
    final String LAST_TIME;
    /**
     * day_number and week_number are what insertTimesheetData compares with the new event's
     * numbers to decide whether to add to the stored totals, restart the day total, or restart
     * both.
     */
    final String DAY_NO;
    final String WEEK_NO;
    final String LAST_LOG_ID;
    final String LAST_LOG_REF;
    final String LAST_LOG_GEOFENCE_AUTO;
    final String LAST_SCHEDULE_JOB_ID;

    /**
     * onUpgrade drops intermediate_location and onCreate does not create it again.
     */
    final String TABLE_INTERMEDIATE_LOCATION;

    // Checklist tables
    final String TABLE_JOB_CHECKLIST;
    /**
     * TABLE_JOB_CHECKLIST has the same text as the job_details column JOB_CHECKLIST; one names a
     * table of checklist items, the other a job column holding a serialized array.
     */
    final String CHECKLIST_ITEM_ID;
    final String CHECKLIST_ITEM_NAME;
    final String TABLE_COVID_CHECKLIST;
    final String COVID_ITEM_ID;
    final String COVID_ITEM_NAME;
    final String TABLE_GLOBAL_CHECKLIST;
    final String GLOBAL_CHECKLIST_ITEM_ID;
    final String GLOBAL_CHECKLIST_ITEM_NAME;

    final String TABLE_NOTES;
    /**
     * Declared unique not null, so inserting the same note text twice leaves one row and
     * deleteNotes removes at most one.
     */
    final String NOTE_RECEIVED;

    // Notification info table
    final String NOTIFICATION_INFO_TABLE;
    /**
     * Public so other classes can name notification columns; title, message, time and date are NOT
     * NULL, while type and action may be null, which is how insertNotificationTableData leaves
     * them.
     */
    public final String NOTIFY_TITLE;
    public final String NOTIFY_MSG;
    public final String NOTIFY_TIME;
    public final String NOTIFY_DATE;
    public final String NOTIFY_TYPE;
    public final String ACTION;

    // Swap count table
    final String SWAP_COUNT_TABLE;
    /**
     * The four counters map in order to columns count1 to count4; getSwapCount and
     * insertDataCountswap use those literal names, so this order is the only record of which
     * counter is which.
     */
    public final String SWAP_SENT;
    public final String SWAP_RECEIVE;
    public final String OFFER_SENT;
    public final String OFFER_RECEIVE;
    /**
     * Creates countswap with four text columns and no key or unique column, so the table can hold
     * any number of rows.
     */
    private final String COUNT_SWAP;
    /**
     * Schema statements assembled once by the constructor from the column constants; the literal
     * SQL in SQLiteHelper spells the same tables out in full.
     */
    private final String CREATE_TABLE_NOTIFICATIONS_INFO;
    private final String CREATE_TABLE_USER_INFO;
    private final String CREATE_TABLE_JOB_DETAIL;
    private final String CREATE_TABLE_TASK_DETAIL;
    private final String CREATE_TABLE_SCHEDULE_JOBS;
    private final String CREATE_TABLE_REMINDERS;
    private final String CREATE_TABLE_PTO_SHIFTS;
    private final String CREATE_TABLE_EMP_NOT_AVAILABLE_SHIFTS;
    private final String CREATE_TABLE_OPEN_SCHEDULE_JOBS;

    private final String CREATE_TABLE_LOG;
    private final String CREATE_TABLE_ENTERED_NEW_SITE_LOG;
    private final String CREATE_TABLE_RECENT_LOG;
    private final String CREATE_CHECK_POINT_TABLE_TIME_SHEET;
    private final String CREATE_TABLE_TIME_SHEET;
    private final String CREATE_UNPAID_BREAK_DATA;
    private final String CREATE_TABLE_CHECKLIST_DATA;
    private final String CREATE_TABLE_COVID_CHECKLIST_DATA;
    private final String CREATE_TABLE_GLOBAL_CHECKLIST_DATA;
    private final String CREATE_TABLE_EMP_LOGINDETAILS;
    private final String CREATE_TABLE_NOTES;
    /**
     * Projection for job_details queries. Readers find columns with getColumnIndex, which returns
     * -1 for a name missing from the projection, so any column a job reader needs has to be listed
     * here.
     */
    String[] JOB_COLUMN;
    /**
     * Projection used by getTaskDetails; it leaves out isSynced.
     */
    String[] TASK_COLUMN;
    /**
     * Passed to every new SQLiteHelper and to CommonMethod for logging and distance text;
     * onDestroy sets it to null.
     */
    private Context context;


	// Basic details
	final String MYDATABASE_NAME = "timesheet.db";
	final String USER_INFO_TABLE = "user_info";
	/**
	 * Matches the literal 52 that openToRead and openToWrite pass to SQLiteHelper; raising that
	 * number is what makes SQLiteOpenHelper call onUpgrade on an existing database file.
	 */
	final int MYDATABASE_VERSION = 52;

	/**
	 * companyServerName is the primary key of user_info.
	 */
	public final String KEY_SERVER_NAME = "companyServerName";
    public final String KEY_EMPLOYEE_NUMBER = "employeeNumber";
    public final String KEY_CELL_NUMBER = "cellNumber";
    public final String KEY_MD_ID = "mdId";

    public final String KEY_GCM = "gsm_reg_id";
    public final String KEY_REG_PIN = "regPin";
    public final String KEY_NKEY = "nkey";
    public final String KEY_NAME = "emp_name";

    public final String KEY_COUNTRY_CODE = "country_code";

	// Employee login Details
	final String EMP_LOGIN_DETAILS_TABLE = "emp_login_details";

	/**
	 * Company name of a stored login; with employee_number it selects one login record in
	 * employeecompany, getbaseurl, deleteEmployee and the update methods, even though the table's
	 * primary key is employee_mdid.
	 */
	final String EMP_INTANCENAME = "emp_companyname";
	final String EMP_NUMBER = "employee_number";
	final String EMP_PHNNUMBER = "employee_phn_number";
	final String EMP_NAME = "employee_name";
	final String EMP_MDID = "employee_mdid";
    final String EMP_REGPIN = "emp_regpin";
    final String EMP_NKEY = "emp_nkey";
    final String EMP_BASEURL = "employee_server";

	//COLUMN TO GET COUNTRY CODE OF EMP
	public final String EMP_COUNTRY_CODE = "emp_country_code";



	// Job Details
	final String JOB_DETAILS_TABLE = "job_details";

	/**
	 * An integer primary key in job_details, so it is that table's rowid, while log_detail and
	 * entered_new_site_log_detail reuse the same name as a plain text column.
	 */
	final String JOB_NUMBER = "jobNumber";
	final String JOB_NAME = "jobName";
	final String JOB_LATITUDE = "latitude";
	final String JOB_LONGITUTE = "longitute";
	final String JOB_RADIUS = "radius";

    /**
     * Written as "0" by the job inserts and as "true" or "false" by updateJobPunchIn and
     * updateJobPunchOut.
     */
    final String JOB_PUNCH_IN = "punchInStatus";
    final String JOB_PUNCH_OUT = "punchOutStatus";
    /**
     * The column name isSynced is shared by job_details, task_details, schedule_jobs and
     * reminders_table.
     */
    final String JOB_SYNCED = "isSynced";

	final String JOB_STREET = "street";
    final String JOB_CITY = "city";
    final String JOB_STATE = "state";
    final String JOB_PHONE = "phone";
	final String JOB_TTMEZONE = "timezone";

	final String JOB_SERVICE_ITEM = "serviceItem";
	final String JOB_ADDRESS = "address";
	final String JOB_INFO = "info";

	final String JOB_TASK_ASSIGN = "job_task_assign";

	// Job checklist columns
	final String JOB_CHECKLIST = "job_checklist";

	final String JOB_CHECKLIST_GLOBAL = "job_checklist_global";

	final String JOB_CHECKLIST_TYPE = "job_checklist_type";

	// Job NFC columns
	final String JOB_NFC_SERIALNUM = "job_nfc_serial_num";
	final String JOB_NFC_ENC_DATA = "job_nfc_enc_data";

	// Job custom columns
	final String JOB_CUSTOME_COLUMN = "job_custome_column";

	/**
	 * Filled by insertJobDetails from the first custom column when its name matches the given
	 * field name, and read back by getAlphaNumericJobName.
	 */
	final String JOB_ALPHA_CUSTOM_COLUMN = "job_alpha_custom_column";

	final String JOB_SHIFTING_DATA = "job_shifting_data";

	// Task Details

	final String TASK_DETAILS_TABLE = "task_details";

	/**
	 * Integer primary key of task_details; task 0 is the placeholder that insertTaskDetails and
	 * insertNoTask write and removeNoTask deletes.
	 */
	final String TASK_NUMBER = "taskNumber";
	final String TASK_NAME = "taskName";
	final String TASK_SYNCED = "isSynced";
	final String TASK_SERVICE_ITEM = "serviceItem";

	//SCHEDULE JOBS
	final String SCHEDULE_JOBS_TABLE = "schedule_jobs";

	final String SCHEDULE_EMP_NUMBER = "schedule_emp_number";
	final String SCHEDULE_ID = "schedule_id";
	final String SCHEDULE_JOB_NAME = "schedule_jobName";
	final String SCHEDULE_JOB_NUMBER = "schedule_jobNumber";
	final String SCHEDULE_TASK_NAME = "schedule_taskName";
	final String SCHEDULE_TASK_NUMBER = "schedule_taskNumber";
	final String SCHEDULE_START_DATE = "schedule_startDate";
	/**
	 * The stop date is stored in the column named schedule_createdAt, and every schedule reader
	 * maps that column back to setStop_Date.
	 */
	final String SCHEDULE_STOP_DATE = "schedule_createdAt";
	final String SCHEDULE_SYNC = "isSynced";
	final String SCHEDULE_EVENT_INFO = "schedule_event_info";
	final String SCHEDULE_IN_ALERT = "schedule_in_alert";
	final String SCHEDULE_OUT_ALERT = "schedule_out_alert";
	final String HIDE_DYNAMIC_EVENTS = "hide_dynamic_events";
	final String Request_Type = "request_type";

	// Reminders

	final String REMINDERS_TABLE = "reminders_table";
	final String REMINDER_ID = "reminder_id";
	final String REMINDER_NAME = "reminder_name";
	final String REMINDER_EMP_ID = "reminder_emp_id";
	final String REMINDER_START_DATE = "reminder_start_Date";
	final String REMINDER_END_DATE = "reminder_end_date";
	final String REMINDER_REPEAT_OPTION = "reminder_repeat_option";
	final String REMINDER_SYNC = "isSynced";




	//PTO SHIFTS
	final String PTO_SHIFT_TABLE = "pto_shift_table";
	/**
	 * emp_no is a column of both pto_shift_table and emp_not_avalble_table.
	 */
	final String EMP_NO = "emp_no";
	/**
	 * Same text as SCHEDULE_ID but an ordinary column of pto_shift_table; pto_id is that table's
	 * key.
	 */
	final String PTO_SCH_ID = "schedule_id";
	final String PTO_ID = "pto_id";
	final String PTO_START_DATE = "pto_start_Date";
	final String PTO_END_DATE = "pto_end_date";
	final String PTO_HOURS_COUNT = "pto_hours_count";
	final String PTO_EVENT_INFO = "pto_event_info";

	//EMP NOT AVAILABLE SHIFTS
	final String EMP_NOT_AVALBLE_TABLE ="emp_not_avalble_table";
	/**
	 * Primary key of emp_not_avalble_table, so a schedule id repeated within one insert batch
	 * keeps only its later row.
	 */
	final String EMP_NA_SCH_ID ="emp_na_sch_id";
	final String EMP_NA_START_DATE ="emp_na_start_Date";
	final String EMP_NA_END_DATE ="emp_na_end_date";
	final String EMP_NA_HOURS_COUNT ="emp_na_hours_count";
	final String EMP_NA_EVENT_INFO ="emp_na_event_info";

	// TIME SHEET CHECKPOINT DETAILS************
	final String TABLE_TIME_SHEET_CHECK_POINT = "time_sheet_check_point";

	final String CHECK_POINT_JOB_NUMBER = "checkpoint_job_number";
	final String CHECK_POINT_TASK_NUMBER = "checkpoint_task_number";
	final String CHECK_POINT_NOTES = "checkpoint_notes";
	final String CHECK_POINT_MILEAGE = "checkpoint_mileage";
	final String CHECK_POINT_TIME = "checkpoint_time";
	final String CHECK_POINT_LOG_ID = "checkpoint_log_id";
	final String CHECK_POINT_UTC_TIME = "checkpoint_utc_time";

	//OPEN SCHEDULE JOBS
	final String OPEN_SCHEDULE_JOBS_TABLE = "open_schedule_jobs";

	final String OPEN_SCHEDULE_EMP_NUMBER = "open_schedule_emp_number";
	final String OPEN_SCHEDULE_ID = "open_schedule_id";
	final String OPEN_SCHEDULE_JOB_NAME = "open_schedule_jobName";
	final String OPEN_SCHEDULE_JOB_NUMBER = "open_schedule_jobNumber";
	final String OPEN_SCHEDULE_TASK_NAME = "open_schedule_taskName";
	final String OPEN_SCHEDULE_TASK_NUMBER = "open_schedule_taskNumber";
	final String OPEN_SCHEDULE_START_DATE = "open_schedule_startDate";
	final String OPEN_SCHEDULE_STOP_DATE = "open_schedule_createdAt";
	/**
	 * open_schedule_jobs names its sync flag open_isSynced, unlike the isSynced used by the other
	 * list tables.
	 */
	final String OPEN_SCHEDULE_SYNC = "open_isSynced";
	final String OPEN_SCHEDULE_EVENT_INFO = "open_schedule_event_info";

	// Log Details
	final String TABLE_LOG = "log_detail";

	/**
	 * Assigns every blank final name before building the CREATE strings from them; Java rejects
	 * reading a blank final field by simple name before it is assigned, so each CREATE string has
	 * to come after the names it uses. Fields declared with initializers, such as JOB_NUMBER and
	 * KEY_EMPLOYEE_NUMBER, are already set when this body starts.
	 */
	private SQLiteAdapter(Context context) {
		// log_detail columns; log_timestamp is that table's primary key, so each offline log row
		// is identified by its timestamp.
		TIME_STAMP = "log_timestamp";
		USER_ACTION = "user_action";
		MILEAGE = "mileage";
		NOTES = "notes";
		USER_RADIUS = "user_radius";
		USER_LATITUDE = "user_latitude";
		USER_LONGITUTE = "user_longitute";
		SYNC = "sync";
		LOG_ID = "log_id";

		// onUpgrade adds each of these columns to log_detail when an older database lacks it.
		GPS_STATUS = "gps_status";
		AUTO_PUNCH_STATUS = "auto_punch_status";
		IMAGE_PATH = "image_path";
		IMG_TYPE = "img_type";
		AUDIO_PATH = "audio_path";
		CHECKLIST = "checklist";
		CHECKLIST_TYPE = "checklist_type";

		LOCAL_APP_SETTINGS = "local_app_settings";
		IN_LOGID = "in_logid";
		AVAILABLE_SCHID = "available_schid";

		OPEN_SHIFT_SCHID = "open_shift_schid";

		// NFC
		NFC_SERIALNUM = "nfc_serial_num";
		NFC_ENC_DATA = "nfc_enc_data";
		NFC_STATUS = "nfc_status";

		IS_LONE_WORKER = "is_lone_worker";

		NO_LOCATION_ACQUIRED = "no_location_acquired";

		// auto geofence status
		GEOFENCE_AUTO_STATUS = "geofence_auto_status";

		// covid checklist
		COVID_SCREENING_STATUS = "covid_screening_status";

		// prompt
		//1.prompt_speed 2.prompt_timestamp 3.prompt_altitude 4. prompt_latitude 5.prompt_longitude 6.prompt_radius
		PROMPT_SPEED = "prompt_speed";
		PROMPT_TIMESTAMP = "prompt_timestamp";
		PROMPT_ALTITUDE = "prompt_altitude";
		PROMPT_LATITUDE = "prompt_latitude";
		PROMPT_LONGITUDE = "prompt_longitude";
		PROMPT_RADIUS = "prompt_radius";

		// breaks info
		BREAK_LIST = "break_list";

		// multiple attachments
		MULTIATTCHMENT = "multiattachments";

		// version code
		VERSION_CODE = "versioncode";

		// vehicle number
		VEHICLE_NUMBER = "vehiclenumber";

		// entered new site log data
		TABLE_ENTERED_NEW_SITE_LOG_DATA = "entered_new_site_log_detail";
		// Integer key of entered_new_site_log_detail, which getUnSyncEnteredNewSiteLogData returns
		// as logIncrementId and deleteSyncEnteredNewSitelog matches against.
		ENTERED_NEW_SITE_LOG_ID = "entered_new_site_log_id";


		// GET RECENT LOG
		TABLE_RECENT_LOG = "recent_logs";
		RECENT_ROW_ID = "recent_row_id";
		RECENT_JOB_NUMBER = "recent_job_number";
		RECENT_TASK_NUMBER = "recent_task_number";
		RECENT_LOG_ID = "recent_log_id";
		RECENT_USER_ACTION = "recent_user_action";
		RECENT_TIMESTAMP = "recent_timestamp";

		RECENT_SCHEDULE_JOB_ID = "recent_schedule_job_id";
		RECENT_OPEN_SHIFT_SCHID = "recent_open_shift_schid";

		RECENT_GEOFENCE_AUTO = "recent_geofence_auto";

		RECENT_MANUAL_PUNCHOUT = "recent_manual_punchout";

		// Unpaid breaks
		TABLE_UNPAID_BREAKS = "table_unpaid_breaks";
		PUNCHIN_TIME = "punchin_time";
		PREVIOUS_PUNCHIN_TIME = "previous_punchin_time";
		IS_GPSDISABLED_PUNCH = "is_gpsdisabled_punch";
		PUNCHOUT_TIME = "punchout_time";
		PUNCHOUT_ACTION = "punchout_action";
		IS_BREAK_UPDATED = "is_brk_updated";
		IS_CHECKLIST_UPDATED = "is_checklist_updated";
		IS_PIC_UPLOAD = "is_pic_upload";

		// TIME SHEET DETAILS************
		TABLE_TIME_SHEET = "time_sheet";

		LAST_JOB_NUMBER = "last_job_number";
		LAST_TASK_NUMBER = "last_task_number";
		LAST_NOTES = "last_notes";
		TODAY_TIME = "today_time";
		WEEK_TIME = "week_time";
		LAST_STATUS = "last_status";
		LAST_TIME = "last_time";
		DAY_NO = "day_number";
		WEEK_NO = "week_number";
		LAST_LOG_ID = "last_log_id";
		LAST_LOG_REF = "last_log_ref";
		LAST_LOG_GEOFENCE_AUTO = "lastlog_geofence_auto";

		LAST_SCHEDULE_JOB_ID = "last_schedule_job_id";

		TABLE_INTERMEDIATE_LOCATION = "intermediate_location";

		// JOB CHECKLIST
		TABLE_JOB_CHECKLIST = "job_checklist";

		// Checklist item ids are integer primary keys, so inserting an existing id with
		// CONFLICT_REPLACE overwrites that item's name.
		CHECKLIST_ITEM_ID = "checklist_item_id";
		CHECKLIST_ITEM_NAME = "checklist_item_name";


		//  COVID JOB CHECKLIST
		TABLE_COVID_CHECKLIST = "covid_job_checklist";

		COVID_ITEM_ID = "covid_item_id";
		COVID_ITEM_NAME = "covid_item_name";


		// GLOBAL JOB CHECKLIST
		TABLE_GLOBAL_CHECKLIST = "job_global_checklist";

		GLOBAL_CHECKLIST_ITEM_ID = "global_checklist_item_id";
		GLOBAL_CHECKLIST_ITEM_NAME = "global_checklist_item_name";

		//NOTES

		TABLE_NOTES = "notes_table";

		NOTE_RECEIVED = "note_received";

		// TABLE Notification info
		NOTIFICATION_INFO_TABLE = "notifications_info";
		NOTIFY_TITLE = "notificationTitle";
		NOTIFY_MSG = "notificationMessage";
		NOTIFY_TIME = "notificationTime";
		NOTIFY_DATE = "notificationDate";
		NOTIFY_TYPE = "notificationType";

		ACTION="notificationAction";

		// Swap count details
		SWAP_COUNT_TABLE = "countswap";
		SWAP_SENT = "count1";
		SWAP_RECEIVE = "count2";
		OFFER_SENT = "count3";
		OFFER_RECEIVE = "count4";

		// With no key, nothing stops countswap from holding several rows; insertDataCountswap
		// writes all of them to the same values.
		COUNT_SWAP = "CREATE TABLE IF NOT EXISTS " + SWAP_COUNT_TABLE
				+ "("+SWAP_SENT+ " text,"
				+ SWAP_RECEIVE + "  text," + OFFER_SENT
				+ " text," + OFFER_RECEIVE + " text)";

		// notifications_info has no key, so identical notifications are kept as separate rows.
		CREATE_TABLE_NOTIFICATIONS_INFO = "CREATE TABLE IF NOT EXISTS  "
				+ NOTIFICATION_INFO_TABLE
				+ "("
				+ NOTIFY_TITLE
				+ " text not null, "
				+ NOTIFY_MSG
				+ " text not null, "
				+ NOTIFY_TIME
				+ " text not null, "
				+ NOTIFY_DATE
				+ " date not null,"
				+ NOTIFY_TYPE
				+ " text , "
				+ ACTION
				+ " text  " + ");";

		// user_info is keyed by companyServerName, but insertInfoTable still deletes every row
		// before inserting, so the table holds only the last record written.
		CREATE_TABLE_USER_INFO = "CREATE TABLE IF NOT EXISTS  "
				+ USER_INFO_TABLE
				+ "("
				+ KEY_SERVER_NAME
				+ " text primary key , "
				+ KEY_EMPLOYEE_NUMBER
				+ " text not null,"
				+ KEY_CELL_NUMBER
				+ " text not null,"
				+ KEY_MD_ID
				+ " text not null,"
				+ KEY_NKEY
				+ " text , "
				+ KEY_NAME
				+ " text , "
	            + KEY_COUNTRY_CODE
	            + " text , "
				+ KEY_REG_PIN
				+ " text not null )"
				+ ";";

		// Most location and address columns of job_details are NOT NULL, which is why insertNewJob
		// and insertNoCustomerJob fill them with empty strings instead of leaving them out.
		CREATE_TABLE_JOB_DETAIL = "CREATE TABLE IF NOT EXISTS  "
				+ JOB_DETAILS_TABLE
				+ "("
				+ JOB_NUMBER
				+ " integer primary key , "
				+ JOB_NAME
				+ " text not null, "
				+ JOB_LATITUDE
				+ " text not null,"
				+ JOB_LONGITUTE
				+ " text not null,"
				+ JOB_RADIUS
				+ " text not null,"
				+ JOB_STREET
				+ " text not null,"
				+ JOB_CITY
				+ " text not null,"
				+ JOB_STATE
				+ " text not null,"
				+ JOB_TTMEZONE
				+ " text not null,"
				+ JOB_PHONE
				+ " text not null,"
				+ JOB_CUSTOME_COLUMN
				+ " text, "
				+ JOB_ALPHA_CUSTOM_COLUMN
				+ " text, "
				+ JOB_SHIFTING_DATA
				+ " text, "
				+ JOB_SERVICE_ITEM
				+ " text not null,"
				+ JOB_PUNCH_IN
				+ " text not null, "
				+ JOB_SYNCED
				+ " text not null, "
				+ JOB_PUNCH_OUT
				+ " text not null, "
				+ JOB_ADDRESS
				+ " text , "
				+ JOB_INFO
				+ " text , "
				+ JOB_TASK_ASSIGN
				+ " text,"
				+ JOB_CHECKLIST
				+ " text, "
				+ JOB_CHECKLIST_GLOBAL
				+ " text, "
				+ JOB_CHECKLIST_TYPE
				+ " text, "
				+ JOB_NFC_SERIALNUM
				+ " text, "
				+ JOB_NFC_ENC_DATA
				+ " text "
				+ ");";

		// TASK DETAILS TABLE

		CREATE_TABLE_TASK_DETAIL = "CREATE TABLE IF NOT EXISTS  "
				+ TASK_DETAILS_TABLE + "(" + TASK_NUMBER
				+ " integer primary key , " + TASK_NAME + " text not null, "
				+ TASK_SERVICE_ITEM + " text not null, " + TASK_SYNCED
				+ " text not null);";

		//Create tables for SCHEDULE jobs
		CREATE_TABLE_SCHEDULE_JOBS = "CREATE TABLE IF NOT EXISTS "
				+ SCHEDULE_JOBS_TABLE + "(" + SCHEDULE_ID
				+ " integer primary key , " + SCHEDULE_EMP_NUMBER + " text not null, "
				+ SCHEDULE_JOB_NUMBER + " text not null, " + SCHEDULE_JOB_NAME
				+ " text not null, " + SCHEDULE_TASK_NUMBER + " text not null, "
				+ SCHEDULE_TASK_NAME + " text not null, " + SCHEDULE_START_DATE
				+ " text not null, " + SCHEDULE_STOP_DATE + " text not null, "
				+ SCHEDULE_EVENT_INFO + " text , " + SCHEDULE_IN_ALERT
				+ " text , " + SCHEDULE_OUT_ALERT
				+ " text , " + HIDE_DYNAMIC_EVENTS + " text , " + Request_Type + " text , " + SCHEDULE_SYNC + " text not null);";


		// Reminders table


		CREATE_TABLE_REMINDERS = "CREATE TABLE IF NOT EXISTS "
				+ REMINDERS_TABLE + "(" + REMINDER_ID
				+ " integer primary key , " + REMINDER_NAME
				+ " text not null, " + REMINDER_EMP_ID + " text not null, "
				+ REMINDER_START_DATE + " text not null, " + REMINDER_END_DATE
				+ " text not null, " + REMINDER_REPEAT_OPTION + " text not null, "
				+REMINDER_SYNC + " text not null);";


		//PTO SHIFTS
		CREATE_TABLE_PTO_SHIFTS = "CREATE TABLE IF NOT EXISTS "
				+ PTO_SHIFT_TABLE + "(" + PTO_ID + " integer primary key , "
				+PTO_SCH_ID + " text not null, "  + EMP_NO+ " text not null, "
				+ PTO_START_DATE + " text not null, " + PTO_END_DATE
				+ " text not null, " + PTO_HOURS_COUNT + " text not null, "
				+PTO_EVENT_INFO + " text not null);";

		//EMP NOT AVAILABLE SHIFTS
		CREATE_TABLE_EMP_NOT_AVAILABLE_SHIFTS=  "CREATE TABLE IF NOT EXISTS "+EMP_NOT_AVALBLE_TABLE+"("+EMP_NA_SCH_ID+" integer primary key , "+
								EMP_NO+ " text not null, " + EMP_NA_START_DATE +" text not null, " +EMP_NA_END_DATE + " text not null, " + EMP_NA_HOURS_COUNT +
				" text not null, "+ EMP_NA_EVENT_INFO +" text not null);";



		// Time sheet checkpoint table
		CREATE_CHECK_POINT_TABLE_TIME_SHEET = "CREATE TABLE IF NOT EXISTS  "
				+ TABLE_TIME_SHEET_CHECK_POINT
				+ "("
				+ KEY_EMPLOYEE_NUMBER
				+ " integer primary key , "
				+ CHECK_POINT_JOB_NUMBER
				+ " text not null, "
				+ CHECK_POINT_TASK_NUMBER
				+ " text not null, "
				+ CHECK_POINT_LOG_ID
				+ " text , "
				+ IS_LONE_WORKER
				+ " text , "
				+ CHECK_POINT_NOTES
				+ " text , "
				+ CHECK_POINT_MILEAGE
				+ " text , "
				+ CHECK_POINT_UTC_TIME
				+ " text , "
				+ CHECK_POINT_TIME
				+ " text not null" + ");";

		//CREATE OPEN SCHEDULE JOBS TABLE
		CREATE_TABLE_OPEN_SCHEDULE_JOBS = "CREATE TABLE IF NOT EXISTS "
				+ OPEN_SCHEDULE_JOBS_TABLE + "(" + OPEN_SCHEDULE_ID
				+ " integer primary key , " + OPEN_SCHEDULE_EMP_NUMBER + " text not null, "
				+ OPEN_SCHEDULE_JOB_NUMBER + " text not null, " + OPEN_SCHEDULE_JOB_NAME
				+ " text not null, " + OPEN_SCHEDULE_TASK_NUMBER + " text not null, "
				+ OPEN_SCHEDULE_TASK_NAME + " text not null, " + OPEN_SCHEDULE_START_DATE
				+ " text not null, " + OPEN_SCHEDULE_STOP_DATE + " text not null, "
				+ OPEN_SCHEDULE_EVENT_INFO + " text , " + OPEN_SCHEDULE_SYNC + " text not null);";

		//**** CREATE TABLE LOG DETAIL*************

		CREATE_TABLE_LOG = "CREATE TABLE IF NOT EXISTS  " + TABLE_LOG
				+ "(" + TASK_NUMBER + " text " + ", " + TASK_NAME + " text " + ", "
				+ JOB_NAME + " text " + ", " + JOB_NUMBER + " text " + ", "
				+ USER_LATITUDE + " text " + ", " + USER_RADIUS + " text " + ", " + USER_LONGITUTE
				+ " text " + ", " + MILEAGE + " text " + ", " + NOTES + " text "
				+ ", " + SYNC + " integer default 0 " +", "+ LOG_ID +" text "+ ", " + TIME_STAMP + " text  primary key "
				+ ", " + GPS_STATUS + " text " + ", " + AUTO_PUNCH_STATUS + " text " + ", " +
				LOCAL_APP_SETTINGS + " text " + ", " + IN_LOGID + " text " + ", " +
				AVAILABLE_SCHID + " text "+ ", " + OPEN_SHIFT_SCHID + " text "+ ", " +
				IMG_TYPE + " text " + ", " + IMAGE_PATH + " text " + ", " +
				AUDIO_PATH + " text " + ", " + CHECKLIST + " text "+ ", " +
				CHECKLIST_TYPE + " text "+ ", " + GEOFENCE_AUTO_STATUS + " text "+ ", " +
				IS_LONE_WORKER + " text " + ", " + PROMPT_SPEED + " text " + ", " +
				PROMPT_LATITUDE + " text " + ", " + PROMPT_ALTITUDE + " text " + ", " +
				PROMPT_LONGITUDE + " text " + ", " + PROMPT_RADIUS + " text " + ", " +
				PROMPT_TIMESTAMP + " text " + ", " + COVID_SCREENING_STATUS + " text " + ", " +
				BREAK_LIST + " text " + ", " +MULTIATTCHMENT + " text " +", "+ VERSION_CODE + " text " +
				", " + VEHICLE_NUMBER + " text " + ", " + NFC_SERIALNUM + " text " +  ", " +
				NFC_ENC_DATA +  " text " + ", " + NFC_STATUS +  " text " + ", " +
				NO_LOCATION_ACQUIRED + " text " + ", " + USER_ACTION +
				" text not null" + ");";

		// ***entered new site log ******//
		CREATE_TABLE_ENTERED_NEW_SITE_LOG = "CREATE TABLE IF NOT EXISTS  " + TABLE_ENTERED_NEW_SITE_LOG_DATA
				+ "(" + JOB_NAME + " text "  + ", " + JOB_NUMBER + " text "+ ", " + TASK_NUMBER + " text "
				+ ", " + ENTERED_NEW_SITE_LOG_ID + " integer primary key " +", "+ TIME_STAMP + " text "
				+ ", " + PROMPT_SPEED + " text " + ", " + PROMPT_LATITUDE + " text " + ", " + PROMPT_ALTITUDE
				+ " text " + ", " + PROMPT_LONGITUDE + " text "+ ", " + PROMPT_RADIUS + " text "+ ", " + PROMPT_TIMESTAMP + " text "+ ", " + LOCAL_APP_SETTINGS + " text "+ ", " + USER_ACTION + " text not null"+
				");";

		//GET RECENT LOG
		CREATE_TABLE_RECENT_LOG = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_RECENT_LOG + "(" + RECENT_ROW_ID
				+ " integer primary key autoincrement , " + RECENT_JOB_NUMBER + " text , "
				+ RECENT_TASK_NUMBER + " text , " + RECENT_LOG_ID
				+ " text , " + RECENT_SCHEDULE_JOB_ID + " text , "
				+ RECENT_OPEN_SHIFT_SCHID + " text , "+ RECENT_GEOFENCE_AUTO + " text , "
				+ RECENT_MANUAL_PUNCHOUT + " text " +
				");";

		// Unpaid breaks table
		CREATE_UNPAID_BREAK_DATA = "CREATE TABLE IF NOT EXISTS  "
				+ TABLE_UNPAID_BREAKS
				+ "("
				+ PUNCHOUT_TIME
				+ " text  primary key , "
				+ LAST_JOB_NUMBER
				+ " text , "
				+ LAST_TASK_NUMBER
				+ " text , "
				+ LAST_LOG_ID
				+ " text , "
				+ PUNCHIN_TIME
				+ " text , "
				+ PUNCHOUT_ACTION
				+ " text , "
				+ IS_PIC_UPLOAD
				+ " text , "
				+ IS_CHECKLIST_UPDATED
				+ " text , "
				+ IS_BREAK_UPDATED
				+ " text , "
				+ IS_GPSDISABLED_PUNCH
				+ " text , "
				+ PREVIOUS_PUNCHIN_TIME
				+ " text , "
				+ LAST_LOG_GEOFENCE_AUTO
				+ " text " + ");";

		// ***** CREATE TABLE TIME SHEET*****************//

		CREATE_TABLE_TIME_SHEET = "CREATE TABLE IF NOT EXISTS  "
				+ TABLE_TIME_SHEET + "(" + KEY_EMPLOYEE_NUMBER
				+ " integer primary key , " + LAST_JOB_NUMBER + " text not null, "
				+ LAST_TASK_NUMBER + " text not null, " + LAST_LOG_ID
				+ " text , " + IS_LONE_WORKER + " text , " + TODAY_TIME
				+ " text not null, " + WEEK_TIME + " text not null, " + LAST_NOTES + " text , "
				+ LAST_LOG_REF + " text , " + LAST_STATUS + " text not null, " + DAY_NO
				+ " text not null, " +
				"lastlog_utc_time" + " text , " +
				"" + LAST_LOG_GEOFENCE_AUTO + " text , " +
				LAST_SCHEDULE_JOB_ID + " text , " +
				WEEK_NO + " text not null, "
				+ LAST_TIME + " text not null" + ");";

		// **** CREATE TABLE JOB CHECKLIST********

		CREATE_TABLE_CHECKLIST_DATA = "CREATE TABLE IF NOT EXISTS  "
				+ TABLE_JOB_CHECKLIST
				+ "("
				+ CHECKLIST_ITEM_ID
				+ " integer primary key , "
				+ CHECKLIST_ITEM_NAME
				+ " text not null " + ");";

		// **** CREATE TABLE COVID JOB CHECKLIST********
		CREATE_TABLE_COVID_CHECKLIST_DATA = "CREATE TABLE IF NOT EXISTS  "
				+ TABLE_COVID_CHECKLIST
				+ "("
				+ COVID_ITEM_ID
				+ " integer primary key , "
				+ COVID_ITEM_NAME
				+ " text not null " + ");";


		// **** CREATE TABLE GLOBAL JOB CHECKLIST********

		CREATE_TABLE_GLOBAL_CHECKLIST_DATA = "CREATE TABLE IF NOT EXISTS  "
				+ TABLE_GLOBAL_CHECKLIST
				+ "("
				+ GLOBAL_CHECKLIST_ITEM_ID
				+ " integer primary key , "
				+ GLOBAL_CHECKLIST_ITEM_NAME
				+ " text not null " + ");";


		// ***** CREATE TABLE EMPLOYEE DETAIL*****************//

		CREATE_TABLE_EMP_LOGINDETAILS = "CREATE TABLE IF NOT EXISTS  "
				+ EMP_LOGIN_DETAILS_TABLE
				+ "("
				+ EMP_MDID
				+" text primary key, "
				+ EMP_INTANCENAME
				+ " text not null,"
				+ EMP_NAME
				+ " text not null,"
				+ EMP_NUMBER
				+ " text not null,"
				+ EMP_REGPIN
				+ " text not null,"
				+ EMP_NKEY
				+ " text not null,"
				+ EMP_BASEURL
				+ " text not null,"
				+ EMP_COUNTRY_CODE
				+ " text not null,"
				+ EMP_PHNNUMBER
				+ " text not null "
				+ ");";


		//NOTES TABLE
		CREATE_TABLE_NOTES = "CREATE TABLE IF NOT EXISTS  "
				+ TABLE_NOTES
				+ "("
				+ NOTE_RECEIVED
				+ " text unique not null "+ ");";
		// JOB_COLUMN holds 25 names; their order does not matter to the readers, which look each
		// column up by name.
		JOB_COLUMN = new String[] { JOB_NUMBER, JOB_NAME, JOB_LATITUDE, JOB_LONGITUTE, JOB_RADIUS, JOB_PUNCH_IN, JOB_SYNCED, JOB_PUNCH_OUT, JOB_CITY, JOB_STATE, JOB_STREET, JOB_PHONE, JOB_SERVICE_ITEM, JOB_TTMEZONE, JOB_ADDRESS, JOB_INFO, JOB_TASK_ASSIGN, JOB_CHECKLIST, JOB_CHECKLIST_GLOBAL,JOB_CHECKLIST_TYPE, JOB_NFC_SERIALNUM, JOB_NFC_ENC_DATA, JOB_CUSTOME_COLUMN, JOB_ALPHA_CUSTOM_COLUMN, JOB_SHIFTING_DATA };
		// The three task columns getTaskDetails reads.
		TASK_COLUMN = new String[] { TASK_NUMBER, TASK_NAME, TASK_SERVICE_ITEM };
		// The context stored here is used for the adapter's whole life, because getInstance never
		// builds a second adapter.
		this.context = context;
	}



    /**
     * The static synchronized lock makes the null check and the construction one step, so two
     * threads cannot both build an adapter. Once the instance exists the context argument is
     * ignored.
     */
    public synchronized static SQLiteAdapter getInstance(Context context) {
        if (single_instance == null) {
            // create the instance that is an object
            single_instance = new SQLiteAdapter(context);
        }
        return single_instance;
    }

    /**
     * Closes the helper and then the handle. Any exception, including a null field when nothing
     * was opened yet, is swallowed, so the catch blocks in other methods can call close() and then
     * reach the normal close() again without failing.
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
     * Queries zero rows only to learn the table's column names; a missing table makes rawQuery
     * throw, which is reported as the column being absent.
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
     * Fallback when time_sheet_check_point has no row or cannot be read: job and task "0", an
     * empty lone-worker flag, and every other field left at LastCheckPointData's own defaults.
     */
    private synchronized LastCheckPointData getDefaultCheckPointData() {
        LastCheckPointData lastCheckPointData = new LastCheckPointData();
        lastCheckPointData.setJob_number("0");
        lastCheckPointData.setTask_number("0");
        lastCheckPointData.setIsLoneworker("");

        return lastCheckPointData;
    }

    /**
     * Fallback when table_unpaid_breaks is empty or unreadable. Job and task are "-1" here, unlike
     * the "0" of getDefaultCheckPointData, and geofenceAuto is "NO" as in getDefault; every other
     * field is an empty string.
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
     * True when (plart, plong) lies strictly closer to the stored job position than mapRadius +
     * mapLoc metres. Example: a job radius of 100, a caller radius of 50 and a measured 120 m
     * gives 120 < 150, true; at exactly 150 m it is false.
     */
    private boolean getDistance(String latPos, String longPos, double plart, double plong,
                                float mapRadius, float mapLoc) {
        try {
            double syn_lat_pos = CommonMethod.getdoubleValue(latPos);
            double syn_long_pos = CommonMethod.getdoubleValue(longPos);
            // A coordinate that parses to 0 counts as unset, so a job with either coordinate at 0
            // never matches, whatever the radius.
            if ((syn_lat_pos != 0) && (syn_long_pos != 0)) {
                float a[] = new float[2];
                // distanceBetween writes the distance in metres to a[0] and the initial bearing to
                // a[1]; only a[0] is used.
                Location.distanceBetween(syn_lat_pos, syn_long_pos, plart, plong, a);
                if (a[0] < (mapRadius + mapLoc))
                    return true;
            }
        } catch (NumberFormatException e) {
            // Only a NumberFormatException is handled here; it is logged and the job treated as
            // out of range.
            e.printStackTrace();
            CommonMethod.printLog(context, "Number format exception");
        }

        return false;
    }

    /**
     * Reuses the handle only when the helper and the database both exist and the database is open;
     * every other case builds a new helper on timesheet.db at version 52 and takes a readable
     * database from it. Getting that database is what runs onCreate for a new file or onUpgrade
     * for an older version.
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
            // A failure is printed and the adapter returned anyway, so the caller's next use of
            // sqLiteDatabase sees whatever handle the field holds at that point.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Builds a helper only when there is none; otherwise it reuses an open handle, whichever open
     * method created it. getReadableDatabase returns the same writable database unless it cannot
     * open one for writing, so a handle from openToRead normally serves writes too.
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
     * Reports whether log_detail already holds a row whose log_timestamp equals timeStamp,
     * ignoring case. It walks every row in timestamp order instead of filtering in SQL, so the
     * work grows with the number of stored logs. Any exception, including one from a null column
     * value, ends with false.
     */
    public synchronized boolean checkOfflineLog(String timeStamp) {
        Cursor getCursor = null;
        try {
            openToRead();
            getCursor = sqLiteDatabase.query("log_detail", null, null, null, null, null, "log_timestamp", null);
            if (getCursor != null) {
                if (getCursor.getCount() > 0) {
                    String tsTemp = "";
                    // The first row is checked before the loop because moveToNext moves past the
                    // current row before the loop body runs.
                    getCursor.moveToFirst();
                    tsTemp = getCursor.getString(getCursor.getColumnIndex("log_timestamp"));
                    if (tsTemp.equalsIgnoreCase(timeStamp)) {
                        getCursor.close();
                        close();
                        return true;
                    }
                    while (getCursor.moveToNext()) {
                        String tsTemp2 = "";
                        tsTemp2 = getCursor.getString(getCursor.getColumnIndex("log_timestamp"));
                        if (tsTemp2.equalsIgnoreCase(timeStamp)) {
                            getCursor.close();
                            close();
                            return true;
                        }
                    }
                    getCursor.close();
                }
            }
            close();
            return false;
        } catch (Exception e) {
            if (getCursor != null) {
                getCursor.close();
            }
            close();
            return false;
        }
    }

    /**
     * Clears schedule_jobs; unlike deleteAllNotificationData no exception is caught, so a failed
     * delete reaches the caller.
     */
    public synchronized void deleteAllScheduleJobs() {
        openToWrite();
        sqLiteDatabase.delete("schedule_jobs", null, null);
        close();
    }

    /**
     * A failed delete is logged and the database closed; the following close() then runs again,
     * and its own catch absorbs any error from that.
     */
    public synchronized void deleteAllNotificationData() {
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
     * Removes the offline log row keyed by timeStamp and returns the count; the non-null branch
     * removes at most one row since log_timestamp is the primary key. A null timeStamp takes the
     * IS NULL branch because a null selection argument cannot be bound to "= ?".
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
     * timeStamp is matched against entered_new_site_log_id, the table's integer key, so the value
     * to pass is the logIncrementId from getUnSyncEnteredNewSiteLogData; text such as "12" equals
     * the stored 12 because the column has integer affinity. An integer primary key is never NULL,
     * so the null branch deletes nothing and returns 0.
     */
    public synchronized int deleteSyncEnteredNewSitelog(String timeStamp) {
        int deleteRow;
        if (timeStamp == null) {
            openToWrite();
            deleteRow = sqLiteDatabase.delete("entered_new_site_log_detail", "entered_new_site_log_id IS NULL", null);
        } else {
            openToWrite();
            deleteRow = sqLiteDatabase.delete("entered_new_site_log_detail", "entered_new_site_log_id= ?", new String[]{timeStamp});
        }
        close();
        return deleteRow;
    }

    /**
     * Clears every offline log row and returns how many there were; deleteAllTablesOfflineTables
     * also clears entered_new_site_log_detail.
     */
    public synchronized int deleteAllSyncJob() {
        openToWrite();
        int deleteRow = sqLiteDatabase.delete("log_detail", null, null);
        close();
        return deleteRow;
    }

    /**
     * Deletes the job_details row for job_id and reports whether one existed; insertNoCustomerJob
     * is the method that writes the job numbered "0".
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

    /**
     * note_received is unique, so at most one row matches.
     */
    public synchronized void deleteNotes(String request) {
        openToWrite();
        sqLiteDatabase.delete("notes_table", "note_received= ?", new String[]{request});
        close();
    }

    /**
     * Returns the number of rows removed, 0 when no job has that number.
     */
    public synchronized int deleteByJobNumber(String jobnumber) {
        CommonMethod.printLog(context, "The deleted job is " + jobnumber);
        openToWrite();
        int deleteId = sqLiteDatabase.delete("job_details", "jobNumber= ?", new String[]{jobnumber});
        close();
        return deleteId;
    }

    /**
     * Returns the number of rows removed, 0 when no task has that number.
     */
    public synchronized int deleteByTaskNumber(String tasknumber) {
        CommonMethod.printLog(context, "The deleted job is " + tasknumber);
        openToWrite();
        int deleteId = sqLiteDatabase.delete("task_details", "taskNumber= ?", new String[]{tasknumber});
        close();
        return deleteId;
    }



    /**
     * open_schedule_id is the key, so the result is 0 or 1.
     */
    public synchronized int deleteAvailableShiftById(String shift_id) {
        openToWrite();
        int deleteId = sqLiteDatabase.delete("open_schedule_jobs", "open_schedule_id= ?", new String[]{shift_id});
        close();
        return deleteId;
    }

    /**
     * Same delete as deleteuserinfotable, but returns the number of rows removed.
     */
    public synchronized int deleteInfoTable() {
        openToWrite();
        int deleteRow = sqLiteDatabase.delete("user_info", null, null);
        close();
        return deleteRow;
    }


    public synchronized void deleteuserinfotable() {
        openToWrite();
        sqLiteDatabase.delete("user_info", null, null);
        close();

    }

    /**
     * Clears reminders_table, as deleteAllTables and deleteAllTablesExceptOfflineTables also do.
     */
    public synchronized void deleteAllReminders() {
        openToWrite();
        sqLiteDatabase.delete("reminders_table", null, null);
        close();
    }


    /**
     * Clears every unavailable shift regardless of employee.
     */
    public synchronized void deleteEmpNotAvailableShifts() {
        openToWrite();
        sqLiteDatabase.delete("emp_not_avalble_table", null, null);
        close();
    }


    /**
     * Builds the list from the last cursor row back to the first, so the result is the reverse of
     * the order SQLite returns; the query has no ORDER BY, so that base order is whatever SQLite
     * chooses for this keyless table. A failure returns the notifications read so far.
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
     * Clears every table written by this class except covid_job_checklist and emp_login_details.
     * The deletes are not in a transaction, so a failure part-way leaves the earlier tables
     * cleared and the later ones untouched.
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
     * Same as deleteAllTables but keeps log_detail, entered_new_site_log_detail,
     * notifications_info and countswap with their rows.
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
     * Counterpart of deleteAllTablesExceptOfflineTables: clears only the two offline log tables.
     */
    public synchronized void deleteAllTablesOfflineTables() {
        openToWrite();
        sqLiteDatabase.delete("log_detail", null, null);
        sqLiteDatabase.delete("entered_new_site_log_detail", null, null);
        close();
    }



    /**
     * Looks up the login record for an employee number and company name and copies its fields into
     * an EmpLoginDetailss; employee_server is not copied, getbaseurl reads that column. No match
     * returns getempDefaultData's all-empty record, and an exception returns the object as far as
     * it was filled.
     */
    public synchronized EmpLoginDetailss employeecompany(String employee_number, String instancename) {
        EmpLoginDetailss loginDetailss = new EmpLoginDetailss();
        CommonMethod.printLog(context, "employeecompany employee_number " + employee_number + " instancename " + instancename);
        CommonMethod.printLog(context, "employeecompany loginDetailss " + loginDetailss);
        try {
            openToWrite();
            // Values are bound, so a null employee_number or instancename makes rawQuery throw,
            // which ends in the catch below.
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
     * Removes every login record for the pair of values; execSQL with bind arguments keeps them
     * out of the SQL text.
     */
    public synchronized void deleteEmployee(String employee_number, String emp_companyname) {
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
     * Returns "" when the job is absent, and null when the row exists but job_alpha_custom_column
     * holds NULL, since getString returns null for a NULL value.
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
     * Returns null, not an empty Checklist, when no item has this id, so callers must check the
     * result.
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
     * Same lookup as getChecklistData, against covid_job_checklist, returning null when the id is
     * absent.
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
     * Lists every covid item in the order SQLite returns them, as there is no ORDER BY; an empty
     * table or a failure gives an empty list.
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
     * jobType chooses the table: "manual" reads job_checklist and "global" reads
     * job_global_checklist, both compared ignoring case. Any other value returns the single space
     * without a query, and a null jobType throws NullPointerException. A missing item or a NULL
     * name also yields " ".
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
     * Reads the single checkpoint row written by insertCheckPointTimesheetData or
     * updateCheckPointLastEventData; an empty table or a read failure returns
     * getDefaultCheckPointData() instead.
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
                lastCheckPointData.setLastMileage(cursor.getString(cursor.getColumnIndex("checkpoint_mileage")));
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
     * id is a punchout_time value, the key of table_unpaid_breaks; since insertUnpaidBreak keeps
     * only the latest row, an id from an earlier break updates nothing.
     */
    public synchronized void IsBreakUpdated(String status, String id) {
        openToWrite();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_brk_updated", status);
        sqLiteDatabase.update("table_unpaid_breaks", contentValues, "punchout_time= ?", new String[]{id});
        close();
    }

    /**
     * Same row selection as IsBreakUpdated, setting is_checklist_updated instead.
     */
    public synchronized void IsChecklistUpdated(String status, String id) {
        openToWrite();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_checklist_updated", status);
        sqLiteDatabase.update("table_unpaid_breaks", contentValues, "punchout_time= ?", new String[]{id});
        close();
    }

    /**
     * Read-side queries that fetch covid checklist names, job and schedule details, login and
     * registration data, and reminders from the local database.
     */

    /*----------------------------
     * Returns the name of the covid checklist item with the given id, or " " if none is found
     ------------------------------*/
    public synchronized String getCovidChecklistName(int checklistId) {
        // Same result rule as the "manual" branch of getChecklistName, against
        // covid_job_checklist: a NULL stored name also comes back as " ".
        String tableName = "covid_job_checklist";
        String chid = String.valueOf(checklistId);
        String _filter = "covid_item_id" + "= ?";
        String[] _filterArgs = {chid};
        Cursor cursor;
        String name = " ";
        openToRead();
        String pciColumns[] = {"covid_item_id", "covid_item_name"};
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

        // Day and week numbers come from the device clock, so when insertTimesheetData compares
        // them with the new event's numbers the default counts as belonging to the current day and
        // week. DAY_OF_YEAR runs from 1 to 366, and WEEK_OF_YEAR follows the default locale's
        // rules for the first week.
        Calendar cal = Calendar.getInstance();
        int noOfdays = cal.get(Calendar.DAY_OF_YEAR);
        int noOfweeks = cal.get(Calendar.WEEK_OF_YEAR);

        LogEventData e = new LogEventData();
        // Job and task "-1" with status "LOG OUT" describe a user with no recorded punch; the
        // worked times are strings, the same kind getLastEvent returns, not milliseconds.
        e.setJob_number("-1");
        e.setTask_number("-1");
        e.setNoDay(noOfdays);
        e.setPunched_status("LOG OUT");
        e.setNoWeek(noOfweeks);
        e.setTime_worked_day("00:00");
        e.setTime_worked_week("00:00");
        e.setIsLoneworker("");
        e.setGeofenceAuto("NO");
        e.setLog_ref("");
        return e;
    }

    /**
     * Lists all unavailable shifts ordered by emp_na_start_Date as text, so the order matches time
     * order only if the stored dates sort that way as strings.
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
     * Same lookup as getChecklistData against job_global_checklist; the result is a plain
     * Checklist, and null when the id is absent.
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
     * Returns a fully populated Job for job_number, or null when there is no such row. The
     * distance fields are computed at read time from whatever Constants.recentLocation holds, not
     * read from the table.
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
            // The list columns hold CommonMethod.convertArrayToString text written by
            // insertJobDetails and are turned back into arrays here.
            job.setTask_assign(CommonMethod.convertStringToArray(cursor.getString(cursor.getColumnIndex("job_task_assign"))));
            job.setChecklist(CommonMethod.convertStringToArray(cursor.getString(cursor.getColumnIndex("job_checklist"))));
            job.setGlobalChecklist(CommonMethod.convertStringToArray(cursor.getString(cursor.getColumnIndex("job_checklist_global"))));
            job.setChecklistType(cursor.getString(cursor.getColumnIndex("job_checklist_type")));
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
     * Returns "" when the job is absent; the whole JOB_COLUMN projection is fetched but only
     * jobName is read.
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
        // Reads the single time_sheet row. today_time and week_time are stored as milliseconds and
        // turned into strings by CommonMethod.getMileSecondInTime; the writers convert such
        // strings back with getTimeInMiliSecond. An empty table or any failure returns
        // getDefault().
        openToRead();
        Cursor cursor;
        LogEventData e = new LogEventData();
        try {
            cursor = sqLiteDatabase.query("time_sheet", null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                e.setJob_number(cursor.getString(cursor.getColumnIndex("last_job_number")));
                e.setTask_number(cursor.getString(cursor.getColumnIndex("last_task_number")));
                e.setTime_worked_day(CommonMethod.getMileSecondInTime(cursor.getString(cursor.getColumnIndex("today_time"))));
                e.setDate_time(cursor.getString(cursor.getColumnIndex("last_time")));
                e.setPunched_status(cursor.getString(cursor.getColumnIndex("last_status")));
                e.setLastNotes(cursor.getString(cursor.getColumnIndex("last_notes")));
                e.setTime_worked_week(CommonMethod.getMileSecondInTime(cursor.getString(cursor.getColumnIndex("week_time"))));
                // day_number and week_number are text columns; getInt lets SQLite convert them, so
                // "32" reads as 32.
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
     * Returns one EmpLoginDetailss per stored login record, without employee_server; an empty
     * table or a failed query gives an empty list.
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
     * Reads mdId from the first user_info row, which insertInfoTable keeps as the only row; null
     * when the table is empty or the read fails.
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
            }
            if (cursor != null) {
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
     * Returns every stored note text in the order SQLite returns them; an empty table gives an
     * empty list.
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


        }
        close();

        if (c != null) {
            c.close();
        }
        return notes;
    }

    /**
     * BETWEEN on text columns compares strings and includes both ends, so startDate and stopDate
     * must use the same format as open_schedule_startDate, and that format must sort as text in
     * time order. The SQL result order is then replaced by the sort below.
     */
    public synchronized ArrayList<OpenScheduleJob> getOpenSchedulesByDate(String startDate, String stopDate) {
        OpenScheduleJob open_job;
        Cursor cursor;
        ArrayList<OpenScheduleJob> job_list = new ArrayList<OpenScheduleJob>();
        openToRead();
        String query = " SELECT * FROM open_schedule_jobs where " +
                " ( open_schedule_startDate BETWEEN ? AND ?)";
        // String.valueOf turns a null bound into the text "null" rather than failing the bind.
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
                // Each start date is parsed into milliseconds by
                // CommonMethod.stringTimetoMilliSeconds, so the order follows time rather than
                // text.
                long time1 = CommonMethod.stringTimetoMilliSeconds(s1.getStart_Date());
                long time2 = CommonMethod.stringTimetoMilliSeconds(s2.getStart_Date());

                // Returning 1 when the first start is earlier puts later starts first: starts at
                // 1000 and 5000 ms end up as 5000, then 1000.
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
     * All open schedules, ordered by start-date text ascending, the opposite direction from the
     * sorted result of getOpenSchedulesByDate; a failure returns the rows read so far.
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
     * All PTO shifts ordered by pto_start_Date text; the schedule_id read here is
     * pto_shift_table's own column, unrelated to schedule_jobs.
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
     * regPin from the first user_info row, or null when the table is empty or the read fails.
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

            }
            if (cursor != null) {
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
     * All reminders ordered by reminder_start_Date text ascending; a failure returns those read so
     * far.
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


    /**
     * Same inclusive text BETWEEN as getOpenSchedulesByDate, on reminder_start_Date, followed by a
     * sort with the latest start first by parsed time.
     */
    public synchronized ArrayList<Reminders> getRemindersByDate(String startDate, String stopDate) {
        Reminders reminders;
        Cursor cursor;
        ArrayList<Reminders> list = new ArrayList<Reminders>();

        openToRead();
        String query = " SELECT * FROM reminders_table where " +
                " ( reminder_start_Date BETWEEN ? AND ?)";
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
                // Start dates are parsed into milliseconds so reminders are compared by time, not
                // by their text.
                long time1 = CommonMethod.stringTimetoMilliSeconds(s1.getStart_date());
                long time2 = CommonMethod.stringTimetoMilliSeconds(s2.getStart_date());

                // Example: reminders starting at 2000 and 7000 ms come out as 7000, then 2000.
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


    /**
     * Same inclusive text range on schedule_startDate as the other date-range readers; unlike
     * getTodaysScheduledJobs this one also copies the in and out alert columns.
     */
    public synchronized ArrayList<ScheduleJob> getSchedulesByDate(String scheduleFrom, String scheduleTo) {
        openToRead();
        ArrayList<ScheduleJob> scheduleJobArrayList = new ArrayList<ScheduleJob>();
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
        if (cursor != null)
            cursor.close();
        close();

        // Latest start date first
        Collections.sort(scheduleJobArrayList, new Comparator<ScheduleJob>() {
            @Override
            public int compare(ScheduleJob scheduleFirstJob, ScheduleJob scheduleSecondJob) {
                long firstDateTime = CommonMethod.stringTimetoMilliSeconds(scheduleFirstJob.getStart_Date());
                long secondDateTime = CommonMethod.stringTimetoMilliSeconds(scheduleSecondJob.getStart_Date());
                // Equal start times compare as 0, and Collections.sort is stable, so such
                // schedules keep the order the query returned them in.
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

    /**
     * Returns null, not a zeroed object, when countswap is empty; when several rows exist only the
     * first is read, and insertDataCountswap writes every row to the same values.
     */
    public synchronized CountRequests getSwapCount(){
        openToRead();
        CountRequests countRequests = null;
        try {
            Cursor cursor = sqLiteDatabase.query("countswap", null, null, null, null, null, null );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                countRequests = new CountRequests();
                countRequests.setSs_count(cursor.getString(cursor.getColumnIndex("count1")));
                countRequests.setSr_count(cursor.getString(cursor.getColumnIndex("count2")));
                countRequests.setOs_count(cursor.getString(cursor.getColumnIndex("count3")));
                countRequests.setOr_count(cursor.getString(cursor.getColumnIndex("count4")));
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception e){
            close();
            e.printStackTrace();
        }
        close();
        return  countRequests;
    }

	/**
	 * Uses the three-column TASK_COLUMN projection; returns null when no task has this number.
	 */
	public synchronized Task getTaskDetails(String taskNumber) {
		openToRead();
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
    /**
     * Returns "" when the task is absent; the local projection includes isSynced, which is not
     * read here.
     */
    public synchronized String getTaskName(String getTaskNumber) {
        openToRead();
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

	/**
	 * All tasks ordered by name ignoring ASCII case, so "alpha" comes before "Beta"; a plain ORDER
	 * BY would put "Beta" first because uppercase letters sort before lowercase.
	 */
	public synchronized ArrayList<Task> getTasks() {
		openToRead();
        String[] taskColumn = {"taskNumber", "taskName","serviceItem"};
		ArrayList<Task> taskArrayList = new ArrayList<Task>();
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

    /**
     * Matches start dates that contain todayDate anywhere, since it is wrapped in % wildcards;
     * SQLite's LIKE ignores ASCII case, and a % or _ inside todayDate also acts as a wildcard. The
     * in and out alerts are not copied into these results.
     */
    public synchronized ArrayList<ScheduleJob> getTodaysScheduledJobs(String todayDate) {
        openToRead();
        ArrayList<ScheduleJob> scheduleJobArrayList = new ArrayList<ScheduleJob>();
        Cursor cursor=null;
        try {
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

    /**
     * Returns every row of entered_new_site_log_detail, in the order SQLite returns them; rows
     * leave the table only through deleteSyncEnteredNewSitelog or the clear-all methods.
     */
    public synchronized ArrayList<EnteredNewSiteLogData> getUnSyncEnteredNewSiteLogData() {
        openToRead();
        ArrayList<EnteredNewSiteLogData> logArrayList = new ArrayList<EnteredNewSiteLogData>();
        Cursor cursor = null;
        try {
            // The guard covers a null sqLiteDatabase after a failed open; the cursor then stays
            // null and an empty list is returned.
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
                // logIncrementId is the table key, the value deleteSyncEnteredNewSitelog matches.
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

    /**
     * Reads every log_detail row into a LogData. The sync column is not consulted, so all stored
     * rows come back, and each leaves the table only through deleteSyncJob, deleteAllSyncJob or a
     * clear-all method.
     */
    public synchronized ArrayList<LogData> getUnSyncLogData() {
        openToRead();
        ArrayList<LogData> logArrayList = new ArrayList<LogData>();
        Cursor cursor = null;
        try {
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
                // timeStamp is the row's key; deleteSyncJob and the update methods address this
                // row by it.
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
     * Counts all log_detail rows; a failed query also returns 0, so a failure and an empty table
     * look the same to the caller.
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
     * Reads the single unpaid-break row written by insertUnpaidBreak; an empty table or a read
     * failure returns getDefaultUnpaidBreak() with job and task "-1".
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
                // geofenceAuto comes from lastlog_geofence_auto, the same column name that
                // time_sheet uses.
                logUnpaidBreakData.setGeofenceAuto(cursor.getString(cursor.getColumnIndex("lastlog_geofence_auto")));
                cursor.close();
            }else{
                if(cursor!=null){
                    cursor.close();
                }
                close();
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
     * Only baseurl_isuk, taken from employee_server, is set on the returned object. A missing row
     * returns getempDefaultData(), which leaves baseurl_isuk unset.
     */
    public synchronized EmpLoginDetailss getbaseurl(String employee,String  employeecompany) {
        EmpLoginDetailss get_base=new EmpLoginDetailss();
        openToWrite();
        try{
            // String.valueOf turns a null argument into the text "null", so a null employee looks
            // up that literal instead of failing the bind.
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
     * The eight fields set to "" are exactly those employeecompany copies from a stored row, so
     * the default has the same shape as a real lookup.
     */
    public synchronized EmpLoginDetailss getempDefaultData(){
        EmpLoginDetailss userInfoData = new EmpLoginDetailss();
        userInfoData.setServername("");
        userInfoData.setEmpphn_number("");
        userInfoData.setEmployee_name("");
        userInfoData.setEmployeenumber("");
        userInfoData.setEmp_mdid("");
        userInfoData.setEmp_regpin("");
        userInfoData.setEmp_nkey("");
        userInfoData.setCountrycode("");
        return userInfoData;
    }

    /**
     * All schedules ordered by start-date text ascending, with alert, hide and request-type
     * columns included; a failure returns those read so far.
     */
    public synchronized ArrayList<ScheduleJob> getscheduledJobs(){
        openToRead();
        ArrayList<ScheduleJob> arrayList_scheduledJobs = new ArrayList<>();
        Cursor cursor = null;
        try {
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

    /**
     * Empty user record; the country code is left unset, whereas getuserInfodata reads it.
     */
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
     * Reads the single user_info row into a UserInfoData; nkey and emp_name are not copied. An
     * empty table or a failure returns getuserDefaultData().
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

    /**
     * Replaces the checkpoint with one row. Null or empty job and task numbers become "0",
     * matching getDefaultCheckPointData, because both columns are NOT NULL; null notes become "".
     * time must be non-null, since checkpoint_time is NOT NULL as well.
     */
    public synchronized void insertCheckPointTimesheetData (String employeeNumber, String jobNumber, String taskNumber,String notes,String time,int logId,String utc_time,String lone_worker,String mileage){
        String NULL = "";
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
        // Deleting first keeps the table at one row even when employeeNumber, the key, differs
        // between calls. Delete and insert are not in one transaction, so a failed insert leaves
        // the table empty and readers get the defaults.
        sqLiteDatabase.delete("time_sheet_check_point", null, null);
        sqLiteDatabase.insertWithOnConflict("time_sheet_check_point", null, insertValues,
                SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }


    /**
     * Stores the four swap counters. countswap has no unique column, so the CONFLICT_REPLACE
     * insert always adds a row, and the update without a WHERE clause then writes the same four
     * values to every row. getSwapCount, reading the first row, therefore sees the latest values,
     * while the row count grows by one per call.
     */
    public synchronized void insertDataCountswap(String c1, String c2, String c3, String c4) {

        // Uses the shared handle from openToWrite(), which creates the helper when needed.
        openToWrite();
        SQLiteDatabase database = sqLiteDatabase;

        ContentValues values = new ContentValues();
        values.put("count1", c1);
        values.put("count2", c2);
        values.put("count3", c3);
        values.put("count4", c4);

        database.insertWithOnConflict("countswap", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

        database.update("countswap", values, null, null);
        close();
    }

    /**
     * Insert Emp not available ShiftData
     *
     * @param empAvailableShiftsListInfo
     */
    public synchronized void insertEMPnotAvailableShiftData(EmpNotAvailableShiftsListInfo empAvailableShiftsListInfo) {
        // A null list leaves the table untouched. Otherwise the table is cleared first, outside
        // the transaction, and the new rows are inserted inside it so they commit together at
        // endTransaction; an empty list leaves the table empty.
        if (empAvailableShiftsListInfo.getEmpNotAvailable() != null) {
            openToWrite();
            sqLiteDatabase.delete("emp_not_avalble_table", null, null);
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
                // emp_na_sch_id is the key, so two entries with the same schedule id leave only
                // the later one.
                sqLiteDatabase.insertWithOnConflict("emp_not_avalble_table", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            close();
        }
    }



    /**
     * Adds a login record with plain insert. employee_mdid is the primary key, so a second record
     * with the same mdid, or one with a null NOT NULL field, is not stored: insert logs the error
     * and returns -1 rather than throwing, and that result is not checked here.
     */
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
            sqLiteDatabase.insert("emp_login_details", null, values);
            CommonMethod.printLog(context, "inseremptdetails contentValues " + values);
            close();
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(context, "navigation insert emp exception " + e.getMessage());
        }

    }





    /**
     * Replaces user_info with a single row and returns its row id. serverName, employeeNumber,
     * phoneNumber, mdID and regPin go into NOT NULL columns and must be non-null, since
     * insertWithOnConflict throws on a constraint failure; ignoredValue is not stored.
     */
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
        values.put("emp_name", empName);
        values.put("country_code", countrycode);
        sqLiteDatabase.delete("user_info", null, null);
        long value = sqLiteDatabase.insertWithOnConflict("user_info", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
        return value;
    }

    /**
     * Replaces job_details with the jobs in jobListDetailsInfo and then registers geofences for
     * the stored jobs. The old rows are deleted before the transaction starts, and the new rows
     * commit together when it ends. Each job name must be non-null, because it is re-encoded
     * below.
     */
    public synchronized void insertJobDetails(JobListDetailsInfo jobListDetailsInfo, String customFieldName) throws UnsupportedEncodingException {


        openToWrite();

        sqLiteDatabase.delete("job_details", null, null);
        sqLiteDatabase.beginTransaction();
        for (Job jobDetailsInfo : jobListDetailsInfo.getJobs()) {
            ContentValues values = new ContentValues();
            values.put("jobNumber", jobDetailsInfo.getJobNumber());
            // Encoding to ISO-8859-1 and decoding as UTF-8 repairs text whose UTF-8 bytes were
            // read as Latin-1: "Ã©" becomes the bytes C3 A9, which decode to "é". Characters
            // outside Latin-1 become '?' in the first step, and byte sequences that are not valid
            // UTF-8 decode to the replacement character.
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
            // Arrays are flattened with CommonMethod.convertArrayToString and rebuilt with
            // convertStringToArray by getJobDetails, listJobData and listWithInRadiusJobData.
            values.put("job_task_assign", CommonMethod.convertArrayToString(jobDetailsInfo.getTask_assign()));
            values.put("job_checklist", CommonMethod.convertArrayToString(jobDetailsInfo.getChecklist()));
            values.put("job_checklist_global", CommonMethod.convertArrayToString(jobDetailsInfo.getGlobalChecklist()));
            values.put("job_checklist_type", jobDetailsInfo.getChecklistType());
            values.put("job_nfc_serial_num", jobDetailsInfo.getNFCSerialNum());
            values.put("job_nfc_enc_data", jobDetailsInfo.getNFCEncryptData());
            values.put("job_custome_column", jobDetailsInfo.getJobCustomeColumns());
            // Every job from the list starts as synced with both punch flags "0";
            // updateJobSyncStatus and the punch updaters change these values later.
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
                    // When the first entry has a null value the column gets ""; otherwise its
                    // value is stored only if its custom_field_name equals customFieldName
                    // ignoring case. Example: customFieldName "Code" with a first entry named
                    // "code" holding "A7" stores "A7", while a first entry named "Ref" stores ""
                    // even if a later entry is named "Code".
                    if (jobCustomColumnDetailInfo != null && jobCustomColumnDetailInfo.custom_field_value == null) {
                        values.put("job_alpha_custom_column", "");
                    } else {

                        if (customFieldName!=null && customFieldName.equalsIgnoreCase(jobCustomColumnDetailInfo.custom_field_name))
                            values.put("job_alpha_custom_column", jobCustomColumnDetailInfo.custom_field_value);
                        else
                            values.put("job_alpha_custom_column", "");

                    }
                    break;
                }
            } else {
                // A null custom column list also stores "".
                values.put("job_alpha_custom_column", "");
            }

            // CONFLICT_REPLACE on the jobNumber key means a job number repeated in the list keeps
            // its last occurrence.
            sqLiteDatabase.insertWithOnConflict("job_details", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        close();


        // Runs after close(): listJobData is another synchronized method of this adapter and opens
        // its own handle, and since this thread already holds the lock the call enters without
        // blocking. The geofences are built from all jobs just stored, ordered by number.
        CommonMethod.registerGeoFence(listJobData(true));

    }


    /**
     * Replaces job_checklist with the given items; the table is cleared before the transaction, so
     * items absent from the new list disappear.
     */
    public synchronized void insertInfoChecklist(ChecklistDetailsInfo checklistDetailsInfo) {

        openToWrite();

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

    /**
     * Same replace pattern as insertInfoChecklist, for covid_job_checklist.
     */
    public synchronized void insertCovidChecklistInfo(CovidChecklistDetailsInfo covidChecklistDetailsInfo) {

        openToWrite();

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

    /**
     * Same replace pattern as insertInfoChecklist, for job_global_checklist.
     */
    public synchronized void insertInfoGlobalChecklist(GlobalChecklistDetailsInfo globalChecklistDetailsInfo) {

        openToWrite();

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

    /**
     * Adds one offline log row. log_timestamp is the primary key and CONFLICT_REPLACE is used, so
     * a second log with the same timeStamp overwrites the first; checkOfflineLog reports whether a
     * timestamp is already stored. userAction must be non-null, as user_action is NOT NULL.
     */
    public synchronized void insertLogData(LogData task) {
        openToWrite();

        ContentValues values = new ContentValues();
        values.put("taskNumber", task.taskNo);
        values.put("taskName", task.taskName);
        values.put("jobNumber", task.jobNo);
        values.put("jobName", task.jobName);
        values.put("user_latitude", task.userLatitude);
        values.put("user_longitute", task.userLongitude);
        values.put("user_radius", task.radius);
        values.put("log_timestamp", task.timeStamp);
        values.put("mileage", task.mileage);
        values.put("notes", task.notes);
        values.put("user_action", task.userAction);
        // sync is written as 0 for every new row.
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
        sqLiteDatabase.insertWithOnConflict("log_detail", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);

        close();
    }

    /**
     * Under CONFLICT_REPLACE on the integer key, a logIncrementId already in the table overwrites
     * that row, and a null one lets SQLite assign the next rowid; userAction must be non-null.
     */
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

        sqLiteDatabase.insertWithOnConflict("entered_new_site_log_detail", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);

        close();
    }

    /**
     * Adds a placeholder job with only its number and empty strings for the NOT NULL columns.
     * CONFLICT_IGNORE leaves an existing job untouched and then returns -1, the same value the
     * catch returns on failure, so -1 means the job was not added in either case.
     */
    public synchronized long insertNewJob(String jobNumber) {
        openToWrite();
        try {
            ContentValues values = new ContentValues();
            // jobNumber is an integer primary key, so a value SQLite cannot store as an integer,
            // such as "A1", fails the insert and ends in the catch.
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

            long value = sqLiteDatabase.insertWithOnConflict("job_details",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);
            close();
            return value;
        } catch (Exception e) {
            close();
            return -1;
        }
    }

    /**
     * Writes job "0" with serviceItem as its name. CONFLICT_REPLACE overwrites an existing job 0,
     * unlike insertNewJob. The array columns get CommonMethod.convertEmptyArrayTOString text, the
     * same serialized form real jobs hold, rather than "".
     */
    public synchronized void insertNoCustomerJob(String serviceItem) {
        openToWrite();

        ContentValues values = new ContentValues();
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


    /**
     * An empty taskNo is stored as task 0; any other value must parse as an int, so "12" becomes
     * 12 while "12a" or a null taskNo ends in the catch with -1. CONFLICT_IGNORE leaves an
     * existing task unchanged and also returns -1 for it.
     */
    public synchronized long insertNewTask(String taskNo) {
        try {
            int taskNumber;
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
            long value = sqLiteDatabase.insertWithOnConflict("task_details",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);

            close();
            return value;
        } catch (Exception e) {
            close();
            return -1;
        }
    }

    /**
     * Writes task 0 named serviceItem only if no task 0 exists; an existing one keeps its name
     * because of CONFLICT_IGNORE, whereas insertTaskDetails overwrites it.
     */
    public synchronized void insertNoTask(String serviceItem) {
        try {
            openToWrite();


            ContentValues values = new ContentValues();
            values.put("taskNumber", 0);
            values.put("isSynced", "yes");
            values.put("taskName", serviceItem);
            values.put("serviceItem", "");
            sqLiteDatabase.insertWithOnConflict("task_details",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);

            close();
        } catch (Exception e) {
            close();
        }

    }


    /**
     * note_received is unique, so CONFLICT_REPLACE turns a repeated note into a single row; a null
     * note fails the NOT NULL constraint and throws.
     */
    public synchronized void insertNotes(String notesReceived) {
        openToWrite();

        ContentValues values = new ContentValues();
        values.put("note_received", notesReceived);

        sqLiteDatabase.insertWithOnConflict("notes_table",
                null, values, SQLiteDatabase.CONFLICT_REPLACE);

        close();

    }

    /**
     * Type and action stay null. Title, message, time and date are NOT NULL; plain insert reports
     * a violation by logging and returning -1, which this method does not check.
     */
    public synchronized void insertNotificationTableData(String title, String msg,
                                                         String time,String smsDate) {
        openToWrite();
        ContentValues values = new ContentValues();
        values.put("notificationTitle", title);
        values.put("notificationMessage", msg);
        values.put("notificationTime", time);
        values.put("notificationDate", smsDate);
        sqLiteDatabase.insert("notifications_info", null, values);

        close();


    }

	/**
	 * Full notification row including type and action; the same NOT NULL rules as
	 * insertNotificationTableData apply.
	 */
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
        sqLiteDatabase.insert("notifications_info", null, values);

        close();


    }

    /**
     * Same replace pattern as insertEMPnotAvailableShiftData: a null list changes nothing, an
     * empty list clears the table, and a repeated open_schedule_id keeps the last entry.
     */
    public synchronized void insertOpenScheduleJobList(OpenSchedulingJobListInfo openSchedulingJobListInfo) {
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
                values.put("open_isSynced", "yes");
                sqLiteDatabase.insertWithOnConflict("open_schedule_jobs", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            }
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();

            close();

        }
    }

    /**
     * Replaces reminders_table. There is no null check, so getReminders() must return a list; a
     * repeated reminder_id keeps the last entry.
     */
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
            values.put("isSynced", "yes");
            sqLiteDatabase.insertWithOnConflict("reminders_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        close();
    }


    /**
     * Same replace pattern as insertEMPnotAvailableShiftData, keyed by pto_id: a null list leaves
     * the table as it was.
     */
    public synchronized void insertPtoShiftData(PTOshiftsListInfo ptoshiftsListInfos) {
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

	
	/**
	 * Replaces schedule_jobs with list.getScheduling(), which must be non-null; schedule_id is the
	 * key, so a repeated id keeps the last entry.
	 */
	public synchronized void insertScheduleJobList(SchedulingJobListInfo list) {
		openToWrite();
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
	 * Adds one task with plain insert, so an existing taskNumber is not overwritten: insert logs
	 * the error, returns -1, and that value is logged and returned.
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

	/**
	 * Replaces task_details. Task 0 named taskName is written first, then each task from the list;
	 * since both use CONFLICT_REPLACE, a task 0 in the list overwrites the placeholder.
	 */
	public synchronized void insertTaskDetails(TaskListDetailsInfo taskListDetailsInfo, String taskName) {
		openToWrite();

		sqLiteDatabase.delete("task_details", null, null);
		sqLiteDatabase.beginTransaction();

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
	 * Updates the running day and week totals and stores them with this event's details as the
	 * only time_sheet row. It first reads the previous row through getLastEvent, which falls back
	 * to getDefault() when there is none, then compares week and day numbers. Totals are kept in
	 * milliseconds; the previous totals are converted back with CommonMethod.getTimeInMiliSecond.
	 */
	public synchronized void insertTimesheetData(String empNumber,
			String jobNumber, String taskNum, String notes, String action,
			int noDayOfWeek, String time, int noWeek, int logId,
			String utcDateTime, String geofenceAuto, String scheduleJobId, String isLoneWorker, String logRef) {

		// last_job_number, last_task_number are NOT NULL columns, so null becomes "" for them and
		// for notes.
		if (jobNumber == null) {
			jobNumber = "";
		}

		if (taskNum == null) {
			taskNum = "";
		}

		if (notes == null) {
			notes = "";
		}

		// Must come before openToWrite, because getLastEvent ends with close() on the shared
		// handle.
		LogEventData timesheetData = getLastEvent();

		openToWrite();
		// Three cases: the same week and day adds to both totals, the same week on a new day
		// restarts the day total, and a new week restarts both.
		if (timesheetData.getNoWeek() == noWeek) {

			if (timesheetData.getNoDay() == noDayOfWeek) {
				long timeWeek = 0;
				long timeDay = 0;

				// Only a "Log%20out" action, matched ignoring case, adds the time since the
				// previous event. If the stored day total converts to 3,600,000 ms and
				// getDiffernceTime gives 1,800,000 ms from the last event to time, today_time
				// becomes 5,400,000, and the week total grows by the same 1,800,000. Any other
				// action carries both totals forward unchanged.
				if (action.equalsIgnoreCase("Log%20out")) {

					// take last_time_week and add with last login time

					try {
						timeDay = CommonMethod.getDiffernceTime(timesheetData.getDate_time(), time) + CommonMethod.getTimeInMiliSecond(timesheetData
								.getTime_worked_day());
					} catch (NumberFormatException e) {
						// A parse failure leaves that total at 0 instead of aborting the write.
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
				// last_status is set only for the exact strings "Log%20in" and "Log%20out", and
				// the column is NOT NULL, so action must be one of these two for the row to carry
				// a status.
				if (action.equals("Log%20in")) {
					last_login_info.put(
							"last_status",
						"LOG IN");
				} else if (action.equals("Log%20out")) {
					last_login_info.put(
							"last_status",
							"LOG OUT");
				}

				// Deleting first keeps a single row whatever employeeNumber is passed.
				sqLiteDatabase
						.delete("time_sheet", null, null);
				sqLiteDatabase.insertWithOnConflict(
						"time_sheet", null,
						last_login_info, SQLiteDatabase.CONFLICT_REPLACE);
			} else {
				// New day in the same week: today_time restarts at "0" and the stored week total
				// is carried forward.
				double timeWeek = 0;
				try {
					// timeWeek is a double here, so the text column stores it in decimal form such
					// as "3600000.0", whereas the same-day branch stores String.valueOf of a long.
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

			// New week: both totals restart at 0; week_time is put as the integer 0, which the
			// text column stores as "0".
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
	 * Replaces table_unpaid_breaks with one row keyed by punchOutTime. Null job and task become
	 * ""; every other argument is stored as given, and punchOutTime is the value IsBreakUpdated,
	 * IsChecklistUpdated and isImageUpdate later use to find the row.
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
			// Exceptions are printed and the database still closed; if the delete already ran, the
			// table is left empty and getUnpaidBreakData returns its defaults.
			e.printStackTrace();
		}
		close();
	}

	/**
	 * True only when emp_login_details has no rows; a failed query returns false, the same as a
	 * table with rows.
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
					cursor.close();
					close();
					return true;
				}
				CommonMethod.printLog(context, "employee table cursor count"
						+ cursor + "   " + cursor.getCount());
				cursor.close();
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
	 * Sets is_pic_upload on the unpaid-break row keyed by punchOutTime; nothing changes if that
	 * row has already been replaced.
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

	/**
	 * True when job_details has a row with this number; a failure reports false.
	 */
	public synchronized boolean isJobExist(String jobNumber) {

		openToRead();
		Cursor mcursor;
		try {
			mcursor = sqLiteDatabase.query("job_details",
					JOB_COLUMN,
					"jobNumber= ?", new String[] {
						jobNumber
					}, null, null, "jobNumber", null);
			if (mcursor != null && mcursor.getCount() > 0) {
				mcursor.close();
				close();
				return true;
			}
			if (mcursor != null) {
				mcursor.close();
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
	 * Only the first job in name order decides: true when its isSynced equals "yes" ignoring case,
	 * false for an empty table or a failure. insertJobDetails writes "yes" to every job and
	 * updateJobSyncStatus writes "no" to every job, so the first row reflects the last of those
	 * writes.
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

	/**
	 * True when job_details has no rows; a failed query returns false.
	 */
	public synchronized boolean isJobTableEmpty() {
		openToRead();
		try {
			Cursor cursor = sqLiteDatabase.rawQuery(
					"SELECT COUNT(*) FROM job_details", null);
			if (cursor != null) {
				cursor.moveToFirst();
				// COUNT(*) always yields one row, so the count value itself is checked
				if (cursor.getCount() == 0 || cursor.getInt(0) == 0) {
					cursor.close();
					close();
					return true;
				}
				cursor.close();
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

	/**
	 * Compares jobNum, ignoring case, with each row's schedule_jobNumber, not with schedule_id,
	 * and returns true at the first match; the whole table is read and compared in Java rather
	 * than filtered in SQL.
	 */
	public synchronized boolean isScheduleIdExist(String jobNum) {
		boolean status = false;
		openToRead();
		Cursor mcursor = null;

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
						mcursor.close();
						close();
						
						return true;
					}
				} while (mcursor.moveToNext());

				mcursor.close();
			}
		} catch (Exception ex) {
			if (mcursor != null) {
				mcursor.close();
			}
			close();
			return false;
		}
		close();
		return status;
	}

	/**
	 * The local TASK_COLUMN shadows the field of the same name and adds isSynced; true when a task
	 * with this number exists.
	 */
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
	 * Like isJobSynced: the first task in name order decides, and an empty table or a failure
	 * gives false.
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
	 * Returns the open cursor without closing it or the database; the caller owns the cursor and
	 * must close it, and the shared handle stays open until another method's close().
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
	 * Loads every job, ordered by number when isSortedById is true and by name ignoring case
	 * otherwise. Each job's distance fields are filled from Constants.recentLocation, and a
	 * failure returns the jobs read so far.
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

	/**
	 * Returns tasks for a job. With isAll false only the task numbers in that job's
	 * job_task_assign are listed, and a null jobNumber uses job "0"; with isAll true every task is
	 * returned. Sorting is by number or by name ignoring case.
	 */
	public synchronized ArrayList<Task> listTaskData(boolean isSortedById, String jobNumber, boolean isAll) {
		String[] TASK_COLUMN = { "taskNumber",
				"taskName",
				"serviceItem" };
		Cursor cursor = null;
		ArrayList<Task> list = new ArrayList<Task>();
		ArrayList<String> taskArgs = new ArrayList<String>();
		Task task;
		try {

			if(jobNumber != null)
			{
				// getJobDetails opens and closes the shared handle itself, so openToRead must
				// follow it. A missing job makes getJobDetails return null and the next line throw
				// NullPointerException, caught below, which leaves taskArgs empty and taskNos as
				// an earlier call set it.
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
			if(!isAll)
			{
				// Example: a job assigned tasks 3 and 7 gives args {"3", "7"} and the clause
				// taskNumber IN (?,?). With no assigned tasks the clause is IN (), which SQLite
				// accepts and which matches no row.
				String[] args = taskArgs.toArray(new String[taskArgs.size()]);
				// taskNos only decides the ordering here; both queries bind the same arguments.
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
	 * Adds each assigned task number as its String.valueOf text; a null assignment array adds
	 * nothing.
	 */
	private void addTaskNumbers(Job job, ArrayList<String> args) {
		if (job.getTask_assign() != null) {
			for (Object taskNumber : job.getTask_assign()) {
				args.add(String.valueOf(taskNumber));
			}
		}
	}

	/**
	 * Builds count comma-separated question marks for an IN list: 3 gives "?,?,?" and 0 gives an
	 * empty string.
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
    // Job radius columns

    public class SQLiteHelper extends SQLiteOpenHelper {

        /**
         * An inner, non-static class, so each helper holds a reference to the adapter. Getting a
         * database through it runs onCreate for a new file and onUpgrade when the stored version
         * is below the one passed in.
         */
        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Every table is created with IF NOT EXISTS, so running this again, as onUpgrade does at
         * its end, only adds missing tables and leaves existing ones and their rows alone; the
         * second entered_new_site_log_detail statement does nothing.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS  emp_login_details(employee_mdid text primary key, emp_companyname text not null,employee_name text not null,employee_number text not null,emp_regpin text not null,emp_nkey text not null,employee_server text not null,emp_country_code text not null,employee_phn_number text not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  user_info(companyServerName text primary key , employeeNumber text not null,cellNumber text not null,mdId text not null,nkey text , emp_name text , country_code text , regPin text not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  job_details(jobNumber integer primary key , jobName text not null, latitude text not null,longitute text not null,radius text not null,street text not null,city text not null,state text not null,timezone text not null,phone text not null,job_custome_column text, job_alpha_custom_column text, job_shifting_data text, serviceItem text not null,punchInStatus text not null, isSynced text not null, punchOutStatus text not null, address text , info text , job_task_assign text,job_checklist text, job_checklist_global text, job_checklist_type text, job_nfc_serial_num text, job_nfc_enc_data text );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  task_details(taskNumber integer primary key , taskName text not null, serviceItem text not null, isSynced text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS schedule_jobs(schedule_id integer primary key , schedule_emp_number text not null, schedule_jobNumber text not null, schedule_jobName text not null, schedule_taskNumber text not null, schedule_taskName text not null, schedule_startDate text not null, schedule_createdAt text not null, schedule_event_info text , schedule_in_alert text , schedule_out_alert text , hide_dynamic_events text , request_type text , isSynced text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS reminders_table(reminder_id integer primary key , reminder_name text not null, reminder_emp_id text not null, reminder_start_Date text not null, reminder_end_date text not null, reminder_repeat_option text not null, isSynced text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  log_detail(taskNumber text , taskName text , jobName text , jobNumber text , user_latitude text , user_radius text , user_longitute text , mileage text , notes text , sync integer default 0 , log_id text , log_timestamp text  primary key , gps_status text , auto_punch_status text , local_app_settings text , in_logid text , available_schid text , open_shift_schid text , img_type text , image_path text , audio_path text , checklist text , checklist_type text , geofence_auto_status text , is_lone_worker text , prompt_speed text , prompt_latitude text , prompt_altitude text , prompt_longitude text , prompt_radius text , prompt_timestamp text , covid_screening_status text , break_list text , multiattachments text , versioncode text , vehiclenumber text , nfc_serial_num text , nfc_enc_data text , nfc_status text , no_location_acquired text , user_action text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  time_sheet(employeeNumber integer primary key , last_job_number text not null, last_task_number text not null, last_log_id text , is_lone_worker text , today_time text not null, week_time text not null, last_notes text , last_log_ref text , last_status text not null, day_number text not null, lastlog_utc_time text , lastlog_geofence_auto text , last_schedule_job_id text , week_number text not null, last_time text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  table_unpaid_breaks(punchout_time text  primary key , last_job_number text , last_task_number text , last_log_id text , punchin_time text , punchout_action text , is_pic_upload text , is_checklist_updated text , is_brk_updated text , is_gpsdisabled_punch text , previous_punchin_time text , lastlog_geofence_auto text );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  entered_new_site_log_detail(jobName text , jobNumber text , taskNumber text , entered_new_site_log_id integer primary key , log_timestamp text , prompt_speed text , prompt_latitude text , prompt_altitude text , prompt_longitude text , prompt_radius text , prompt_timestamp text , local_app_settings text , user_action text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  job_global_checklist(global_checklist_item_id integer primary key , global_checklist_item_name text not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  job_checklist(checklist_item_id integer primary key , checklist_item_name text not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS  notes_table(note_received text unique not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS open_schedule_jobs(open_schedule_id integer primary key , open_schedule_emp_number text not null, open_schedule_jobNumber text not null, open_schedule_jobName text not null, open_schedule_taskNumber text not null, open_schedule_taskName text not null, open_schedule_startDate text not null, open_schedule_createdAt text not null, open_schedule_event_info text , open_isSynced text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  entered_new_site_log_detail(jobName text , jobNumber text , taskNumber text , entered_new_site_log_id integer primary key , log_timestamp text , prompt_speed text , prompt_latitude text , prompt_altitude text , prompt_longitude text , prompt_radius text , prompt_timestamp text , local_app_settings text , user_action text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS emp_not_avalble_table(emp_na_sch_id integer primary key , emp_no text not null, emp_na_start_Date text not null, emp_na_end_date text not null, emp_na_hours_count text not null, emp_na_event_info text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS pto_shift_table(pto_id integer primary key , schedule_id text not null, emp_no text not null, pto_start_Date text not null, pto_end_date text not null, pto_hours_count text not null, pto_event_info text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  time_sheet_check_point(employeeNumber integer primary key , checkpoint_job_number text not null, checkpoint_task_number text not null, checkpoint_log_id text , is_lone_worker text , checkpoint_notes text , checkpoint_mileage text , checkpoint_utc_time text , checkpoint_time text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS  covid_job_checklist(covid_item_id integer primary key , covid_item_name text not null );");
            // notificationDate is declared with type date, which SQLite gives numeric affinity
            // rather than text affinity.
            db.execSQL("CREATE TABLE IF NOT EXISTS  notifications_info(notificationTitle text not null, notificationMessage text not null, notificationTime text not null, notificationDate date not null,notificationType text , notificationAction text  );");
            db.execSQL("CREATE TABLE IF NOT EXISTS countswap(count1 text,count2  text,count3 text,count4 text)");
        }

        // Creates any missing tables and adds columns that older schemas lack, then rebuilds via onCreate.
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // All steps share one try, so the first SQLException skips everything after it,
            // including the final onCreate call.
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS  user_info(companyServerName text primary key , employeeNumber text not null,cellNumber text not null,mdId text not null,nkey text , emp_name text , country_code text , regPin text not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS  emp_login_details(employee_mdid text primary key, emp_companyname text not null,employee_name text not null,employee_number text not null,emp_regpin text not null,emp_nkey text not null,employee_server text not null,emp_country_code text not null,employee_phn_number text not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS  notes_table(note_received text unique not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS  job_checklist(checklist_item_id integer primary key , checklist_item_name text not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS  job_global_checklist(global_checklist_item_id integer primary key , global_checklist_item_name text not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS open_schedule_jobs(open_schedule_id integer primary key , open_schedule_emp_number text not null, open_schedule_jobNumber text not null, open_schedule_jobName text not null, open_schedule_taskNumber text not null, open_schedule_taskName text not null, open_schedule_startDate text not null, open_schedule_createdAt text not null, open_schedule_event_info text , open_isSynced text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS  entered_new_site_log_detail(jobName text , jobNumber text , taskNumber text , entered_new_site_log_id integer primary key , log_timestamp text , prompt_speed text , prompt_latitude text , prompt_altitude text , prompt_longitude text , prompt_radius text , prompt_timestamp text , local_app_settings text , user_action text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS pto_shift_table(pto_id integer primary key , schedule_id text not null, emp_no text not null, pto_start_Date text not null, pto_end_date text not null, pto_hours_count text not null, pto_event_info text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS emp_not_avalble_table(emp_na_sch_id integer primary key , emp_no text not null, emp_na_start_Date text not null, emp_na_end_date text not null, emp_na_hours_count text not null, emp_na_event_info text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS  time_sheet_check_point(employeeNumber integer primary key , checkpoint_job_number text not null, checkpoint_task_number text not null, checkpoint_log_id text , is_lone_worker text , checkpoint_notes text , checkpoint_mileage text , checkpoint_utc_time text , checkpoint_time text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS  covid_job_checklist(covid_item_id integer primary key , covid_item_name text not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS  notifications_info(notificationTitle text not null, notificationMessage text not null, notificationTime text not null, notificationDate date not null,notificationType text , notificationAction text  );");
                database.execSQL("CREATE TABLE IF NOT EXISTS  table_unpaid_breaks(punchout_time text  primary key , last_job_number text , last_task_number text , last_log_id text , punchin_time text , punchout_action text , is_pic_upload text , is_checklist_updated text , is_brk_updated text , is_gpsdisabled_punch text , previous_punchin_time text , lastlog_geofence_auto text );");
                database.execSQL("CREATE TABLE IF NOT EXISTS schedule_jobs(schedule_id integer primary key , schedule_emp_number text not null, schedule_jobNumber text not null, schedule_jobName text not null, schedule_taskNumber text not null, schedule_taskName text not null, schedule_startDate text not null, schedule_createdAt text not null, schedule_event_info text , schedule_in_alert text , schedule_out_alert text , hide_dynamic_events text , request_type text , isSynced text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS countswap(count1 text,count2  text,count3 text,count4 text)");

                // Each ALTER is guarded by existsColumnInTable because SQLite has no ADD COLUMN IF
                // NOT EXISTS and adding a column that already exists fails.
                if (!existsColumnInTable(database, "notifications_info", "notificationTitle")) {
                    database.execSQL("ALTER TABLE notifications_info ADD COLUMN notificationTitle TEXT");
                }
                if (!existsColumnInTable(database, "user_info", "emp_name")) {
                    database.execSQL("ALTER TABLE user_info ADD COLUMN emp_name TEXT");
                }
                if (!existsColumnInTable(database, "user_info", "nkey")) {
                    database.execSQL("ALTER TABLE user_info ADD COLUMN nkey TEXT");

                }
                if (!existsColumnInTable(database, "user_info", "country_code")) {
                    database.execSQL("ALTER TABLE user_info ADD COLUMN country_code TEXT");

                }
                if (!existsColumnInTable(database, "emp_login_details", "emp_country_code")) {
                    database.execSQL("ALTER TABLE emp_login_details ADD COLUMN emp_country_code TEXT");

                }
                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_timestamp")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_timestamp TEXT");

                }
                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_speed")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_speed TEXT");

                }
                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_radius")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_radius TEXT");

                }
                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_longitude")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_longitude TEXT");

                }

                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_latitude")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_latitude TEXT");

                }

                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_altitude")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_altitude TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "last_log_ref")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN last_log_ref TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "last_notes")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN last_notes TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "last_log_id")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN last_log_id TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "is_lone_worker")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN is_lone_worker TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "lastlog_utc_time")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN lastlog_utc_time TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "lastlog_geofence_auto")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN lastlog_geofence_auto TEXT");

                }

                if (!existsColumnInTable(database, "time_sheet", "last_schedule_job_id")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN last_schedule_job_id TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "address")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN address TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_shifting_data")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_shifting_data TEXT");

                }

                if (!existsColumnInTable(database, "job_details", "job_alpha_custom_column")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_alpha_custom_column TEXT");

                }

                if (!existsColumnInTable(database, "job_details", "info")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN info TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_task_assign")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_task_assign TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_checklist")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_checklist TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_checklist_global")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_checklist_global TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_nfc_serial_num")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_nfc_serial_num TEXT ");

                }
                if (!existsColumnInTable(database, "job_details", "job_custome_column")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_custome_column TEXT ");

                }

                if (!existsColumnInTable(database, "job_details", "job_nfc_enc_data")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_nfc_enc_data TEXT ");

                }
                if (!existsColumnInTable(database, "job_details", "job_checklist_type")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_checklist_type TEXT ");

                }
                //--------------------------------------------------------------
                //log_detail
                //--------------------------------------------------------------
                if (!existsColumnInTable(database, "log_detail", "covid_screening_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN covid_screening_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "break_list")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN break_list TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "gps_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN gps_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "auto_punch_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN auto_punch_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "image_path")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN image_path TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "img_type")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN img_type TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "log_id")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN log_id TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "audio_path")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN audio_path TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "checklist")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN checklist TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "checklist_type")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN checklist_type TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "local_app_settings")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN local_app_settings TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "in_logid")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN in_logid TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "available_schid")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN available_schid TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "open_shift_schid")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN open_shift_schid TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "nfc_serial_num")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN nfc_serial_num TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "nfc_enc_data")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN nfc_enc_data TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "nfc_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN nfc_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "no_location_acquired")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN no_location_acquired TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "geofence_auto_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN geofence_auto_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "is_lone_worker")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN is_lone_worker TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_altitude")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_altitude TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_latitude")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_latitude TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_longitude")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_longitude TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_radius")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_radius TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_speed")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_speed TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_timestamp")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_timestamp TEXT");

                }

                if (!existsColumnInTable(database, "log_detail", "multiattachments")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN multiattachments TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "versioncode")) {
                    // DEFAULT 0 also fills this column for rows already in the table.
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN versioncode TEXT DEFAULT 0");

                }
                if (!existsColumnInTable(database, "log_detail", "vehiclenumber")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN vehiclenumber TEXT DEFAULT 0");

                }
                //--------------------------------------------------------------
                ///schedule_jobs
                //--------------------------------------------------------------
                if (!existsColumnInTable(database, "schedule_jobs", "schedule_event_info")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN schedule_event_info TEXT");

                }

                if (!existsColumnInTable(database, "schedule_jobs", "schedule_in_alert")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN schedule_in_alert TEXT");

                }
                if (!existsColumnInTable(database, "schedule_jobs", "schedule_out_alert")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN schedule_out_alert TEXT");

                }
                if (!existsColumnInTable(database, "schedule_jobs", "hide_dynamic_events")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN hide_dynamic_events TEXT");

                }
                if (!existsColumnInTable(database, "schedule_jobs", "request_type")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN request_type TEXT");

                }

                //--------------------------------------------------------------
                ///notifications_info
                //--------------------------------------------------------------
                if (!existsColumnInTable(database, "notifications_info", "notificationType")) {
                    database.execSQL("ALTER TABLE notifications_info ADD COLUMN notificationType TEXT");

                }
                if (!existsColumnInTable(database, "notifications_info", "notificationAction")) {
                    database.execSQL("ALTER TABLE notifications_info ADD COLUMN notificationAction TEXT");

                }
                //--------------------------------------------------------------
                ///open_schedule_jobs
                //--------------------------------------------------------------
                if (!existsColumnInTable(database, "open_schedule_jobs", "open_schedule_event_info")) {
                    database.execSQL("ALTER TABLE open_schedule_jobs ADD COLUMN open_schedule_event_info TEXT");

                }

                // intermediate_location is dropped and not recreated; countswap is dropped and
                // then recreated empty by onCreate, so stored swap counts do not survive an
                // upgrade.
                database.execSQL("DROP TABLE IF EXISTS " + "intermediate_location");
                database.execSQL("DROP TABLE IF EXISTS " + "countswap");
                // Also creates job_details, task_details, reminders_table, log_detail and
                // time_sheet if they are absent, which the list above does not cover.
                this.onCreate(database);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    // Lists the stored jobs that are within range of the given position.
    public synchronized ArrayList<Job> listWithInRadiusJobData(double latitude, double longitude, float radius) {
        // Reads every job and keeps those whose stored position is within the job's own radius
        // plus radius metres of (latitude, longitude), per getDistance; jobs with a 0 coordinate
        // are never kept. The distance fields and job_shifting_data are not set on these jobs.
        openToRead();
        ArrayList<Job> jobList = new ArrayList<>();
        try {
            Cursor cursor = sqLiteDatabase.query("job_details", JOB_COLUMN, null, null, null, null, "jobNumber", null);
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
                    // CommonMethod.getJobRadius turns the stored radius text into the float that
                    // getDistance adds to radius.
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
            close();
            e.printStackTrace();
        }
        close();
        return jobList;
    }

    /**
     * Clears only the context. single_instance stays set, so getInstance keeps returning this
     * adapter and its next open passes the null context to SQLiteHelper.
     */
    public synchronized void onDestroy() {
        if (context != null) {
            context = null;
        }
    }

    /**
     * Deletes the placeholder task 0; the literal '0' equals the integer key because the column
     * has integer affinity.
     */
    public synchronized void removeNoTask() {
        openToWrite();
        sqLiteDatabase.delete("task_details", "taskNumber= '0'", null);
        close();
    }

    //.............//
    //delete reminder//
    //.............//

    public synchronized int removeReminder(String reminderId)  {
        // Returns the number of reminder rows removed, 0 or 1 since reminder_id is the key;
        // String.valueOf turns a null id into the text "null", which matches no row.
        int result=0;
        openToWrite();
        result= sqLiteDatabase.delete("reminders_table", "reminder_id= ?", new String[]{String.valueOf(reminderId)});
        close();
        return result;
    }

    //........................//
    //remove schedule from table//
    //.................//
    public synchronized int removeScheduleJob(String scheduleId)  {
        // Returns 0 or 1, as schedule_id is the key; a null id becomes the text "null" and matches
        // nothing.
        int result=0;
        openToWrite();
        result= sqLiteDatabase.delete("schedule_jobs", "schedule_id= ?", new String[]{String.valueOf(scheduleId)});
        close();
        return result;
    }

    /**
     * Fills the location fields of the offline log row keyed by timeStamp. String.valueOf turns a
     * null latitude, longitude, radius or GPS status into the text "null", while logid and
     * noLocationAction are stored as given.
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

        CommonMethod.printLog(context," countrycode "+country_code);


        // No WHERE clause: every user_info row gets the country code, and insertInfoTable keeps
        // that table at one row.
        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("country_code", country_code);
        CommonMethod.printLog(context," updateNkeyUserInfoTable contentValues "+cvUpdate);


        sqLiteDatabase.update("user_info", cvUpdate, null, null);
        close();

    }

    /**
     * Sets nkey and emp_name on every user_info row.
     */
    public synchronized void updateNkeyUserInfoTable(String emp_nkey,String emp_name) {

        CommonMethod.printLog(context," emp_nkey "+emp_nkey);


        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("nkey", emp_nkey);
        cvUpdate.put("emp_name", emp_name);
        CommonMethod.printLog(context," updateNkeyUserInfoTable contentValues "+cvUpdate);


        sqLiteDatabase.update("user_info", cvUpdate, null, null);
        close();

    }

    /**
     * The WHERE clause matches employee_number and emp_companyname and writes the same two values
     * back, so only employee_name actually changes.
     */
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


        sqLiteDatabase.update("emp_login_details", cvUpdate, "employee_number= ? AND emp_companyname = ?",
                new String[]{String.valueOf(employeeNumber), String.valueOf(serverName)});
        close();

    }

    /**
     * Sets employee_server, the value getbaseurl returns, for the matching login record.
     */
    public synchronized void updateBaseurlinloginTable(String baseurl,String employeeNumber,String instancename) {

        CommonMethod.printLog(context," baseurl "+baseurl);
        CommonMethod.printLog(context," employeeNumber "+employeeNumber);
        CommonMethod.printLog(context," instancename "+instancename);


        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("employee_server", baseurl);
        CommonMethod.printLog(context," updateBaseurlinloginTable contentValues "+cvUpdate);


        sqLiteDatabase.update("emp_login_details", cvUpdate, "employee_number= ? AND emp_companyname = ?",
                new String[]{String.valueOf(employeeNumber), String.valueOf(instancename)});
        close();

    }

    //...........................................................................................//
    //replace the check point timesheet row//
    //...........................................................................................//
    public synchronized void updateCheckPointLastEventData(String employeeNumber, LastCheckPointData checkPointData,
            String is_lone_worker, String notes, String mileage) {
        // Replaces the checkpoint row with checkPointData plus the given lone-worker flag, notes
        // and mileage; the delete and insert run in one transaction and commit together at
        // endTransaction.
        openToWrite();
        sqLiteDatabase.beginTransaction();
        try {
            String job_number= checkPointData.getJob_number();
            String task_number= checkPointData.getTask_number();

            ContentValues initialValues = new ContentValues();
            initialValues.put("employeeNumber", employeeNumber);
            // Null job or task numbers become "" for the NOT NULL columns, unlike
            // insertCheckPointTimesheetData, which uses "0"; getDate_time must be non-null because
            // checkpoint_time is NOT NULL.
            initialValues.put("checkpoint_job_number", (job_number==null)?"":job_number);
            initialValues.put("checkpoint_task_number", (task_number==null)?"":task_number);
            initialValues.put("checkpoint_time", checkPointData.getDate_time());
            initialValues.put("checkpoint_log_id", checkPointData.getLogId());
            initialValues.put("is_lone_worker", is_lone_worker);
            initialValues.put("checkpoint_utc_time", checkPointData.getUtc_time());
            initialValues.put("checkpoint_notes", notes);
            initialValues.put("checkpoint_mileage", mileage);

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

    /**
     * Writes checklist, type and log id into the offline row for log_timestanp; log_timestamp is
     * set to the value already matched, so the key does not change.
     */
    public synchronized void updateChecklist(String log_timestanp , String checklist,String type,String logID ) {

        int nu  =0;

        openToWrite();

        ContentValues contentValues=new ContentValues();
        contentValues.put("checklist",checklist);
        contentValues.put("checklist_type",type);
        contentValues.put("log_id",logID);
        contentValues.put("log_timestamp",log_timestanp);



        nu = sqLiteDatabase.update("log_detail", contentValues, "log_timestamp=?", new String[]{log_timestanp});
        close();

        CommonMethod.printLog(context,"checklist updated in offline log "+nu);

    }


    /**
     * Sets the media fields and version code on the offline row keyed by timestanp; nothing
     * changes if that log has already been removed.
     */
    public synchronized void updateImagePath(String timestanp,String image_path,String type, String logId,String audio_path, String versionCode ) {

        int nu  = 0;

        openToWrite();
        ContentValues contentValues=new ContentValues();
        contentValues.put("img_type",type);
        contentValues.put("image_path",image_path);
        contentValues.put("log_id",logId);
        contentValues.put("audio_path",audio_path);
        contentValues.put("versioncode",versionCode);

            nu = sqLiteDatabase.update("log_detail", contentValues, "log_timestamp= ?", new String[] {timestanp});

        close();

        CommonMethod.printLog(context,"Image path updated  in offline logs "+nu+"    "+timestanp +"  "+image_path);

    }


    /**
     * Like updateImagePath, but stores the multiattachments text instead of single image and audio
     * paths.
     */
    public synchronized void updateMultiImagePath(String timestanp,String multiArrayList,String type, String logId,String versionCode ) {

        int nu  = 0;

        openToWrite();
        ContentValues contentValues=new ContentValues();
        contentValues.put("img_type",type);
        contentValues.put("multiattachments",  multiArrayList);
        contentValues.put("log_id",logId);
        contentValues.put("versioncode",versionCode);

        nu = sqLiteDatabase.update("log_detail", contentValues, "log_timestamp= ?", new String[] {timestanp});

        close();

        CommonMethod.printLog(context,"multiattachmentarraylist updated  in offline logs "+nu+"    "+timestanp +"  "+multiArrayList);

    }


    /**
     * Rewrites notes and log_id on the offline row keyed by timestanp.
     */
    public synchronized void updateNotesOfflineTable(String timestanp,String logId,String notes) {

        int nu  = 0;

        openToWrite();
        ContentValues contentValues=new ContentValues();
        contentValues.put("notes",notes);
        contentValues.put("log_id",logId);

        nu= sqLiteDatabase.update("log_detail",contentValues, "log_timestamp= ?", new String[] {timestanp});


        close();

        CommonMethod.printLog(context,"Image path updated  in offline logs "+nu);

    }


    /**
     * Sets mdId on every user_info row.
     */
    public synchronized void updateInfoTable(String mdid) {
        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("mdId", mdid);
        sqLiteDatabase.update("user_info", cvUpdate, null, null);
        close();
    }
    //...........................................................................................//
    //insert offline timesheet//
    //...........................................................................................//

    public synchronized void updateTimesheet(String employeeNumber,LogEventData eventData,int dayNumber,int weekNumber,String lastlog_geofence_auto,String schedule_job_id,String is_lone_worker,String lastNotes){

        // Rewrites the time_sheet row directly from eventData, without the day and week arithmetic
        // of insertTimesheetData; the worked-time strings in eventData are turned back into
        // milliseconds with getTimeInMiliSecond.
        openToWrite();

        try {
            String job_number= eventData.getJob_number();
            String task_number= eventData.getTask_number();



            ContentValues initialValues = new ContentValues();
            initialValues.put("employeeNumber", employeeNumber);
            // Null job or task numbers become "" because both columns are NOT NULL.
            initialValues.put("last_job_number", (job_number==null)?"":job_number);
            initialValues.put("last_task_number", (task_number==null)?"":task_number);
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

            // Delete then insert, outside a transaction, keeps one row; an exception after the
            // delete leaves the table empty until the next write, and getLastEvent then returns
            // getDefault().
            sqLiteDatabase.delete("time_sheet", null, null);

            sqLiteDatabase.insertWithOnConflict("time_sheet", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        close();

    }

    /**
     * Changes last_notes only when last_time equals timestamp exactly, so a note for an earlier
     * event does not land on a newer time_sheet row.
     */
    public synchronized void updateNotesInLastLogEvent(String timestamp,String notes) {

        openToWrite();

        ContentValues contentValues=new ContentValues();
        contentValues.put("last_notes",notes);
        sqLiteDatabase.update("time_sheet", contentValues, "last_time= ?", new String[] {timestamp});

        close();

    }

    //...........................................................................................//
    // Update entry//
    // ............................................................................................//
    public synchronized void updateMdIdinloginTable(String mdid,String emp_nkey,String emp_name,String employeeNumber,String serverName) {

        CommonMethod.printLog(context," mdid "+mdid);
        CommonMethod.printLog(context," employeeNumber "+employeeNumber);
        CommonMethod.printLog(context," emp_nkey "+emp_nkey);


        // employee_mdid is the table's primary key, so the new mdid must not already belong to
        // another login record; update throws a constraint exception in that case.
        openToWrite();
        ContentValues cvUpdate = new ContentValues();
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


        // Matches by phone number, so every login record with that phone gets the new company name
        // and employee number.
        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("emp_companyname", serverName);
        cvUpdate.put("employee_number", employeenumber);
        CommonMethod.printLog(context,"updateServerandEmpNumber contentValues "+cvUpdate);


        sqLiteDatabase.update("emp_login_details", cvUpdate, "employee_phn_number=?", new String[]{String.valueOf(phonenumber)});
        close();
    }



    public synchronized void updateJObNFCinfo(String job_number,String nfc_serial_num,String nfc_encprted_data) {

        // Stores the NFC serial and encrypted data on the job; job_number is compared with the
        // integer key, so "5" matches job 5.
        openToWrite();
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("job_nfc_serial_num", nfc_serial_num);
        cvUpdate.put("job_nfc_enc_data", nfc_encprted_data);

        sqLiteDatabase.update("job_details", cvUpdate, "jobNumber=?", new String[]{String.valueOf(job_number)});
        close();
    }



    public synchronized void updateNFCData(String timestamp , String serialNum, String encData, String status ,String additionalData) {


        // Writes the NFC fields of the offline log row keyed by timestamp.
        openToWrite();
        ContentValues contentValues=new ContentValues();
        contentValues.put("nfc_serial_num",serialNum);
        contentValues.put("nfc_enc_data",encData);
        contentValues.put("nfc_status",status);


        int nu  = sqLiteDatabase.update("log_detail", contentValues, "log_timestamp=?", new String[]{timestamp});
        close();

        CommonMethod.printLog(context,"nfc data updated in offline log "+nu);

    }


    //..................//
    // update job punch In//
    //..................//
    public synchronized long updateJobPunchIn(String num) {
        // Marks the job punched in with the strings "true" and "false", where the inserts started
        // both flags at "0". The value returned is the number of rows updated, 0 when the job is
        // absent, not a row id.
        long rowId = 0;

        openToWrite();
        ContentValues args = new ContentValues();

        args.put("punchInStatus", "true");
        args.put("punchOutStatus", "false");

        rowId = sqLiteDatabase.update("job_details", args, "jobNumber=?", new String[]{String.valueOf(num)});
        close();
        return rowId;
    }



    //..................//
    // update job punch out//
    //..................//
    public synchronized long updateJobPunchOut(String num) {
        // Mirror of updateJobPunchIn: punchOutStatus "true", punchInStatus "false", returning the
        // number of rows updated.
        long rowId = 0;

        openToWrite();
        ContentValues args = new ContentValues();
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
        // Marks every job unsynced and returns how many rows changed; isJobSynced then reports
        // false until insertJobDetails writes "yes" again.
        long rowId = 0;

        openToWrite();
        ContentValues args = new ContentValues();
        args.put("isSynced", "no");

        rowId = sqLiteDatabase.update("job_details", args, null, null);
        close();

        return rowId;
    }


    //..................//
    // update Task syncdata//
    //..................//
    public synchronized long updateTaskSyncStatus() {
        // Marks every task unsynced and returns how many rows changed, which isTaskSynced then
        // reports as false.
        long rowId = 0;

        openToWrite();
        ContentValues args = new ContentValues();
        args.put("isSynced", "no");

        rowId = sqLiteDatabase.update("task_details", args, null, null);
        close();

        return rowId;

    }
}
