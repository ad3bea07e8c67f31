/*
 * Gathers in one class the preference keys, intent and broadcast names, request, notification and
 * alarm codes, timing values and display labels that the app's code refers to by name, plus a few
 * mutable fields that act as process-wide shared state. No method runs here; the only work is
 * static initialization when the class first loads, which reads the device details from
 * android.os.Build and creates the empty image list. The final fields never change after loading.
 * The non-final statics can be overwritten by any caller, and every reader sees the change. Those
 * non-final values go back to their initial values whenever Android restarts the process, unlike
 * values saved under the keys defined here.
 */
package com.selnenor.data;

import android.Manifest;
import android.location.Location;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

/**
 * Holds only static fields, so callers use Constants.NAME and never need an instance.
 */
public class Constants {
    /**
     * Not final, so any code may reassign it at run time, and every later reader sees the new text
     * rather than this initial value.
     */
    public static String APP_VERSION = "29.9.4";
    public static String OPERATING_SYSYTEM = "Android";
    public static String GCM_REG_ID = "gcm_reg_id";
    public static String APP_VERSION_KEY = "App_version";
    /**
     * Read once from Build.VERSION.RELEASE when the class loads; it is user-facing text, so
     * compare API levels with API_LEVEL below, not by parsing this string.
     */
    public static String OPERATING_VERSION = android.os.Build.VERSION.RELEASE;
    public static String GCM_REGISTER = "gcm_register";
    public static String RE_ENTER = "re_enter";
    /**
     * Integer SDK level of the running device, fixed at class load; it is the value to use in
     * numeric version checks.
     */
    public static int API_LEVEL = android.os.Build.VERSION.SDK_INT;
    /**
     * Joins manufacturer and model with a space, then turns every space into %20, so a maker
     * "Acme" with model "Phone 5" gives "Acme%20Phone%205". Only spaces are replaced; any other
     * character needing URL encoding passes through unchanged.
     */
    public static String DEVICE_MODEL = (android.os.Build.MANUFACTURER
            + " " + android.os.Build.MODEL).replace(" ", "%20");
    /**
     * Plain storage keys: each string, not the Java name, is what gets saved and looked up.
     */
    public static String SETTABLE_HOME_TAB = "settable_home_tab";
    public static String PUNCH_STATUS = "punch_status";

    //    Broadcast Constants.
    public static final String BROADCAST = "com.selnenor.android.action.broadcast";

    //    Server Constants.
    public static final String KEY_SERVER_NAME = "server";
    /**
     * Every key in this block is matched by its exact string. The Java names can be renamed
     * freely, but changing a string leaves values saved under the old one unreachable.
     */
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_CMP_NAME = "company_name";
    public static final String KEY_CMP_SERVER = "company_server_name";
    public static final String KEY_CMP_EMAIL = "company_email";
    public static final String KEY_CMP_PHNO = "company_phnnumber";
    public static final String KEY_EMP_FIRST_NAME = "empFirstName";
    public static final String KEY_EMP_LAST_NAME = "empLastName";
    public static final String KEY_EMPLOYEE_NUMBER = "employeeNumber";
    public static final String KEY_EMP_EMAIL = "empEmail";
    public static final String KEY_EMP_PAYROLL = "empPayRoll";
    public static final String KEY_EMP_OT_PAYROLL = "empOTpayRoll";
    public static final String KEY_EMP_WORKGROUP = "empWorkGroup";
    public static final String KEY_MD_ID = "key_md_id";
    public static final String KEY_REG_PIN = "reg_pin";
    public static final String KEY_PUNCH_IN_STATUS = "punchIn_status";
    public static final String KEY_SETTING_PUNCH_PROMPT = "punchPrompt";
    public static final String KEY_SETTING_LOCATION = "keySettingLocation";
    public static final String KEY_SETTING_LOCATION_ENFORCE = "locationEnforce";
    public static final String KEY_SETTING_CHECK_POINT = "keySettingCheckPoint";
    public static final String KEY_SETTING_LOG_DEBUG_ENABLED = "debug";
    /**
     * Keys are case-sensitive, so this upper-case style and the lower-case style of its neighbours
     * are separate entries even where the words are the same.
     */
    public static final String KEY_SETTING_NFC_PUNCH = "KEY_SETTING_NFC_PUNCH";
    public static final String KEY_SETTING_NFC_PUNCH_MANDATORY = "KEY_SETTING_NFC_PUNCH_MANDATORY";
    public static final String KEY_SETTING_NFC_PUNCH_MANDATORY_LOCAL = "KEY_SETTING_NFC_PUNCH_MANDATORY_LOCAL";
    /**
     * The stored string differs from the constant's name; lookups depend only on the string.
     */
    public static final String KEY_SETTING_TIME_RESTRICTED_PUNCH = "KEY_SETTING_DSP_PUNCH";
    public static final String KEY_SETTING_BREAK = "break_setting";
    public static final String KEY_SETTING_SHIFT_REQUEST = "shift_request_setting";
    public static final String KEY_SETTING_WORK_START_TIME = "key_setting_work_start_time";
    public static final String KEY_SETTING_WORK_END_TIME = "key_setting_work_end_time";
    public static final String KEY_SETTING_SCHEDULE_PREVENT = "key_setting_schedule_prevent";
    public static final String KEY_SETTING_SCHEDULE_PREVENT_TIME = "schedule_prevent_time";
    public static final String KEY_SETTING_BREAKTIME = "breaktime";
    public static final String KEY_SETTING_SHIFTLENGH = "shiftlength";
    public static final String KEY_SETTING_CUSTOMERLIST = "keySettingCustomerList";
    public static final String KEY_SETTING_TASKLIST = "keySettingTaskList";
    public static final String KEY_SETTING_MILEAGE = "keySettingMileage";
    public static final String KEY_SETTING_CUSTOMERLIST_MANDATORY = "key_setting_customerlist_mandatory";
    public static final String KEY_SETTING_TASKLIST_MANDATORY = "key_setting_tasklist_mandatory";
    public static final String KEY_SETTING_MILEAGE_MANDATORY = "key_setting_mileage_mandatory";
    public static final String KEY_SETTING_EMPLOYEE_TITLE = "key_setting_employee_title";
    public static final String KEY_SETTING_JOB_TITLE = "key_setting_job_title";
    public static final String KEY_SETTING_TASK_TITLE = "key_setting_task_title";
    public static final String KEY_SETTING_NOTES = "keySettingNotes";
    public static final String KEY_SETTING_DISTANCE_DISPLAY = "key_setting_distance_display";
    public static final String KEY_SETTING_PROJECT_PLUS = "key_setting_project_plus";
    public static final String KEY_SETTING_PROJECT_PLUS_UPDATED = "project_plus_updated";
    public static final String KEY_SETTING_NOTES_MANDATORY = "key_setting_notes_mandatory";
    public static final String KEY_SETTING_JOB_COSTING = "key_setting_job_costing";
    public static final String KEY_SETTING_JOB_TASK_ASSIGN = "key_setting_job_task_assign";
    public static final String KEY_SETTING_DIRECTCHAT = "key_setting_directchat";
    public static final String KEY_SETTING_BLOCK_PUNCH = "key_setting_block_punch";
    public static final String KEY_SETTING_ADD_PHOTO = "key_setting_add_photo";
    public static final String KEY_SETTING_ADD_CAMERA = "key_setting_add_camera";
    public static final String KEY_SETTING_ADD_AUDIO = "key_setting_add_audio";
    public static final String KEY_SETTING_ADD_SIGNATURE = "key_setting_add_signature";
    public static final String KEY_SETTING_ADD_NFC = "key_setting_add_nfc";
    public static final String KEY_SETTING_CHECKLIST = "key_setting_checklist";
    public static final String KEY_SETTING_ADD_VEHICLE_INSPECTION = "key_setting_add_vehicle_inspection";
    public static final String KEY_SETTING_COVID_SCREENING = "key_setting_covid_screening";
    /**
     * The constant's name and its string are spelled differently; saved data is found through the
     * string only.
     */
    public static final String KEY_SETTING_AUTO_PUNCH_LENGH = "KEY_SETTING_AUTO_PUNCH_LENGTH";

    //    Mobile Settings Holder.
    public static final String KEY_SETTING_TRAVEL_SETTING = "KEY_SETTING_TRAVEL_SETTING";
    public static final String KEY_SETTING_SHORT_SHIFT_SETTING = "KEY_SETTING_SHORT_SHIFT_SETTING";
    public static final String KEY_SETTING_TRAVEL_MILEAGE = "KEY_SETTING_TRAVEL_MILEAGE";
    public static final String KEY_SETTING_SHORT_SHIFT_LENGTH = "KEY_SETTING_SHORT_SHIFT_LENGTH";
    public static final String KEY_SETTING_SCHEDULE_GEO_AUTOPUNCH = "key_setting_schedule_autopunch";
    public static final String KEY_SETTING_UNSCHEDULE_GEO_AUTOPUNCH = "key_setting_unschedule_geo_autopunch";
    public static final String KEY_SETTING_SCHEDULE_SILENT_NOTIF = "KEY_SETTING_SCHEDULE_SILENT_NOTIF";
    public static final String KEY_SETTING_ENTERED_NEW_SITE = "key_setting_entered_new_site";
    public static final String KEY_SETTING_PAID_BREAK = "KEY_SETTING_PAID_BREAK";
    public static final String KEY_SETTING_PAID_BREAK_LENGTH = "key_setting_paid_break_length";
    /**
     * The string is matched character for character, so its spelling must stay as it is for
     * earlier saved values to be found.
     */
    public static final String KEY_SETTING_PAID_DEFAULT_TIME = "key_setting_paid_defualt_time";
    /**
     * These three values are short, common words, so they collide with any other key of the same
     * text used in the same store or bundle.
     */
    public static final String KEY_SWITCH = "switch";
    public static final String KEY_BACK = "back";
    public static final String KEY_HOME = "home";
    public static final String KEY_LONE_SETTING = "key_lone_setting";
    public static final String KEY_SETTING_CUSTOM_APP_SETTING = "key_setting_custom_app_setting";
    public static final String KEY_SETTING_SORT_BY_NUMBER = "sortByNumber";
    public static final String KEY_VIEW_STATE = "viewState";
    public static final String KEY_TSM_RESPONSE = "tsm_Response";
    public static final String KEY_INTERMEDIATES = "keyIntermediateLocation";


    //    Setting Keys Shared Preferences.
    public static final String KEY_SETTING_SCHEDULED_MONDAY = "scheduled_monday";
    public static final String KEY_SETTING_SCHEDULED_TUESDAY = "scheduled_tuesday";
    public static final String KEY_SETTING_SCHEDULED_WEDNESDAY = "scheduled_wednesday";
    public static final String KEY_SETTING_SCHEDULED_THURSDAY = "scheduled_thursday";
    public static final String KEY_SETTING_SCHEDULED_FRIDAY = "scheduled_friday";
    public static final String KEY_SETTING_SCHEDULED_SATURDAY = "scheduled_saturday";
    public static final String KEY_SETTING_SCHEDULED_SUNDAY = "scheduled_sunday";
    /**
     * LAST_STATUS_TIME and UTC_TIME share a prefix but are different strings, so they hold two
     * separate values.
     */
    public static final String LAST_STATUS_TIME = "last_status_time";
    public static final String UTC_TIME = "last_status_time_utc";
    public static final String PUNCH_IN_TIME = "punch_in_time";
    public static final String PREVIOU_PUNCH_TIME = "previous_punch_time";
    public static final String LAST_SCHEDULE_TIME = "last_schedule_time";
    public static final String LAST_JOB_TIME = "last_job_time";
    public static final String LAST_TASK_TIME = "last_task_time";
    public static final String LAST_REMINDER_TIME = "last_reminder_time";
    public static final String LAST_APP_SETTINGS_TIME = "last_app_settings_time";
    public static final String LAST_OPENSHIFT_TIME = "last_openshift_time";
    public static final String LAST_CHECKLIST_TIME = "last_checklist_time";
    public static final String LAST_GLOBAL_CHECKLIST_TIME = "last_global_checklist_time";
    /**
     * Preference keys for timestamps, text notes and mileage; each string is its own entry.
     */
    public static final String LAST_IN_OUT_ACTION = "lastinoutaction";
    public static final String AUTOMATIC_TIME_ZONE = "automatic_time_zone";
    public static final String NOTES = "notes";
    public static final String MILEAGE = "mileage";
    public static final String KEY_ISBACK_PRESSED = "backPressed";

    //    Login and logout events constants
    public static final boolean PUNCHED_IN = false;
    public static final boolean PUNCHED_OUT = true;

    /**
     * Launch counters and recent job and task keys. RECENTJOBS and RECENTTASKS differ by one
     * trailing letter, so each keeps its own entry.
     */
    public static final String NKEY = "nkey";
    public static final String LAUNCH_NUMBER = "lauchenumber";
    public static final String LAUNCH_COUNT = "launch_count";
    public static final String RECENTJOBS = "recent_punched_job";
    public static final String RECENTTASKS = "recent_punched_jobs";
    public static final String KEY_PREVIOUS_JOB_NO = "previous_job_no";
    public static final String STATUS_CALL_30MIN = "status_call_30min";

    /**
     * Capitalised "On"; String.equals is case-sensitive, so "on" does not match unless
     * equalsIgnoreCase is used.
     */
    public static final String ON = "On";

    //  Application tags
    public final static String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
    public static final String BLANK_STRING = "";
    public static final float SPEED = 2.7f;
    /**
     * 900000 equals 15 * 60 * 1000, the same number as INTERVAL_INVOKING_TIME further down; the
     * two are separate fields, so changing one leaves the other alone.
     */
    public static final long INTERVAL_INVOKING_TIME_UNSCHEDULE = 900000;
    /**
     * Written as 1000 times seconds, so 1000 * 45 gives 45000 and 1000 * 3 gives 3000. All fit
     * easily in int.
     */
    public static final int TIME_OUT_FORTYFIVE_SEC = 1000 * 45;
    public static final int TIME_OUT_SIXTY_SEC = 1000 * 60;
    public static final int TIME_OUT_TWENTY_SEC = 1000 * 20;
    public static final int TIME_OUT_TEN_SEC = 1000 * 10;
    public static final int TIME_OUT_FIVE_SEC = 1000 * 5;
    public static final int TIME_OUT_THREE_SEC = 1000 * 3;
    /**
     * Same number as TIME_OUT_SIXTY_SEC, 1000 * 60 = 60000, kept as a separate name.
     */
    public static final int TIME_OUT_ALARM_MIN = 1000 * 60;
    /**
     * Request codes passed to the permission request and handed back to
     * onRequestPermissionsResult. The values 35, 26, 25, 28, 32 and PERMISSION_ALL's 1 all differ,
     * so a handler can tell the requests apart. Activity.requestPermissions rejects negative
     * codes.
     */
    public static final int PEMISSION_REQUEST_NOTIFICATION = 35;
    public static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 26;
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 25;
    public static final int PERMISSION_REQUEST_WRITE_CALENDAR = 28;
    public static final int PERMISSION_REQUEST_ACTIVITY_RECOGNITION = 32;
    /**
     * Bundle key under which Firebase messaging puts a notification message's body text in the
     * extras it delivers.
     */
    public final static String MESSAGE_KEY = "gcm.notification.body";
    /**
     * Keys for the latitude, longitude and accuracy of one saved position, written and read as a
     * set.
     */
    public static final String PPO_LATITUDE = "PPO_LATITUDE";
    public static final String PPO_LONGITUDE = "PPO_LONGITUDE";
    public static final String PPO_ACCURACY = "PPO_ACCURACY";
    public static final String PROJECT_PLUS_UPDATE = "Project plus migration";
    public static final String ACTIVITY_RECOGNITION_STATE = "ACTIVITY_RECOGNITION_STATE";
    public static final String ACTIVITY_RECOGNITION_TIME = "Activity_recognintion_time";

    /**
     * Geofence state keys; IN_GEOFENCE and OUT_OF_GEOFENCE are distinct strings, so each state
     * compares unequal to the other.
     */
    public static final String ENTERED_GEOFENCE = "ENTERED_GEOFENCE";
    public static final String IN_GEOFENCE = "in_geofence";
    public static final String OUT_OF_GEOFENCE = "out_of_geofence";
    /**
     * Two channel identifiers with distinct strings, one per priority level.
     */
    public static final String HIGH_CHANNEL_ID = "high_channel_id";
    public static final String LOW_CHANNEL_ID = "low_channel_id";

    /**
     * Same number as FASTEST_INTERVAL below; they are independent fields, and editing one does not
     * change the other.
     */
    public static final int LOCATION_INTERVAL = 2500;

    /**
     * Flags keyed by plain strings; a missing entry reads as whatever default the caller passes.
     */
    public static final String IS_LAST_LOG_CHECK_POINT = "is_last_log_checkpoint";
    public static final String LOCATION_STATUS = "location_status";
    public static final String HAS_EXTRAS = "has_extras";
    public static final String IS_AWAY_FROM_SITE_PUNCH = "IS_AWAY_FROM_SITE_PUNCH";
    public static final String IS_LONE_WORKER = "is_lone_worker";
    public static final String IS_NFC = "is_nfc";
    /**
     * NotificationManager.notify replaces a notification that is already showing with the same id,
     * so the auto punch-in (3333) and punch-out (4444) notices can appear together because their
     * ids differ.
     */
    public static final int NOTIF_AUTO_PUNCH_IN_ID = 3333;
    public static final int NOTIF_AUTO_PUNCH_OUT_ID = 4444;
    public static final int NOTIF_SCHEDULE_BEFORE_30MIN_ID = 233;
    public static final String LOG_NOTES = "log_notes";
    /**
     * Request code that comes back in onActivityResult after a Play services resolution screen
     * started with it closes.
     */
    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Readable event labels with real spaces, unlike the %20-encoded labels further down; keep the
     * exact text wherever it is compared.
     */
    public static final String PUNCHOUT_BUTTON = "Punch-out Event";
    public static final String PUNCHIN_BUTTON = "Punch-in Event";
    public static final String PUNCH_PROMPT_SERVICE = "punch_prompt_service";
    public static final String PPI_PUNCHIN_BUTTON = "PPI punch-in Event";
    public static final String PPO_PUNCHOUT_BUTTON = "PPO punch-out Event";
    public static final String PPI_NO_THANKS = "PPI_No_Thanks";
    public static final String SCHEDULE_INDICATOR = "SCHEDULE_INDICATOR";
    /**
     * The one-word key "is" matches any other entry named "is" in the same store.
     */
    public static final String IS_PAGE_CACHED = "is";
    public static final String MANUAL_PUNCH = "manual_punch";
    public static final String IS_PPO_SHOWN = "is_ppo_shown";
    public static final String GPS_DISABLED_PUNCHOUT = "gps_disabled_punchout";
    public static final String DISTANCE_STRING = "distance_string";
    /**
     * Unit labels for showing distances; code choosing between them compares these exact strings.
     */
    public static final String KMS_STRING = "Kms";
    public static final String METERS_STRING = "Meters";
    public static final String MILES_STRING = "Miles";

    //    Action and connectivity
    public static String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Flags and values stored under their own keys; the string is what identifies each entry.
     */
    public static final String FIFTEEN_HOURS_PUNCH = "fifteen_hours_punch";
    public static final String FILES_AVAILABLE = "Files_Available";
    public static final String MULTIFILES_AVAILABLE = "MultiFiles_Available";
    public static final String IS_FROM_MANAGEACCOUNT = "is_from_manageaccounts";
    public static final String PREVENT_SYNC = "Prevent_sync";
    /**
     * Separate upload flags for punch-in and punch-out files, so one being set says nothing about
     * the other.
     */
    public static final String PIN_FILE_UPLOADED = "file_uploaded";
    public static final String POUT_FILE_UPLOADED = "pout_file_uploaded";
    public static final String ONLINE = "online";
    /**
     * OFFLINE_VALUE and OFFLINE_TIMESTAMP hold a value and the moment it was recorded, under two
     * separate keys.
     */
    public static final String OFFLINE_VALUE = "offline_value";
    public static final String OFFLINE_TIMESTAMP = "offline_timestamp";
    public static final String MOBILIC_SETTING = "mobilic_setting";
    public static final String IS_TIMEZONE_ENABLED = "is_timezon_enabled";
    public static final String IS_INTEGRATIONS_ENABLED = "is_integrations_enabled";
    public static final String LOG_ID = "log_id";
    public static final String NFC_DATA = "NFC_DATA";
    public static final String NFC_STATUS = "NFC_STATUS";
    public static final String NFC_SERIAL_NUMBER = "NFC_SERIAL_NUMBER";
    public static final String GOT_SMART_API_RESPONSE = "got_smart_api_response";
    public static final String SWAP_ID = "swap_id";

    //    time worked requests
    public static final String TIME_WORKED_DAY = "time_worked_day";
    public static final String TIME_WORKED_WEEK = "time_worked_week";

    //    Settings change Time notification
    public static final String SETTINGS_CHANGE_TIME = "Setting Change Time";
    /**
     * Notification id 18; posting again with it replaces the earlier settings-change notice
     * instead of adding a second one.
     */
    public static final int SETTINGS_CHANGE_NOTIFICATION_ID = 18;
    public static final String USER_LAST_SYNC_TIME = "user_last_sync_time";

    /**
     * All three base addresses end in a slash, so paths appended to them must not start with one,
     * or the result contains a double slash.
     */
    public static final String WEB_DEV_US_URL = "https://qa.web-portal.example/";
    public static final String WEB_US_URL = "https://admin.web-portal.example/";
    public static final String WEB_UK_URL = "https://eu.web-portal.example/";

    /**
     * Already percent-encoded with %20 for spaces, so these go straight into request text. Running
     * them through a URL encoder again would turn each % into %25.
     */
    public final static String punchprompt = "Punch%20Prompt";
    public final static String punchpromptin = "Punch%20Prompt%20In";
    public final static String login = "Log%20in";
    public final static String checkout = "Check%20out";
    public final static String logout = "Log%20out";
    public final static String phonereboot = "Phone%20Reboot";
    public final static String intermediateKey = "Intermediate%20Location";
    /**
     * Event labels with literal spaces; they are not encoded for URLs.
     */
    public final static String RESEND_BUTTON = "Resend OTP Event";
    public final static String SUBMIT_BUTTON = "Code Submit Event";
    public final static String SIGNATURE_SEND_EVENT = "Signature Submit Event";
    public final static String VEHICLE_INSPECTION_EVENT = "Vehicle inspection Submit Event";
    public final static String CHECKLIST_SUBMIT_BUTTON = "Checklist Submit Event";
    public final static String CHECKLIST_COVID_BUTTON = "Checklist COVID Event";
    public final static String WRITE_NFC_SIDEMENU_SCREEN = "Side menu Write NFC Event";
    public final static String SWITCH_PROCEED = "Proceed Event";
    /**
     * An intent carrying this action reaches only components whose intent filter lists this same
     * string.
     */
    public final static String PUNCHIN_SHORTCUT_ACTIVITY_ACTION = "com.selnenor.punchin_shortcut";
    /**
     * Non-final and %20-encoded; any code that reassigns it changes the text every later reader
     * sends.
     */
    public static String entred_new_site = "Entered%20New%20Site";
    public static final String BUBBLE_OVERLAY = "BUBBLE_OVERLAY";
    /**
     * Unlike the portal bases above, this address has no trailing slash, so appended paths need a
     * leading one.
     */
    public static final String CHAT_SERVER_URL = "https://dev.chat-server.example";
    /**
     * Request code for a PendingIntent or result. Two PendingIntents with the same intent but
     * different request codes are kept apart, so values here must differ where both must stay
     * live.
     */
    public static final int UNSCHEDULE_INTERVAL_REQUEST_CODE = 786;
    public static final int PERMISSION_ALL = 1;
    /**
     * Status codes 0 to 3; each value is distinct, so a switch on them can handle every state by
     * its number.
     */
    public static final int PUNCH_IN_STATUS = 1;
    public static final int PUNCH_OUT_STATUS = 2;
    public static final int PUNCH_PROMPT_STATUS = 3;
    public static final int CHECK_OUT_STATUS = 0;
    /**
     * Request code returned in onActivityResult when the screen started with it finishes.
     */
    public static final int DRAW_OVER_OTHERAPPS_RESULT = 1002;
    /**
     * 120000 is twice TIME_OUT_SIXTY_SEC.
     */
    public static final int LOCATION_TIME_OUT = 120000;
    /**
     * -9 and 9 differ only in sign, yet they are different request codes, so the in and out
     * PendingIntents do not replace each other.
     */
    public static final int PUNCH_PROMPT_IN_PENDINGINTENT = -9;
    public static final int PUNCH_PROMPT_OUT_PENDINGINTENT = 9;
    public static final String ALARAM_SCHEDULE_IDS = "scheduleids";
    public static final String TRACK_ID = "YOUR_TRACKING_ID";
    /**
     * Screen and event labels with plain spaces; each is a fixed text that callers pass as is.
     */
    public static final String SPLASH_SCREEN = "Splash Screen";
    public static final String REGISTERATION_SCREEN = "Registeration Screen";
    public static final String REGISTERATION_VERIFY = "Registeration Verification Screen";
    public static final String HOME_SCREEN = "Home Screen";
    public static final String HOME_REFRESH_EVENT = "Home Refresh Event";
    public static final String TAKE_PHOTO_SCREEN = "Camera Event";
    public static final String CHECKLIST_SCREEN = "Checklist Screen";
    public static final String SCHEDULE_SCREEN = "Schedules Screen";
    public static final String TEXT_TO_SPEECH_SCREEN = "Speech to Text Event";
    public static final String REPORTS_SCREEN = "Reports Screen";
    public static final String PROFILE_SCREEN = "Profile Screen";
    public static final String SETTING_SCREEN = "Setting Screen";
    public static final String VERIFY_NFC_SCREEN = "Verify NFC Event";
    public static final String RECORD_AUDIO_SCREEN = "Record Audio Event";
    public static final String PUNCH_IN_ATTACHMENT_SCREEN = "Punch-in Attachment Event";
    public static final String PUNCH_OUT_ATTACHEMENT_SCREEN = "Punch out Attachemnt Event";
    public static final String SIGNATURE_SCREEN = "Signature Event";
    public static final String GALLERY_SCREEN = "Gallery Event";
    public static final String PROJECT_PLUS_SCREEN = "Project Plus Screen";
    /**
     * Keys for a stored list and unread counts, each under its own string.
     */
    public static final String PAID_BREAK_LIST = "PAID_BREAK_LIST";
    public static final String PROJECTPLUS_UNREAD_COUNTS = "projecplus_unread_counts";
    public static final String CHAT_SCREEN = "chat Screen";
    public static final String CHECKPOINT_BUTTON = "Checkpoint Event";
    public static final String CAMERA_SEND_EVENT = "Camera Submit Event";
    public static final String GALLERY_SEND_EVENT = "Gallery Submit Event";
    public static final String MY_TSM_SCREEN = "My TSM Screen";
    public static final String SHIFT_REQUESTS = "Shift Requests";
    public static final String SYNC_SIDE_MENU_SCREEN = "Sync Side Menu Screen";
    public static final String SCHEDULE_PPI_PUNHCIN_BUTTON = "Schedule PPI punch-in Event";
    public static final String SCHEDULE_PPO_PUNCHOUT_BUTTON = "Schedule PPO punch-out Event";
    public static final String REGISTRATION_SUBMIT_BUTTON = "Registration Submit Event";
    public static final String MANAGER_VIEW_SCREEN = "Manager View Screen";
    public static final String CUSTOMER_JOBS_SCREEN = "Customer Jobs Screen";
    public static final String CUSTOMER_JOBS_DETAIL_SCREEN = "Customer Jobs Details Screen";
    public static final String TASKS_SCREEN = "Tasks Screen";
    public static final String TASKS_DETAILS_SCREEN = "Tasks Details Screen";
    public static final String SKIP_BREAK_EVENT = "Skip Break Event";

    /**
     * Keys that remember earlier log and schedule ids and a mismatch count between runs.
     */
    public static final String MISMATCH_COUNT = "mismatch_count";
    public static final String PREVIOUS_LOG_ID = "previous_log_id";
    public static final String PREVIOUS_SCH_ID = "previous_sch_id";
    public static final String ENTERED_NEW_SITE_LOG_ID = "entered_new_site_log_id";
    /**
     * A second action string, distinct from BROADCAST, so receivers filtering for one do not get
     * intents sent with the other.
     */
    public static final String OUT_BROADCAST = "com.selnenor.android.action.out.broadcast";

    /**
     * "EmployeeNumber" differs in case from KEY_EMPLOYEE_NUMBER's "employeeNumber", so the two
     * name separate entries.
     */
    public static final String EMP_NAME = "emp_name";
    public static final String EMP_NUMBER_ = "EmployeeNumber";
    public static final String EMP_SERVERNAME = "emp_server";

    //TOP SYNC
    public static final String SYNC_BUTTON_TOP_TRACKING = "Top Sync Button";

    //MANAGE ACCOUNTS
    public static final String IS_MANAGER = "is_manager";
    /**
     * Job and task keys; JOB_NUMBER and JOB_NAME use different naming styles, but only the exact
     * strings matter.
     */
    public static final String JOB_NUMBER = "job_number";
    public static final String JOB_NAME = "jobName";
    public static final String TASK_NAME = "taskName";
    public static final String TASK_NUMBER = "task_number";

    /**
     * The constant's name says reply, but the stored string is "key_text_notes"; lookups use the
     * string.
     */
    public static final String KEY_TEXT_REPLY = "key_text_notes";
    /**
     * Two action strings that set apart the two choices an intent can carry.
     */
    public static final String YES_ACTION = "YES_ACTION";
    public static final String STOP_ACTION = "STOP_ACTION";

    /**
     * Channel labels with spaces and mixed case; a channel is matched by the exact string it was
     * created with.
     */
    public static final String CHANNEL_LONE_WORKER = "LONE WORKER";
    public static final String CHANNEL_PUNCHED_IN_NOTIF = "PunchedIn Notification";
    public static final String CHANNEL_PAID_BREAK = "Paid Breaks";
    public static final String CHANNEL_PUNCHPROMPT = "Punch Prompt";
    public static final String CHANNEL_MANAGER_NOTIFICATIONS = "Manager Notifications";
    public static final String CHANNEL_CHAT_NOTIFICATIONS = "Chat";
    public static final String CHANNEL_GROUP_MESSAGING = "Group Messaging";
    public static final String CHANNEL_SCHEDULES_PROMPTS = "Schedules Prompts";
    public static final String CHANNEL_AUTO_PUNCH_PROMPTS = "Auto Punch Prompts";
    public static final String CHANNEL_REMINDERS = "Reminders";
    public static final String CHANNEL_LOCATION_ACQUIRING = "Location acquiring";
    public static final String CHANNEL_SYNC_NOTIFICATIONS = "Sync Notifications";
    public static final String CHANNEL_PERIMISSION_REMINDER = "Permissions Reminder";
    public static final String CHANNEL_PROJECT_PLUS = "Project +";
    public static final String CHANNEL_COVID_NOTIIFCATIONS = "Covid notifications";
    public static final String CHANNEL_AUTOPUCH_FIFTYEEN = "AutoPunchOutafter15hrs";

    /**
     * Notification ids; reusing one while its notice is showing replaces that notice.
     */
    public static final int FIFTEEN_HRS_NOTIFICATION = 667;
    public static final int punchedin_Notification_ID = 34;
    public static final int LONE_NOTIFICATION_ID = 57;
    public static final int COVID_NOTIIFCATION_ID = 19;
    public static final int COVID_REQUEST_ID = 19;
    //    This is punch out constant
    public static final int PUNCH_OUT_TIMER = 60;
    public static final int GPS_SECONDS_DONE = 15;
    /**
     * Non-final intervals: 60000, 5 * 60 * 1000 = 300000 and 10 * 60 * 1000 = 600000. Any caller
     * may reassign them, and readers then use the new number.
     */
    public static int INTERVAL_ONE_MINUTE = 60000;
    public static int INTERVAL_FIVE_MINUTES = 5 * 60 * 1000;
    public static int INTERVAL_TEN_MINUTES = 10 * 60 * 1000;
    /**
     * Mutable alarm codes; ALARM_PUNCH_IN (91) and ALARM_PUNCH_IN_ID (-91) differ by sign, so
     * PendingIntents built with them stay distinct.
     */
    public static int ALARM_INTENT_ID = 12;
    public static int ALARM_PUNCH_IN = 91;
    public static int ALARM_PUNCH_IN_ID = -91;
    public static int ALARM_LOCATION_ID = 19;
    public static int INTERMEDIATE_LOCATION = 194;
    /**
     * 20 and -178 are different request codes, so the schedule punch-in and punch-out intents do
     * not overwrite each other.
     */
    public static final int SCHEDULE_PUNCH_INTENT = 20;
    public static final String SCHEDULE_START_TIME = "schedule_start_time";
    public static final String SWITCH_PREFERENCE = "switch_preference";
    public static final String APP_PREFERENCE = "appPreference";
    public static final int SCHEDULE_PUNCH_OUT_INTENT = -178;
    public static final int SCHEDULE_PPO_NOTIFICATION_ID = 5344;
    public static final int SCHEDULE_PPI_NOTIFICATION_ID = 6665;
    public static final String SCHEDULE_JOB_NAME = "schedule_job_name";
    /**
     * The stored string is "PPO_GEOFENCE", not the constant's name.
     */
    public static final String GEOFENCE_AUTO = "PPO_GEOFENCE";
    /**
     * "English" and "Metric" are the two distance-display values; code choosing between them
     * compares these exact strings.
     */
    public static final String DISTANCE_DISPLAY_DEFAULT = "English";
    public static final String DISTANCE_METRIC = "Metric";


    /**
     * Ids and keys for left-site and long-shift automatic punches; each notification id replaces
     * only an earlier notice with the same id.
     */
    public static final int LEFT_SITE_NOTIFICATION_ID = 1765;
    public static final int FIFTEEN_HRS_AUTOPUNCH_ID = 20;
    public static final int TWENTY_HRS_AUTOPUNCH_ID = 20;
    public static final int TWENTY_HRS_NOTIFICATION = 667;
    public static final String DELAYED_AUTOPUNCH_JOBNO = "delayed_autopunch_jobno";

    public static final String GEO_JOBID = "geo_jobid";
    public static final String GEO_LATITUDE = "geo_latitude";
    /**
     * Request code for geofence PendingIntents; reusing it with an equal intent returns the same
     * PendingIntent rather than a new one.
     */
    public static final int GEOFENCE_PENDINGINTENT_CONSTANT = 99283;
    public static final String GEO_LONGITUDE = "geo_longitude";
    public static final String PPI_JOB_NO = "PPI_JOB_NO";
    public static final String PPI_TIME_DELAY = "PPI_TIME_DELAY";
    public static final String IS_JOB_AT_SITE = "is_job_atsite";
    public static final int ppi_notificationId = 2780;
    /**
     * Non-final display labels that any code can reassign for all later readers.
     */
    public static String NO_GEOFENCE_SITE_STRING = "Non-Geofence Jobs";
    public static String AT_SITE_STRING = "At Site";
    /**
     * Shared counter, 0 when the class loads. count++ is not atomic, so increments from different
     * threads can be lost without outside locking.
     */
    public static int count;
    public static final String RETRIEVING_LOCATION = "Retrieving Location...";
    public static final String PLEASE_WAIT = "Please wait...";
    public static final String SUCCESSFULL = "Successful";
    public static final String UNSUCCESSFULL = "Unsuccessful";
    public static final String CONNECTION_FAILURE = "Connection failure please try again.";
    public final static String DEBUG_JOBID = "DEBUG_JOBID";
    public final static String DEBUG_LATITUDE = "DEBUG_LATITUDE";
    public final static String DEBUG_LONGITUDE = "DEBUG_LONGITUDE";
    /**
     * Final and false, so any branch guarded by it never runs until this line itself is changed.
     */
    public final static boolean DEBUG_FLAG = false;
    /**
     * Keys that record which schedule was automatically punched in and when it started.
     */
    public final static String KEY_AUTOPUNCHEDIN_SCH_ID = "key_autopunchedin_sch_id";
    public final static String KEY_IS_JOB_AUTOPUNCHED_IN = "key_is_job_autopunched_in";
    public final static String KEY_IS_JOB_DELAYED_AUTOPUNCHED_IN = "key_is_job_autopunched_in";
    public final static String KEY_AUTOPUNCHEDIN_SCH_STARTDATE = "key_autopunchedin_sch_startdate";
    public static final String KEEP_AUTOPUNCH_SERVICE = "keep_autopunch_service";
    public final static String KEY_PREVIOUS_TIME = "key_previous_time";
    public final static String CUSTOMER_JOB_NUMBER = "customer_job_number";
    public final static String CUSTOMER_TASK_NUMBER = "customer_task_number";
    public static final String TAG_LATEST_CUSTOMER = "latest_customer_number";
    public static final String TAG_LATEST_TASK = "latest_task_number";
    public static final String PUNCH_OUT_NOTE = "out_note";
    public static final String PUNCH_IN_MILEAGE = "punch_in_mileage";
    public static final String PUNCH_OUT_MILEAGE = "out_mileage";
    /**
     * Four distinct request codes, 648, 748, 848 and 948, so a result handler can tell which
     * selection screen returned.
     */
    public static final int CUST_TASK_SELECTED = 748;
    public static final int CUST_JOB_SELECTED = 648;
    public static final int CUST_DETAIL_SELECTED = 848;
    public static final int TASK_DETAIL_SELECTED = 948;
    /**
     * Non-final key names; reassigning one makes later reads and writes use a different entry.
     */
    public static String SORTING_JOBS = "sorting_jobs";
    public static String SORTING_TASKS = "sorting_tasks";
    public static final String IMAGES_UPLOADING_NOTIFICATION = "images_uploading";

    public final static int FASTEST_INTERVAL = 2500;
    /**
     * Null until some code assigns a fix, and shared by every reader in the process, so callers
     * must handle null.
     */
    public static Location recentLocation;
    /**
     * Flag key for which server region is in use.
     */
    public static final String IS_UK_SERVER = "IS_UK_SERVER";
    public static final String NFCJOB_NUMBER = "nfc_job_number";
    public static final String NFCJOB_NAME = "nfc_job_name";
    /**
     * Keys for one NFC verification: its checkpoint, log id, timestamp and switch flag, stored
     * side by side.
     */
    public static final String KEY_VERIFY_NFC_CHECK_POINT = "key_verify_nfc_check_point";
    public static final String KEY_VERIFY_NFC_LOGID = "key_verifynfc_logid";
    public static final String KEY_VERIFY_NFC_TIMESTAMP = "key_verifynfc_timestamp";
    public static final String KEY_VERIFY_NFC_ISSWITCH = "key_verifynfc_isswitch";
    public static final String PAID_BREAK_ALERTS_FIRST_TIME = "PAID_BREAK_ALERTS_FIRST_TIME";

    public static final String DATE_TIME = "date_time";

    public static final String LAST_FRAGMENT = "last fragment";
    public static final String AUDIO_RECORD_EVENT = "Audio Record Event";
    public static final String AUDIO_PLAY_EVENT = "Audio Play Event";
    public static final String AUDIO_UPLOAD_EVENT = "Audio Upload Event";

    /**
     * Non-final label; any reassignment is seen by all later readers.
     */
    public static String AUDIT_SETTINGS = "Audit Settings";

    public final static String PENDINGINTENT_SCHEDULE_IDS = "pendingintent_schedule_ids";
    public final static String CANCEL_ALARAM_REMAINDER_IDS = "cancelremainderids";
    public final static String CalendarEvents_ScheduleIds = "calendarEvents_scheduleIds";
    /**
     * Mutable request code -89; INTERVAL_INVOKING_TIME is 15 * 60 * 1000 = 900000.
     */
    public static int INTERVAL_REQUEST_CODE = -89;
    public static int INTERVAL_INVOKING_TIME = 15 * 60 * 1000;
    /**
     * Request codes 555, 666 and 100 are distinct, so onActivityResult can route the gallery,
     * camera and speech results.
     */
    public static final int IMG_RESULT = 555;
    public static final int REQUEST_IMAGE_CAPTURE = 666;
    public static final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Keys for four request lists: offers sent, offers received, swaps sent and swaps received.
     */
    public final static String OFFER_SENT = "my_pending_offer_requests";
    public final static String OFFER_RECEIVED = "available_offer_requests";
    public final static String SWAP_SENT = "my_pending_swap_requests";
    public final static String SWAP_RECEIVED = "swap_requests";
    public static final String PRIVATE_UNREAD_COUNTS = "private_unread_counts";

    /**
     * Not final, and the array's elements can be replaced by any caller, which changes what later
     * permission requests ask for.
     */
    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public static final String ENTER_BREAK_EVENT = "Enter Break Event";

    /**
     * Mutable long, 0 until some code assigns it.
     */
    public static long SIGNOUT_REMAINING_TIME;

    /**
     * The two checklist type strings; a type is matched by comparing against these exact values.
     */
    public static final String CHECKLIST_TYPE_GLOBAL = "global";
    public static final String CHECKLIST_TYPE_MANUAL = "manual";
    public static final String LOG_REF = "log_ref";
    public static final String LOG_IN_OUT = "log_in_out";

    public static final String VEHICLE_NUMBER = "vehicle_number";
    public static final String JOB_ALPHA_NUM_VALUE = "job_alpha_num_value";


    /**
     * 1000 * 60 * 60 * 10 = 36,000,000, well inside int range. Extending it the same way to 25
     * days gives 2,160,000,000, which is past Integer.MAX_VALUE (2,147,483,647) and wraps negative
     * unless a long factor such as 1000L is used.
     */
    public static final int TIME_TEN_HOURS = 1000*60*60*10;


    //Checklist
    public static final String VEHICLE_NO_VALUE = "vehicle_no_value";
    public static final String JOB_ALPHA_NUMERIC_NUMBER = "job_alpha_numeric_number";
    public static final String EMP_ALPHA_NUM_VALUE = "emp_alpha_num_value";

    /**
     * The string equals the constant's name, a different style from most keys here; only the exact
     * text matters.
     */
    public final static String KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM = "KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM";
    public final static String KEY_SETTING_CUSTOME_FIELD_EMP_ALPHA_NUM = "KEY_SETTING_CUSTOME_FIELD_EMP_ALPHA_NUM";
    public static final String COVID_SCREENING_STATUS = "covid_screening_status";


    /**
     * One ArrayList shared by the whole process and created empty at class load. ArrayList is not
     * synchronized, and the items stay until some code removes them or the process restarts.
     */
    public static ArrayList<Uri> galleyimgUri = new ArrayList<>();
    /**
     * Flags for the user-switch screen's offline state and visibility, each under its own key.
     */
    public static final String IS_SWITCHUSER_OFFLINE = "is_switch_user_inoffline";
    public static final String IS_SWITCH_SCREEN_VISIBLE = "is_switch_screen_visible";
}
