/*
 * Carries the data for switching from one job and task to another: outgoing and incoming job and
 * task numbers, mileage and notes for each side, a location status flag, a checklist id, and NFC
 * serial, data and status strings. The constructor only copies its arguments into the public
 * fields and does no checks.
 */
package com.selnenor.event;

public class ScheduleSwitch {

    public boolean statusLocation;
    public String jobNumberIn;
    public String jobNumberOut;
    public String taskNumberIn;
    public String taskNumberOut;
    public String mileageOut;
    public String mileageIn;
    public String noteText;
    public String noteTextIn;
    public String covid_checklist_id;
    public String nfc_serial_number;
    public String nfc_data;
    public String nfc_status;

    /**
     * The parameters list the out values before the in values, the reverse of the field order, and
     * the notes argument is stored in noteText.
     */
    public ScheduleSwitch(String jobNumberOut, String jobNumberIn, String taskNumberOut, String taskNumberIn, String mileageOut, String mileageIn, String notes, String noteTextIn, boolean statusLocation, String covid_checklist_id, String nfc_serial_number, String nfc_data, String nfc_status) {
        this.jobNumberOut = jobNumberOut;
        this.jobNumberIn = jobNumberIn;
        this.taskNumberOut = taskNumberOut;
        this.taskNumberIn = taskNumberIn;
        this.mileageOut = mileageOut;
        this.mileageIn = mileageIn;
        this.noteText = notes;
        this.noteTextIn = noteTextIn;
        this.statusLocation = statusLocation;
        this.covid_checklist_id = covid_checklist_id;
        this.nfc_status = nfc_status;
        this.nfc_serial_number = nfc_serial_number;
        this.nfc_data = nfc_data;
    }
}
