package com.selnenor.database;
import android.content.Context;

/**
 * Names and CREATE TABLE IF NOT EXISTS statements for the local timesheet database. Because of IF
 * NOT EXISTS, rerunning a statement leaves an existing table as it is, so a column added here does
 * not reach a table that already exists.
 */
public class SQLiteAdapter {

	// Basic details
	final String MYDATABASE_NAME = "timesheet.db";
	final String USER_INFO_TABLE = "user_info";
	final int MYDATABASE_VERSION = 52;

	/**
	 * KEY_EMPLOYEE_NUMBER also names the integer primary key of time_sheet and
	 * time_sheet_check_point, so renaming it changes three tables.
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
	 * emp_login_details is keyed by employee_mdid, and every column, including country code and
	 * server, is not null.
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

	final String JOB_NUMBER = "jobNumber";
	final String JOB_NAME = "jobName";
	final String JOB_LATITUDE = "latitude";
	final String JOB_LONGITUTE = "longitute";
	final String JOB_RADIUS = "radius";

    final String JOB_PUNCH_IN = "punchInStatus";
    final String JOB_PUNCH_OUT = "punchOutStatus";
    /**
     * isSynced is text not null with no default here and in task_details, schedule_jobs and
     * reminders_table, so an insert that leaves it out fails.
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

	/**
	 * The string "job_checklist" is both this job_details column and the job checklist table name
	 * set in the constructor; a rename of one must not be applied to the other.
	 */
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

	final String JOB_ALPHA_CUSTOM_COLUMN = "job_alpha_custom_column";

	final String JOB_SHIFTING_DATA = "job_shifting_data";

	// Task Details

	final String TASK_DETAILS_TABLE = "task_details";

	final String TASK_NUMBER = "taskNumber";
	final String TASK_NAME = "taskName";
	final String TASK_SYNCED = "isSynced";
	final String TASK_SERVICE_ITEM = "serviceItem";

	//SCHEDULE JOBS
	final String SCHEDULE_JOBS_TABLE = "schedule_jobs";

	/**
	 * schedule_jobs is keyed by schedule_id. Event info, alerts, hide flag and request type may be
	 * null; all other columns may not.
	 */
	final String SCHEDULE_EMP_NUMBER = "schedule_emp_number";
	final String SCHEDULE_ID = "schedule_id";
	final String SCHEDULE_JOB_NAME = "schedule_jobName";
	final String SCHEDULE_JOB_NUMBER = "schedule_jobNumber";
	final String SCHEDULE_TASK_NAME = "schedule_taskName";
	final String SCHEDULE_TASK_NUMBER = "schedule_taskNumber";
	final String SCHEDULE_START_DATE = "schedule_startDate";
	/**
	 * The stored column is schedule_createdAt; existing rows live under that name, so changing the
	 * string points to a different column. OPEN_SCHEDULE_STOP_DATE works the same way.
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
	 * EMP_NO is a not-null column in both the PTO and the not-available tables.
	 */
	final String EMP_NO = "emp_no";
	/**
	 * Same column name as SCHEDULE_ID, but here it is a not-null text column; PTO rows are keyed
	 * by PTO_ID.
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
	 * Integer primary key, so the not-available table holds at most one row per schedule id.
	 */
	final String EMP_NA_SCH_ID ="emp_na_sch_id";
	final String EMP_NA_START_DATE ="emp_na_start_Date";
	final String EMP_NA_END_DATE ="emp_na_end_date";
	final String EMP_NA_HOURS_COUNT ="emp_na_hours_count";
	final String EMP_NA_EVENT_INFO ="emp_na_event_info";

	// TIME SHEET CHECKPOINT DETAILS************
	final String TABLE_TIME_SHEET_CHECK_POINT = "time_sheet_check_point";

	/**
	 * Checkpoints are keyed by KEY_EMPLOYEE_NUMBER, so there is at most one checkpoint row per
	 * employee; writing another for the same employee collides with the existing row.
	 */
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
	/**
	 * This table's sync column is open_isSynced, not the isSynced used by the other tables.
	 */
	final String OPEN_SCHEDULE_ID = "open_schedule_id";
	final String OPEN_SCHEDULE_JOB_NAME = "open_schedule_jobName";
	final String OPEN_SCHEDULE_JOB_NUMBER = "open_schedule_jobNumber";
	final String OPEN_SCHEDULE_TASK_NAME = "open_schedule_taskName";
	final String OPEN_SCHEDULE_TASK_NUMBER = "open_schedule_taskNumber";
	final String OPEN_SCHEDULE_START_DATE = "open_schedule_startDate";
	final String OPEN_SCHEDULE_STOP_DATE = "open_schedule_createdAt";
	final String OPEN_SCHEDULE_SYNC = "open_isSynced";
	final String OPEN_SCHEDULE_EVENT_INFO = "open_schedule_event_info";

	// Log Details
	final String TABLE_LOG = "log_detail";
	private Context context;

	/**
	 * Every name is assigned above the CREATE statement that concatenates it, and that order must
	 * hold when names or statements are added.
	 */
	private SQLiteAdapter(Context context) {
		// TIME_STAMP is the text primary key of log_detail, so two log rows written with the same
		// timestamp string collide; the second insert fails or replaces, depending on the conflict
		// mode the caller uses.
		TIME_STAMP = "log_timestamp";
		USER_ACTION = "user_action";
		MILEAGE = "mileage";
		NOTES = "notes";
		USER_RADIUS = "user_radius";
		USER_LATITUDE = "user_latitude";
		USER_LONGITUTE = "user_longitute";
		// The only column with a default: rows inserted without it start at 0, and it is stored as
		// an integer.
		SYNC = "sync";
		LOG_ID = "log_id";

		GPS_STATUS = "gps_status";
		AUTO_PUNCH_STATUS = "auto_punch_status";
		IMAGE_PATH = "image_path";
		IMG_TYPE = "img_type";
		AUDIO_PATH = "audio_path";
		CHECKLIST = "checklist";
		CHECKLIST_TYPE = "checklist_type";

		// Also a column of entered_new_site_log_detail.
		LOCAL_APP_SETTINGS = "local_app_settings";
		IN_LOGID = "in_logid";
		AVAILABLE_SCHID = "available_schid";

		OPEN_SHIFT_SCHID = "open_shift_schid";

		// NFC
		NFC_SERIALNUM = "nfc_serial_num";
		NFC_ENC_DATA = "nfc_enc_data";
		NFC_STATUS = "nfc_status";

		// The lone-worker column appears in log_detail, time_sheet and time_sheet_check_point.
		IS_LONE_WORKER = "is_lone_worker";

		NO_LOCATION_ACQUIRED = "no_location_acquired";

		// auto geofence status
		GEOFENCE_AUTO_STATUS = "geofence_auto_status";

		// covid checklist
		COVID_SCREENING_STATUS = "covid_screening_status";

		// prompt
		//1.prompt_speed 2.prompt_timestamp 3.prompt_altitude 4. prompt_latitude 5.prompt_longitude 6.prompt_radius
		PROMPT_SPEED = "prompt_speed";
		// The prompt columns belong to both log_detail and entered_new_site_log_detail, so
		// renaming one changes both tables.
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
		// Integer primary key aliases the rowid, so an insert that omits it is given the next id.
		ENTERED_NEW_SITE_LOG_ID = "entered_new_site_log_id";


		// GET RECENT LOG
		TABLE_RECENT_LOG = "recent_logs";
		// Autoincrement keeps row ids rising and never reuses one after a delete. Plain integer
		// keys in the other tables can reuse the largest id once its row is deleted.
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
		// The punch-out time string keys the unpaid-breaks table, so there is one row per distinct
		// punch-out time.
		PUNCHOUT_TIME = "punchout_time";
		PUNCHOUT_ACTION = "punchout_action";
		IS_BREAK_UPDATED = "is_brk_updated";
		IS_CHECKLIST_UPDATED = "is_checklist_updated";
		IS_PIC_UPLOAD = "is_pic_upload";

		// TIME SHEET DETAILS************
		TABLE_TIME_SHEET = "time_sheet";

		// The LAST_* names serve both time_sheet and table_unpaid_breaks. time_sheet is keyed by
		// employee number and requires job and task; in the unpaid-breaks table all of them may be
		// null. time_sheet also has a lastlog_utc_time column written as a literal.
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

		// Unique and not null: the same note text cannot be stored twice, and inserting a repeat
		// fails or is ignored per the conflict mode.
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
		// The stored names are count1 to count4; only these constants say which count is which, so
		// keep this mapping when reading the table.
		SWAP_SENT = "count1";
		SWAP_RECEIVE = "count2";
		OFFER_SENT = "count3";
		OFFER_RECEIVE = "count4";

		// No primary key and every column nullable, so each insert adds a row rather than
		// replacing one.
		COUNT_SWAP = "CREATE TABLE IF NOT EXISTS " + SWAP_COUNT_TABLE
				+ "("+SWAP_SENT+ " text,"
				+ SWAP_RECEIVE + "  text," + OFFER_SENT
				+ " text," + OFFER_RECEIVE + " text)";

		// notificationDate is declared as "date", which SQLite gives NUMERIC affinity, so a value
		// that reads as a number, such as "42", is stored as the integer 42 rather than as text.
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

		// One user_info row per server name; employee number, cell number, mdId and reg pin must
		// all be given.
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

		// jobNumber is the integer key. Every not-null column, including punch statuses and the
		// sync flag, must be supplied. Latitude, longitude and radius are stored as text.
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
		// Projection for job_details with all 25 columns once each, in a different order than the
		// CREATE statement. A cursor built from it follows this order, so punchInStatus is index 5
		// here but column 14 in the table.
		JOB_COLUMN = new String[] { JOB_NUMBER, JOB_NAME, JOB_LATITUDE, JOB_LONGITUTE, JOB_RADIUS, JOB_PUNCH_IN, JOB_SYNCED, JOB_PUNCH_OUT, JOB_CITY, JOB_STATE, JOB_STREET, JOB_PHONE, JOB_SERVICE_ITEM, JOB_TTMEZONE, JOB_ADDRESS, JOB_INFO, JOB_TASK_ASSIGN, JOB_CHECKLIST, JOB_CHECKLIST_GLOBAL,JOB_CHECKLIST_TYPE, JOB_NFC_SERIALNUM, JOB_NFC_ENC_DATA, JOB_CUSTOME_COLUMN, JOB_ALPHA_CUSTOM_COLUMN, JOB_SHIFTING_DATA };
		// Holds three of the four task_details columns; isSynced is left out, so a cursor from
		// this projection carries no sync value.
		TASK_COLUMN = new String[] { TASK_NUMBER, TASK_NAME, TASK_SERVICE_ITEM };
		this.context = context;
	}

}
