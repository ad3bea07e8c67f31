/*
 * Carries the text values for one punch action: note, mileage, geofence_auto, GPS signal, the
 * action string and three nfc strings. All of them come from the only constructor and can be
 * changed through setters. Unlike PunchInEvent, it holds no job or task identifiers and no numeric
 * coordinates; the GPS signal is kept as a single string.
 */
package com.selnenor.event;

public class PunchOutEvent {
    private String noteTxt, mileageTxt,geofence_auto,gps_signal,punchInOutAction,nfc_serial_no,nfc_status,nfc_enc_data;

    /**
     * All eight parameters are Strings. The nfc trio arrives as serial, encrypted data, status,
     * while the field list declares serial, status, encrypted data, so follow the parameter order,
     * not the field order, when calling.
     */
    public PunchOutEvent(String noteTxt, String mileageTxt, String geofence_auto, String gps_signal, String punchInOutAction,String  nfc_serial_no, String  nfc_enc_data, String nfc_status) {
        this.noteTxt = noteTxt;
        this.mileageTxt = mileageTxt;
        this.geofence_auto = geofence_auto;
        this.gps_signal = gps_signal;
        this.punchInOutAction = punchInOutAction;
        this.nfc_enc_data=nfc_enc_data;
        this.nfc_serial_no=nfc_serial_no;
        this.nfc_status=nfc_status;
    }

    public String getNoteTxt() {
        return noteTxt;
    }

    public void setNoteTxt(String noteTxt) {
        this.noteTxt = noteTxt;
    }

    public String getMileageTxt() {
        return mileageTxt;
    }

    public void setMileageTxt(String mileageTxt) {
        this.mileageTxt = mileageTxt;
    }

    public String getGeofence_auto() {
        return geofence_auto;
    }

    public void setGeofence_auto(String geofence_auto) {
        this.geofence_auto = geofence_auto;
    }

    public String getGps_signal() {
        return gps_signal;
    }

    public void setGps_signal(String gps_signal) {
        this.gps_signal = gps_signal;
    }
    public String getPunchInOutAction() {
        return punchInOutAction;
    }

    public void setPunchInOutAction(String punchInOutAction) {
        this.punchInOutAction = punchInOutAction;
    }

    public String getNfc_serial_no() {
        return nfc_serial_no;
    }

    public void setNfc_serial_no(String nfc_serial_no) {
        this.nfc_serial_no = nfc_serial_no;
    }

    public String getNfc_status() {
        return nfc_status;
    }

    public void setNfc_status(String nfc_status) {
        this.nfc_status = nfc_status;
    }

    public String getNfc_enc_data() {
        return nfc_enc_data;
    }

    public void setNfc_enc_data(String nfc_enc_data) {
        this.nfc_enc_data = nfc_enc_data;
    }
}
