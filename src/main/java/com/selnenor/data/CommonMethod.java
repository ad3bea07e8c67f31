/*
 * Provides the static helpers that a time-clock app's activities, services and receivers share.
 * They parse and format stored date-times, convert numbers and lists, measure distance to job
 * sites, build the punch records queued in SQLite, read device state, POST a settings snapshot,
 * and show dialogs, toasts and notifications. The lower helpers arm and cancel the AlarmManager
 * alarms, JobScheduler jobs, geofences and activity-transition requests behind schedule reminders,
 * paid breaks, audits and automatic punches. Most state lives in SharedPreferences and the
 * SQLiteAdapter tables. The one non-final static field holds an application context, which several
 * helpers capture so that registerGeoFence, which gets no context, can reach Play services. Every
 * alarm is named by its request code, target component and PendingIntent kind, so each cancel
 * rebuilds exactly what its create armed.
 */
package com.selnenor.data;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activityrecognition.ActivityTransitionsIntentService;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.geofence.GeofenceRequester;
import com.selnenor.home.AlarmNotifyService;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.home.SchedulingPunchInNotificationService;
import com.selnenor.location.LocationReciver;
import com.selnenor.location.LocationReciverPunchout;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.setting.AutoPunchoutFifteenHoursReciver;
import com.selnenor.setting.CovidAlarmReciever;
import com.selnenor.setting.PaidBreakIgnoreReciver;
import com.selnenor.setting.PaidBreakService;
import com.selnenor.setting.PunchInPromptDialog;
import com.selnenor.setting.RemindersReceiver;
import com.selnenor.setting.ScheduleAutoPunchInBroadcastService;
import com.selnenor.setting.SchedulingPunchInBroadcastService;
import com.selnenor.sync.AuditPermissionsService;
import com.selnenor.sync.CheckPointService;
import com.selnenor.sync.SyncSettingsService;
import com.selnenor.util.AppSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Shared helpers (first half of CommonMethod): dates, conversions, log records, device state,
 * the POST used by the punch calls, and messages to the user. Preferences live in
 * "appPreference", like everywhere else in the app.
 */
public class CommonMethod {

    /**
     * Logcat tag for printLog, printLog2 and the error line appendToFile writes when a log file
     * cannot be written.
     */
    private static final String TAG = "TimeClock";
    /**
     * Name of the SharedPreferences file opened by preferences(); the schedule, alarm and geofence
     * helpers lower down open theirs through preferencesOf with Constants.APP_PREFERENCE instead.
     */
    private static final String PREFERENCES = "appPreference";
    /**
     * Date-time form of the server replies and of every stored timestamp, e.g. "2024-05-01 09:00:00".
     */
    private static final String SERVICE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Cap on the comma-separated recent job and task lists kept by saveRecent; when a sixth number
     * arrives, the oldest one is dropped.
     */
    private static final int MAX_RECENT = 5;

    /**
     * Every member is static, so the private constructor keeps instances from being created.
     */
    private CommonMethod() {
    }

    /**
     * MODE_PRIVATE keeps the file to this app; each call looks the file up again, and Android
     * returns the same cached instance for the same name within the process.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- dates and times

    /**
     * Parses with the pattern in the device time zone; null for null or unparseable text.
     */
    private static Date parse(String value, String pattern) {
        // Null text returns at once, so the trim below never throws and callers get null like for
        // any unparseable value.
        if (value == null) return null;
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // by the services and receivers calling in on different threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as month 13 or minute 75 instead of
        // rolling them into the next unit, so bad text gives null rather than a shifted date.
        format.setLenient(false);
        try {
            // DateFormat.parse(String) stops at the end of the pattern and ignores what follows,
            // so a value with a trailing ".0" after the seconds still parses; only text that does
            // not fit from the start fails.
            return format.parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A service date-time, or the "dd-MM-yyyy HH:mm:ss" form the activity-recognition time is
     * stored in.
     */
    private static Date parseService(String value) {
        // The year-first service form is tried first; a day-first stored value cannot satisfy that
        // strict pattern, so it comes back null and the second pattern reads it. Every caller
        // going through stringTimetoMilliSeconds therefore accepts both stored forms.
        Date date = parse(value, SERVICE_FORMAT);
        return date != null ? date : parse(value, "dd-MM-yyyy HH:mm:ss");
    }

    /**
     * Locale.US keeps digits and the AM/PM marker in ASCII whatever the device language, so output
     * matches what parse reads back; the device's default time zone applies.
     */
    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Local "yyyy-MM-dd HH:mm:ss" to the same form in UTC; null when the text does not parse.
     */
    public static String converToUTC(String localTime) {
        // The text is read as local wall-clock time in the device zone before the UTC formatter
        // below writes it out again.
        Date date = parse(localTime, SERVICE_FORMAT);
        if (date == null) return null;
        SimpleDateFormat utc = new SimpleDateFormat(SERVICE_FORMAT, Locale.US);
        // Example: on a device at UTC+02:00, 09:00:00 local becomes 07:00:00 on the same day; at
        // UTC-05:00, 21:00:00 local becomes 02:00:00 of the next day.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(date);
    }

    public static Date convertStringToDate(String dateTime) {
        // An unparseable string yields 0 from stringTimetoMilliSeconds, so this returns the epoch
        // as a Date rather than null.
        return new Date(stringTimetoMilliSeconds(dateTime));
    }

    public static String getCurrentDateOnly() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String getCurrentServiceFormatDate() {
        return format(new Date(), SERVICE_FORMAT);
    }

    public static String getCurrentTimeStamp() {
        // Same text as getCurrentServiceFormatDate, read from the clock at the moment of the call.
        return getCurrentServiceFormatDate();
    }

    /**
     * Time shown with a notification-list entry, e.g. "02:30 PM".
     */
    public static String getCurrentTimeOnly() {
        // "hh" is the 12-hour clock, so 14:30 prints as 02:30 with "PM" from the "a" field.
        return format(new Date(), "hh:mm a");
    }

    /**
     * Date shown as the notification-list group header, e.g. "May 01, 2024".
     */
    public static String getTodaysDate() {
        return format(new Date(), "MMM dd, yyyy");
    }

    /**
     * "yyyy-MM-dd" part of a service date-time, the form the break dialog joins with "HH:mm:ss".
     */
    public static String getDateOnly(String dateTime) {
        Date date = parseService(dateTime);
        // Either stored form comes back year-first, so a day-first activity-recognition time is
        // normalised here; unparseable input gives "" rather than null.
        return date == null ? "" : format(date, "yyyy-MM-dd");
    }

    public static String getDateOnlywithWeekDay(String dateTime) {
        Date date = parseService(dateTime);
        // Unlike the other formatters this one uses the device locale, so the weekday and month
        // names are spelled in the device language.
        return date == null ? "" : new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault()).format(date);
    }

    public static String getTImeOnly(String dateTime) {
        Date date = parseService(dateTime);
        // The 12-hour form of getCurrentTimeOnly, taken from a stored date-time; unparseable input
        // gives "".
        return date == null ? "" : format(date, "hh:mm a");
    }

    /**
     * Four space-separated parts, as the home screen splits them: date, weekday, time, AM/PM.
     */
    public static String getFormattedDate(String dateTime) {
        Date date = parseService(dateTime);
        // A stored value at 14:30 on a Wednesday gives date, "Wed", "02:30" and "PM" as four
        // space-separated parts; the fallback "-- -- -- --" also has four parts, so a split on
        // spaces never runs short.
        return date == null ? "-- -- -- --" : format(date, "MM/dd/yyyy EEE hh:mm a");
    }

    /**
     * Milliseconds from start to end; 0 when either does not parse.
     */
    public static long getDiffernceTime(String start, String end) {
        // Both values may be in either stored form; the result is negative when end is earlier,
        // e.g. 17:00 to 09:00 on one day gives -28,800,000.
        Date startDate = parseService(start);
        Date endDate = parseService(end);
        return startDate == null || endDate == null ? 0 : endDate.getTime() - startDate.getTime();
    }

    public static String getMiddleTime(String start, String end) {
        // An unparseable side counts as 0 ms. Example: 09:00:00 and 17:00:00 on one day, summed
        // and halved, give 13:00:00 of that day; the sum of two present-day epoch times stays far
        // below Long.MAX_VALUE.
        return stringMilliSecondsToTimeto((stringTimetoMilliSeconds(start) + stringTimetoMilliSeconds(end)) / 2);
    }

    public static Integer getHours24Format(String dateTime) {
        // Unparseable text leaves the calendar at the epoch, so the hour returned is the epoch's
        // hour in the device zone, not necessarily 0.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stringTimetoMilliSeconds(dateTime));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static Integer getMinutes(String dateTime) {
        // Read the same way as getHours24Format; the minute field runs 0 to 59.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stringTimetoMilliSeconds(dateTime));
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Worked time as "HH:mm" (hours may exceed 24) to milliseconds; 0 for empty or bad text.
     */
    public static long getTimeInMiliSecond(String hoursMinutes) {
        // Null returns 0 here; an empty string reaches parseLong("") below and also ends in 0
        // through the catch.
        if (hoursMinutes == null) return 0;
        String[] parts = hoursMinutes.trim().split(":");
        try {
            // Example: "09:30" gives 9 × 3,600,000 + 30 × 60,000 = 34,200,000; "10" alone gives
            // 36,000,000; a third part such as seconds is ignored, and "1:ab" gives 0 because one
            // bad number ends the whole parse.
            long millis = Long.parseLong(parts[0].trim()) * 3600000L;
            if (parts.length > 1) millis += Long.parseLong(parts[1].trim()) * 60000L;
            return millis;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stored milliseconds (text, possibly "123.0") to "HH:mm"; "00:00" for empty or bad text.
     */
    public static String getMileSecondInTime(String millis) {
        // getdoubleValue accepts stored text such as "5400000.0"; the cast drops the fraction.
        long value = (long) getdoubleValue(millis);
        // Negative values clamp to 0. Example: 5,400,000 ms / 60,000 = 90 minutes, printed as
        // "01:30"; 400 hours prints "400:00", since %02d only sets a minimum width.
        long minutes = Math.max(value, 0) / 60000;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    public static String stringMilliSecondsToTimeto(long millis) {
        // Inverse of stringTimetoMilliSeconds for the year-first form, in the device zone.
        return format(new Date(millis), SERVICE_FORMAT);
    }

    /**
     * Service date-time to milliseconds; 0 when it does not parse.
     */
    public static long stringTimetoMilliSeconds(String dateTime) {
        Date date = parseService(dateTime);
        return date == null ? 0 : date.getTime();
    }

    // ---------------------------------------------------------------- conversions and lists

    /**
     * Ids joined by commas, e.g. "3,7".
     */
    public static String convertArraylistToString(ArrayList<Integer> list) {
        // TextUtils.join uses each element's toString; an empty list yields "", just as null does.
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * JSON array text, e.g. "[1,2]"; convertStringToArray reads it back.
     */
    public static String convertArrayToString(int[] array) {
        // Example: {1, 2} becomes "[1,2]"; a null array becomes "[]", so stored text is always a
        // bracketed list.
        return array == null ? convertEmptyArrayTOString() : new Gson().toJson(array);
    }

    public static String convertEmptyArrayTOString() {
        return "[]";
    }

    /**
     * Never null: empty, "null" or unreadable text gives an empty array.
     */
    public static int[] convertStringToArray(String text) {
        // Null gives an empty array; "null" and "" fall through to the loop, where their single
        // part fails to parse and the result is empty too.
        if (text == null) return new int[0];
        // Every bracket is removed, not only the outer pair, and the text is split on commas;
        // spaces around numbers are trimmed in the loop.
        String[] parts = text.replace("[", "").replace("]", "").split(",");
        int[] values = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                // count advances only on success, so rejected parts leave no gaps. Example: "[1,
                // 2,x,3]" fills 1, 2, 3, and the copy below trims the array from four slots to
                // three.
                values[count] = Integer.parseInt(part.trim());
                count++;
            } catch (NumberFormatException e) {
                // skips empty or non-numeric entries
            }
        }
        return Arrays.copyOf(values, count);
    }

    public static String convertStreamToString(InputStream is) {
        // readLine drops line breaks, so a multi-line body comes back as one joined line; the
        // reader decodes with the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A read error is only printed; the text read up to that point is still returned.
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in finally on both paths; closing it releases the
                // connection's resource even though the wrapping readers are not closed
                // themselves.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Unparseable or null text yields 0.
     */
    public static double getdoubleValue(String value) {
        try {
            // Spaces around the number are trimmed; a null value throws NullPointerException on
            // trim, which the catch turns into 0 like any unparseable text.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Unparseable or null text yields 0.
     */
    public static int getIntValue(String value) {
        try {
            // Decimal text such as "12.5" and values beyond int range also end in 0, not a rounded
            // or clamped number.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static boolean isJSONValid(String text) {
        // Null fails at once; other text counts as valid when either a JSON object or a JSON array
        // can be built from it.
        if (text == null) return false;
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e1) {
                // Only when both constructors reject the text does this return false, e.g. for a
                // bare "123" or plain words.
                return false;
            }
        }
        return true;
    }

    /**
     * The list stored under key as JSON by saveArrayList; null when none is stored.
     */
    public static ArrayList<String> getArrayList(String key, Context context) {
        // A list saved as null is stored by Gson as the text "null" and reads back as null here
        // too, so callers must check for null in both cases.
        String json = preferences(context).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static void saveArrayList(ArrayList<String> list, String key, Context context) {
        // apply() writes to disk in the background, but the in-memory map is updated at once, so a
        // read right after sees the new list.
        preferences(context).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * Keeps the last few punched numbers, oldest first, comma separated; a repeated number moves
     * to the end. Readers take them from the end.
     */
    private static void saveRecent(Context context, String key, String number) {
        // Blank numbers and the markers "-1" and "0" are never recorded.
        if (number == null || number.trim().isEmpty() || number.equals("-1") || number.equals("0")) return;
        SharedPreferences preferences = preferences(context);
        List<String> recent = new ArrayList<>();
        // Example: stored "3,7,9" and number "7": the loop keeps 3 and 9 and the add below appends
        // 7, giving "3,9,7". An empty stored string splits into one empty item, which the isEmpty
        // test skips.
        for (String item : preferences.getString(key, "").split(",")) {
            if (!item.isEmpty() && !item.equals(number.trim())) recent.add(item);
        }
        recent.add(number.trim());
        while (recent.size() > MAX_RECENT) recent.remove(0);
        preferences.edit().putString(key, TextUtils.join(",", recent)).apply();
    }

    /**
     * Both wrappers share saveRecent and differ only in the preference key, so jobs and tasks keep
     * separate lists.
     */
    public static void saveRecentJobs(Context context, String jobNumber) {
        saveRecent(context, Constants.RECENTJOBS, jobNumber);
    }

    public static void saveRecentTasks(Context context, String taskNumber) {
        saveRecent(context, Constants.RECENTTASKS, taskNumber);
    }

    /**
     * One row per job, in the same order: "number - name", the alphanumeric number when that
     * setting is on.
     */
    public static ArrayList<String> getJobString(ArrayList<Job> jobs, Context context) {
        // Read once before the loop, so every row built in one call follows the same numbering
        // choice.
        boolean alphaNumeric = preferences(context).getBoolean(Constants.KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM, false);
        ArrayList<String> rows = new ArrayList<>();
        for (Job job : jobs) {
            // Example: job 12 named "Depot" with alphanumeric number "A-12" gives "A-12 - Depot"
            // with the setting on, and "12 - Depot" with it off or when the alphanumeric number is
            // empty.
            String number = alphaNumeric && !TextUtils.isEmpty(job.getAlphaNumericNumber()) ? job.getAlphaNumericNumber() : job.getJobNumber();
            rows.add(number + " - " + job.getJobName());
        }
        // Row i describes jobs.get(i), so callers can map a picked row back to its job by index.
        return rows;
    }

    /**
     * Parses the job's custom-column JSON with Gson; null, "null" or bad text gives an empty list.
     */
    public static ArrayList<JobCustomColumnDetailInfo> getCustomeColumnArrayList(Job job) {
        ArrayList<JobCustomColumnDetailInfo> list = null;
        try {
            // Gson returns null for null input and for the text "null", and throws a
            // RuntimeException subtype on malformed JSON, which the catch below absorbs.
            list = new Gson().fromJson(job.getJobCustomeColumns(), new TypeToken<ArrayList<JobCustomColumnDetailInfo>>() {
            }.getType());
        } catch (RuntimeException e) {
            // A null context keeps this message in logcat only, since printLog writes its file
            // only when it has a context.
            printLog(null, "custom columns not readable " + e.getMessage());
        }
        return list == null ? new ArrayList<JobCustomColumnDetailInfo>() : list;
    }

    // ---------------------------------------------------------------- jobs and places

    private static boolean hasSite(Job job) {
        // Either coordinate being 0, or unparseable and therefore read as 0, counts as no site, so
        // a job lying exactly on the equator or the prime meridian is treated as siteless.
        return job != null && getdoubleValue(job.getJobLatitude()) != 0 && getdoubleValue(job.getJobLongitude()) != 0;
    }

    private static float distanceTo(Job job, Location location) {
        // distanceBetween needs at least one slot; it writes the distance in metres to result[0]
        // and the initial bearing to result[1].
        float[] result = new float[2];
        Location.distanceBetween(getdoubleValue(job.getJobLatitude()), getdoubleValue(job.getJobLongitude()),
                location.getLatitude(), location.getLongitude(), result);
        return result[0];
    }

    /**
     * Sort key for the by-distance list: 0 at site, 1 for a job without a site, else metres;
     * unknown position sorts last.
     */
    public static float getDistanceMeters(Job job, Location location) {
        // Cases in order: a job with no site sorts as 1; a null job or an unknown position as
        // Float.MAX_VALUE; at site as 0; else real metres. Example: jobs at site, without site,
        // 2,500 m away and with no position sort as 0, 1, 2500 and MAX.
        if (job != null && !hasSite(job)) return 1;
        if (job == null || location == null) return Float.MAX_VALUE;
        return isAtSiteJob(null, job, location) ? 0 : distanceTo(job, location);
    }

    /**
     * Constants.AT_SITE_STRING, Constants.NO_GEOFENCE_SITE_STRING, "" without a position, else the
     * distance in Miles, or in Meters/Kms when the company shows metric distances.
     */
    public static String getDistanceString(Context context, Job job, Location location) {
        if (job == null) return "";
        // The order matters: a siteless job reports the no-geofence string even without a
        // position, while a job with a site and no position gets "".
        if (!hasSite(job)) return Constants.NO_GEOFENCE_SITE_STRING;
        if (location == null) return "";
        if (isAtSiteJob(context, job, location)) return Constants.AT_SITE_STRING;
        float meters = distanceTo(job, location);
        // Without a context the setting cannot be read; "" matches no metric value, so the miles
        // branch is taken.
        String display = context == null ? "" : preferences(context).getString(Constants.KEY_SETTING_DISTANCE_DISPLAY, Constants.DISTANCE_DISPLAY_DEFAULT);
        if (Constants.DISTANCE_METRIC.equalsIgnoreCase(display)) {
            // Example in metric: 800 m prints "800 " plus the meters label; 2,500 m prints "2.50 "
            // plus the kms label.
            return meters < 1000 ? String.format(Locale.US, "%.0f %s", meters, Constants.METERS_STRING)
                    : String.format(Locale.US, "%.2f %s", meters / 1000, Constants.KMS_STRING);
        }
        // Miles divide by 1,609.344 m per mile, so 2,500 m prints as "1.55 " plus the miles label.
        return String.format(Locale.US, "%.2f %s", meters / 1609.344f, Constants.MILES_STRING);
    }

    public static float getJobRadius(String radius) {
        // Unparseable or empty radius text becomes 0, which leaves only the location accuracy as
        // the at-site margin.
        return (float) getdoubleValue(radius);
    }

    /**
     * As the trackers' isAtSiteJob: false without job, position or site; the fix's accuracy
     * widens the radius.
     */
    public static boolean isAtSiteJob(Context context, Job job, Location location) {
        if (location == null || !hasSite(job)) return false;
        // The test is strictly less than radius plus accuracy. Example: radius 100 m, accuracy 30
        // m, distance 120 m gives 120 < 130, at site; at 130 m it is not. The context argument is
        // not read.
        return distanceTo(job, location) < getJobRadius(job.getJobRadius()) + location.getAccuracy();
    }

    /**
     * Newest last known fix of the enabled providers, else the app's latest fix.
     */
    public static Location getLastKnownLocation(Context context) {
        // Starts from the app's latest stored location, which is what comes back when permission
        // is lacking or no provider has a newer one; it can be null.
        Location best = Constants.recentLocation;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Fine or coarse location is enough; with neither, the providers are not queried at all.
        if (manager == null || !(checkLocationPermission(context)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            return best;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest by getTime() wins regardless of accuracy, so a coarse network reading
                // one second newer beats an older GPS reading.
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            printLog(context, "last known location " + e.getMessage());
        }
        return best;
    }

    // ---------------------------------------------------------------- log records

    /**
     * A queued log record stamped with the current time; the arguments are in the order the
     * punch, prompt and checkpoint tasks pass them.
     */
    public static LogData getLogData(String jobNo, String taskNo, String mileage, String notes, String userAction,
                                     String gpsSignal, String autoPunch, String geofenceAuto, String imagePath,
                                     String imageType, String logId, String localAppSettings, String inLogId,
                                     String availableSchId, String openSchId, String latitude, String longitude,
                                     String radius, String isAlone, String promptSpeed, String promptTimestamp,
                                     String promptAltitude, String promptLatitude, String promptLongitude,
                                     String promptRadius, String breakList, String nfcSerialNumber, String nfcData,
                                     String nfcStatus, String vehicleNumber) {
        // No argument is validated; the only value computed here is the timestamp, the time of
        // this call.
        LogData logData = new LogData();
        logData.jobNo = jobNo;
        logData.taskNo = taskNo;
        logData.mileage = mileage;
        logData.notes = notes;
        logData.userAction = userAction;
        // Callers that need another time overwrite this field after the call, as getOnlineLogData
        // and getIntermediateData do.
        logData.timeStamp = getCurrentServiceFormatDate();
        logData.gps_signal = gpsSignal;
        logData.autoPunch = autoPunch;
        logData.geofence_auto = geofenceAuto;
        logData.imagePath = imagePath;
        logData.imageType = imageType;
        logData.logId = logId;
        logData.localAppSettings = localAppSettings;
        logData.in_logid = inLogId;
        logData.available_schid = availableSchId;
        logData.open_schid = openSchId;
        logData.userLatitude = latitude;
        logData.userLongitude = longitude;
        logData.radius = radius;
        logData.is_Alone = isAlone;
        logData.prompt_speed = promptSpeed;
        logData.prompt_timestamp = promptTimestamp;
        logData.prompt_altitude = promptAltitude;
        logData.prompt_latitude = promptLatitude;
        logData.prompt_longitude = promptLongitude;
        logData.prompt_radius = promptRadius;
        logData.break_list = breakList;
        logData.nfc_serial_num = nfcSerialNumber;
        logData.nfc_enc_data = nfcData;
        logData.nfc_status = nfcStatus;
        logData.vehicleNumber = vehicleNumber;
        return logData;
    }

    /**
     * Record for a punch already on the server (log id known), queued when a follow-up upload
     * (notes, attachment, location) fails; it keeps the punch's own timestamp.
     */
    public static LogData getOnlineLogData(String jobNo, String taskNo, String mileage, String notes, String userAction,
                                           String timeStamp, String gpsSignal, String autoPunch, String imagePath,
                                           String imageType, String logId, String isAlone, String localAppSettings) {
        // Coordinates and radius go in as "0"; the geofence flag, link ids and the prompt, break,
        // NFC and vehicle fields go in as "".
        LogData logData = getLogData(jobNo, taskNo, mileage, notes, userAction, gpsSignal, autoPunch, "", imagePath,
                imageType, logId, localAppSettings, "", "", "", "0", "0", "0", isAlone,
                "", "", "", "", "", "", "", "", "", "", "");
        // Replaces the creation time set in getLogData with the punch's own time passed in by the
        // caller.
        logData.timeStamp = timeStamp;
        return logData;
    }

    /**
     * A checkpoint ("Check out") record with notes, for reboots, shutdowns and intermediate
     * locations, at the latest known position.
     */
    public static LogData getIntermediateData(String jobNo, String taskNo, String notes, String timeStamp, String localAppSettings) {
        // The shared static location is read once, so all three fields below come from the same
        // reading; "0" fills each when none is known.
        Location location = Constants.recentLocation;
        // The user action is passed already percent-encoded; log id "0" and lone worker "No" are
        // the same in every checkpoint record.
        LogData logData = getLogData(jobNo, taskNo, "", notes, "Check%20out", "", "", "", "", "", "0", localAppSettings,
                "", "", "", location == null ? "0" : String.valueOf(location.getLatitude()),
                location == null ? "0" : String.valueOf(location.getLongitude()),
                location == null ? "0" : String.valueOf(location.getAccuracy()), "No",
                "", "", "", "", "", "", "", "", "", "", "");
        // The caller's time replaces the creation time, so the record carries the moment of the
        // checkpoint event.
        logData.timeStamp = timeStamp;
        return logData;
    }

    public static EnteredNewSiteLogData getEnteredNewSiteLogData(String jobNo, String taskNo, String userAction,
                                                                 String logIncrementId, String localAppSettings,
                                                                 String promptSpeed, String promptTimestamp,
                                                                 String promptAltitude, String promptLatitude,
                                                                 String promptLongitude, String promptRadius) {
        // Like getLogData, this stamps the record with the time of the call and copies the prompt
        // fields as given.
        EnteredNewSiteLogData data = new EnteredNewSiteLogData();
        data.jobNo = jobNo;
        data.taskNo = taskNo;
        data.userAction = userAction;
        data.timeStamp = getCurrentServiceFormatDate();
        data.logIncrementId = logIncrementId;
        data.localAppSettings = localAppSettings;
        data.prompt_speed = promptSpeed;
        data.prompt_timestamp = promptTimestamp;
        data.prompt_altitude = promptAltitude;
        data.prompt_latitude = promptLatitude;
        data.prompt_longitude = promptLongitude;
        data.prompt_radius = promptRadius;
        return data;
    }

    // ---------------------------------------------------------------- device and settings state

    private static boolean granted(Context context, String permission) {
        // ContextCompat also covers API levels before runtime permissions, where a permission
        // declared in the manifest reports as granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or null array skips the loop and reports true, as does an empty list; the
        // first permission not granted returns false.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (!granted(context, permission)) return false;
            }
        }
        return true;
    }

    public static boolean checkLocationPermission(Context context) {
        // Only fine location counts here, while getLastKnownLocation also accepts coarse.
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean checkCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean checkExternalStoragePermission(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkInternalStoragePermission(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True when something is MISSING: from API 29, while a location automation setting is on and
     * physical activity is not granted (as AuditPermissionsService.checkPhysicalActivityPermission).
     */
    public static boolean checkActivityRecognitionPermissions(Context context) {
        SharedPreferences preferences = preferences(context);
        // Any one of the four location automation settings makes the permission necessary.
        boolean automation = preferences.getBoolean(Constants.KEY_SETTING_TIME_RESTRICTED_PUNCH, false)
                || preferences.getBoolean(Constants.KEY_SETTING_PUNCH_PROMPT, false)
                || preferences.getBoolean(Constants.KEY_SETTING_SCHEDULE_GEO_AUTOPUNCH, false)
                || preferences.getBoolean(Constants.KEY_SETTING_UNSCHEDULE_GEO_AUTOPUNCH, false);
        // Example: punch prompts on, API 30, permission denied gives true; the same on API 28
        // gives false, because the permission is runtime-granted only from API 29.
        return automation && Build.VERSION.SDK_INT >= 29 && !granted(context, Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /**
     * True when battery saver is OFF (the state the punch checks want).
     */
    public static boolean checkBatterySaverMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // No PowerManager counts as saver off; localAppSettings inverts this result for its
        // "battery_saver" field.
        return powerManager == null || !powerManager.isPowerSaveMode();
    }

    /**
     * Location on with GPS (high accuracy mode before API 28).
     */
    public static boolean checkHighAccuracy(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return false;
        // From P on, both the location master switch and the GPS provider must be on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled() && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        try {
            // Before P the secure LOCATION_MODE setting must be high accuracy; a setting that
            // cannot be found counts as false.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static int getBatteryPercentage(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Capacity is reported as a percentage from 0 to 100; -1 means no BatteryManager was
        // available.
        return batteryManager == null ? -1 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "NA" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network, or one still connecting, gives "NA".
        if (info == null || !info.isConnected()) return "NA";
        // Wi-Fi is decided before the subtype switch, so a Wi-Fi connection is never labelled with
        // a mobile generation.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            // IWLAN is grouped with LTE as "4G".
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Other mobile subtypes, such as UMTS or HSPA, are reported as "3G"; a connection
                // that is neither mobile nor Wi-Fi, such as Ethernet, reports its type name
                // instead.
                return info.getType() == ConnectivityManager.TYPE_MOBILE ? "3G" : info.getTypeName();
        }
    }

    public static int getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On P and later the long version code is cast to int, keeping its low 32 bits, which
            // hold versionCode; older APIs read versionCode directly.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void setAppVersion(Context context) {
        // Stores the constant carried by this build, not the value read by getVersion.
        preferences(context).edit().putString(Constants.APP_VERSION_KEY, Constants.APP_VERSION).apply();
    }

    /**
     * "Yes" or "No".
     */
    public static String isDeviceNfcSupported(Context context) {
        // Only tests for NFC hardware; an adapter that is switched off still gives "Yes".
        return NfcAdapter.getDefaultAdapter(context) != null ? "Yes" : "No";
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network still connecting counts as online here, unlike isOnlineStatus.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Like isOnline, but only a completed connection counts.
     */
    public static boolean isOnlineStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked, so a component
            // running in a separately named process does not make the app count as foreground.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether now falls on a company work day ("scheduled_<day>") between the work start and end
     * times ("HH:mm"; an empty time leaves that side open, an end before the start spans midnight).
     */
    private static boolean isWorkTime(SharedPreferences preferences) {
        // Indexed by Calendar.DAY_OF_WEEK - 1, which runs from SUNDAY = 1 to SATURDAY = 7, so the
        // array must stay in Sunday-first order.
        String[] days = {Constants.KEY_SETTING_SCHEDULED_SUNDAY, Constants.KEY_SETTING_SCHEDULED_MONDAY,
                Constants.KEY_SETTING_SCHEDULED_TUESDAY, Constants.KEY_SETTING_SCHEDULED_WEDNESDAY,
                Constants.KEY_SETTING_SCHEDULED_THURSDAY, Constants.KEY_SETTING_SCHEDULED_FRIDAY,
                Constants.KEY_SETTING_SCHEDULED_SATURDAY};
        Calendar now = Calendar.getInstance();
        // A day without its scheduled flag is never work time, whatever the hours.
        if (!preferences.getBoolean(days[now.get(Calendar.DAY_OF_WEEK) - 1], false)) return false;
        // Minutes since local midnight, e.g. 23:30 gives 1,410.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = minuteOfDay(preferences.getString(Constants.KEY_SETTING_WORK_START_TIME, ""), 0);
        int end = minuteOfDay(preferences.getString(Constants.KEY_SETTING_WORK_END_TIME, ""), 24 * 60);
        // Example overnight window, start "22:00" (1,320) and end "06:00" (360): 23:30 (1,410) and
        // 05:00 (300) are inside, 12:00 (720) is not. Equal start and end give an empty window;
        // both empty give 0 to 1,440, the whole day.
        return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
    }

    private static int minuteOfDay(String time, int fallback) {
        // Example: "08:30" gives 30,600,000 ms, which is 510 minutes; "25:00" passes through as
        // 1,500, past the end of the day.
        long millis = getTimeInMiliSecond(time);
        // Only null or blank text takes the fallback; non-numeric text such as "ab" reads as 0
        // minutes, that is midnight.
        return time == null || time.trim().isEmpty() ? fallback : (int) (millis / 60000);
    }

    /**
     * True when punch prompts or automatic punches are on and now is work time.
     */
    public static boolean checkpunchsettings(Context context) {
        SharedPreferences preferences = preferences(context);
        // Any of punch prompts, unscheduled geofence punches or time-restricted punches counts;
        // the scheduled geofence setting does not.
        return (preferences.getBoolean(Constants.KEY_SETTING_PUNCH_PROMPT, false)
                || preferences.getBoolean(Constants.KEY_SETTING_UNSCHEDULE_GEO_AUTOPUNCH, false)
                || preferences.getBoolean(Constants.KEY_SETTING_TIME_RESTRICTED_PUNCH, false))
                && isWorkTime(preferences);
    }

    /**
     * True when unscheduled geofence auto punches are on and now is work time.
     */
    public static boolean checkTimingsForAutomaticPunches(Context context) {
        SharedPreferences preferences = preferences(context);
        return preferences.getBoolean(Constants.KEY_SETTING_UNSCHEDULE_GEO_AUTOPUNCH, false) && isWorkTime(preferences);
    }

    /**
     * True when the time-restricted (work day) auto punch is on and now is work time.
     */
    public static boolean checkDspWorkStartTime(Context context) {
        SharedPreferences preferences = preferences(context);
        return preferences.getBoolean(Constants.KEY_SETTING_TIME_RESTRICTED_PUNCH, false) && isWorkTime(preferences);
    }

    public static String getnKey(Context context) {
        // "" when the key was never stored.
        return preferences(context).getString(Constants.NKEY, "");
    }

    // ---------------------------------------------------------------- server calls

    /**
     * Snapshot of the device settings that matter for tracking, sent as JSON with each punch.
     */
    public static String localAppSettings(Context context, boolean isLoneWorker, String action, String covidChecklistId) {
        // Built fresh on every call, so each punch reports the device state at that moment.
        JSONObject settings = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null action leaves "action"
            // out of the snapshot.
            settings.put("action", action);
            settings.put("timestamp", getCurrentServiceFormatDate());
            settings.put("app_version", Constants.APP_VERSION);
            settings.put("os_version", Constants.OPERATING_VERSION);
            settings.put("location_permission", checkLocationPermission(context) ? "Yes" : "No");
            // Below API 29 background location needs no separate grant, so it reports "Yes" there.
            settings.put("background_location", Build.VERSION.SDK_INT < 29 || granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ? "Yes" : "No");
            settings.put("high_accuracy", checkHighAccuracy(context) ? "Yes" : "No");
            // checkBatterySaverMode returns true when saver is off, hence the inverted Yes/No
            // here.
            settings.put("battery_saver", checkBatterySaverMode(context) ? "No" : "Yes");
            settings.put("battery_percentage", getBatteryPercentage(context));
            settings.put("activity_recognition", Build.VERSION.SDK_INT < 29 || granted(context, Manifest.permission.ACTIVITY_RECOGNITION) ? "Yes" : "No");
            // Drawing over other apps needs no grant before API 23, so older devices report "Yes".
            settings.put("draw_over_apps", Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context) ? "Yes" : "No");
            settings.put("notifications", NotificationManagerCompat.from(context).areNotificationsEnabled() ? "Yes" : "No");
            settings.put("network_type", getNetworkType(context));
            settings.put("app_state", isAppOnForeground(context) ? "foreground" : "background");
            settings.put("is_lone_worker", isLoneWorker ? "Yes" : "No");
            // Null is sent as "", so the key is always present.
            settings.put("covid_screening_status", covidChecklistId == null ? "" : covidChecklistId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return settings.toString();
    }

    /**
     * POSTs the settings snapshot, signal data and paid-break outcomes as form fields to the call's
     * URL (whose query carries the call's parameters). Returns {HTTP status, body}; {"-1", ""}
     * when no reply was read.
     */
    public static String[] sendLocalAppSettingViaPost(Context context, String url, boolean isLoneWorker, String action,
                                                      String covidChecklistId, String gpsSignal, String breakList) {
        // Preset to "-1" and "", so any failure before a status is read returns exactly these
        // values.
        String[] result = {"-1", ""};
        HttpURLConnection connection = null;
        try {
            // Each form value is URL-encoded as UTF-8, so JSON braces, quotes and ampersands
            // arrive intact; null signal and break values become empty fields.
            String body = "local_app_settings=" + URLEncoder.encode(localAppSettings(context, isLoneWorker, action, covidChecklistId), "UTF-8")
                    + "&signal_data=" + URLEncoder.encode(gpsSignal == null ? "" : gpsSignal, "UTF-8")
                    + "&paid_break_status=" + URLEncoder.encode(breakList == null ? "" : breakList, "UTF-8");
            // The connection is wrapped by Firebase Performance, which records the request's
            // timing.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.close();
            // The status is stored before the body is read, because getInputStream throws for
            // error codes; a 500 reply therefore returns {"500", ""} through the catch.
            result[0] = String.valueOf(connection.getResponseCode());
            result[1] = convertStreamToString(connection.getInputStream());
        } catch (Exception e) {
            printLog(context, "sendLocalAppSettingViaPost " + action + " " + e.getMessage());
        } finally {
            // disconnect runs on every path, including after an exception.
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    // ---------------------------------------------------------------- messages to the user

    /**
     * Logcat, and while the company's debug setting is on also the day's log file, which the
     * checkpoint service uploads.
     */
    public static void printLog(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
        // The file copy needs both a context and the debug setting; a null context logs to logcat
        // only.
        if (context != null && preferences(context).getBoolean(Constants.KEY_SETTING_LOG_DEBUG_ENABLED, false)) {
            // One file per local day, named "log_" plus the yyyy-MM-dd date, so each day's
            // messages collect in their own file under the app's internal files directory.
            appendToFile(context, "log_" + getCurrentDateOnly() + ".txt", message);
        }
    }

    /**
     * Activity transition trace, kept in its own file while debug is on.
     */
    public static void printLog2(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
        if (context != null && preferences(context).getBoolean(Constants.KEY_SETTING_LOG_DEBUG_ENABLED, false)) {
            // Unlike printLog, the file name carries no date, so lines from every day append to
            // the same file.
            appendToFile(context, "activity_transitions.txt", message);
        }
    }

    private static void appendToFile(Context context, String name, String message) {
        // The second FileWriter argument opens in append mode; try-with-resources closes the
        // writer even when the write fails.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), name), true)) {
            // Each line is prefixed with the current service-format time, so entries can be
            // ordered across days.
            writer.write(getCurrentServiceFormatDate() + " " + message + "\n");
        } catch (IOException e) {
            // A failed write goes only to logcat at error level and never back through printLog,
            // so it cannot recurse.
            Log.e(TAG, "log file " + e.getMessage());
        }
    }

    public static void getToast(Context context, String message) {
        // Long duration; setToast below shows its text for the short duration. Toasts need a
        // thread with a Looper, such as the main thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static Dialog messageDialog(Context context, int layout, int messageId, int buttonId, String message,
                                        final Runnable onOk) {
        final Dialog dialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is stretched to fill the screen before the content is set.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(layout);
        // Not cancelable, so the back key and outside taps do nothing and the button is the only
        // way to close.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(messageId)).setText(message);
        dialog.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onOk runs, so its window is gone before
                // showCustomAlertForResponse2 finishes the activity.
                dialog.dismiss();
                if (onOk != null) onOk.run();
            }
        });
        dialog.show();
        // Returned already showing; none of the helpers here keep the reference.
        return dialog;
    }

    public static void showCustomAlert(Context context, String message) {
        messageDialog(context, R.layout.dialog_alert, R.id.dialog_alert_tvTitle, R.id.dialog_alert_btnOk, message, null);
    }

    /**
     * For replies 1/2 (employee not approved, wrong registration code): OK clears the
     * registration and returns to the registration screen.
     */
    public static void showCustomAlertForResponse2(final Activity activity, String message) {
        messageDialog(activity, R.layout.dialog_alert, R.id.dialog_alert_tvTitle, R.id.dialog_alert_btnOk, message, new Runnable() {
            @Override
            public void run() {
                // Clears the stored registration and sets the launch number to -1 before leaving
                // the screen.
                SQLiteAdapter.getInstance(activity).deleteInfoTable();
                preferences(activity).edit().putInt(Constants.LAUNCH_NUMBER, -1).apply();
                Intent intent = new Intent(activity, RegistrationActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot
                // return to the app's earlier screens; finish() then ends the caller as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    public static void showServiceError(Context context, String message) {
        // Same mechanics as showCustomAlert, with the error layout and its own view ids.
        messageDialog(context, R.layout.dialog_error_alert, R.id.error_alert_tvTitle, R.id.error_alert_btnOk, message, null);
    }

    public static void simpleDailog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so only the OK button, which cancels the dialog, closes it.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Message with Cancel and a button that opens the given settings screen.
     */
    private static void settingsAlert(final Activity activity, String message, int buttonText, final Intent settings) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        try {
                            // When no activity handles the settings intent, startActivity throws
                            // ActivityNotFoundException, a RuntimeException, which is logged here
                            // instead of ending the app.
                            activity.startActivity(settings);
                        } catch (RuntimeException e) {
                            printLog(activity, "settings screen not available " + e.getMessage());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private static Intent appDetailsSettings(Context context) {
        // The package URI makes the system open this app's own details page.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    /**
     * Location permission missing: opens the app's settings.
     */
    public static void showappSettingsAlert(Activity activity) {
        // From API 29 the message asks for background location; earlier versions only ask for
        // foreground location.
        settingsAlert(activity, activity.getString(Build.VERSION.SDK_INT >= 29 ? R.string.app_settings_bg_location : R.string.app_settings_fg_location),
                R.string.open_settings, appDetailsSettings(activity));
    }

    public static void showTurnOnLocations(Activity activity) {
        // Both location alerts open the same system location settings screen and differ only in
        // their message.
        settingsAlert(activity, activity.getString(R.string.please_on_location), R.string.settings,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void showappHightAccuracyAlert(Activity activity) {
        settingsAlert(activity, activity.getString(R.string.plz_turn_on_loca_or_enable_high_accuracy), R.string.settings,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Physical activity permission missing: opens the app's settings.
     */
    public static void showPhysicalSettingsAlert(Activity activity) {
        settingsAlert(activity, activity.getString(R.string.actvity_per), R.string.open_settings, appDetailsSettings(activity));
    }

    public static void showEnableNFCAlert(Activity activity) {
        // Opens the system NFC settings, where the user can switch the adapter on.
        settingsAlert(activity, activity.getString(R.string.plz_enable_nfc_in_settings), R.string.settings,
                new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused, the decor view's window token is used, which still lets the input
        // method close.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void initChannel(Context context, String channelId, int importance) {
        // Channels exist only from O on; below it the settings on each notification builder apply
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel is created only once and keeps its first importance, so calling
            // highInitChannels and lowInitChannels with one id keeps whichever ran first.
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                // The id doubles as the user-visible channel name.
                NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Creates the channel (named like its id) with high importance if it does not exist yet.
     */
    public static void highInitChannels(Context context, String channelId) {
        initChannel(context, channelId, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Low importance channel, for the silent location-acquiring notifications.
     */
    public static void lowInitChannels(Context context, String channelId) {
        initChannel(context, channelId, NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Posts message under notificationId on channelId; a tap opens the app. The same id replaces
     * an earlier notification.
     */
    public static void getNotification(Context context, String message, int notificationId, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) open = new Intent();
        // notificationId doubles as request code, so each id keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes only that one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // When the app targets O or later, a notification for a channel that does not exist is not
        // shown, so the channel is created before notify.
        highInitChannels(context, channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.GREEN, 3000, 3000)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }

    // Schedules, alarms, notifications, geofences and tracking.


    /**
     * Request codes of the alarms that Constants has no code for. Each pairs with one target, so
     * the same number on another component is a different PendingIntent.
     */
    private static final int PAID_BREAK_REQUEST_CODE = 2788;
    /**
     * The hourly and daily CheckPointService alarms use different codes, so each can be cancelled
     * without touching the other.
     */
    private static final int AUDIT_ONE_HOUR_REQUEST_CODE = 876;
    private static final int AUDIT_DAILY_REQUEST_CODE = 877;
    /**
     * Same code that punchPromptPendingIntent uses; a broadcast PendingIntent with the same code
     * and target is the same PendingIntent wherever it is built.
     */
    private static final int PUNCH_PROMPT_REQUEST_CODE = 3;
    /**
     * Request code of the PendingIntent that receives activity transitions in
     * setupActivityTransitions.
     */
    private static final int ACTIVITY_TRANSITIONS_REQUEST_CODE = 37;
    /**
     * Job ids: scheduling a job under an id that is already pending replaces that job, so each id
     * holds at most one pending job.
     */
    private static final int AUDIT_PERMISSIONS_JOB_ID = 1001;
    private static final int SYNC_SETTINGS_JOB_ID = 1002;
    /**
     * 30 × 60 × 1,000 = 1,800,000 ms before a schedule's start.
     */
    private static final long SCHEDULE_REMINDER_BEFORE = 30 * 60 * 1000L;
    /**
     * 20 × 3,600,000 = 72,000,000 ms after the alarm is armed.
     */
    private static final long AUTO_SIGNOUT_AFTER = 20 * AlarmManager.INTERVAL_HOUR;
    /**
     * 8 × 3,600,000 = 28,800,000 ms between settings audits.
     */
    private static final long AUDIT_SETTINGS_INTERVAL = 8 * AlarmManager.INTERVAL_HOUR;
    private static final int MAX_GEOFENCES = 100;

    /**
     * Application context kept for registerGeoFence, the only helper called without a context.
     */
    private static Context geofenceContext;

    // ---------------------------------------------------------------- schedules

    /**
     * True when time lies strictly inside the schedule window, opened prevent ms early.
     */
    private static boolean isInScheduleWindow(String start, String stop, long time, long prevent) {
        // Both ends are open. Example: start 09:00, stop 17:00, prevent 900,000 ms (15 minutes):
        // exactly 08:45 is outside, 08:46 and 16:59 are inside, 17:00 is outside. An unparseable
        // start reads as 0 and opens the window from the epoch; an unparseable stop closes it
        // entirely.
        return time > stringTimetoMilliSeconds(start) - prevent
                && time < stringTimetoMilliSeconds(stop);
    }

    private static boolean isScheduleOfJob(String scheduleJobNumber, String jobNumber) {
        // Only the schedule side is trimmed; jobNumber is compared as given, ignoring case, and a
        // null schedule number never matches.
        return scheduleJobNumber != null && scheduleJobNumber.trim().equalsIgnoreCase(jobNumber);
    }

    /**
     * A schedule without a job ("" or "0") is a shift for any job.
     */
    private static boolean isScheduleForJob(String scheduleJobNumber, String jobNumber) {
        // Null, blank and "0" all count as a shift open to any job.
        return scheduleJobNumber == null || scheduleJobNumber.trim().isEmpty() || "0".equals(scheduleJobNumber.trim())
                || isScheduleOfJob(scheduleJobNumber, jobNumber);
    }

    /**
     * Returns the schedule of jobNumber whose window (start - preventTime, stop) contains time. A
     * schedule of that job wins over a shift without a job. Null when none.
     */
    public static ScheduleJob checkIfScheduleExists(Context context, String jobNumber, long time, int preventTime) {
        // Holds the first matching any-job shift in table order, returned only when no schedule of
        // the job itself matches.
        ScheduleJob anyJobShift = null;
        for (ScheduleJob scheduleJob : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            if (isInScheduleWindow(scheduleJob.getStart_Date(), scheduleJob.getStop_Date(), time, preventTime)
                    && isScheduleForJob(scheduleJob.getJob_Number(), jobNumber)) {
                // A schedule of the job returns at once. Example: at 10:00, shift A with no job
                // (08:00 to 16:00) is remembered, then shift B of job "12" (09:00 to 17:00)
                // matches and is returned for job "12".
                if (isScheduleOfJob(scheduleJob.getJob_Number(), jobNumber)) {
                    // The flag is set on the object from this read of the table and travels with
                    // it to the caller.
                    scheduleJob.setScheduledNow(true);
                    return scheduleJob;
                }
                if (anyJobShift == null) {
                    anyJobShift = scheduleJob;
                    anyJobShift.setScheduledNow(true);
                }
            }
        }
        return anyJobShift;
    }

    /**
     * Like checkIfScheduleExists, but when nothing is due now it returns the first schedule of the
     * job still to start later on the same day, with isJobScheduledNow() false, so the caller can
     * offer an auto punch-in at its start.
     */
    public static ScheduleJob checkIfScheduleExists1(Context context, String jobNumber, long time, int preventTime) {
        ScheduleJob scheduleJob = checkIfScheduleExists(context, jobNumber, time, preventTime);
        if (scheduleJob != null) {
            return scheduleJob;
        }
        // DateFormat.format accepts a Number as milliseconds, giving the local calendar day of
        // time as yyyy-MM-dd.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
        for (ScheduleJob later : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            // startsWith matches only year-first stored starts. Example: time 07:00, prevent
            // 1,800,000 ms, a schedule of the job at 09:00 that day: 08:30 is not earlier than
            // 07:00, so it is returned with the flag false; one at 07:20 gives 06:50 and is
            // skipped.
            if (later.getStart_Date() != null && later.getStart_Date().startsWith(day)
                    && stringTimetoMilliSeconds(later.getStart_Date()) - preventTime >= time
                    && isScheduleForJob(later.getJob_Number(), jobNumber)) {
                // False tells the caller that the schedule starts later today and is not current.
                later.setScheduledNow(false);
                return later;
            }
        }
        return null;
    }

    public static ScheduleJob checkIfScheduleExistsOrNotWithId(Context context, String scheduleId, long time, int preventTime) {
        for (ScheduleJob scheduleJob : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            // Matched by id alone, trimmed and ignoring case, whatever the job; the window test is
            // the one checkIfScheduleExists uses.
            if (scheduleJob.getSchedule_Id() != null && scheduleJob.getSchedule_Id().trim().equalsIgnoreCase(scheduleId)
                    && isInScheduleWindow(scheduleJob.getStart_Date(), scheduleJob.getStop_Date(), time, preventTime)) {
                scheduleJob.setScheduledNow(true);
                return scheduleJob;
            }
        }
        return null;
    }

    /**
     * The open shift of jobNumber whose window contains time, or null.
     */
    public static OpenScheduleJob checkIfOpenScheduleExists(Context context, String jobNumber, long time, int preventTime) {
        for (OpenScheduleJob openJob : SQLiteAdapter.getInstance(context).getOpenscheduledJobs()) {
            // Unlike checkIfScheduleExists, the first match in table order wins, so an open shift
            // without a job can come before one of the job.
            if (isScheduleForJob(openJob.getJob_Number(), jobNumber)
                    && isInScheduleWindow(openJob.getStart_Date(), openJob.getStop_Date(), time, preventTime)) {
                openJob.setIs_Open_Scheduled_now(true);
                return openJob;
            }
        }
        return null;
    }

    /**
     * The open shift with this id among all stored open shifts, as long as it has not ended; null
     * when the sync removed it or it is over. It is flagged as open now when its window (opened
     * preventTime early) contains time.
     */
    public static OpenScheduleJob checkIfOpenScheduleExistsInalljobs(Context context, String scheduleId, long time, int preventTime) {
        for (OpenScheduleJob openJob : SQLiteAdapter.getInstance(context).getOpenscheduledJobs()) {
            // Only an end still ahead is required, so an open shift starting hours later is also
            // returned, with its flag false.
            if (openJob.getSchedule_Id() != null && openJob.getSchedule_Id().trim().equalsIgnoreCase(scheduleId)
                    && time < stringTimetoMilliSeconds(openJob.getStop_Date())) {
                openJob.setIs_Open_Scheduled_now(isInScheduleWindow(openJob.getStart_Date(), openJob.getStop_Date(), time, preventTime));
                return openJob;
            }
        }
        return null;
    }

    /**
     * True when any of the schedules has not ended yet.
     */
    public static boolean checkIfFutureSchedulesExists(Context context, ArrayList<ScheduleJob> schedules) {
        long now = System.currentTimeMillis();
        for (ScheduleJob scheduleJob : schedules) {
            // A stop date that does not parse reads as 0 and never counts as future; the context
            // argument is not read.
            if (stringTimetoMilliSeconds(scheduleJob.getStop_Date()) > now) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIfFutureOpenSchedulesExists(Context context, ArrayList<OpenScheduleJob> openSchedules) {
        long now = System.currentTimeMillis();
        for (OpenScheduleJob openJob : openSchedules) {
            // Same test as for schedules: the first open shift with an end still ahead returns
            // true.
            if (stringTimetoMilliSeconds(openJob.getStop_Date()) > now) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the jobs that have a schedule due now (window opened preventTime ms early); a shift
     * without a job keeps them all.
     */
    public static ArrayList<Job> getCurrentScheduledJobs(Context context, ArrayList<Job> jobs, int preventTime) {
        ArrayList<Job> scheduledJobs = new ArrayList<>();
        long now = System.currentTimeMillis();
        ArrayList<ScheduleJob> schedules = SQLiteAdapter.getInstance(context).getscheduledJobs();
        // The break keeps each job at most once, in the order of the given list.
        for (Job job : jobs) {
            for (ScheduleJob scheduleJob : schedules) {
                if (isInScheduleWindow(scheduleJob.getStart_Date(), scheduleJob.getStop_Date(), now, preventTime)
                        && isScheduleForJob(scheduleJob.getJob_Number(), job.getJobNumber())) {
                    scheduledJobs.add(job);
                    break;
                }
            }
        }
        return scheduledJobs;
    }

    /**
     * The schedules due now, with the window opened schedule_prevent_time minutes early. Null when
     * none is due.
     */
    public static ArrayList<ScheduleJob> getCurrentScheduledJobs1(Context context) {
        // The preference holds minutes; 15 gives 900,000 ms.
        long prevent = preferencesOf(context).getInt(Constants.KEY_SETTING_SCHEDULE_PREVENT_TIME, 0) * 60000L;
        long now = System.currentTimeMillis();
        ArrayList<ScheduleJob> current = new ArrayList<>();
        for (ScheduleJob scheduleJob : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            if (isInScheduleWindow(scheduleJob.getStart_Date(), scheduleJob.getStop_Date(), now, prevent)) {
                scheduleJob.setScheduledNow(true);
                current.add(scheduleJob);
            }
        }
        // Null rather than an empty list, so callers must check for null before iterating.
        return current.isEmpty() ? null : current;
    }

    // ---------------------------------------------------------------- alarms

    /**
     * Exact where the exact-alarm grant allows it; fires in Doze from M on.
     */
    private static void armAlarm(Context context, long triggerAt, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Below M there are no idle-allowing alarm calls, so a plain set is used; from API 19 it
        // is inexact.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    private static void disarmAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        // Cancelling the PendingIntent itself, not only the alarm, makes later FLAG_NO_CREATE
        // lookups return null, which auditSettingOncePerDay relies on.
        pendingIntent.cancel();
    }

    /**
     * Services that call startForeground in onCreate are started as foreground services from O
     * on. Create and cancel must use the same kind, or they are different PendingIntents.
     */
    private static PendingIntent servicePendingIntent(Context context, int requestCode, Intent intent, boolean foreground) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // getForegroundService exists only from O on; below it both create and cancel fall back to
        // the plain service kind.
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    private static PendingIntent broadcastPendingIntent(Context context, int requestCode, Intent intent) {
        // Broadcast alarms match on request code and target component; extras play no part in that
        // match.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences preferencesOf(Context context) {
        return context.getSharedPreferences(Constants.APP_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Signs the user out automatically 20 hours after registration.
     */
    public static void createAlarmFor15hrsPunchout(Context context) {
        // Arms one alarm 72,000,000 ms ahead; calling again before it fires replaces it, because
        // the same request code and target rebuild the same PendingIntent.
        armAlarm(context, System.currentTimeMillis() + AUTO_SIGNOUT_AFTER, servicePendingIntent(context,
                Constants.FIFTEEN_HRS_AUTOPUNCH_ID, new Intent(context, AutoPunchoutFifteenHoursReciver.class), true));
    }

    public static void cancelAlarmFor15HrsAutoPunchout(Context context) {
        // Rebuilds the foreground-service PendingIntent exactly as it was created, so the cancel
        // hits that alarm.
        disarmAlarm(context, servicePendingIntent(context, Constants.FIFTEEN_HRS_AUTOPUNCH_ID,
                new Intent(context, AutoPunchoutFifteenHoursReciver.class), true));
    }

    /**
     * Reminds with notification 19 when the COVID checklist is still open five minutes later.
     */
    public static void createAlarmForCovidNotification(Context context) {
        // Calling again restarts the five-minute wait, since FLAG_UPDATE_CURRENT reuses the same
        // PendingIntent.
        armAlarm(context, System.currentTimeMillis() + Constants.INTERVAL_FIVE_MINUTES,
                broadcastPendingIntent(context, Constants.COVID_REQUEST_ID, new Intent(context, CovidAlarmReciever.class)));
    }

    public static void cancelAlarmForCovidNotification(Context context) {
        disarmAlarm(context, broadcastPendingIntent(context, Constants.COVID_REQUEST_ID, new Intent(context, CovidAlarmReciever.class)));
    }

    /**
     * Arms PaidBreakService for the next paid break: every key_setting_paid_break_length hours
     * after the punch-in of the last event, while paid breaks are on and the user is logged in.
     * PAID_BREAK_ALERTS_FIRST_TIME (set at punch-in) clears an alarm left from an earlier shift.
     */
    public static void createPaidBreakAlerts(Context context) {
        // Captured here so that registerGeoFence works later without a context.
        geofenceContext = context.getApplicationContext();
        SharedPreferences preferences = preferencesOf(context);
        // The first-time flag is cleared right after the cancel, so only the first call after a
        // punch-in drops the old alarm.
        if (preferences.getBoolean(Constants.PAID_BREAK_ALERTS_FIRST_TIME, false)) {
            cancelPaidBreakAlert(context);
            preferences.edit().putBoolean(Constants.PAID_BREAK_ALERTS_FIRST_TIME, false).apply();
        }
        int breakLength = preferences.getInt(Constants.KEY_SETTING_PAID_BREAK_LENGTH, 0);
        LogEventData lastEvent = SQLiteAdapter.getInstance(context).getLastEvent();
        // Any one of three conditions cancels: breaks off, no break length, or a last event that
        // is not a punch-in. The length check also keeps the division below from dividing by zero.
        if (!preferences.getBoolean(Constants.KEY_SETTING_PAID_BREAK, false) || breakLength <= 0
                || !"LOG IN".equalsIgnoreCase(lastEvent.getPunched_status())) {
            cancelPaidBreakAlert(context);
            return;
        }
        long punchIn = stringTimetoMilliSeconds(lastEvent.getDate_time());
        long interval = breakLength * AlarmManager.INTERVAL_HOUR;
        // Example: length 2 hours (7,200,000 ms), punch-in 08:00, now 11:30: 12,600,000 ms elapsed
        // / 7,200,000 = 1 whole interval, so next = 08:00 + 2 × 2 h = 12:00. A clock earlier than
        // the punch-in counts 0 intervals, giving 10:00.
        long next = punchIn + ((Math.max(0, System.currentTimeMillis() - punchIn) / interval) + 1) * interval;
        armAlarm(context, next, servicePendingIntent(context, PAID_BREAK_REQUEST_CODE, new Intent(context, PaidBreakService.class), false));
        // The time is logged in raw milliseconds.
        printLog(context, "paid break alert at " + next);
    }

    public static void cancelPaidBreakAlert(Context context) {
        geofenceContext = context.getApplicationContext();
        disarmAlarm(context, servicePendingIntent(context, PAID_BREAK_REQUEST_CODE, new Intent(context, PaidBreakService.class), false));
    }

    /**
     * A paid-break prompt left unanswered for 10 minutes (the notification's timeout) is recorded
     * as ignored by PaidBreakIgnoreReciver (no extras, so it reads isPaidBreakIgnored).
     */
    public static void createAlarmForIgnorePaidBreak(Context context) {
        // Cancelling this alarm leaves the PaidBreakService alarm armed, since the two differ in
        // component and PendingIntent kind.
        armAlarm(context, System.currentTimeMillis() + Constants.INTERVAL_TEN_MINUTES,
                broadcastPendingIntent(context, PAID_BREAK_REQUEST_CODE, new Intent(context, PaidBreakIgnoreReciver.class)));
    }

    public static void cancelAlarmForIgnorePaidBreak(Context context) {
        disarmAlarm(context, broadcastPendingIntent(context, PAID_BREAK_REQUEST_CODE, new Intent(context, PaidBreakIgnoreReciver.class)));
    }

    private static Intent unscheduleAutoPunchIntent(Context context) {
        // The extra plays no part in PendingIntent matching, but it travels with the broadcast
        // when the alarm fires.
        return new Intent(context, LocationReciver.class).putExtra("LAST ACTION", "Alarm_UnscheduledAutoPunchIn");
    }

    /**
     * Re-runs LocationReciver every INTERVAL_INVOKING_TIME_UNSCHEDULE while unscheduled geofence
     * auto punch is on. Its "Alarm" action lets the receiver auto punch without the prompt.
     */
    public static void createAlarmForUnscheduleAutoPunchin(Context context) {
        // Built in both branches, so the same PendingIntent is either armed or cancelled.
        PendingIntent pendingIntent = broadcastPendingIntent(context, Constants.UNSCHEDULE_INTERVAL_REQUEST_CODE, unscheduleAutoPunchIntent(context));
        if (preferencesOf(context).getBoolean(Constants.KEY_SETTING_UNSCHEDULE_GEO_AUTOPUNCH, false)) {
            // Each call arms a single wake-up INTERVAL_INVOKING_TIME_UNSCHEDULE ahead and replaces
            // any pending one; nothing here repeats it.
            armAlarm(context, System.currentTimeMillis() + Constants.INTERVAL_INVOKING_TIME_UNSCHEDULE, pendingIntent);
        } else {
            disarmAlarm(context, pendingIntent);
        }
    }

    /**
     * Cancels the automatic punch-in alarms: the unscheduled one and the delayed scheduled one set
     * from the home screen (request codes 0 and 1 of ScheduleAutoPunchInBroadcastService).
     */
    public static void cancelautoscheduleAlerts(Context context) {
        disarmAlarm(context, broadcastPendingIntent(context, Constants.UNSCHEDULE_INTERVAL_REQUEST_CODE, unscheduleAutoPunchIntent(context)));
        // Codes 0 and 1 are both cancelled without knowing which one is armed.
        for (int requestCode = 0; requestCode <= 1; requestCode++) {
            // getService with only FLAG_IMMUTABLE creates the PendingIntent when none exists, and
            // disarmAlarm then cancels it, so nothing is left behind when nothing was armed.
            disarmAlarm(context, PendingIntent.getService(context, requestCode,
                    new Intent(context, ScheduleAutoPunchInBroadcastService.class), PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private static Integer requestCodeOf(String id) {
        try {
            // Example: "42" and " 42 " become 42; "S42", null or a value beyond int range become
            // null, and that schedule or reminder is skipped.
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /**
     * For each schedule not yet ended, keyed by its id: the reminder 30 minutes before the start
     * (SchedulingPunchInNotificationService) and, when its in-alert is "y", the punch-in prompt at
     * the start (SchedulingPunchInBroadcastService). The ids are kept under scheduleids for the
     * cancel and for CronScheduledAutoPunchService.
     */
    public static void createScheduleAlerts(Context context) {
        // Everything recorded by the previous run is cancelled first, so schedules removed by a
        // sync lose their alarms.
        cancelscheduleAlerts(context);
        long now = System.currentTimeMillis();
        Set<String> scheduleIds = new HashSet<>();
        for (ScheduleJob scheduleJob : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            Integer requestCode = requestCodeOf(scheduleJob.getSchedule_Id());
            long start = stringTimetoMilliSeconds(scheduleJob.getStart_Date());
            // Skipped: ids that are not integers and schedules already ended, read in either
            // stored date form.
            if (requestCode == null || stringTimetoMilliSeconds(scheduleJob.getStop_Date()) <= now) {
                continue;
            }
            // The id is recorded even when neither alarm below is armed, e.g. for a shift already
            // under way.
            scheduleIds.add(scheduleJob.getSchedule_Id().trim());
            // Example with start 09:00: at 08:00 the reminder is armed for 08:30; at 08:45 the
            // reminder time has passed and it is skipped; at 10:00, with stop 17:00, neither alarm
            // is armed.
            if (start - SCHEDULE_REMINDER_BEFORE > now) {
                Intent reminder = new Intent(context, SchedulingPunchInNotificationService.class)
                        .putExtra("ScheduleJobName", scheduleJob.getJob_Name())
                        .putExtra("ScheduleJobNumber", scheduleJob.getJob_Number());
                // Reminder and prompt share the request code but target different services, so
                // both can be pending at once.
                armAlarm(context, start - SCHEDULE_REMINDER_BEFORE, servicePendingIntent(context, requestCode, reminder, false));
            }
            if (start > now && "y".equalsIgnoreCase(scheduleJob.getInAlert())) {
                Intent prompt = new Intent(context, SchedulingPunchInBroadcastService.class)
                        .putExtra("Schedule_Id", scheduleJob.getSchedule_Id())
                        .putExtra("Schedule_Job_Number", scheduleJob.getJob_Number())
                        .putExtra("Schedule_Job_Name", scheduleJob.getJob_Name())
                        .putExtra("Schedule_Task_Number", scheduleJob.getTask_Number())
                        .putExtra("Schedule_event_data", scheduleJob.getEventInfo());
                armAlarm(context, start, servicePendingIntent(context, requestCode, prompt, false));
            }
        }
        // A new set is written, replacing the ids of the previous run.
        preferencesOf(context).edit().putStringSet(Constants.ALARAM_SCHEDULE_IDS, scheduleIds).apply();
    }

    public static void cancelscheduleAlerts(Context context) {
        SharedPreferences preferences = preferencesOf(context);
        for (String id : preferences.getStringSet(Constants.ALARAM_SCHEDULE_IDS, new HashSet<String>())) {
            Integer requestCode = requestCodeOf(id);
            if (requestCode != null) {
                // Intents without extras still match the ones armed with extras, since extras are
                // not part of the match.
                disarmAlarm(context, servicePendingIntent(context, requestCode, new Intent(context, SchedulingPunchInNotificationService.class), false));
                disarmAlarm(context, servicePendingIntent(context, requestCode, new Intent(context, SchedulingPunchInBroadcastService.class), false));
            }
        }
        preferences.edit().remove(Constants.ALARAM_SCHEDULE_IDS).apply();
    }

    /**
     * One RemindersReceiver alarm per reminder still to come, at its start, keyed by its id.
     */
    public static void createReminderAlerts(Context context) {
        cancelRemainderAlerts(context);
        long now = System.currentTimeMillis();
        Set<String> reminderIds = new HashSet<>();
        for (Reminders reminder : SQLiteAdapter.getInstance(context).getReminders()) {
            Integer requestCode = requestCodeOf(reminder.getRemainder_id());
            long start = stringTimetoMilliSeconds(reminder.getStart_date());
            // Past reminders and non-integer ids are skipped; unlike createScheduleAlerts, only
            // reminders actually armed enter the id set.
            if (requestCode != null && start > now) {
                Intent intent = new Intent(context, RemindersReceiver.class)
                        .putExtra("Reminder_Id", reminder.getRemainder_id())
                        .putExtra("Reminder_Name", reminder.getRemainder_name());
                armAlarm(context, start, broadcastPendingIntent(context, requestCode, intent));
                reminderIds.add(reminder.getRemainder_id().trim());
            }
        }
        preferencesOf(context).edit().putStringSet(Constants.CANCEL_ALARAM_REMAINDER_IDS, reminderIds).apply();
    }

    public static void cancelRemainderAlerts(Context context) {
        SharedPreferences preferences = preferencesOf(context);
        for (String id : preferences.getStringSet(Constants.CANCEL_ALARAM_REMAINDER_IDS, new HashSet<String>())) {
            Integer requestCode = requestCodeOf(id);
            if (requestCode != null) {
                // Each stored id rebuilds its broadcast PendingIntent, so the alarm and the
                // PendingIntent are both cancelled.
                disarmAlarm(context, broadcastPendingIntent(context, requestCode, new Intent(context, RemindersReceiver.class)));
            }
        }
        preferences.edit().remove(Constants.CANCEL_ALARAM_REMAINDER_IDS).apply();
    }

    private static PendingIntent auditSettingsPendingIntent(Context context) {
        return servicePendingIntent(context, Constants.ALARM_INTENT_ID, new Intent(context, AlarmNotifyService.class), false);
    }

    /**
     * Next run of AlarmNotifyService, the 8-hour settings audit; the service re-arms it.
     */
    public static void createAuditSettingsAlerts(Context context) {
        // A single alarm, not a repeating one.
        armAlarm(context, System.currentTimeMillis() + AUDIT_SETTINGS_INTERVAL, auditSettingsPendingIntent(context));
    }

    /**
     * Cancels every settings audit: the 8-hour alarm, the daily one and the permissions job.
     */
    public static void cancelAuditSettingsAlert(Context context) {
        disarmAlarm(context, auditSettingsPendingIntent(context));
        // The hourly CheckPointService alarm stays armed; cancelAuditSettingsFor1hour handles it.
        disarmAlarm(context, servicePendingIntent(context, AUDIT_DAILY_REQUEST_CODE, new Intent(context, CheckPointService.class), true));
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(AUDIT_PERMISSIONS_JOB_ID);
        }
    }

    /**
     * Runs CheckPointService every hour while punched in.
     */
    public static void auditingSettingsFor1hour(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // setRepeating is inexact from API 19; the first run comes an hour after the call, and
            // calling again restarts that hour.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                    AlarmManager.INTERVAL_HOUR, servicePendingIntent(context, AUDIT_ONE_HOUR_REQUEST_CODE, new Intent(context, CheckPointService.class), true));
        }
    }

    public static void cancelAuditSettingsFor1hour(Context context) {
        disarmAlarm(context, servicePendingIntent(context, AUDIT_ONE_HOUR_REQUEST_CODE, new Intent(context, CheckPointService.class), true));
    }

    /**
     * Runs CheckPointService (which audits at most once a day) daily at the work start time
     * ("HH:mm"), and starts the 8-hour audit chain when it is not armed yet.
     */
    public static void auditSettingOncePerDay(Context context) {
        Calendar start = Calendar.getInstance();
        try {
            Calendar workStart = Calendar.getInstance();
            // parse("") throws ParseException, so when no work start is stored, start stays at the
            // current time.
            workStart.setTime(new SimpleDateFormat("HH:mm", Locale.US)
                    .parse(preferencesOf(context).getString(Constants.KEY_SETTING_WORK_START_TIME, "")));
            start.set(Calendar.HOUR_OF_DAY, workStart.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, workStart.get(Calendar.MINUTE));
            // Seconds are zeroed; milliseconds keep their current value.
            start.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            printLog(context, "auditSettingOncePerDay no work start time");
        }
        // Example: work start 08:00 at 10:00 gives tomorrow 08:00; at 07:00 it gives today 08:00.
        // With no work start the time is now, so the first run comes a day later at about this
        // time.
        if (start.getTimeInMillis() <= System.currentTimeMillis()) {
            start.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    servicePendingIntent(context, AUDIT_DAILY_REQUEST_CODE, new Intent(context, CheckPointService.class), true));
        }
        // FLAG_NO_CREATE only looks the PendingIntent up, so the 8-hour chain is started only when
        // none exists, which is also the case after disarmAlarm cancelled it.
        if (PendingIntent.getService(context, Constants.ALARM_INTENT_ID, new Intent(context, AlarmNotifyService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            createAuditSettingsAlerts(context);
        }
    }

    /**
     * Schedules AuditPermissionsService an hour from now; the job calls this again while a
     * permission is still missing. A pending job of the same id is replaced.
     */
    public static void auditPermissionsSettings(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // A latency of one hour and a deadline of one hour fifteen minutes bound when the job
            // runs; a persisted job survives a reboot.
            jobScheduler.schedule(new JobInfo.Builder(AUDIT_PERMISSIONS_JOB_ID, new ComponentName(context, AuditPermissionsService.class))
                    .setMinimumLatency(AlarmManager.INTERVAL_HOUR)
                    .setOverrideDeadline(AlarmManager.INTERVAL_HOUR + AlarmManager.INTERVAL_FIFTEEN_MINUTES)
                    .setPersisted(true)
                    .build());
        }
    }

    /**
     * Re-runs LocationReciver (punch-in prompt tracking) in 10 minutes, as the prompt's "remind
     * later" does with the same request code.
     */
    public static void startAlarmforPunchPromptService(Context context) {
        // Shares the request code and intent with PunchInPromptDialog, so either side replaces the
        // same pending alarm.
        armAlarm(context, System.currentTimeMillis() + Constants.INTERVAL_TEN_MINUTES, punchPromptPendingIntent(context));
    }

    public static void cancelAlarmforPunchPromptService(Context context) {
        disarmAlarm(context, punchPromptPendingIntent(context));
    }

    /** Mutable, as PunchInPromptDialog arms the same alarm, so both sides name one PendingIntent. */
    private static PendingIntent punchPromptPendingIntent(Context context) {
        // The intent carries no "LAST ACTION" extra, unlike the one for unscheduled automatic
        // punch-in.
        return PendingIntent.getBroadcast(context, PUNCH_PROMPT_REQUEST_CODE, new Intent(context, LocationReciver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Schedules SyncSettingsService when a network is available; the service asks for a retry
     * while a settings change is newer than the last sync.
     */
    public static void setRepeatSyncService(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // With no latency set, only the network requirement holds the job back, so it runs
            // once any network is up; retries start TIME_OUT_SIXTY_SEC ms apart and grow
            // exponentially.
            jobScheduler.schedule(new JobInfo.Builder(SYNC_SETTINGS_JOB_ID, new ComponentName(context, SyncSettingsService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(Constants.TIME_OUT_SIXTY_SEC, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .setPersisted(true)
                    .build());
        }
    }

    // ---------------------------------------------------------------- notifications

    private static NotificationCompat.Builder notificationBuilder(Context context, String channelId, String message) {
        // The same look as getNotification but without a tap action; each caller adds its own
        // content intent.
        highInitChannels(context, channelId);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.GREEN, 3000, 3000)
                .setAutoCancel(true);
    }

    /**
     * COVID screening reminder; the tap opens the app. notificationId is also the request code.
     */
    public static void covidNotification(Context context, String message, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                new Intent(context, Navigation_drawer.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder(context, Constants.CHANNEL_COVID_NOTIIFCATIONS, message)
                    .setContentIntent(contentIntent).build());
        }
    }

    /**
     * Punch-in prompt notification; the tap reopens PunchInPromptDialog with the nearby jobs and the
     * post time, which the dialog uses to drop a stale prompt.
     */
    public static void sendPPINotification(String message, int notificationId, Context context, ArrayList<Job> jobs, long when) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The job list travels as a Serializable extra, together with the post time.
        Intent intent = new Intent(context, PunchInPromptDialog.class)
                .putExtra("key", jobs)
                .putExtra("NotifTime", when)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT swaps in the newest jobs and time when the same notificationId is
        // posted again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder(context, Constants.CHANNEL_PUNCHPROMPT, message)
                    .setWhen(when).setContentIntent(contentIntent).build());
        }
    }

    // ---------------------------------------------------------------- geofences and location

    /**
     * Geofences (id = job number) for the jobs with a location, at most the 100 Play services
     * allows.
     */
    private static void addJobGeofences(Context context, List<Job> jobs, boolean initialTrigger) {
        ArrayList<Geofence> geofences = new ArrayList<>();
        for (Job job : jobs) {
            double latitude = getdoubleValue(job.getJobLatitude());
            double longitude = getdoubleValue(job.getJobLongitude());
            // Only a job with both coordinates 0 is skipped here, while hasSite also drops a job
            // with one coordinate 0; once 100 fences are built, the remaining jobs are skipped.
            if ((latitude == 0 && longitude == 0) || geofences.size() == MAX_GEOFENCES) {
                continue;
            }
            float radius = getJobRadius(job.getJobRadius());
            geofences.add(new Geofence.Builder()
                    .setRequestId(job.getJobNumber())
                    .setCircularRegion(latitude, longitude, radius > 0 ? radius : 100f)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT
                            | Geofence.GEOFENCE_TRANSITION_DWELL)
                    .setLoiteringDelay(Constants.TIME_OUT_SIXTY_SEC)
                    .build());
        }
        // An empty list sends no request at all.
        if (!geofences.isEmpty()) {
            new GeofenceRequester(context).addGeofences(geofences, initialTrigger);
        }
    }

    /**
     * Registers geofences for the given jobs (callers pass the whole job list after it changed).
     */
    public static void registerGeoFence(ArrayList<Job> jobs) {
        // This does nothing until some helper has captured the context.
        if (geofenceContext != null) {
            addJobGeofences(geofenceContext, jobs, false);
        }
    }

    /**
     * The punch-out fence of the current job while logged in, else every job's fence.
     */
    public static void registerGeofences(Context context) {
        geofenceContext = context.getApplicationContext();
        LogEventData lastEvent = SQLiteAdapter.getInstance(context).getLastEvent();
        // The last stored event decides: a punch-in limits the fences to its job, anything else
        // registers every job.
        if ("LOG IN".equalsIgnoreCase(lastEvent.getPunched_status())) {
            registerPunchoutGeofence(context, lastEvent.getJob_number(), lastEvent.getTask_number(), false);
        } else {
            addJobGeofences(context, SQLiteAdapter.getInstance(context).listJobData(true), false);
        }
    }

    /**
     * Every job's fence, with an initial dwell trigger so a device already at a site reports it.
     */
    public static void registerPunchinGeofences(Context context) {
        geofenceContext = context.getApplicationContext();
        // Passing true for initialTrigger asks Play services to report the current state at
        // registration.
        addJobGeofences(context, SQLiteAdapter.getInstance(context).listJobData(true), true);
    }

    /**
     * Only the fence of the punched-in job (the task shares the job's site); the job and its site
     * are kept under the geo_* keys for the transition handler.
     */
    public static void registerPunchoutGeofence(Context context, String jobNumber, String taskNumber, boolean initialTrigger) {
        geofenceContext = context.getApplicationContext();
        Job job = SQLiteAdapter.getInstance(context).getJobDetails(jobNumber);
        // An unknown job number stores nothing and adds no fence.
        if (job == null) {
            printLog(context, "registerPunchoutGeofence no job " + jobNumber);
            return;
        }
        preferencesOf(context).edit()
                .putString(Constants.GEO_JOBID, jobNumber)
                .putString(Constants.GEO_LATITUDE, job.getJobLatitude())
                .putString(Constants.GEO_LONGITUDE, job.getJobLongitude())
                .apply();
        // The punched-in job and its site, as AppSession's readers (LocationReciver's re-enter check) take them.
        new AppSession(context).storePunchInValue(job.getJobLatitude(), job.getJobLongitude(), 0, jobNumber, taskNumber,
                getJobRadius(job.getJobRadius()), hasSite(job));
        ArrayList<Job> punchedJob = new ArrayList<>();
        punchedJob.add(job);
        // The fence goes through the same path as all the others, so it follows the same skip
        // rules and radius fallback.
        addJobGeofences(context, punchedJob, initialTrigger);
    }

    /**
     * Asks LocationReciver for a fix to decide a punch-in (auto punch or prompt); action is passed
     * on as the punch's last action.
     */
    public static void setLocationServicePunchIn(Context context, String action) {
        geofenceContext = context.getApplicationContext();
        // An explicit component broadcast, so only LocationReciver receives it.
        context.sendBroadcast(new Intent(context, LocationReciver.class).putExtra("LAST ACTION", action));
    }

    /**
     * Asks LocationReciverPunchout for a fix to decide a punch-out; the tracker's turn-off then goes
     * to that receiver (punch_prompt_service).
     */
    public static void setLocationServicePunchOut(Context context, String action) {
        geofenceContext = context.getApplicationContext();
        // Written before the broadcast; apply() updates the in-memory preferences at once, so the
        // receiver reads the flag as true.
        preferencesOf(context).edit().putBoolean(Constants.PUNCH_PROMPT_SERVICE, true).apply();
        context.sendBroadcast(new Intent(context, LocationReciverPunchout.class).putExtra("LAST ACTION", action));
    }

    /**
     * Sends IN_VEHICLE and WALKING enter/exit transitions to ActivityTransitionsIntentService.
     */
    public static void setupActivityTransitions(Context context) {
        List<ActivityTransition> transitions = new ArrayList<>();
        // Two activity types, each with enter and exit, give four transitions.
        for (int activityType : new int[]{DetectedActivity.IN_VEHICLE, DetectedActivity.WALKING}) {
            for (int transition : new int[]{ActivityTransition.ACTIVITY_TRANSITION_ENTER, ActivityTransition.ACTIVITY_TRANSITION_EXIT}) {
                transitions.add(new ActivityTransition.Builder().setActivityType(activityType).setActivityTransition(transition).build());
            }
        }
        // Mutable: Play services adds the transition result to the Intent.
        PendingIntent pendingIntent = PendingIntent.getService(context, ACTIVITY_TRANSITIONS_REQUEST_CODE,
                new Intent(context, ActivityTransitionsIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            // The failure listener logs asynchronous failures; a denied permission throws
            // synchronously and is caught below.
            ActivityRecognition.getClient(context).requestActivityTransitionUpdates(new ActivityTransitionRequest(transitions), pendingIntent)
                    .addOnFailureListener(e -> printLog(context, "activity transitions failed " + e.getMessage()));
        } catch (SecurityException e) {
            printLog(context, "activity transitions not permitted " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- tracking and debug

    private static Tracker globalTracker(Context context) {
        // The cast requires the app's Application class to be SelneNorData.
        return ((SelneNorData) context.getApplicationContext()).getTracker(SelneNorData.TrackerName.GLOBAL_TRACKER);
    }

    public static void setScreenTrack(String screenName, Context context) {
        // Captured here too, so registerGeoFence has a context once any screen has been tracked.
        geofenceContext = context.getApplicationContext();
        Tracker tracker = globalTracker(context);
        // The screen name stays set on the tracker and goes with later hits as well.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void setClickTrack(String label, Context context) {
        // Every click is sent with category "Click" and the label as the action.
        globalTracker(context).send(new HitBuilders.EventBuilder().setCategory("Click").setAction(label).build());
    }

    /**
     * Uploads the debug log files (.txt/.log in the app's files dirs) under
     * logs/company/employee/date_name.
     */
    public static void uploadFileToFirebaseStorage(Context context) {
        SharedPreferences preferences = preferencesOf(context);
        // Gives paths such as "logs/<company>/<employee>/<yyyy-MM-dd>_" plus the file name; empty
        // preferences leave empty path segments.
        String folder = "logs/" + preferences.getString(Constants.KEY_CMP_NAME, "") + "/"
                + preferences.getString(Constants.KEY_EMPLOYEE_NUMBER, "") + "/" + getCurrentDateOnly() + "_";
        // getExternalFilesDir can return null when shared storage is unavailable; that directory
        // is then skipped.
        for (File dir : new File[]{context.getFilesDir(), context.getExternalFilesDir(null)}) {
            File[] files = dir == null ? null : dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile() && (file.getName().endsWith(".txt") || file.getName().endsWith(".log"))) {
                    // Uploads run asynchronously and only log their outcome; the files stay on the
                    // device.
                    FirebaseStorage.getInstance().getReference().child(folder + file.getName()).putFile(Uri.fromFile(file))
                            .addOnSuccessListener(snapshot -> printLog(context, "log uploaded " + file.getName()))
                            .addOnFailureListener(e -> printLog(context, "log upload failed " + e.getMessage()));
                }
            }
        }
    }

    /**
     * While punched in with intermediate locations on, stores the current position as an
     * intermediate log in the offline table, which the offline upload then sends.
     */
    public static void uploadIntermediateOfflineLogs(Context context) {
        SharedPreferences preferences = preferencesOf(context);
        LogEventData lastEvent = SQLiteAdapter.getInstance(context).getLastEvent();
        Location location = getLastKnownLocation(context);
        // Three guards: intermediate locations off, no known location, or a last event that is not
        // a punch-in.
        if (!preferences.getBoolean(Constants.KEY_INTERMEDIATES, false) || location == null
                || !"LOG IN".equalsIgnoreCase(lastEvent.getPunched_status())) {
            return;
        }
        String time = getCurrentServiceFormatDate();
        // The notes embed the same time as the timestamp, so both name the moment of this call.
        LogData logData = getIntermediateData(lastEvent.getJob_number(), lastEvent.getTask_number(),
                "Intermediate Location [" + time + "]", time,
                localAppSettings(context, preferences.getBoolean(Constants.IS_LONE_WORKER, false), "IntermediateLocation", ""));
        // Overwrites the coordinates taken from the shared location with the newer reading from
        // getLastKnownLocation.
        logData.userLatitude = String.valueOf(location.getLatitude());
        logData.userLongitude = String.valueOf(location.getLongitude());
        logData.radius = String.valueOf(location.getAccuracy());
        // Stored in the offline table, so the record waits there until the offline upload sends
        // it.
        SQLiteAdapter.getInstance(context).insertLogData(logData);
    }
}
