/*
 * Carries one user action log entry as public string fields covering job, task, NFC, image,
 * schedule, notes, location, checklist, break and vehicle data. It implements Serializable with a
 * fixed version id.
 */
package com.selnenor.model;

import java.io.Serializable;

public class LogData implements Serializable
{
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String userAction;
    public String jobNo;
    /**
     * Fields given an empty-string initializer start as "" on a new instance, and every other
     * field starts null, so readers must handle both.
     */
    public String nfc_serial_num="";
    public String nfc_enc_data;
    public String nfc_status="";
    public String jobName;
    public String taskNo;
    public String taskName;
    public String radius;
    public String timeStamp;
    public String localAppSettings;
    public String imagePath;
    public String imageType;
    public String in_logid;
    public String logId;
    public String open_schid;
    public String available_schid;
    public String notes;
    public String audio;
    public String mileage;
    public String userLatitude;
    public String userLongitude;
    public String prompt_altitude;
    public String prompt_speed;
    public String prompt_longitude;
    public String prompt_latitude;
    public String prompt_radius;
    public String noLocationAcquired;
    public String gps_signal;
    public String geofence_auto="";
    public String checklist;
    public String checklist_type;
    public String covid_screening_status="";
    public String is_Alone;
    public String break_list="";
    public String autoPunch;
    public String prompt_timestamp;
    public String multiattachment="";
    public String versionCode="";
    public String vehicleNumber="";
}
