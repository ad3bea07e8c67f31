/*
 * Turns a server settings response into a GetSettingData result and into stored app state. getData
 * parses the JSON text and saves the checklist part of "app_settings" to the SQLite database. When
 * "tsm_response" is 0, it also copies each setting into the "appPreference" shared preferences
 * through one editor that is applied once at the end. Each setting is read in its own try block,
 * so a bad or missing value skips only that setting and the others are still written. On/off
 * settings become booleans by a case-insensitive text match, while counts and labels are stored as
 * ints or raw strings, and getStaticMessage maps a few numeric codes to fixed messages.
 */
package com.selnenor.parsing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.parsedata.GetSettingData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Parses the app settings sent by the server and stores them in the shared preferences.
 *
 *
 */
public class GetSettingParsing {

    /**
     * Reassigned on every getData call, so these hold the preferences file and editor of the
     * latest call only.
     */
    private SharedPreferences _sharedPrefs;
    private SharedPreferences.Editor _prefsEditor;

    /**
     * Returns a GetSettingData whose tsm_response is always filled and whose other fields are
     * filled only on the 0 path. A malformed top-level string throws JSONException to the caller
     * before anything is stored. Errors inside the individual settings are caught and printed, so
     * they never reach the caller.
     */
    public GetSettingData getData(String string, Context context) throws JSONException {
        this.context = context;
        // This is the only parse step outside a try block, which is why invalid JSON text
        // propagates as the declared JSONException.
        JSONObject object = new JSONObject(string);
        // optInt returns 0 when the key is missing or not numeric, so a response without
        // "tsm_response" takes the same path as an explicit 0 and all settings get written.
        int tsmResponse = object.optInt("tsm_response");
        // optJSONObject yields null when "app_settings" is absent or not an object. Every later
        // objectSettings call then throws NullPointerException inside its own try, so nothing is
        // written from it, yet the editor is still applied.
        JSONObject objectSettings = object.optJSONObject("app_settings");

        GetSettingData obj = new GetSettingData();
        obj.tsm_response = tsmResponse;

        // The database step runs before the response code is checked, so the checklist is saved
        // whatever "tsm_response" holds.
        SQLiteAdapter adapter = SQLiteAdapter.getInstance(context);

        try {
            // The whole settings object is re-serialised and handed to the checklist parser, which
            // picks its own fields out of it. A null objectSettings fails here and drops to the
            // catch without stopping the method.
            String checklistInfo = objectSettings.toString();

            adapter.insertCovidChecklistInfo(new CovidChecklistInfoParsing().getChecklistInfo(checklistInfo));

        } catch (Exception e) {
            e.printStackTrace();
            // Failure is only logged; the returned object is still built and the preference writes
            // below still run.
            CommonMethod.printLog(context, "cheklist " + obj.covid_screening_checklist+"  "+e.getMessage());
        }

        // Every key written below goes into this private preferences file.
        _sharedPrefs = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // Only response code 0 writes settings. Any other code skips straight to the else branch
        // and leaves every stored preference as it was.
        if ((0 == tsmResponse)) {
            // All puts below are buffered in this single editor and become visible together at the
            // apply call near the end of the branch.
            _prefsEditor = _sharedPrefs.edit();
            /* When JSON works in try catch block if any one thing get fail
             * don't interrupt other
             */
            try {
                // The common pattern: optString gives "" for a missing key, and only "ON" or "Yes"
                // in any case counts as true. So "off", "No", "1" or an absent key all store false
                // and overwrite any earlier true.
                obj.location_enforce = objectSettings.optString("location_enforce");
                if (obj.location_enforce.equalsIgnoreCase("ON") || obj.location_enforce.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("locationEnforce", true);
                } else {
                    _prefsEditor.putBoolean("locationEnforce", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Same ON/Yes rule as above, applied to "break_type" and stored under the
                // preference key "break_setting".
                obj.breaktype = objectSettings.optString("break_type");
                if (obj.breaktype.equalsIgnoreCase("ON") || obj.breaktype.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("break_setting", true);
                } else {
                    _prefsEditor.putBoolean("break_setting", false);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                obj.projectplus = objectSettings.optString("project_plus");

                //Flag whether project plus got changed
                //either from on to off or from off to on.
                boolean key_setting_project_plus = _sharedPrefs.getBoolean("key_setting_project_plus", false);
                // The change flag is reset first, so it stays true only for the one response in
                // which the setting actually flipped.
                _prefsEditor.putBoolean("project_plus_updated", false);

                if (obj.projectplus.equalsIgnoreCase("ON") || obj.projectplus.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_project_plus", true);

                    // A rise counts only when the new text is exactly "ON" in any case. With
                    // stored false, "ON" sets the flag, while "Yes" turns the setting on but
                    // leaves the flag false.
                    if (!key_setting_project_plus && obj.projectplus.equalsIgnoreCase("ON")) {
                        _prefsEditor.putBoolean("project_plus_updated", true);
                        Log.d("ddddd", "getData:1 " + key_setting_project_plus + " " + obj.projectplus);

                    }

                } else {
                    _prefsEditor.putBoolean("key_setting_project_plus", false);
                    Log.d("ddddd", "getData:2 " + key_setting_project_plus + " " + obj.projectplus);

                    // A fall counts only for the text "Off". With stored true, "off" sets the
                    // flag, while a missing key ("") turns the setting off but leaves the flag
                    // false.
                    if (key_setting_project_plus && obj.projectplus.equalsIgnoreCase("Off")) {
                        _prefsEditor.putBoolean("project_plus_updated", true);
                        Log.d("ddddd", "getData:1 " + key_setting_project_plus + " " + obj.projectplus);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.enable_direct_chat = objectSettings.optString("enable_direct_chat");
                if (obj.enable_direct_chat.equalsIgnoreCase("ON") || obj.enable_direct_chat.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_directchat", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_directchat", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.is_task_mandatory = objectSettings.optString("is_task_mandatory");
                // Unlike most flags here, only "On" in any case gives true; "Yes" stores false.
                if (obj.is_task_mandatory.equalsIgnoreCase("On")) {
                    _prefsEditor.putBoolean("key_setting_tasklist_mandatory", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_tasklist_mandatory", false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.unschedule_geo_autopunch = objectSettings.optString("unschedule_geo_auto_punch");
                // Only "on" or "off" writes a value. Any other text, including a missing key,
                // leaves the previously stored preference unchanged.
                if (obj.unschedule_geo_autopunch.equalsIgnoreCase("on")) {
                    _prefsEditor.putBoolean("key_setting_unschedule_geo_autopunch", true);
                } else if (obj.unschedule_geo_autopunch.equalsIgnoreCase("off")) {
                    _prefsEditor.putBoolean("key_setting_unschedule_geo_autopunch", false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            //for schedule change silent notification
            try {
                obj.notify_schedule_change = objectSettings.optString("notify_schedule_change");
                // Same three-way rule: "on" writes true, "off" writes false, and anything else
                // keeps the earlier stored value.
                if (obj.notify_schedule_change.equalsIgnoreCase("on")) {
                    _prefsEditor.putBoolean("KEY_SETTING_SCHEDULE_SILENT_NOTIF", true);
                } else if (obj.notify_schedule_change.equalsIgnoreCase("off")) {
                    _prefsEditor.putBoolean("KEY_SETTING_SCHEDULE_SILENT_NOTIF", false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.short_shifts_length = objectSettings.optString("short_shifts_length");
                // Stored as the raw string; a missing key stores "" over the earlier value.
                _prefsEditor.putString("KEY_SETTING_SHORT_SHIFT_LENGTH", obj.short_shifts_length);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.detect_job_by_nfc = objectSettings.optString("detect_job_by_nfc");
                // The LOCAL key mirrors the server's "On" alone, whatever the device supports.
                if (obj.detect_job_by_nfc.equalsIgnoreCase("On")) {
                    _prefsEditor.putBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY_LOCAL", true);
                } else {
                    _prefsEditor.putBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY_LOCAL", false);
                }
                // The mandatory key needs both the server's "On" and a device NFC check that
                // returns "Yes". For example, "On" on a device without NFC stores false here while
                // LOCAL stays true. Both branches write false to KEY_SETTING_NFC_PUNCH.
                if (obj.detect_job_by_nfc.equalsIgnoreCase("On")
                        && CommonMethod.isDeviceNfcSupported(context).equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", true);
                    _prefsEditor.putBoolean("KEY_SETTING_NFC_PUNCH", false);
                } else {
                    _prefsEditor.putBoolean("KEY_SETTING_NFC_PUNCH", false);
                    _prefsEditor.putBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.short_shifts_setting = objectSettings.optString("short_shifts_setting");
                _prefsEditor.putString("KEY_SETTING_SHORT_SHIFT_SETTING", obj.short_shifts_setting);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getBoolean, unlike the opt calls, throws when the key is missing or not
                // boolean-like. The catch then skips both the put and the log, so the stored day
                // flag keeps its old value. The six days below follow the same rule.
                obj.scheduled_sunday = objectSettings.getBoolean("scheduled_sunday");
                _prefsEditor.putBoolean("scheduled_sunday", obj.scheduled_sunday);
                CommonMethod.printLog(context, "schedule sunday " + obj.scheduled_sunday);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.scheduled_monday = objectSettings.getBoolean("scheduled_monday");
                _prefsEditor.putBoolean("scheduled_monday", obj.scheduled_monday);
                CommonMethod.printLog(context, "schedule scheduled_monday " + obj.scheduled_monday);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.scheduled_tuesday = objectSettings.getBoolean("scheduled_tuesday");
                _prefsEditor.putBoolean("scheduled_tuesday", obj.scheduled_tuesday);
                CommonMethod.printLog(context, "schedule scheduled_tuesday " + obj.scheduled_tuesday);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.scheduled_wednesday = objectSettings.getBoolean("scheduled_wednesday");
                _prefsEditor.putBoolean("scheduled_wednesday", obj.scheduled_wednesday);
                CommonMethod.printLog(context, "schedule scheduled_wednesday " + obj.scheduled_wednesday);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.scheduled_thursday = objectSettings.getBoolean("scheduled_thursday");
                _prefsEditor.putBoolean("scheduled_thursday", obj.scheduled_thursday);
                CommonMethod.printLog(context, "schedule scheduled_thursday " + obj.scheduled_thursday);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.scheduled_friday = objectSettings.getBoolean("scheduled_friday");
                _prefsEditor.putBoolean("scheduled_friday", obj.scheduled_friday);
                CommonMethod.printLog(context, "schedule scheduled_friday " + obj.scheduled_friday);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.scheduled_saturday = objectSettings.getBoolean("scheduled_saturday");
                _prefsEditor.putBoolean("scheduled_saturday", obj.scheduled_saturday);
                CommonMethod.printLog(context, "schedule scheduled_saturday " + obj.scheduled_saturday);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Start and end times are stored as the server's raw text, with no format check; a
                // missing key stores "".
                obj.work_start_time = objectSettings.optString("work_start_time");
                _prefsEditor.putString("key_setting_work_start_time", obj.work_start_time);

            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                obj.work_end_time = objectSettings.optString("work_end_time");
                _prefsEditor.putString("key_setting_work_end_time", obj.work_end_time);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.scheduleprevent = objectSettings.optString("schedule_prevent");
                if (obj.scheduleprevent.equalsIgnoreCase("ON") || obj.scheduleprevent.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_schedule_prevent", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_schedule_prevent", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The "time_restricted_auto_punch" setting is stored under the preference key
                // KEY_SETTING_DSP_PUNCH. Readers must use that key, not the JSON name.
                obj.End_of_Shift = objectSettings.optString("time_restricted_auto_punch");
                if (obj.End_of_Shift.equalsIgnoreCase("ON") || obj.End_of_Shift.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("KEY_SETTING_DSP_PUNCH", true);
                } else {
                    _prefsEditor.putBoolean("KEY_SETTING_DSP_PUNCH", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // optInt stores 0 when the key is missing or not numeric, overwriting any earlier
                // value.
                obj.schedulepreventtime = objectSettings.optInt("schedule_prevent_time");
                _prefsEditor.putInt("schedule_prevent_time", obj.schedulepreventtime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.travel_mileage = objectSettings.optString("travel_mileage");
                _prefsEditor.putString("KEY_SETTING_TRAVEL_MILEAGE", obj.travel_mileage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.travel_setting = objectSettings.optString("travel_setting");
                _prefsEditor.putString("KEY_SETTING_TRAVEL_SETTING", obj.travel_setting);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The JSON key "break_length" is stored under the preference key "shiftlength",
                // and 0 is stored if it is missing.
                obj.shiftlength = objectSettings.optInt("break_length");
                _prefsEditor.putInt("shiftlength", obj.shiftlength);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.breaktime = objectSettings.optInt("break_time");
                _prefsEditor.putInt("breaktime", obj.breaktime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The JSON key "minutes_before_punch_out" is stored as an int under
                // KEY_SETTING_AUTO_PUNCH_LENGTH, with 0 when missing.
                obj.autopunch_legnth = objectSettings.optInt("minutes_before_punch_out");
                _prefsEditor.putInt("KEY_SETTING_AUTO_PUNCH_LENGTH", obj.autopunch_legnth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.ismanager = objectSettings.optString("is_manager");
                if (obj.ismanager.equalsIgnoreCase("ON") || obj.ismanager.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("is_manager", true);
                } else {
                    _prefsEditor.putBoolean("is_manager", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.block_punch = objectSettings.optString("block_punch");
                if (obj.block_punch.equalsIgnoreCase("ON") || obj.block_punch.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_block_punch", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_block_punch", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.job_costing = objectSettings.optString("job_costing");
                // Matched as text: "1" or "3" gives true, while "2", "0" or a missing key gives
                // false. A numeric 1 in the JSON also matches, because optString converts it to
                // "1".
                if (obj.job_costing.equalsIgnoreCase("1") || obj.job_costing.equalsIgnoreCase("3")) {
                    _prefsEditor.putBoolean("key_setting_job_costing", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_job_costing", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
           try {
                obj.job_task_assign = objectSettings.optString("job_task_assign");
                // Only the word "Auto" in any case enables this; any other value stores false.
                if (obj.job_task_assign.equalsIgnoreCase("Auto")){
                    _prefsEditor.putBoolean("key_setting_job_task_assign", true);
                }else _prefsEditor.putBoolean("key_setting_job_task_assign",false);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                obj.schedule_geo_autopunch = objectSettings.optString("schedule_geo_auto_punch");
                // Only "On" counts here; "Yes" stores false.
                if (obj.schedule_geo_autopunch.equalsIgnoreCase("On")) {
                    _prefsEditor.putBoolean("key_setting_schedule_autopunch", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_schedule_autopunch", false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.entered_new_site = objectSettings.optString("entered_new_site");
                if (obj.entered_new_site.equalsIgnoreCase("On")) {
                    _prefsEditor.putBoolean("key_setting_entered_new_site", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_entered_new_site", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.checklist = objectSettings.optString("check_list");
                if (obj.checklist.equalsIgnoreCase("ON") || obj.checklist.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_checklist", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_checklist", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.punchprompt = objectSettings.optString("punchprompt");
                if (obj.punchprompt.equalsIgnoreCase("ON") || obj.punchprompt.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("punchPrompt", true);
                } else {
                    _prefsEditor.putBoolean("punchPrompt", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The JSON key literally contains a colon, "customer:job", and its result is
                // stored under "keySettingCustomerList".
                obj.customer = objectSettings.optString("customer:job");
                if (obj.customer.equalsIgnoreCase("ON") || obj.customer.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("keySettingCustomerList", true);
                } else {
                    _prefsEditor.putBoolean("keySettingCustomerList", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.task = objectSettings.optString("task");
                if (obj.task.equalsIgnoreCase("ON") || obj.task.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("keySettingTaskList", true);
                } else {
                    _prefsEditor.putBoolean("keySettingTaskList", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.mileage = objectSettings.optString("mileage");
                if (obj.mileage.equalsIgnoreCase("ON") || obj.mileage.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("keySettingMileage", true);
                } else {
                    _prefsEditor.putBoolean("keySettingMileage", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.notes = objectSettings.optString("notes");
                if (obj.notes.equalsIgnoreCase("ON") || obj.notes.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("keySettingNotes", true);
                } else {
                    _prefsEditor.putBoolean("keySettingNotes", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.is_job_mandatory = objectSettings.optString("is_job_mandatory");
                // These mandatory flags need the exact word "mandatory" in any case. "ON", "Yes"
                // or a missing key all store false. The mileage and notes flags below follow the
                // same rule.
                if (obj.is_job_mandatory.equalsIgnoreCase("mandatory")) {
                    _prefsEditor.putBoolean("key_setting_customerlist_mandatory", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_customerlist_mandatory", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.is_mileage_mandatory = objectSettings.optString("is_mileage_mandatory");
                if (obj.is_mileage_mandatory.equalsIgnoreCase("mandatory")) {
                    _prefsEditor.putBoolean("key_setting_mileage_mandatory", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_mileage_mandatory", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.is_notes_mandatory = objectSettings.optString("is_notes_mandatory");
                if (obj.is_notes_mandatory.equalsIgnoreCase("mandatory")) {
                    _prefsEditor.putBoolean("key_setting_notes_mandatory", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_notes_mandatory", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.checkpoint = objectSettings.optString("checkpoint");
                if (obj.checkpoint.equalsIgnoreCase("ON") || obj.checkpoint.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("keySettingCheckPoint", true);
                } else {
                    _prefsEditor.putBoolean("keySettingCheckPoint", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The JSON key "add_from_gallery" is stored under "key_setting_add_photo". The
                // JSON key "add_photo" further down feeds "key_setting_add_camera" instead, so the
                // names cross over.
                obj.add_photo = objectSettings.optString("add_from_gallery");
                if (obj.add_photo.equalsIgnoreCase("ON") || obj.add_photo.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_add_photo", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_add_photo", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.add_signature = objectSettings.optString("add_signature");
                if (obj.add_signature.equalsIgnoreCase("ON") || obj.add_signature.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_add_signature", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_add_signature", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.add_audio = objectSettings.optString("add_audio");
                if (obj.add_audio.equalsIgnoreCase("ON") || obj.add_audio.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_add_audio", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_add_audio", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.add_vehicle_inspection = objectSettings.optString("vehicle_inspection");
                if (obj.add_vehicle_inspection.equalsIgnoreCase("ON") || obj.add_vehicle_inspection.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_add_vehicle_inspection", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_add_vehicle_inspection", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.add_nfc = objectSettings.optString("add_nfc");
                if (obj.add_nfc.equalsIgnoreCase("ON") || obj.add_nfc.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_add_nfc", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_add_nfc", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The JSON "add_photo" value is stored under the preference key
                // "key_setting_add_camera".
                obj.add_camera = objectSettings.optString("add_photo");
                if (obj.add_camera.equalsIgnoreCase("ON") || obj.add_camera.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_setting_add_camera", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_add_camera", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.custom_app_settings = objectSettings.optString("custom_app_settings");
                // Only "auto" in any case gives true.
                if (obj.custom_app_settings.equalsIgnoreCase("auto")) {
                    _prefsEditor.putBoolean("key_setting_custom_app_setting", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_custom_app_setting", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.covoid_screening = objectSettings.optString("covid_screening_setting");
                // Only "on" counts; "Yes" stores false.
                if (obj.covoid_screening.equalsIgnoreCase("on")) {
                    _prefsEditor.putBoolean("key_setting_covid_screening", true);
                } else {
                    _prefsEditor.putBoolean("key_setting_covid_screening", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                obj.geofence_disp = objectSettings.optString("geofence_disp");
                // The JSON key "geofence_disp" is stored as a raw string under
                // "key_setting_distance_display".
                _prefsEditor.putString("key_setting_distance_display", obj.geofence_disp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The alphanumeric values are copied as raw strings. Their on/off keys below are
                // separate booleans under differently named preference keys.
                obj.job_alpha_num_value = objectSettings.optString("job_alpha_num_value");
                _prefsEditor.putString("job_alpha_num_value", obj.job_alpha_num_value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.emp_alpha_num_value = objectSettings.optString("emp_alpha_num_value");
                _prefsEditor.putString("emp_alpha_num_value", obj.emp_alpha_num_value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.lone_worker = objectSettings.optString("lone_working_safety");
                if (obj.lone_worker.equalsIgnoreCase("ON") || obj.lone_worker.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("key_lone_setting", true);
                } else {
                    _prefsEditor.putBoolean("key_lone_setting", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.emp_alpha_num_key = objectSettings.optString("emp_alpha_num_key");
                if (obj.emp_alpha_num_key.equalsIgnoreCase("ON") || obj.emp_alpha_num_key.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("KEY_SETTING_CUSTOME_FIELD_EMP_ALPHA_NUM", true);
                } else {
                    _prefsEditor.putBoolean("KEY_SETTING_CUSTOME_FIELD_EMP_ALPHA_NUM", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.job_alpha_num_key = objectSettings.optString("job_alpha_num_key");
                if (obj.job_alpha_num_key.equalsIgnoreCase("ON") || obj.job_alpha_num_key.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", true);
                } else {
                    _prefsEditor.putBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.job_title = objectSettings.optString("job_title");
                _prefsEditor.putString("key_setting_job_title", obj.job_title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.task_title = objectSettings.optString("task_title");
                _prefsEditor.putString("key_setting_task_title", obj.task_title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.employee_title = objectSettings.optString("employee_title");
                _prefsEditor.putString("key_setting_employee_title", obj.employee_title);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                obj.paid_break_setting = objectSettings.optString("paid_break_setting");
                if (obj.paid_break_setting.equalsIgnoreCase("ON") || obj.paid_break_setting.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("KEY_SETTING_PAID_BREAK", true);
                } else {
                    _prefsEditor.putBoolean("KEY_SETTING_PAID_BREAK", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Paid-break length and default time are stored as ints, each 0 when missing.
                obj.paid_break_length = objectSettings.optInt("paid_break_length");
                _prefsEditor.putInt("key_setting_paid_break_length", obj.paid_break_length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                obj.paid_break_default_time = objectSettings.optInt("paid_break_default_time");
                // The preference key is spelled "key_setting_paid_defualt_time", and readers must
                // use that exact string.
                _prefsEditor.putInt("key_setting_paid_defualt_time", obj.paid_break_default_time);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //debug log setting
            try {
                obj.log_enabled_debug = objectSettings.optString("debug");
                // The server's "debug" value is stored under the same name, true for ON or Yes.
                if (obj.log_enabled_debug.equalsIgnoreCase("ON") || obj.log_enabled_debug.equalsIgnoreCase("Yes")) {
                    _prefsEditor.putBoolean("debug", true);
                } else {
                    _prefsEditor.putBoolean("debug", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Shift request
            try {
                obj.shift_request_setting = objectSettings.optString("shift_request_setting");
                // Only "ON" in any case counts; "Yes" stores false.
                if (obj.shift_request_setting.equalsIgnoreCase("ON")) {
                    _prefsEditor.putBoolean("shift_request_setting", true);
                } else {
                    _prefsEditor.putBoolean("shift_request_setting", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background. Every try block above sits before it, so it runs even when some settings
            // failed.
            _prefsEditor.apply();
        } else {
            // On a nonzero response no preference is written, and no field of the result other
            // than the code is filled here.
            obj.tsm_response = tsmResponse;
        }
        // Returns the same object on both paths; callers can tell which path ran from
        // tsm_response.
        return obj;
    }

    /**
     * Set at the start of getData and kept on the instance after the call returns.
     */
    private Context context;
    public static final String KEY_PREFS_breaktype = "breaktype";
    private static final String APP_SHARED_PREFS = "GetSettingParsing";


    /**
     * Maps a server code to a fixed user-facing message: 1 and 2 are approval failures and 9
     * confirms a sent text message.
     */
    public String getStaticMessage(int code) {
        switch (code) {
            case 1:
                return "Employee Number is not approved. Please perform registration or contact your company's administrator.";

            case 2:
                return "Mobile Phone is not approved. Please perform registration or contact your company's administrator.";

            case 9:
                return "Text message has been sent to this number.";

        }
        // Any other code, such as 0 or 3, returns null, so callers must check for null before
        // showing the message.
        return null;
    }


}
