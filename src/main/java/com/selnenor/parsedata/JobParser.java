/*
 * Binds one job record from JSON, mostly as strings, with coordinates and radius also kept as
 * text. It adds integer arrays of assigned task, checklist and global checklist ids, and a list of
 * custom column details.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;
import com.selnenor.data.JobCustomColumnDetailInfo;

import java.util.ArrayList;

public class JobParser
{
    /**
     * Empty constructor; every field starts null until it is set or filled from JSON.
     */
    public JobParser()
    {
    }

    @SerializedName("job_number")
    public String jobNumber;

    @SerializedName("job_name")
    public String jobName;

    @SerializedName("street")
    public String street;

    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("job_phone")
    public String jobPhone;

    @SerializedName("service_item")
    public String serviceItem;

    /**
     * Latitude, longitude and radius arrive as strings, so callers must parse them to numbers and
     * handle null or malformed text.
     */
    @SerializedName("job_latitude")
    public String jobLatitude;

    @SerializedName("job_longitude")
    public String jobLongitude;

    @SerializedName("job_radius")
    public String jobRadius;

    @SerializedName("address")
    public String address;

    @SerializedName("timezone")
    public String timezone;

    /**
     * Arrays of ids: null if the key is absent, length 0 for an empty JSON array.
     */
    @SerializedName("assigned_tasks")
    public int[] task_assign;

    @SerializedName("check_list")
    public int[] checklist;

    @SerializedName("info")
    public String info;

    @SerializedName("nfc_s_data")
    public String nfc_serial_num;

    @SerializedName("nfc_e_data")
    public String nfc_encrypted_data;

    @SerializedName("global_check_list")
    public int[] global_checklist;

    @SerializedName("checklist_type")
    public String checklist_type;

    @SerializedName("job_custom_columns")
    public ArrayList<JobCustomColumnDetailInfo> job_custom_columns;

    @SerializedName("job_shift_setting")
    public String job_shift_setting;
}
