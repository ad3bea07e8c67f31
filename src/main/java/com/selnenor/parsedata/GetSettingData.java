/*
 * Maps the settings response into one flat object, binding each field to the JSON key named in its
 * @SerializedName annotation. Most flags and values stay as strings, a few counts are ints, the
 * weekday schedule flags are Booleans, and covid_screening_checklist is a nested list of
 * CovidChecklistParser entries. Several field names differ from the keys they read, so callers
 * must go by the annotation rather than the field name.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetSettingData
{
    /**
     * Int fields such as this one stay 0 when the key is absent, so a missing value and an
     * explicit zero look the same.
     */
    @SerializedName("schedule_prevent_time")
    public int schedulepreventtime;

    /**
     * Holds the is_manager key, while ismanager below holds schedule_prevent, so these two names
     * are swapped relative to their keys.
     */
    @SerializedName("is_manager")
    public String scheduleprevent;

    @SerializedName("debug")
    public String log_enabled_debug;

    @SerializedName("time_restricted_auto_punch")
    public String End_of_Shift;

    /**
     * Holds the break_length value, not a shift length.
     */
    @SerializedName("break_length")
    public int shiftlength;

    @SerializedName("break_time")
    public int breaktime;

    @SerializedName("paid_break_setting")
    public String paid_break_setting;

    @SerializedName("paid_break_length")
    public int paid_break_length;

    @SerializedName("paid_break_default_time")
    public int paid_break_default_time;

    /**
     * Holds the minutes_before_punch_out value.
     */
    @SerializedName("minutes_before_punch_out")
    public int autopunch_legnth;

    @SerializedName("job_title")
    public String job_title;

    @SerializedName("customer")
    public String customer;

    @SerializedName("employee_title")
    public String employee_title;

    @SerializedName("schedule_prevent")
    public String ismanager;

    @SerializedName("project_plus")
    public String projectplus;

    @SerializedName("job_task_assign")
    public String job_task_assign;

    @SerializedName("entered_new_site")
    public String entered_new_site;

    @SerializedName("task_title")
    public String task_title;

    @SerializedName("notifications")
    public String notifications;

    @SerializedName("location_enforce")
    public String location_enforce;

    @SerializedName("lone_working_safety")
    public String lone_worker;

    @SerializedName("shift_request_setting")
    public String shift_request_setting;

    @SerializedName("task")
    public String task;

    @SerializedName("punchprompt")
    public String punchprompt;

    @SerializedName("geofence_disp")
    public String geofence_disp;

    @SerializedName("job_costing")
    public String job_costing;

    @SerializedName("travel_mileage")
    public String travel_mileage;

    @SerializedName("mileage")
    public String mileage;

    @SerializedName("notes")
    public String notes;

    @SerializedName("block_punch")
    public String block_punch;

    @SerializedName("schedule_geo_auto_punch")
    public String schedule_geo_autopunch;

    @SerializedName("unschedule_geo_auto_punch")
    public String unschedule_geo_autopunch;

    /**
     * This key and value pair is read as two separate strings, as is the emp_alpha_num pair below.
     */
    @SerializedName("job_alpha_num_key")
    public String job_alpha_num_key;

    @SerializedName("job_alpha_num_value")
    public String job_alpha_num_value;

    @SerializedName("emp_alpha_num_key")
    public String emp_alpha_num_key;

    @SerializedName("emp_alpha_num_value")
    public String emp_alpha_num_value;

    @SerializedName("break_type")
    public String breaktype;

    @SerializedName("checkpoint")
    public String checkpoint;

    @SerializedName("notify_schedule_change")
    public String notify_schedule_change;

    @SerializedName("short_shifts_setting")
    public String short_shifts_setting;

    @SerializedName("short_shifts_length")
    public String short_shifts_length;

    /**
     * Response status code read from tsm_response; it stays 0 when the key is absent.
     */
    @SerializedName("tsm_response")
    public int tsm_response;

    /**
     * Kept as a raw string; any structure inside it is not parsed here.
     */
    @SerializedName("custom_app_settings")
    public String custom_app_settings;

    @SerializedName("detect_job_by_nfc")
    public String detect_job_by_nfc;

    @SerializedName("is_mileage_mandatory")
    public String is_mileage_mandatory;

    @SerializedName("is_notes_mandatory")
    public String is_notes_mandatory;

    @SerializedName("is_job_mandatory")
    public String is_job_mandatory;

    @SerializedName("is_task_mandatory")
    public String is_task_mandatory;

    @SerializedName("add_signature")
    public String add_signature;

    @SerializedName("add_nfc")
    public String add_nfc;

    @SerializedName("add_audio")
    public String add_audio;

    /**
     * Holds the add_from_gallery key, while add_camera below holds add_photo, so the field named
     * add_photo does not carry the add_photo key.
     */
    @SerializedName("add_from_gallery")
    public String add_photo;

    @SerializedName("add_photo")
    public String add_camera;

    @SerializedName("check_list")
    public String checklist;

    @SerializedName("vehicle_inspection")
    public String add_vehicle_inspection;

    @SerializedName("enable_direct_chat")
    public String enable_direct_chat;

    /**
     * Parsed as a list of CovidChecklistParser objects; it is null when the key is absent and
     * empty when the JSON array is empty.
     */
    @SerializedName("covid_screening_checklist")
    public ArrayList<CovidChecklistParser> covid_screening_checklist;

    @SerializedName("covid_screening_setting")
    public String covoid_screening;

    /**
     * Start and end work times are kept as raw strings; nothing here parses them into a time type.
     */
    @SerializedName("work_start_time")
    public String work_start_time;

    @SerializedName("work_end_time")
    public String work_end_time;

    /**
     * Boxed Boolean, so an absent key leaves null rather than false, and unboxing it directly
     * would throw NullPointerException.
     */
    @SerializedName("scheduled_monday")
    public Boolean scheduled_monday;

    @SerializedName("scheduled_tuesday")
    public Boolean scheduled_tuesday;

    @SerializedName("scheduled_wednesday")
    public Boolean scheduled_wednesday;

    @SerializedName("scheduled_thursday")
    public Boolean scheduled_thursday;

    @SerializedName("scheduled_friday")
    public Boolean scheduled_friday;

    @SerializedName("scheduled_saturday")
    public Boolean scheduled_saturday;

    @SerializedName("scheduled_sunday")
    public Boolean scheduled_sunday;

    @SerializedName("travel_setting")
    public String travel_setting;
}
