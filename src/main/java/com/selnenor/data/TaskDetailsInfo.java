/*
 * Pairs one Task with an int response code; the code is 0 and the task null until their setters
 * run.
 */
package com.selnenor.data;

public class TaskDetailsInfo {
    private int tsmResponse;
    private Task task;

    public Task getTask() {
        return task;
    }

    public int getTsmResponse() {
        return tsmResponse;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setTsmResponse(int tsmResponse) {
        this.tsmResponse = tsmResponse;
    }
}
