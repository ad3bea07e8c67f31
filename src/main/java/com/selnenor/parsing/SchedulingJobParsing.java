/*
 * Builds a SchedulingJobListInfo from a JSON scheduling response and supplies fixed English texts
 * for status codes. getListData lets Gson fill SchedulingJobListInfoParser, then walks its
 * scheduling array. It copies each entry's thirteen string fields into a new ScheduleJob, turning
 * null into "", with one extra rule for an empty job number. getStaticMessage does no parsing and
 * only maps an int code to a message.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.SchedulingJobListInfo;
import com.selnenor.parsedata.ScheduleParser;
import com.selnenor.parsedata.SchedulingJobListInfoParser;

import java.util.ArrayList;

public class SchedulingJobParsing {

    public SchedulingJobListInfo getListData(String response) {

        Gson gson = new Gson();
        SchedulingJobListInfoParser sjlip = gson.fromJson(response, SchedulingJobListInfoParser.class);

        SchedulingJobListInfo sjli = new SchedulingJobListInfo();

        sjli.setTsmResponse(sjlip.tsmResponse == 0 ? 0 : sjlip.tsmResponse);

        // If scheduling is absent, setScheduling is never called and the result keeps its starting
        // list. An empty array gives an empty list.
        if (sjlip.scheduling != null) {

            ArrayList<ScheduleJob> listSj = new ArrayList<>();

            for (ScheduleParser schedule : sjlip.scheduling) {
                ScheduleJob sj = new ScheduleJob();

                // Every field except the job number follows this pattern: null becomes "", and any
                // other value, including "", is copied unchanged.
                if (schedule.emp_Number == null) {
                    sj.setEmp_Number("");
                } else {
                    sj.setEmp_Number(schedule.emp_Number);
                }


                if (schedule.schedule_Id == null) {
                    sj.setSchedule_Id("");
                } else {
                    sj.setSchedule_Id(schedule.schedule_Id);
                }

                // an empty job number is stored as "0"
                if (schedule.job_Number == null) {
                    // A null job number stays "" rather than "0", so an absent field and an empty
                    // one end up different: null gives "", "" gives "0", and "42" stays "42".
                    sj.setJob_Number("");
                } else {
                    sj.setJob_Number(schedule.job_Number.isEmpty() ? "0" : schedule.job_Number);
                }

                if (schedule.job_Name == null) {
                    sj.setJob_Name("");
                } else {
                    sj.setJob_Name(schedule.job_Name);
                }

                if (schedule.request_Type == null) {
                    sj.setRequest_type("");
                } else {
                    sj.setRequest_type(schedule.request_Type);
                }

                if (schedule.task_Name == null) {
                    sj.setTask_Name("");
                } else {
                    sj.setTask_Name(schedule.task_Name);
                }

                if (schedule.task_Number == null) {
                    sj.setTask_Number("");
                } else {
                    sj.setTask_Number(schedule.task_Number);
                }

                if (schedule.start_Date == null) {
                    sj.setStart_Date("");
                } else {
                    sj.setStart_Date(schedule.start_Date);
                }

                if (schedule.stop_Date == null) {
                    sj.setStop_Date("");
                } else {
                    sj.setStop_Date(schedule.stop_Date);
                }

                if (schedule.event_info == null) {
                    sj.setEventInfo("");
                } else {
                    sj.setEventInfo(schedule.event_info);
                }

                if (schedule.in_alert == null) {
                    sj.setInAlert("");
                } else {
                    sj.setInAlert(schedule.in_alert);
                }

                if (schedule.out_alert == null) {
                    sj.setOutAlert("");
                } else {
                    sj.setOutAlert(schedule.out_alert);
                }

                // The plural hide_dynamic_events field feeds the singular setHide_dynamic_event
                // setter.
                if (schedule.hide_dynamic_events == null){
                    sj.setHide_dynamic_event("");
                }else {
                    sj.setHide_dynamic_event(schedule.hide_dynamic_events);
                }

                // Jobs are appended in the order of the JSON array.
                listSj.add(sj);
            }
            sjli.setScheduling(listSj);
        }
        return sjli;
    }

    /**
     * Codes 1, 2, 3 and 9 map to fixed messages, and the code 3 text spans two lines joined by a
     * newline. Any other code, including 0, returns null.
     */
    public String getStaticMessage(int response){
        switch (response){
            case 1:
                return "Employee number is not approved.  Please perform registration or contact your company's administrator.";
            case 2:
                return "Incorrect registration code. Please check your settings and re-try or contact your company?s administrator.";
            case 3:
                return "Customer List sync is OFF by administrator. Please add each of your customers by clicking +.\n" +
                        "Ask your manager for your customer numbers.";
            case 9:
                return "Text message has been sent to this number.";
                default:
                    return null;
        }
    }
}
