/*
 * Pairs an int response code with a Task list; getTasks hands back the stored list itself, which
 * is null until setTasks.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class TaskListDetailsInfo {
    private int tsmResponse;
    private ArrayList<Task> tasks;

    public ArrayList<Task> getTasks() {
        return tasks;
    }

    public int getTsmResponse() {
        return tsmResponse;
    }

    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
    }

    public void setTsmResponse(int tsmResponse) {
        this.tsmResponse = tsmResponse;
    }
}
