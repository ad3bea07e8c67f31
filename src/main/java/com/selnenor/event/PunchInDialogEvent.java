package com.selnenor.event;

/**
 * The job picked in PunchInPromptDialog, handed to PunchInHomeDialog.
 */
public class PunchInDialogEvent {

    private final String jobNumber;
    private final String jobName;

    /**
     * Takes the name first, as PunchInPromptDialog posts it.
     */
    public PunchInDialogEvent(String jobName, String jobNumber) {
        this.jobNumber = jobNumber;
        this.jobName = jobName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getJobName() {
        return jobName;
    }
}
