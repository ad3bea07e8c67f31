/*
 * Robolectric tests for the CommonMethod helpers. They cover time parsing and arithmetic under a
 * fixed New York zone, id lists and recent-punch preferences, distance and radius checks against a
 * job site, building offline log records and reading them back through SQLiteAdapter, and posting
 * punch settings to a local HTTP server. setUp clears the adapter singleton by reflection and
 * clears the static recent location, so each test gets a fresh database and no fix; tearDown puts
 * back the device zone. The expected time strings depend on the zone that setUp sets.
 */
package com.selnenor.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodTest {

    /**
     * The application context from Robolectric backs both the SharedPreferences reads and the
     * database the adapter opens.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before setUp replaces the default zone, so tearDown
     * can restore it; otherwise later tests in the same JVM would keep running on New York time.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Clearing the private singleton makes getInstance build a new adapter on this test's
        // context instead of returning one left over from an earlier test.
        Field instance = SQLiteAdapter.class.getDeclaredField("single_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // recentLocation is static and getIntermediateData reads it, so a fix left by another test
        // would leak into the stored coordinates.
        Constants.recentLocation = null;
        // A fixed zone makes the UTC and daylight-saving cases deterministic: in May, New York is
        // UTC-4, so 22:00 local is 02:00 UTC on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
        Constants.recentLocation = null;
    }

    /**
     * Builds a fix whose accuracy widens the at-site margin, as the radius cases below show.
     */
    private static Location at(double latitude, double longitude, float accuracy) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        return location;
    }

    /**
     * Job coordinates and radius are strings, as Job stores them; a "0" or empty coordinate stands
     * for a job without a site in the distance test.
     */
    private static Job site(String latitude, String longitude, String radius) {
        Job job = new Job();
        job.setJobNumber("100");
        job.setJobLatitude(latitude);
        job.setJobLongitude(longitude);
        job.setJobRadius(radius);
        return job;
    }

    /** The fields the offline upload sends, in the order getLogData takes them. */
    private static String row(LogData l) {
        // String.join turns a null field into the text "null", so an empty segment in an expected
        // row means the field was stored as an empty string.
        return String.join("|", l.jobNo, l.taskNo, l.mileage, l.notes, l.userAction, l.gps_signal, l.autoPunch,
                l.geofence_auto, l.imagePath, l.imageType, l.logId, l.localAppSettings, l.in_logid, l.available_schid,
                l.open_schid, l.userLatitude, l.userLongitude, l.radius, l.is_Alone, l.prompt_speed, l.prompt_timestamp,
                l.prompt_altitude, l.prompt_latitude, l.prompt_longitude, l.prompt_radius, l.break_list,
                l.nfc_serial_num, l.nfc_enc_data, l.nfc_status, l.vehicleNumber);
    }

    @Test
    public void shiftTimesAcrossMidnightDaylightSavingAndUtc() {
        // Night shift: 8.5 h, break picker preset to the middle, 02:15 on the next day.
        assertEquals(30600000L, CommonMethod.getDiffernceTime("2024-05-01 22:00:00", "2024-05-02 06:30:00"));
        String middle = CommonMethod.getMiddleTime("2024-05-01 22:00:00", "2024-05-02 06:30:00");
        assertEquals("2024-05-02 02:15:00", middle);
        assertEquals(2, (int) CommonMethod.getHours24Format(middle));
        assertEquals(15, (int) CommonMethod.getMinutes(middle));
        // Clocks go forward at 02:00 on 10 March: 00:30 to 04:30 is three worked hours.
        assertEquals(3 * 3600000L, CommonMethod.getDiffernceTime("2024-03-10 00:30:00", "2024-03-10 04:30:00"));
        // The offline upload sends UTC and drops a log whose time does not convert.
        assertEquals("2024-05-02 02:00:00", CommonMethod.converToUTC("2024-05-01 22:00:00"));
        // A slash-separated, day-first string does not parse, so null comes back instead of an
        // exception.
        assertNull(CommonMethod.converToUTC("01/05/2024 22:00"));
        // An empty start time yields 0 rather than an exception.
        assertEquals(0, CommonMethod.getDiffernceTime("", "2024-05-02 06:30:00"));
        String stamp = "2024-12-31 23:59:59";
        // Round trip through milliseconds at the last second of the year must give back the same
        // text.
        assertEquals(stamp, CommonMethod.stringMilliSecondsToTimeto(CommonMethod.stringTimetoMilliSeconds(stamp)));
        // The activity-recognition time is stored day first.
        assertEquals(CommonMethod.stringTimetoMilliSeconds("2024-05-01 22:00:00"),
                CommonMethod.stringTimetoMilliSeconds("01-05-2024 22:00:00"));
        // Worked totals are kept as "HH:mm" and may pass 24 hours.
        assertEquals(95400000L, CommonMethod.getTimeInMiliSecond("26:30"));
        // The reverse call takes the milliseconds as a string with a decimal part and gives back
        // the same "HH:mm".
        assertEquals("26:30", CommonMethod.getMileSecondInTime("95400000.0"));
    }

    @Test
    public void idListsSurviveStorageAndRecentPunchesEndWithTheLatest() {
        int[] tasks = {3, 7, 12};
        assertArrayEquals(tasks, CommonMethod.convertStringToArray(CommonMethod.convertArrayToString(tasks)));
        // A null array is stored in the same form as an empty one, so readers never see a separate
        // null form.
        assertEquals(CommonMethod.convertEmptyArrayTOString(), CommonMethod.convertArrayToString(null));
        // Every spelling of "nothing stored" must parse to an empty array, not null.
        for (String empty : new String[]{null, "", "null", "[]", CommonMethod.convertEmptyArrayTOString()}) {
            assertEquals(0, CommonMethod.convertStringToArray(empty).length);
        }
        // Joined with bare commas, no brackets or spaces.
        assertEquals("3,7", CommonMethod.convertArraylistToString(new ArrayList<>(Arrays.asList(3, 7))));

        // Before anything is saved the key reads back as null, not as an empty list.
        assertNull(CommonMethod.getArrayList("PAID_BREAK_LIST", context));
        CommonMethod.saveArrayList(new ArrayList<>(Arrays.asList("no0", "yes1")), "PAID_BREAK_LIST", context);
        assertEquals(Arrays.asList("no0", "yes1"), CommonMethod.getArrayList("PAID_BREAK_LIST", context));

        // Trace: 100, 200 and 300 are kept; the second 200 moves to the end instead of being added
        // again; "0", "-1" and "" are skipped, which leaves "100,300,200".
        for (String job : new String[]{"100", "200", "300", "200", "0", "-1", ""}) {
            CommonMethod.saveRecentJobs(context, job);
        }
        CommonMethod.saveRecentTasks(context, "7");
        // Reads the raw preference so the stored text format is checked, not just a parsed value.
        android.content.SharedPreferences preferences = context.getSharedPreferences(Constants.APP_PREFERENCE, Context.MODE_PRIVATE);
        assertEquals("100,300,200", preferences.getString(Constants.RECENTJOBS, ""));
        assertEquals("7", preferences.getString(Constants.RECENTTASKS, ""));
    }

    @Test
    public void distanceToAJobSiteAndTheAtSiteRadius() {
        Job job = site("10.0", "20.0", "100");
        Location onSite = at(10.0, 20.0, 10);
        assertTrue(CommonMethod.isAtSiteJob(context, job, onSite));
        assertEquals(Constants.AT_SITE_STRING, CommonMethod.getDistanceString(context, job, onSite));
        // At the site itself the distance is exactly zero.
        assertEquals(0f, CommonMethod.getDistanceMeters(job, onSite), 0f);
        // About 150 m north: outside 100 m + 30 m accuracy, inside 100 m + 60 m.
        assertFalse(CommonMethod.isAtSiteJob(context, job, at(10.001356, 20.0, 30)));
        assertTrue(CommonMethod.isAtSiteJob(context, job, at(10.001356, 20.0, 60)));

        Location far = at(10.015, 20.0, 10); // about 1659 m
        // About 1659 m ÷ 1609.344 ≈ 1.03, so miles are the default display with two decimals.
        assertEquals("1.03 Miles", CommonMethod.getDistanceString(context, job, far));
        assertTrue(CommonMethod.getDistanceMeters(job, far) > 1600);
        // Switching the display preference to metric changes only the unit: the same 1659 m reads
        // as 1.66 Kms.
        context.getSharedPreferences(Constants.APP_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString(Constants.KEY_SETTING_DISTANCE_DISPLAY, Constants.DISTANCE_METRIC).commit();
        assertEquals("1.66 Kms", CommonMethod.getDistanceString(context, job, far));
        // 0.003° of latitude is about 332 m, which is shown as whole meters rather than
        // kilometres.
        assertEquals("332 Meters", CommonMethod.getDistanceString(context, job, at(10.003, 20.0, 10)));

        // A job without a site is always punchable and sorts ahead of distant sites; no fix sorts last.
        Job noSite = site("0", "", "100");
        // A latitude of "0" with an empty longitude counts as no site.
        assertEquals(Constants.NO_GEOFENCE_SITE_STRING, CommonMethod.getDistanceString(context, noSite, far));
        assertFalse(CommonMethod.isAtSiteJob(context, noSite, far));
        // A siteless job reports a smaller distance than any real site, so it sorts first.
        assertTrue(CommonMethod.getDistanceMeters(noSite, far) < CommonMethod.getDistanceMeters(job, far));
        // Without a fix the text is empty, and the distance is Float.MAX_VALUE, so the job sorts
        // last.
        assertEquals("", CommonMethod.getDistanceString(context, job, null));
        assertEquals(Float.MAX_VALUE, CommonMethod.getDistanceMeters(job, null), 0f);
        assertEquals(150.5f, CommonMethod.getJobRadius("150.5"), 0f);
        // An empty radius parses to 0 instead of throwing.
        assertEquals(0f, CommonMethod.getJobRadius(""), 0f);
    }

    @Test
    public void offlineRecordsComeBackFromTheQueueWithEveryFieldInItsPlace() {
        SQLiteAdapter adapter = SQLiteAdapter.getInstance(context);
        // Taken before the record is built, so its timestamp, compared as a string, must not be
        // earlier.
        String before = CommonMethod.getCurrentServiceFormatDate();
        // Thirty positional strings, in the same order that row reads them back, so the expected
        // row at 182 mirrors this call field by field.
        LogData punch = CommonMethod.getLogData("100", "7", "12", "Late start", "Log%20in", "Strong", "yes", "auto",
                "/p.jpg", "image", "0", "{}", "41", "11", "55", "10.5", "20.5", "8", "Yes", "1.5", "pts", "30",
                "10.6", "20.6", "9", "{b}", "SN1", "ENC", "ok", "V9");
        assertTrue(punch.timeStamp.compareTo(before) >= 0);
        adapter.insertLogData(punch);
        // The online form takes an explicit timestamp; the expected row at 184 shows its
        // coordinates and radius coming back as "0" and the fields it does not take as empty.
        adapter.insertLogData(CommonMethod.getOnlineLogData("100", "7", "", "Note", "Log%20out", "2024-05-01 17:00:00",
                "Weak", "", "/n.jpg", "image", "42", "No", "{}"));
        // Must be set before getIntermediateData, which copies this fix's latitude, longitude and
        // accuracy into the record.
        Constants.recentLocation = at(10.5, 20.5, 8);
        adapter.insertLogData(CommonMethod.getIntermediateData("100", "7", "DeviceShutdown", "2024-05-01 12:00:00", "{}"));

        // Keyed by timestamp, because the queue keeps one record per timestamp.
        Map<String, String> queued = new HashMap<>();
        for (LogData log : adapter.getUnSyncLogData()) {
            // The upload drops a record whose time does not convert, so every queued timestamp
            // must convert to UTC.
            assertNotNull(CommonMethod.converToUTC(log.timeStamp));
            queued.put(log.timeStamp, row(log));
        }
        assertEquals(3, queued.size());
        assertEquals("100|7|12|Late start|Log%20in|Strong|yes|auto|/p.jpg|image|0|{}|41|11|55|10.5|20.5|8|Yes|1.5|pts|30"
                + "|10.6|20.6|9|{b}|SN1|ENC|ok|V9", queued.get(punch.timeStamp));
        assertEquals("100|7||Note|Log%20out|Weak|||/n.jpg|image|42|{}||||0|0|0|No|||||||||||",
                queued.get("2024-05-01 17:00:00"));
        // The argument "DeviceShutdown" lands in notes while the action is stored as Check%20out,
        // and the accuracy comes back formatted as a float, "8.0".
        assertEquals("100|7||DeviceShutdown|Check%20out||||||0|{}||||10.5|20.5|8.0|No|||||||||||",
                queued.get("2024-05-01 12:00:00"));

        // Entered-site records go to their own queue, read back through a separate getter.
        adapter.insertNewEnteredSiteLogData(CommonMethod.getEnteredNewSiteLogData("100", "7", Constants.entred_new_site,
                "5", "{}", "1.5", "pts", "30", "10.6", "20.6", "9"));
        // Only one entered-site record was queued, so index 0 is that record.
        EnteredNewSiteLogData entered = adapter.getUnSyncEnteredNewSiteLogData().get(0);
        assertEquals("100|7|Entered%20New%20Site|5|{}|1.5|pts|30|10.6|20.6|9", String.join("|", entered.jobNo,
                entered.taskNo, entered.userAction, entered.logIncrementId, entered.localAppSettings, entered.prompt_speed,
                entered.prompt_timestamp, entered.prompt_altitude, entered.prompt_latitude, entered.prompt_longitude,
                entered.prompt_radius));
        assertNotNull(CommonMethod.converToUTC(entered.timeStamp));
    }

    @Test
    public void punchPostCarriesTheSettingsSignalAndBreaksAndReportsServerErrors() throws Exception {
        // Holds the request method, the query and every decoded form field, for the assertions
        // after the call.
        Map<String, String> received = new HashMap<>();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.put("method", exchange.getRequestMethod());
            received.put("query", exchange.getRequestURI().getQuery());
            // Splits the URL-encoded body on "&" and on the first "=", so a field with no value is
            // recorded as empty.
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                received.put(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", "UTF-8"));
            }
            // A path ending in "fail" answers 500 with a non-JSON body; every other path answers
            // 200 with a zero tsm_response.
            boolean fail = exchange.getRequestURI().getPath().endsWith("fail");
            byte[] reply = (fail ? "boom" : "{\"tsm_response\":0}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(reply);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String[] reply = CommonMethod.sendLocalAppSettingViaPost(context, base + "/log_add.php?employee_number=1001",
                    true, "Log%20in", "4", "Strong", "{\"break_1\":\"taken\"}");
            // The reply is a pair of the HTTP status as text and the body.
            assertArrayEquals(new String[]{"200", "{\"tsm_response\":0}"}, reply);
            assertEquals("POST", received.get("method"));
            // The query string stays on the URL while the punch fields travel in the POST body.
            assertEquals("employee_number=1001", received.get("query"));
            assertEquals("Strong", received.get("signal_data"));
            assertEquals("{\"break_1\":\"taken\"}", received.get("paid_break_status"));
            // local_app_settings is a JSON object built from the arguments: the action, the
            // lone-worker flag true shown as "Yes", and the screening status "4".
            JSONObject settings = new JSONObject(received.get("local_app_settings"));
            assertEquals("Log%20in", settings.getString("action"));
            assertEquals("Yes", settings.getString("is_lone_worker"));
            assertEquals("4", settings.getString("covid_screening_status"));

            // Callers tell 404/500 from other failures by the status; the body is then empty.
            assertArrayEquals(new String[]{"500", ""}, CommonMethod.sendLocalAppSettingViaPost(context, base + "/fail",
                    false, "switch", "", null, null));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
