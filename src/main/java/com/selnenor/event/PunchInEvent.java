/*
 * Carries the data for one punch action: job and task identifiers and names, note and mileage
 * text, a location fix, signal text, an action string, a lone-worker flag, covid_screening_status
 * and three nfc strings. Two constructors fill different subsets and leave the rest at Java
 * defaults, so a reader must know which constructor built an instance before trusting a field.
 * Every field also has a setter, so any of them can be filled in afterwards.
 */
package com.selnenor.event;

public class PunchInEvent {

    private String jobNumber, taskNumber, noteTxt, mileageTxt,geofence_auto,punchinOutAction,covid_screening_status,
    nfc_serial_no,nfc_enc_data,nfc_status;
    /**
     * Only the first constructor fills these; after the second, latitude, longitude and accuarcy
     * read 0.0, 0.0 and 0.0f, and signalData is null.
     */
    private double latitude, longitude;
    private float accuarcy;
    private String signalData;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    private String jobName;

    public boolean isLoneWorker() {
        return isLoneWorker;
    }

    public void setLoneWorker(boolean loneWorker) {
        isLoneWorker = loneWorker;
    }

    private boolean isLoneWorker;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    private String taskName;

    /**
     * Location form: stores the ids, note, mileage, geofence_auto, coordinates, accuracy, signal
     * text and action. It leaves jobName, taskName, covid_screening_status and the three nfc
     * fields null, and isLoneWorker false. Its parameters start with jobNumber, taskNumber, unlike
     * the other constructor.
     */
    public PunchInEvent(String jobNumber, String taskNumber, String noteTxt, String mileageTxt, String geofence_auto, double latitude, double longitude, float accuarcy, String signalData,String punchinOutAction) {
        this.punchinOutAction =punchinOutAction;
        this.jobNumber = jobNumber;
        this.taskNumber = taskNumber;
        this.noteTxt = noteTxt;
        this.mileageTxt = mileageTxt;
        this.geofence_auto = geofence_auto;
        this.accuarcy = accuarcy;
        this.latitude = latitude;
        this.longitude = longitude;
        this.signalData = signalData;
    }

    /**
     * Detail form: stores names, numbers, the lone-worker flag, the action, covid_screening_status
     * and the nfc data. Its String parameters run noteTxt, mileageTxt, jobName, jobNumber, so a
     * call written in the other constructor's order still compiles and silently swaps values.
     */
    public PunchInEvent(String noteTxt, String mileageTxt, String jobName, String jobNumber, String taskName, String taskNumber, boolean isLoneWorker,String punchinOutAction,String covid_screening_status,
                        String nfc_serial_no, String  nfc_enc_data, String nfc_status) {
        // Set to an empty string here, so geofence_auto from this constructor is never null,
        // unlike the location fields, which are left unset.
        this.geofence_auto = "";
        this.jobName = jobName;
        this.jobNumber = jobNumber;
        this.noteTxt = noteTxt;
        this.mileageTxt = mileageTxt;
        this.taskName = taskName;
        this.isLoneWorker = isLoneWorker;
        this.taskNumber = taskNumber;
        this.punchinOutAction=punchinOutAction;
        this.covid_screening_status=covid_screening_status;
        this.nfc_enc_data=nfc_enc_data;
        this.nfc_serial_no=nfc_serial_no;
        this.nfc_status=nfc_status;


    }

    public float getAccuarcy() {
        return accuarcy;
    }

    public void setAccuarcy(float accuarcy) {
        this.accuarcy = accuarcy;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getTaskNumber() {
        return taskNumber;
    }


    public String getNoteTxt() {
        return noteTxt;
    }

    public String getMileageTxt() {
        return mileageTxt;
    }


    public String getGeofence_auto() {
        return geofence_auto;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSignalData() {
        return signalData;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }


    public void setNoteTxt(String noteTxt) {
        this.noteTxt = noteTxt;
    }

    public void setMileageTxt(String mileageTxt) {
        this.mileageTxt = mileageTxt;
    }

    public void setGeofence_auto(String geofence_auto) {
        this.geofence_auto = geofence_auto;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSignalData(String signalData) {
        this.signalData = signalData;
    }

    public String getPunchinOutAction() {
        return punchinOutAction;
    }

    public void setPunchinOutAction(String punchinOutAction) {
        this.punchinOutAction = punchinOutAction;
    }

    public String getCovid_screening_status() {
        return covid_screening_status;
    }

    public void setCovid_screening_status(String covid_screening_status) {
        this.covid_screening_status = covid_screening_status;
    }

    public String getNfc_serial_no() {
        return nfc_serial_no;
    }

    public void setNfc_serial_no(String nfc_serial_no) { this.nfc_serial_no = nfc_serial_no; }

    public String getNfc_enc_data() {
        return nfc_enc_data;
    }

    public void setNfc_enc_data(String nfc_enc_data) {
        this.nfc_enc_data = nfc_enc_data;
    }

    public String getNfc_status() {
        return nfc_status;
    }

    public void setNfc_status(String nfc_status) {
        this.nfc_status = nfc_status;
    }
}
