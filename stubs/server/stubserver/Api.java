/*
 * Answers the app's named calls against the Store in place of the app's server, each handler
 * returning a map that is written as the JSON reply. handle returns null for names outside NAMES,
 * then holds the Store's lock for the whole call, so handlers read and change a Company's lists,
 * logs, breaks and requests without interleaving. Registration runs first and needs no key:
 * mdn_registration keeps a pending pin and code on the employee, and verify_otp turns them into
 * reg_pin and md_id and issues a random nkey. Every later call must carry that nkey, and all but
 * token_handle must also carry reg_pin and md_id, until signout_user clears all three. Handlers
 * that change jobs, schedules or open shifts call Store.bump with that section's key, and
 * smart_api resends a section only when c.times for that key is newer than the client's sync time.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import stubserver.Store.Brk;
import stubserver.Store.Company;
import stubserver.Store.Emp;
import stubserver.Store.Log;
import stubserver.Store.Rec;
import stubserver.Store.Request;
import stubserver.Store.Upload;

/**
 * The endpoint handlers. Each answers from and records into the Store; replies are maps written
 * as JSON, with every value the app reads through getString given as a JSON string.
 */
final class Api {
    private static final Set<String> NAMES = new HashSet<>(Arrays.asList("validate_phone_num",
            "mdn_registration", "verify_otp", "smart_api", "status", "log_add", "switch_job",
            "offline_log_pic", "signature_pic_upload", "signature_pic_upload1", "update_notes",
            "shift_break", "location_app_update", "punchprompt_out", "signout_user", "general_api",
            "get_schedules", "shift_request", "get_request_schedules", "process_request",
            "employee_name_num", "cancel_covid_screening", "mobilic_qr", "mobilic_mission_validate",
            "updated_checklist_data", "log_nfc", "store_nfc_data", "token_handle"));
    private static final Set<String> IDENTITY = new HashSet<>(Arrays.asList("employee_number",
            "md_id", "reg_pin", "nkey", "phone_number", "country_code"));

    private final Store store;
    private final SecureRandom rnd = new SecureRandom();

    Api(Store store) {
        this.store = store;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The app sends a missing job, task or id as "", "null" or "-1". */
    static boolean none(String v) {
        return v == null || v.trim().isEmpty() || v.equals("null") || v.equals("-1");
    }

    static String or0(String v) {
        return none(v) ? "0" : v.trim();
    }

    static String nz(String v) {
        return v == null || v.equals("null") ? "" : v;
    }

    static String digits(String v) {
        return v == null ? "" : v.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok() {
        return obj("tsm_response", "0");
    }

    private static Map<String, Object> code(String c) {
        return obj("tsm_response", c);
    }

    /** Answers one call, or null when there is no such endpoint. */
    Map<String, Object> handle(String companyId, String name, Map<String, String> p, List<Upload> files) {
        if (!NAMES.contains(name)) {
            return null;
        }
        synchronized (store) {
            Company c = store.company(companyId);
            switch (name) {
                case "validate_phone_num":
                    return validatePhone(p);
                case "mdn_registration":
                    return register(c, p);
                case "verify_otp":
                    return verify(c, p);
                default:
            }
            String no = name.equals("token_handle") ? p.get("emp_id") : p.get("employee_number");
            Emp e = c == null || no == null ? null : c.employees.get(no.trim());
            String denied = deny(e, p, !name.equals("token_handle"));
            if (denied != null) {
                Map<String, Object> r = obj("tsm_response", denied, "message", denied.equals("1")
                        ? "Employee number is not approved" : "Incorrect registration code");
                if (name.equals("mobilic_qr")) {
                    r.put("qr_data", "");
                }
                if (name.equals("status")) { // GetLastLogStatusTask reads logevent before tsm_response
                    r.put("logevent", e == null ? obj("log_in_out", "LOG OUT", "date_time", "") : logevent(c, e));
                }
                return r;
            }
            switch (name) {
                case "smart_api": return smart(c, e, p);
                case "status": return obj("tsm_response", "0", "logevent", logevent(c, e));
                case "log_add": return logAdd(c, e, p);
                case "switch_job": return switchJob(c, e, p);
                case "offline_log_pic": return offline(c, e, p, files);
                case "signature_pic_upload":
                case "signature_pic_upload1": return upload(c, e, p, files);
                case "update_notes": return notes(c, e, p);
                case "shift_break": return shiftBreak(c, e, p);
                case "location_app_update": return location(c, e, p);
                case "punchprompt_out": return prompt(c, e, p);
                case "signout_user": return signout(c, e, p);
                case "general_api": return general(c, e, p);
                case "get_schedules": return swapCandidates(c, e, p);
                case "shift_request": return shiftRequest(c, e, p);
                case "get_request_schedules": return requestList(c, e, p);
                case "process_request": return processRequest(c, e, p);
                case "employee_name_num": return profile(c, e);
                case "mobilic_qr": return qr(c, e);
                case "mobilic_mission_validate": return mobilicValidate(c, e, p);
                case "updated_checklist_data": return checklist(c, e, p);
                case "log_nfc": return nfcLog(c, e, p);
                case "store_nfc_data": return nfcStore(c, e, p);
                case "token_handle":
                    e.token = p.get("token");
                    record(c, e, "token", p);
                    return ok();
                case "cancel_covid_screening":
                    record(c, e, "covid_cancel", p);
                    return ok();
                default:
                    return null;
            }
        }
    }

    /** null when the call comes from the employee's registered device, else the refusal code. */
    private static String deny(Emp e, Map<String, String> p, boolean full) {
        if (e == null || "no".equalsIgnoreCase(e.info.get("approved"))) {
            return "1";
        }
        boolean okKey = e.nkey != null && e.nkey.equals(p.get("nkey"));
        boolean okDevice = !full || (e.regPin != null && e.regPin.equals(p.get("reg_pin")) && e.mdId != null && e.mdId.equals(p.get("md_id")));
        return okKey && okDevice ? null : "2";
    }

    // ---------------------------------------------------------------- registration

    private Map<String, Object> validatePhone(Map<String, String> p) {
        String phone = digits(p.get("phone_number"));
        String cc = digits(p.get("country_code"));
        List<Object[]> hits = new ArrayList<>();
        for (Company c : store.companies.values()) {
            for (Emp e : c.employees.values()) {
                if (!phone.isEmpty() && phone.equals(digits(e.info.get("phone")))
                        && (cc.isEmpty() || cc.equals(digits(e.info.get("country"))))) {
                    hits.add(new Object[]{c, e});
                }
            }
        }
        if (hits.size() != 1) {
            return code(hits.isEmpty() ? "1" : "2");
        }
        return obj("tsm_response", "0", "data", obj("employee_number", ((Emp) hits.get(0)[1]).number,
                "instance", ((Company) hits.get(0)[0]).id));
    }

    private Map<String, Object> register(Company c, Map<String, String> p) {
        if (c == null) {
            return code("4");
        }
        Emp e = c.employees.get(nz(p.get("employee_number")).trim());
        if (e == null || "no".equalsIgnoreCase(e.info.get("approved"))) {
            return code("1");
        }
        String phone = digits(p.get("mdn"));
        String cc = digits(p.get("country_code"));
        if (!phone.equals(digits(e.info.get("phone"))) || (!cc.isEmpty() && !cc.equals(digits(e.info.get("country"))))) {
            return code("2");
        }
        e.pendingPin = String.format("%04d", rnd.nextInt(10000));
        e.pendingCode = String.format("%06d", rnd.nextInt(1000000));
        e.pendingPhone = phone;
        store.codes.put(phone, e.pendingCode);
        record(c, e, "registration", p);
        // No message is sent to the phone: the pending code is only printed to this process's
        // standard output. Whoever tests registration copies it from there into the app for
        // verify_otp.
        System.out.println("[stand-in SMS] to +" + digits(e.info.get("country")) + " " + phone
                + ": your verification code is " + e.pendingCode);
        return obj("tsm_response", "9", "employee_number", num(e.number), "reg", obj("reg_pin", e.pendingPin));
    }

    private Map<String, Object> verify(Company c, Map<String, String> p) {
        Emp e = c == null ? null : c.employees.get(nz(p.get("employee_number")).trim());
        if (e == null || e.pendingCode == null || !e.pendingCode.equals(nz(p.get("otp")).trim())
                || !e.pendingPhone.equals(digits(p.get("phone_number")))) {
            return code("1");
        }
        byte[] k = new byte[16];
        rnd.nextBytes(k);
        StringBuilder key = new StringBuilder();
        for (byte b : k) {
            key.append(String.format("%02x", b));
        }
        e.regPin = e.pendingPin;
        e.mdId = e.pendingCode;
        e.nkey = key.toString();
        e.pendingCode = null;
        return obj("tsm_response", "0", "nkey", e.nkey, "employee_name", e.name());
    }

    // ---------------------------------------------------------------- sync

    private Map<String, Object> smart(Company c, Emp e, Map<String, String> p) {
        Map<String, Object> r = ok();
        if (c.info.containsKey("mobilic")) {
            r.put("mobilic", obj("status", c.info.get("mobilic")));
        }
        r.put("employee_name", e.name());
        r.put("project_plus_migration", Integer.parseInt(c.info.getOrDefault("project_plus_migration", "0")));
        r.put("app_settings_data", section(c, p, "settings", "settings_sync_time", "last_app_settings_time", "app_settings", () -> settings(c)));
        r.put("job_data", section(c, p, "job", "job_sync_time", "last_job_time", "job", () -> jobs(c)));
        r.put("task_data", section(c, p, "task", "task_sync_time", "last_task_time", "task", () -> each(c, "task", t ->
                obj("task_number", t.get("number"), "task_name", t.get("name"), "service_item", nz(t.get("service_item"))))));
        r.put("check_list_data", section(c, p, "checklist", "checklist_sync_time", "last_check_list_time", "check_list",
                () -> each(c, "checklist", t -> obj("c_id", t.get("id"), "c_n", t.get("name")))));
        r.put("global_check_list_data", section(c, p, "global", "global_checklist_sync_time", "last_global_check_list_time",
                "global_check_list", () -> each(c, "global", t -> obj("gc_id", t.get("id"), "gc_n", t.get("name")))));
        r.put("reminder_data", section(c, p, "reminder", "reminder_sync_time", "last_reminder_time", "reminders",
                () -> mine(c, e, "reminder", true, t -> obj("reminder_id", t.get("id"), "emp_id", e.number,
                        "reminder_name", nz(t.get("name")), "start_date", nz(t.get("start")), "end_date", nz(t.get("end")),
                        "repeat_option", t.getOrDefault("repeat", "none")))));
        r.put("schedule_data", section(c, p, "schedule", "schedule_sync_time", "last_schedule_time", "scheduling", () -> schedules(c, e)));
        r.put("available_shifts_data", section(c, p, "open", "available_shifts_sync_time", "last_available_shifts_time",
                "available_shifts", () -> opens(c)));
        r.put("not_available_shifts_data", obj("tsm_response", "0", "not_available_shifts", mine(c, e, "na", false, t ->
                obj("schedule_id", t.get("id"), "start_date", t.get("start"), "end_date", t.get("end"),
                        "event_info", nz(t.get("info")), "hours_count", hours(t), "empno", e.number))));
        r.put("pto_shifts_data", obj("tsm_response", "0", "pto_shifts", mine(c, e, "pto", false, t ->
                obj("pto_id", t.get("id"), "schedule_id", or0(t.get("schedule")), "start_date", t.get("start"),
                        "end_date", t.get("end"), "event_info", nz(t.get("info")), "hours_count", hours(t), "empno", e.number))));
        r.put("status_data", obj("tsm_response", "0", "last_status_time",
                e.statusTime != null ? e.statusTime : c.times.get("settings"), "logevent", logevent(c, e)));
        return r;
    }

    /** A section is sent in full (code 0) when the client's time is missing or older than its change time, else code 1. */
    private static Map<String, Object> section(Company c, Map<String, String> p, String key, String param,
                                               String timeKey, String listKey, Supplier<Object> data) {
        String t = c.times.get(key);
        String client = p.get(param);
        boolean send = none(client) || client.trim().compareTo(t) < 0;
        Map<String, Object> m = obj("tsm_response", send ? "0" : "1", timeKey, t);
        if (send) {
            m.put(listKey, data.get());
        }
        return m;
    }

    private interface Row {
        Map<String, Object> of(Map<String, String> r);
    }

    private static List<Object> each(Company c, String kind, Row row) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : c.list(kind)) {
            out.add(row.of(r));
        }
        return out;
    }

    /** The records of a kind for this employee (or, when shared, for everyone). */
    private static List<Object> mine(Company c, Emp e, String kind, boolean shared, Row row) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : c.list(kind)) {
            String who = r.get("employee");
            if (e.number.equals(who) || (shared && none(who))) {
                out.add(row.of(r));
            }
        }
        return out;
    }

    private static Map<String, Object> settings(Company c) {
        Map<String, Object> s = new LinkedHashMap<>();
        for (Map.Entry<String, String> en : c.settings.entrySet()) {
            String v = en.getValue();
            s.put(en.getKey(), v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v) : v);
        }
        s.put("covid_screening_checklist", each(c, "covid", t -> obj("id", t.get("id"), "screening_point", t.get("point"))));
        return s;
    }

    private static List<Object> ints(String csv) {
        List<Object> out = new ArrayList<>();
        for (String s : nz(csv).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(num(s));
            }
        }
        return out;
    }

    private static List<Object> jobs(Company c) {
        return each(c, "job", j -> {
            List<Object> custom = new ArrayList<>();
            for (String pair : nz(j.get("custom")).split(";")) {
                int i = pair.indexOf(':');
                if (i > 0) {
                    custom.add(obj("custom_field_name", pair.substring(0, i).trim(), "custom_field_value", pair.substring(i + 1).trim()));
                }
            }
            String address = j.containsKey("address") ? j.get("address")
                    : String.join(", ", nz(j.get("street")), nz(j.get("city")), nz(j.get("state"))).replaceAll("(, )+$", "");
            return obj("job_number", j.get("number"), "job_name", nz(j.get("name")), "street", nz(j.get("street")),
                    "city", nz(j.get("city")), "state", nz(j.get("state")), "job_phone", nz(j.get("phone")),
                    "service_item", nz(j.get("service_item")), "job_latitude", nz(j.get("lat")),
                    "job_longitude", nz(j.get("lng")), "job_radius", nz(j.get("radius")), "address", address,
                    "timezone", nz(j.get("timezone")), "info", nz(j.get("info")), "nfc_s_data", nz(j.get("nfc_s")),
                    "nfc_e_data", nz(j.get("nfc_e")), "checklist_type", nz(j.get("checklist_type")),
                    "job_shift_setting", nz(j.get("shift_setting")), "assigned_tasks", ints(j.get("tasks")),
                    "check_list", ints(j.get("checklist")), "global_check_list", ints(j.get("global")),
                    "job_custom_columns", custom);
        });
    }

    private static String jobName(Company c, String job) {
        Map<String, String> j = c.find("job", "number", job);
        return j == null ? "" : nz(j.get("name"));
    }

    private static String taskName(Company c, String task) {
        Map<String, String> t = c.find("task", "number", task);
        return t == null ? "" : nz(t.get("name"));
    }

    private static String hours(Map<String, String> r) {
        if (r.containsKey("hours")) {
            return r.get("hours");
        }
        long min = java.time.Duration.between(LocalDateTime.parse(r.get("start"), Store.TS),
                LocalDateTime.parse(r.get("end"), Store.TS)).toMinutes();
        return min % 60 == 0 ? String.valueOf(min / 60) : String.format(Locale.ROOT, "%.2f", min / 60.0);
    }

    private static List<Object> schedules(Company c, Emp e) {
        return mine(c, e, "schedule", false, s -> obj("schedule_id", s.get("id"), "start_date", s.get("start"),
                "end_date", s.get("end"), "event_info", nz(s.get("info")), "jobnum", or0(s.get("job")),
                "jobname", jobName(c, s.get("job")), "taskname", taskName(c, s.get("task")), "tasknum", or0(s.get("task")),
                "empno", e.number, "hide_dynamic_events", s.getOrDefault("hide", "No"),
                "request_type", requestType(c, s.get("id")), "out_alert", s.getOrDefault("out_alert", "n"),
                "in_alert", s.getOrDefault("in_alert", "n")));
    }

    private static List<Object> opens(Company c) {
        return each(c, "open", s -> obj("available_schedule_id", s.get("id"), "start_date", s.get("start"),
                "end_date", s.get("end"), "event_info", nz(s.get("info")), "jobnum", or0(s.get("job")),
                "jobname", jobName(c, s.get("job")), "taskname", taskName(c, s.get("task")),
                "tasknum", or0(s.get("task")), "empno", "0"));
    }

    private static String requestType(Company c, String scheduleId) {
        for (Request r : c.requests) {
            if (r.status.equals("pending")) {
                if (scheduleId.equals(r.scheduleId)) {
                    return r.type + "_sent";
                }
                if (scheduleId.equals(r.otherScheduleId)) {
                    return "swap_received";
                }
            }
        }
        return "none";
    }

    private static Map<String, Object> logevent(Company c, Emp e) {
        Log l = Store.lastStatus(c, e.number);
        String[] w = Store.worked(c, e.number);
        int[] n = new int[4];
        for (Request r : c.requests) {
            if (r.status.equals("pending")) {
                boolean swap = r.type.equals("swap");
                if (r.from.equals(e.number)) {
                    n[swap ? 0 : 2]++;
                } else if (e.number.equals(r.to) || (!swap && r.to == null)) {
                    n[swap ? 1 : 3]++;
                }
            }
        }
        // Both unread counts are the fixed value 0, so this server never reports unread messages,
        // whatever else it holds.
        return obj("date_time", l == null ? "" : l.dateTime(), "job_number", l == null ? "0" : l.job,
                "task_number", l == null ? "0" : l.task, "log_notes", l == null ? "" : l.notes, "log_ref", "app",
                "log_in_out", l == null ? "LOG OUT" : l.type, "log_id", l == null ? "0" : String.valueOf(l.id),
                "time_worked_day", w[0], "time_worked_week", w[1], "last_status_time_utc", l == null ? "" : l.utc,
                "projecplus_unread_counts", 0, "private_unread_counts", 0,
                "schedule_requests_data", obj("swap_sent", "" + n[0], "swap_received", "" + n[1],
                        "offer_sent", "" + n[2], "offer_received", "" + n[3]));
    }

    // ---------------------------------------------------------------- punches

    /** "Log%20in" arrives decoded as "Log in"; stored types are upper case ("LOG IN", "CHECK OUT", "PUNCH PROMPT" ...). */
    private static String type(String action) {
        return nz(action).trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
    }

    private static boolean isStatus(String type) {
        return type.equals("LOG IN") || type.equals("LOG OUT");
    }

    private static Log newLog(Company c, Emp e, String type, Instant at, Map<String, String> p, String source) {
        Log l = new Log();
        l.id = ++c.nextId;
        l.employee = e.number;
        l.type = type;
        l.time = c.local(at);
        l.utc = Store.utc(at);
        l.source = source;
        l.job = or0(p.get("job_number"));
        l.task = or0(p.get("task_number"));
        l.notes = nz(p.get("notes"));
        l.params.putAll(p);
        c.logs.add(l);
        if (isStatus(type)) {
            e.statusTime = c.now().format(Store.TS);
        }
        if (type.equals("LOG OUT")) {
            Log in = null;
            for (Log s : Store.statusLogs(c, e.number)) {
                if (s != l && !s.time.isAfter(l.time)) {
                    in = s;
                }
            }
            Log given = byId(c, e, p.get("log_in_id"));
            l.inLogId = given != null ? given.id : in != null && in.type.equals("LOG IN") ? in.id : 0;
        }
        if (type.equals("LOG IN")) {
            Map<String, String> open = c.find("open", "id", or0(p.get("available_schedule_id")));
            if (open != null) {
                assignOpen(c, e, open);
            }
        }
        return l;
    }

    private static Map<String, Object> stamp(Log l) {
        return obj("timestamp", l.dateTime(), "log_id", String.valueOf(l.id), "last_status_time_utc", l.utc);
    }

    private static Log byId(Company c, Emp e, String id) {
        int n = none(id) ? 0 : num(id);
        for (Log l : c.logs) {
            if (n != 0 && l.id == n && l.employee.equals(e.number)) {
                return l;
            }
        }
        return null;
    }

    /** The log with this id, else the latest log at this local time. */
    private static Log find(Company c, Emp e, String id, String localTime) {
        Log l = byId(c, e, id);
        for (int i = c.logs.size() - 1; l == null && i >= 0; i--) {
            Log x = c.logs.get(i);
            if (x.employee.equals(e.number) && x.dateTime().equals(nz(localTime).trim())) {
                l = x;
            }
        }
        return l;
    }

    private Map<String, Object> logAdd(Company c, Emp e, Map<String, String> p) {
        String type = type(p.get("log_in_out"));
        if (type.isEmpty()) {
            return code("1");
        }
        return obj("tsm_response", "0", "timestamp", stamp(newLog(c, e, type, Store.nowInstant(), p, "online")));
    }

    private Map<String, Object> switchJob(Company c, Emp e, Map<String, String> p) {
        Instant now = Store.nowInstant();
        Map<String, String> out = new LinkedHashMap<>(p);
        out.put("job_number", p.get("job_number_out"));
        out.put("task_number", p.get("task_number_out"));
        out.put("mileage", p.get("mileage_out"));
        Log a = newLog(c, e, "LOG OUT", now.minusSeconds(1), out, "online");
        Map<String, String> in = new LinkedHashMap<>(p);
        in.put("job_number", p.get("job_number_in"));
        in.put("task_number", p.get("task_number_in"));
        in.put("notes", p.get("notes_in"));
        in.put("mileage", p.get("mileage_in"));
        in.remove("log_in_id");
        Log b = newLog(c, e, "LOG IN", now, in, "online");
        Map<String, Object> ts = stamp(b);
        ts.put("prev_log_id", String.valueOf(a.id));
        return obj("tsm_response", "0", "last_status_time_utc", b.utc, "timestamp", ts);
    }

    private static Instant utcParam(String v) {
        try {
            return LocalDateTime.parse(nz(v).trim(), Store.TS).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException ex) {
            return Store.nowInstant();
        }
    }

    /** A queued row: an update of a log the server has (log_id), a break ("Break,min,utc"), or a new log at offline_timestamp. */
    private Map<String, Object> offline(Company c, Emp e, Map<String, String> p, List<Upload> files) {
        String action = nz(p.get("log_in_out")).trim();
        Log target = byId(c, e, p.get("log_id"));
        if (target != null) {
            merge(target, p, files);
            return ok();
        }
        if (action.toLowerCase(Locale.ROOT).startsWith("break,")) {
            String[] b = action.split(",", 3);
            return addBreak(c, e, p.get("log_id"), p, num(b[1]), b.length > 2 ? b[2].trim() : "", "offline") ? ok() : code("1");
        }
        String type = type(action);
        Instant at = utcParam(p.get("offline_timestamp"));
        for (Log l : c.logs) {
            if (l.employee.equals(e.number) && l.type.equals(type) && l.utc.equals(Store.utc(at))) {
                return code("1");
            }
        }
        if (type.isEmpty()) {
            return code("1");
        }
        Log l = newLog(c, e, type, at, p, "offline");
        attach(l, files, p.get("image_type"));
        return obj("tsm_response", "0", "timestamp", stamp(l));
    }

    private static void merge(Log l, Map<String, String> p, List<Upload> files) {
        for (Map.Entry<String, String> en : p.entrySet()) {
            if (!IDENTITY.contains(en.getKey()) && !none(en.getValue()) && !en.getKey().equals("log_in_out")) {
                l.params.put(en.getKey(), en.getValue());
            }
        }
        if (!none(p.get("notes"))) {
            l.notes = p.get("notes");
        }
        attach(l, files, p.get("image_type"));
    }

    private static void attach(Log l, List<Upload> files, String imageType) {
        for (Upload f : files) {
            f.imageType = nz(imageType);
            l.files.add(f);
        }
    }

    private Map<String, Object> upload(Company c, Emp e, Map<String, String> p, List<Upload> files) {
        Log l = find(c, e, p.get("log_id"), p.get("timestring"));
        String type = nz(p.get("image_type"));
        if (l == null || files.isEmpty()) {
            return code("1");
        }
        for (Upload f : l.files) {
            if ((type.equals("signature") || type.equals("audio")) && type.equals(f.imageType)) {
                return code("3");
            }
        }
        attach(l, files, type);
        return ok();
    }

    private Map<String, Object> notes(Company c, Emp e, Map<String, String> p) {
        Log l = find(c, e, p.get("log_id"), p.get("timestring"));
        if (l == null) {
            return code("1");
        }
        l.notes = nz(p.get("notes"));
        l.params.put("notes", l.notes);
        return ok();
    }

    private static boolean addBreak(Company c, Emp e, String logId, Map<String, String> p, int minutes, String startUtc, String source) {
        for (Brk b : c.breaks) {
            if (b.employee.equals(e.number) && b.minutes == minutes && b.startUtc.equals(startUtc)) {
                return false;
            }
        }
        Brk b = new Brk();
        b.employee = e.number;
        b.logId = none(logId) ? "" : logId;
        b.job = or0(p.get("job_number"));
        b.task = or0(p.get("task_number"));
        b.minutes = minutes;
        b.startUtc = startUtc;
        b.source = source;
        c.breaks.add(b);
        return true;
    }

    private Map<String, Object> shiftBreak(Company c, Emp e, Map<String, String> p) {
        // validatemobilic carries the break dialog's Mobilic "validate" box (yes/no), not a log id
        Log last = Store.lastStatus(c, e.number);
        addBreak(c, e, last == null ? null : String.valueOf(last.id), p, num(nz(p.get("break_duration"))), nz(p.get("break_start_time")).trim(), "online");
        return ok();
    }

    private Map<String, Object> location(Company c, Emp e, Map<String, String> p) {
        record(c, e, "location", p);
        Log l = find(c, e, p.get("log_id"), p.get("timestamp"));
        if (l == null) {
            return code("1");
        }
        for (String k : new String[]{"latitude", "longitude", "radius", "signal_data", "no_location_acquired"}) {
            if (!none(p.get(k))) {
                l.params.put(k, p.get(k));
            }
        }
        return ok();
    }

    private Map<String, Object> prompt(Company c, Emp e, Map<String, String> p) {
        String in = p.get("prompt_in");
        String type = in == null ? "PUNCH PROMPT" : in.trim().equals("1") ? "PUNCH PROMPT IN" : "ENTERED NEW SITE";
        return obj("tsm_response", "0", "timestamp", stamp(newLog(c, e, type, Store.nowInstant(), p, "online")));
    }

    private Map<String, Object> signout(Company c, Emp e, Map<String, String> p) {
        record(c, e, "signout", p);
        e.nkey = null;
        e.mdId = null;
        e.regPin = null;
        return ok();
    }

    private static Rec record(Company c, Emp e, String kind, Map<String, String> p) {
        Rec r = new Rec();
        r.employee = e.number;
        r.kind = kind;
        r.at = c.now().format(Store.TS);
        r.params.putAll(p);
        c.records.add(r);
        return r;
    }

    // ---------------------------------------------------------------- schedules and requests

    private static Map<String, String> assignOpen(Company c, Emp e, Map<String, String> open) {
        c.list("open").remove(open);
        Map<String, String> s = new LinkedHashMap<>(open);
        s.put("id", String.valueOf(++c.nextId));
        s.put("employee", e.number);
        s.put("from_open", open.get("id"));
        c.list("schedule").add(s);
        Store.bump(c, "open");
        Store.bump(c, "schedule");
        return s;
    }

    private Map<String, Object> general(Company c, Emp e, Map<String, String> p) {
        String action = nz(p.get("action")).trim();
        String id = or0(p.get("scheduled_id"));
        if (action.equals("assign")) {
            Map<String, String> open = c.find("open", "id", id);
            if (open == null) {
                return obj("tsm_response", "1", "message", "Schedule not available");
            }
            assignOpen(c, e, open);
        } else if (action.equals("unassign")) {
            Map<String, String> s = c.find("schedule", "id", id);
            if (s == null || !e.number.equals(s.get("employee"))) {
                return obj("tsm_response", "1", "message", "Schedule not found");
            }
            c.list("schedule").remove(s);
            Map<String, String> open = new LinkedHashMap<>(s);
            open.remove("employee");
            open.put("id", String.valueOf(++c.nextId));
            c.list("open").add(open);
            for (Request r : c.requests) {
                if (r.status.equals("pending") && (id.equals(r.scheduleId) || id.equals(r.otherScheduleId))) {
                    r.status = "cancelled";
                }
            }
            Store.bump(c, "open");
            Store.bump(c, "schedule");
        } else {
            return obj("tsm_response", "2", "message", "Unknown action");
        }
        return obj("tsm_response", "0", "message", action.equals("assign") ? "Shift assigned" : "Shift unassigned",
                "schedule_data", obj("tsm_response", "0", "scheduling", schedules(c, e)),
                "available_shifts_data", obj("tsm_response", "0", "available_shifts", opens(c)));
    }

    private static boolean overlaps(Company c, String emp, Map<String, String> s, String exceptId) {
        for (Map<String, String> o : c.list("schedule")) {
            if (emp.equals(o.get("employee")) && !o.get("id").equals(exceptId)
                    && o.get("start").compareTo(s.get("end")) < 0 && s.get("start").compareTo(o.get("end")) < 0) {
                return true;
            }
        }
        return false;
    }

    private static Request pending(Company c, String type, String scheduleId) {
        for (Request r : c.requests) {
            if (r.status.equals("pending") && r.type.equals(type) && scheduleId.equals(r.scheduleId)) {
                return r;
            }
        }
        return null;
    }

    private static String empName(Company c, String number) {
        Emp o = number == null ? null : c.employees.get(number);
        return o == null ? "" : o.name();
    }

    private Map<String, Object> swapCandidates(Company c, Emp e, Map<String, String> p) {
        Map<String, String> own = c.find("schedule", "id", or0(p.get("schedule_id")));
        List<Object> list = new ArrayList<>();
        if (own == null || !e.number.equals(own.get("employee"))) {
            return obj("tsm_response", "1", "swap_sch", list);
        }
        String now = c.now().format(Store.TS);
        for (Map<String, String> s : c.list("schedule")) {
            if (!e.number.equals(s.get("employee")) && s.get("start").compareTo(now) > 0) {
                list.add(obj("employee_name", empName(c, s.get("employee")), "start_date", s.get("start"),
                        "schedule_id", s.get("id"), "hours_count", hours(s), "end_datetime", s.get("end"),
                        "job_name", jobName(c, s.get("job")), "job_id", or0(s.get("job")),
                        "task_id", or0(s.get("task")), "task_name", taskName(c, s.get("task"))));
            }
        }
        Map<String, Object> r = obj("tsm_response", "0", "swap_sch", list);
        if (pending(c, "offer", own.get("id")) != null) {
            r.put("exist", "offer_exist");
        }
        return r;
    }

    private Map<String, Object> shiftRequest(Company c, Emp e, Map<String, String> p) {
        String type = nz(p.get("type")).trim();
        boolean swap = type.equals("swap");
        String key = "swap_req"; // read under this name for offers too (ShiftOfferAsync)
        Map<String, String> s1 = c.find("schedule", "id", or0(swap ? p.get("schedule_id_1") : p.get("schedule_id")));
        Map<String, String> s2 = swap ? c.find("schedule", "id", or0(p.get("schedule_id_2"))) : null;
        if (!(swap || type.equals("offer")) || s1 == null || !e.number.equals(s1.get("employee"))
                || (swap && (s2 == null || e.number.equals(s2.get("employee"))))) {
            return obj("tsm_response", "1", key, "failed");
        }
        if (pending(c, type, s1.get("id")) != null) {
            return obj("tsm_response", "0", key, type + "_exist");
        }
        if (swap && (overlaps(c, e.number, s2, s1.get("id")) || overlaps(c, s2.get("employee"), s1, s2.get("id")))) {
            return obj("tsm_response", "0", key, "conflict");
        }
        Request r = new Request();
        r.id = ++c.nextId;
        r.type = type;
        r.from = e.number;
        r.to = swap ? s2.get("employee") : null;
        r.scheduleId = s1.get("id");
        r.otherScheduleId = swap ? s2.get("id") : null;
        r.created = c.now().format(Store.TS);
        c.requests.add(r);
        Store.bump(c, "schedule");
        return obj("tsm_response", "0", key, "success", "request_id", String.valueOf(r.id));
    }

    /**
     * Pending requests in the four lists ShiftRequestsGet reads; in each entry the unsuffixed fields
     * are the asking employee's shift and the "_2" fields the other one's (swaps).
     */
    private Map<String, Object> requestList(Company c, Emp e, Map<String, String> p) {
        Map<String, Object> r = obj("tsm_response", "0");
        String[] keys = {"my_pending_swap_requests", "swap_requests", "my_pending_offer_requests", "available_offer_requests"};
        List<List<Object>> lists = new ArrayList<>();
        for (String k : keys) {
            lists.add(new ArrayList<>());
            r.put(k, lists.get(lists.size() - 1));
        }
        for (Request q : c.requests) {
            boolean sent = q.from.equals(e.number), swap = q.type.equals("swap");
            if (q.status.equals("pending") && (sent || (swap ? e.number.equals(q.to) : q.to == null))) {
                Map<String, Object> m = obj("swap_id", String.valueOf(q.id));
                describe(c, m, "", q.scheduleId);
                describe(c, m, "_2", q.otherScheduleId);
                lists.get((swap ? 0 : 2) + (sent ? 0 : 1)).add(m);
            }
        }
        return r;
    }

    private static void describe(Company c, Map<String, Object> m, String suffix, String id) {
        Map<String, String> s = id == null ? null : c.find("schedule", "id", id);
        if (s != null) {
            m.putAll(obj("employee_name" + suffix, empName(c, s.get("employee")), "start_date" + suffix, s.get("start"),
                    "end_datetime" + suffix, s.get("end"), "job_id" + suffix, or0(s.get("job")),
                    "job_name" + suffix, jobName(c, s.get("job")), "task_name" + suffix, taskName(c, s.get("task"))));
        }
    }

    /** swap_id + action: accept or decline (receiver), cancel (sender). */
    private Map<String, Object> processRequest(Company c, Emp e, Map<String, String> p) {
        Request r = null;
        for (Request x : c.requests) {
            if (x.id == num(nz(p.get("swap_id"))) && x.status.equals("pending")) {
                r = x;
            }
        }
        String action = nz(p.get("action")).trim().toLowerCase(Locale.ROOT);
        boolean sender = r != null && r.from.equals(e.number);
        boolean receiver = r != null && !sender && (e.number.equals(r.to) || (r.type.equals("offer") && r.to == null));
        Map<String, String> s1 = r == null ? null : c.find("schedule", "id", r.scheduleId);
        Map<String, String> s2 = r == null || r.otherScheduleId == null ? null : c.find("schedule", "id", r.otherScheduleId);
        if (action.equals("cancel") && sender) {
            r.status = "cancelled";
        } else if (action.equals("decline") && receiver) {
            r.status = "declined";
        } else if (action.equals("accept") && receiver && s1 != null && (r.type.equals("offer") || s2 != null)) {
            s1.put("employee", e.number);
            if (s2 != null) {
                s2.put("employee", r.from);
            }
            r.to = e.number;
            r.status = "accepted";
            for (Request x : c.requests) {
                if (x != r && x.status.equals("pending") && (x.scheduleId.equals(r.scheduleId) || r.scheduleId.equals(x.otherScheduleId)
                        || (s2 != null && (s2.get("id").equals(x.scheduleId) || s2.get("id").equals(x.otherScheduleId))))) {
                    x.status = "cancelled";
                }
            }
        } else {
            return obj("tsm_response", "1", "message", "Request not found or not allowed", "status", r == null ? "" : r.status);
        }
        Store.bump(c, "schedule");
        return obj("tsm_response", "0", "message", "Request " + r.status, "status", r.status);
    }

    // ---------------------------------------------------------------- profile, mobilic, checklist, nfc

    private Map<String, Object> profile(Company c, Emp e) {
        Map<String, String> i = e.info;
        return obj("tsm_response", "0",
                "employee_details", obj("first_name", nz(i.get("first")), "last_name", nz(i.get("last")),
                        "payroll_item", nz(i.get("payroll")), "ot_payroll_item", nz(i.get("ot_payroll")),
                        "workgroup", nz(i.get("workgroup")), "email", nz(i.get("email")),
                        "emp_alpha_num_key", nz(i.get("alpha_key")), "emp_alpha_num_value", nz(i.get("alpha_value"))),
                "company_details", obj("email", nz(c.info.get("email")), "company", nz(c.info.get("name")),
                        "phone", nz(c.info.get("phone")), "db_name", c.info.getOrDefault("db_name", c.id)));
    }

    /** A PNG whose 21x21 cells are the bits of a digest of the employee's current mission token. */
    private Map<String, Object> qr(Company c, Emp e) {
        Log l = Store.lastStatus(c, e.number);
        String token = c.id + ":" + e.number + ":" + (l == null ? 0 : l.id) + ":" + c.now().format(Store.TS);
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(token.getBytes("UTF-8"));
            // The cells have no finder, timing or format patterns and no error correction, so no
            // QR reader can decode the image; it only differs whenever the token does. SHA-256
            // gives 256 bits, so through the (i / 8) % h.length index, cells 256 to 440 repeat
            // bits 0 to 184.
            BufferedImage img = new BufferedImage(21 * 8, 21 * 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 21 * 21; i++) {
                boolean bit = ((h[(i / 8) % h.length] >> (i % 8)) & 1) == 1;
                for (int d = 0; d < 64; d++) {
                    img.setRGB((i % 21) * 8 + d % 8, (i / 21) * 8 + d / 8, bit ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            record(c, e, "mobilic_qr", obj1("token", token));
            return obj("tsm_response", "0", "qr_data", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
        } catch (IOException | NoSuchAlgorithmException ex) {
            return obj("tsm_response", "1", "qr_data", "");
        }
    }

    private static Map<String, String> obj1(String k, String v) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    private Map<String, Object> mobilicValidate(Company c, Emp e, Map<String, String> p) {
        Log l = byId(c, e, p.get("log_id"));
        record(c, e, "mobilic_validate", p);
        if (l == null) {
            return code("1");
        }
        l.params.put("mobilic_validated", "yes");
        return ok();
    }

    private Map<String, Object> checklist(Company c, Emp e, Map<String, String> p) {
        record(c, e, "checklist", p);
        Log l = find(c, e, p.get("log_id"), p.get("timestring"));
        if (l == null) {
            return code("1");
        }
        l.params.put("checklist_data", nz(p.get("checklist_data")));
        l.params.put("checklist_type", nz(p.get("checklist_type")));
        return ok();
    }

    private Map<String, Object> nfcLog(Company c, Emp e, Map<String, String> p) {
        record(c, e, "nfc_log", p);
        Log l = byId(c, e, p.get("log_id"));
        if (l != null) {
            merge(l, p, new ArrayList<>());
        }
        return ok();
    }

    /** Stores a written tag's serial and data on the job; the next job sync carries them. */
    private Map<String, Object> nfcStore(Company c, Emp e, Map<String, String> p) {
        record(c, e, "nfc_store", p);
        Map<String, String> j = c.find("job", "number", or0(p.get("job_number")));
        if (j == null) {
            return code("1");
        }
        // The app sends the tag's serial and reads back the job's tag data (nfc_e_data), which it
        // writes to the tag; both become the job's nfc_s_data/nfc_e_data.
        byte[] k = new byte[8];
        rnd.nextBytes(k);
        StringBuilder enc = new StringBuilder();
        for (byte b : k) {
            enc.append(String.format("%02x", b));
        }
        j.put("nfc_s", nz(p.getOrDefault("nfc_serial_number", p.get("tag_id"))));
        j.put("nfc_e", enc.toString());
        Store.bump(c, "job");
        return obj("tsm_response", "0", "nfc_e_data", enc.toString());
    }
}
