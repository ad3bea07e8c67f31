/*
 * Holds two independent helpers. getListData maps the available_shifts JSON into OpenScheduleJob
 * objects inside an OpenSchedulingJobListInfo, copying the response code and replacing every
 * missing text field with "". getStaticMessage turns a numeric code into a fixed user-facing
 * message; it takes no part in parsing and shares no state with getListData.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.OpenSchedulingJobListInfo;
import com.selnenor.parsedata.OpenScheduleParser;
import com.selnenor.parsedata.OpenSchedulingJobListInfoParser;

import java.util.ArrayList;

public class OpenSchedulingJobParsing {

    /**
     * result must be non-empty JSON; Gson returns null for empty input, and the tsmResponse read
     * would then throw.
     */
    public OpenSchedulingJobListInfo getListData(String result){

        Gson gson = new Gson();
        OpenSchedulingJobListInfoParser openSchedulingJobListInfoParser = gson.fromJson(result, OpenSchedulingJobListInfoParser.class);
        OpenSchedulingJobListInfo openSchedulingJobListInfo = new OpenSchedulingJobListInfo();

        if (openSchedulingJobListInfoParser.tsmResponse == 0) {

            openSchedulingJobListInfo.setTsmResponse(0);

        } else {

            openSchedulingJobListInfo.setTsmResponse(openSchedulingJobListInfoParser.tsmResponse);

        }

        // With no available_shifts array the list is never set; an empty array gives an empty
        // list.
        if (openSchedulingJobListInfoParser.available_shifts != null){

            ArrayList<OpenScheduleJob> openScheduleJobArrayList = new ArrayList<OpenScheduleJob>();

            for (OpenScheduleParser parser :openSchedulingJobListInfoParser.available_shifts){

                OpenScheduleJob openScheduleJob = new OpenScheduleJob();

                // Each of the nine fields follows the same rule: null becomes "" and otherwise the
                // server text is kept. An entry with only job_Name set therefore yields that name
                // and eight blank fields.
                if (parser.emp_Number == null){
                    openScheduleJob.setEmp_Number("");
                }else {
                    openScheduleJob.setEmp_Number(parser.emp_Number);
                }

                if (parser.schedule_Id == null){
                    openScheduleJob.setSchedule_Id("");
                }else {
                    openScheduleJob.setSchedule_Id(parser.schedule_Id);
                }

                if (parser.job_Number == null){
                    openScheduleJob.setJob_Number("");
                }else {
                    openScheduleJob.setJob_Number(parser.job_Number);
                }

                if (parser.job_Name == null){
                    openScheduleJob.setJob_Name("");
                }else {
                    openScheduleJob.setJob_Name(parser.job_Name);
                }

                if (parser.task_Name ==  null){
                    openScheduleJob.setTask_Name("");
                }else {
                    openScheduleJob.setTask_Name(parser.task_Name);
                }

                if (parser.task_Number == null){
                    openScheduleJob.setTask_Number("");
                }else {
                    openScheduleJob.setTask_Number(parser.task_Number);
                }

                // Start and stop dates stay as the server's strings; no parsing or ordering check
                // happens here.
                if (parser.start_Date == null){
                    openScheduleJob.setStart_Date("");
                }else {
                    openScheduleJob.setStart_Date(parser.start_Date);
                }

                if (parser.stop_Date == null){
                    openScheduleJob.setStop_Date("");
                }else {
                    openScheduleJob.setStop_Date(parser.stop_Date);
                }

                if (parser.event_info == null){
                    openScheduleJob.setEventInfo("");
                }else {
                    openScheduleJob.setEventInfo(parser.event_info);
                }

                // Shifts keep the order of the JSON array.
                openScheduleJobArrayList.add(openScheduleJob);

            }

            openSchedulingJobListInfo.setOpenScheduling(openScheduleJobArrayList);

        }

        return openSchedulingJobListInfo;

    }

    /**
     * Only codes 1, 2, 3 and 9 have messages; any other code, 0 included, returns null, so callers
     * must check before showing the text. For example, getStaticMessage(2) returns the
     * registration-code message and getStaticMessage(4) returns null.
     */
    public String getStaticMessage(int code) {

        switch (code) {

            case 1:
                return "Employee number is not approved.  Please perform registration or contact your company's administrator.";

            case 2:
                return "Incorrect registration code. Please check your settings and re-try or contact your company?s administrator.";

            case 3:
                // This message contains a newline, so it spans two lines wherever it is displayed
                // as is.
                return "Customer List sync is OFF by administrator. Please add each of your customers by clicking +.\nAsk your manager for your customer numbers.";

            case 9:
                return "Text message has been sent to this number.";

            default:
                return null;

        }

    }

}
