/*
 * Public-field carrier for a checkpoint time, job and task numbers, online and switch flags, and a
 * log id.
 */
package com.selnenor.event;

public class CheckPointAttachmentEvent {
    public String logid;
    public String checkPointTime;
    public boolean isOnline;
    public String jobNumber;
    public String taskNumber;
    /**
     * The constructor does not set these, so isLoneWorker stays false and localAppsettings null
     * until assigned directly.
     */
    public boolean isLoneWorker;
    public String localAppsettings;

    public boolean isSwitch;

    public CheckPointAttachmentEvent(String checkPointTime, boolean isOnline, String jobNumber, String taskNumber,boolean isSwitch,String logid) {
        this.checkPointTime = checkPointTime;
        this.isOnline = isOnline;
        this.jobNumber = jobNumber;
        this.taskNumber = taskNumber;
        this.isSwitch=isSwitch;
        this.logid=logid;
    }
}
