/*
 * Serializable task item holding a number, a name, a recent flag and a service item. It is filled
 * either by the three-argument constructor or field by field through setters, with no validation,
 * so any value, including null, is accepted.
 */
package com.selnenor.data;

import java.io.Serializable;

public class Task implements Serializable{
    private String taskNumber, taskName;
    private boolean isRecent;
    /**
     * Neither constructor sets this, so it stays null until setServiceItem is called.
     */
    private String serviceItem;

    public Task() {}

    public Task(String taskNumber, String taskName, boolean isRecent) {
        this.taskNumber = taskNumber;
        this.taskName = taskName;
        this.isRecent = isRecent;
    }

    public String getServiceItem() {
        return serviceItem;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }
    public void setServiceItem(String serviceItem) {
        this.serviceItem = serviceItem;
    }
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }
}
