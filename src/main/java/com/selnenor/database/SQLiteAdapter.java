package com.selnenor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the table and column names of the app's local SQLite database and the SQL that creates
 * each table. These names are instance fields, not static constants, so code can only read them
 * through an SQLiteAdapter object.
 */
public class SQLiteAdapter {

    /**
     * A compile-time constant, so other classes copy its value when they compile. Changing it
     * means recompiling every class that reads it.
     */
    public static final String LAST_LOG_UTC_TIME = "lastlog_utc_time";
    /**
     * Static, so this one value is shared by every SQLiteAdapter and survives beyond any single
     * object. It starts null.
     */
    private static SQLiteAdapter single_instance = null;

    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;

    private String taskNos;
    //DataBase Table and coloum names

    final String MYDATABASE_NAME;
    /**
     * None of these final fields has an initializer, so Java requires every constructor to assign
     * each one exactly once. A constructor that skips one, or assigns it twice, does not compile.
     * Fields without an access modifier are package-private: only classes in
     * com.selnenor.database can read them.
     */
    final String USER_INFO_TABLE;
    final int MYDATABASE_VERSION;

    // User Table Columns names
    final public String KEY_SERVER_NAME;
    /**
     * These user columns are public, so classes outside this package may refer to them by field.
     */
    final public String KEY_EMPLOYEE_NUMBER;
    final public String KEY_CELL_NUMBER;
    final public String KEY_MD_ID;
    final public String KEY_GCM;
    final public String KEY_REG_PIN;
    final public String KEY_NKEY;
    final public String KEY_NAME;
    final public String KEY_COUNTRY_CODE;


    // Details info Table
    final String EMP_LOGIN_DETAILS_TABLE;
    final String EMP_INTANCENAME;
    final String EMP_NUMBER;
    final String EMP_PHNNUMBER;
    final String EMP_NAME;
    final String EMP_MDID;
    final String EMP_REGPIN;
    final String EMP_NKEY;
    final String EMP_BASEURL;
    /**
     * Public, unlike the other login-detail columns, so it is the only one of them visible outside
     * the package.
     */
    final public String EMP_COUNTRY_CODE;

    // job details Table
    final String JOB_DETAILS_TABLE;
    final String JOB_NUMBER;
    final String JOB_NAME;
    final String JOB_LATITUDE;
    final String JOB_LONGITUTE;
    final String JOB_RADIUS;
    final String JOB_PUNCH_IN;
    final String JOB_PUNCH_OUT;
    final String JOB_SYNCED;
    final String JOB_STREET;
    final String JOB_CITY;
    final String JOB_STATE;
    final String JOB_PHONE;
    final String JOB_TTMEZONE;
    final String JOB_SERVICE_ITEM;
    final String JOB_ADDRESS;
    final String JOB_INFO;
    final String JOB_TASK_ASSIGN;
    final String JOB_CHECKLIST;
    final String JOB_CHECKLIST_GLOBAL;
    final String JOB_CHECKLIST_TYPE;

    final String JOB_NFC_SERIALNUM;
    final String JOB_NFC_ENC_DATA;
    final String JOB_CUSTOME_COLUMN;

    final String JOB_ALPHA_CUSTOM_COLUMN;
    final String JOB_SHIFTING_DATA;

    // Task Details table
    final String TASK_DETAILS_TABLE;
    final String TASK_NUMBER;
    final String TASK_NAME;
    final String TASK_SYNCED;
    final String TASK_SERVICE_ITEM;

    // Schedule Table
    final String SCHEDULE_JOBS_TABLE;
    final String SCHEDULE_EMP_NUMBER;
    final String SCHEDULE_ID;
    final String SCHEDULE_JOB_NAME;
    final String SCHEDULE_JOB_NUMBER;
    final String SCHEDULE_TASK_NAME;
    final String SCHEDULE_TASK_NUMBER;
    final String SCHEDULE_START_DATE;
    final String SCHEDULE_STOP_DATE;
    final String SCHEDULE_SYNC;
    final String SCHEDULE_EVENT_INFO;
    final String SCHEDULE_IN_ALERT;
    final String SCHEDULE_OUT_ALERT;
    final String HIDE_DYNAMIC_EVENTS;
    final String Request_Type;

    // Table Reminders
    final String REMINDERS_TABLE;
    final String REMINDER_ID;
    final String REMINDER_NAME;
    final String REMINDER_EMP_ID;
    final String REMINDER_START_DATE;
    final String REMINDER_END_DATE;
    final String REMINDER_REPEAT_OPTION;
    final String REMINDER_SYNC;

    //Table PTO SHIFTS

    final String PTO_SHIFT_TABLE;
    final String EMP_NO;
    final String PTO_SCH_ID;
    final String PTO_ID;
    final String PTO_START_DATE;
    final String PTO_END_DATE;
    final String PTO_HOURS_COUNT;
    final String PTO_EVENT_INFO;

    final String EMP_NOT_AVALBLE_TABLE;
    final String EMP_NA_SCH_ID;
    final String EMP_NA_START_DATE;
    final String EMP_NA_END_DATE;
    final String EMP_NA_HOURS_COUNT;
    final String EMP_NA_EVENT_INFO;

    // Check point table
    final String TABLE_TIME_SHEET_CHECK_POINT;
    final String CHECK_POINT_JOB_NUMBER;
    final String CHECK_POINT_TASK_NUMBER;
    final String CHECK_POINT_NOTES;
    final String CHECK_POINT_MILEAGE;
    final String CHECK_POINT_TIME;
    final String CHECK_POINT_LOG_ID;
    final String CHECK_POINT_UTC_TIME;

    // Open schedule table
    final String OPEN_SCHEDULE_JOBS_TABLE;
    final String OPEN_SCHEDULE_EMP_NUMBER;
    final String OPEN_SCHEDULE_ID;
    final String OPEN_SCHEDULE_JOB_NAME;
    final String OPEN_SCHEDULE_JOB_NUMBER;
    final String OPEN_SCHEDULE_TASK_NAME;
    final String OPEN_SCHEDULE_TASK_NUMBER;
    final String OPEN_SCHEDULE_START_DATE;
    final String OPEN_SCHEDULE_STOP_DATE;
    final String OPEN_SCHEDULE_SYNC;
    final String OPEN_SCHEDULE_EVENT_INFO;

    // Log table
    final String TABLE_LOG;
    final String TIME_STAMP;
    final String USER_ACTION;
    final String MILEAGE;
    final String NOTES;
    final String USER_RADIUS;
    final String USER_LATITUDE;
    final String USER_LONGITUTE;
    final String SYNC;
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
    final String IS_LONE_WORKER;
    final String NO_LOCATION_ACQUIRED;
    final String GEOFENCE_AUTO_STATUS;
    final String COVID_SCREENING_STATUS;
    final String PROMPT_SPEED;
    final String PROMPT_TIMESTAMP;
    final String PROMPT_ALTITUDE;
    final String PROMPT_LATITUDE;
    final String PROMPT_LONGITUDE;
    final String PROMPT_RADIUS;
    final String BREAK_LIST;
    final String MULTIATTCHMENT;
    final String VERSION_CODE;
    final String VEHICLE_NUMBER;

    final String TABLE_ENTERED_NEW_SITE_LOG_DATA;
    final String ENTERED_NEW_SITE_LOG_ID;

    // Recent log table
    final String TABLE_RECENT_LOG;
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
    final String PUNCHOUT_TIME;
    final String PUNCHOUT_ACTION;
    final String IS_BREAK_UPDATED;
    final String IS_CHECKLIST_UPDATED;
    final String IS_PIC_UPLOAD;

    // Time sheet table
    final String TABLE_TIME_SHEET;
    final String LAST_JOB_NUMBER;
    final String LAST_TASK_NUMBER;
    final String LAST_NOTES;
    final String TODAY_TIME;
    final String WEEK_TIME;
    final String LAST_STATUS;
    final String LAST_TIME;
    final String DAY_NO;
    final String WEEK_NO;
    final String LAST_LOG_ID;
    final String LAST_LOG_REF;
    final String LAST_LOG_GEOFENCE_AUTO;
    final String LAST_SCHEDULE_JOB_ID;

    final String TABLE_INTERMEDIATE_LOCATION;

    // Checklist tables
    final String TABLE_JOB_CHECKLIST;
    final String CHECKLIST_ITEM_ID;
    final String CHECKLIST_ITEM_NAME;
    final String TABLE_COVID_CHECKLIST;
    final String COVID_ITEM_ID;
    final String COVID_ITEM_NAME;
    final String TABLE_GLOBAL_CHECKLIST;
    final String GLOBAL_CHECKLIST_ITEM_ID;
    final String GLOBAL_CHECKLIST_ITEM_NAME;

    final String TABLE_NOTES;
    final String NOTE_RECEIVED;

    // Notification info table
    final String NOTIFICATION_INFO_TABLE;
    /**
     * Public, so notification code in other packages can name these columns directly.
     */
    public final String NOTIFY_TITLE;
    public final String NOTIFY_MSG;
    public final String NOTIFY_TIME;
    public final String NOTIFY_DATE;
    public final String NOTIFY_TYPE;
    public final String ACTION;

    // Swap count table
    final String SWAP_COUNT_TABLE;
    public final String SWAP_SENT;
    public final String SWAP_RECEIVE;
    public final String OFFER_SENT;
    public final String OFFER_RECEIVE;
    /**
     * Private, unlike the other swap-count columns, so only this class can use it.
     */
    private final String COUNT_SWAP;
    /**
     * Each CREATE statement is final and fixed once assigned. Its text and the name fields it uses
     * must agree, or queries that use those fields will not match the created table.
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
     * Not final, so these arrays can be replaced after construction. Their elements can also be
     * changed by any class in this package.
     */
    String[] JOB_COLUMN;
    String[] TASK_COLUMN;
    private Context context;
}
