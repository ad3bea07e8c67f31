/*
 * Mutable holder for two parallel groups of schedule details plus a single swap_id. Each value is
 * a String with a plain getter and setter, and there is no parsing, checking or rule linking one
 * field to another. The fields are package-private, so code in this package can read or write them
 * directly without the accessors. Every field is null until it is set.
 */
package com.selnenor.data;

public class SwapSchedule1 {
    /**
     * First group holds job, employee, task, times, ids and duration. All of them stay null until
     * their setters run, and times and duration are kept as raw text, so any format rules belong
     * to whoever fills them.
     */
    String jobName;
    String swap_id;
    String empId;
    String taskName;
    String startTime;
    String endtime;
    String jobId;
    String tasksId;
    String scheduleId;
    String duration;
    String empName;
    /**
     * Second group mirrors the first, but its suffixes are mixed: 1 for jobName1, taskName1,
     * jobId1 and tasksId1, and 2 for the rest. Match accessor names exactly when copying values
     * between the groups.
     */
    String jobName1;
    String empId2;
    String taskName1;
    String startTime2;
    String endtime2;
    String jobId1;
    String tasksId1;
    String scheduleId2;
    String duration2;
    String empName2;

    public String getDuration() {
        return duration;
    }

    public String getDuration2() {
        return duration2;
    }

    public String getEmpId() {
        return empId;
    }

    public String getEmpId2() {
        return empId2;
    }

    public String getEmpName() {
        return empName;
    }

    public String getEmpName2() {
        return empName2;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getEndtime2() {
        return endtime2;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobId1() {
        return jobId1;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobName1() {
        return jobName1;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getScheduleId1() {
        return scheduleId;
    }

    public String getScheduleId2() {
        return scheduleId2;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartTime2() {
        return startTime2;
    }

    /**
     * swap_id has no counterpart in either group; it is the one field outside the two mirrored
     * sets.
     */
    public String getSwap_id() {
        return swap_id;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskName1() {
        return taskName1;
    }

    public String getTasksId() {
        return tasksId;
    }

    public String getTasksId1() {
        return tasksId1;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDuration2(String duration2) {
        this.duration2 = duration2;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpId2(String empId2) { this.empId2 = empId2;    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setEmpName2(String empName2) {
        this.empName2 = empName2;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setEndtime2(String endtime2) {
        this.endtime2 = endtime2;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobId1(String jobId1) {
        this.jobId1 = jobId1;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setJobName1(String jobName1) {
        this.jobName1 = jobName1;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setScheduleId2(String scheduleId2) {
        this.scheduleId2 = scheduleId2;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTime2(String startTime2) {
        this.startTime2 = startTime2;
    }

    public void setSwap_id(String swap_id) {
        this.swap_id = swap_id;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskName1(String taskName1) {
        this.taskName1 = taskName1;
    }

    public void setTasksId(String tasksId) {
        this.tasksId = tasksId;
    }

    public void setTasksId1(String tasksId1) {
        this.tasksId1 = tasksId1;
    }
}
