/*
 * Turns a JSON response holding a status code and an optional array of PTO shift entries into a
 * PTOshiftsListInfo. Gson first maps the text onto PTOshiftsListInfoParser, whose fields mirror
 * the JSON. Each parsed PtoShiftsParser is then copied field by field into a new PTOshifts, with
 * every null string replaced by an empty one. The status code is copied whether or not any shifts
 * are present.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.PTOshifts;
import com.selnenor.data.PTOshiftsListInfo;
import com.selnenor.parsedata.PTOshiftsListInfoParser;
import com.selnenor.parsedata.PtoShiftsParser;

import java.util.ArrayList;

public class PtoShiftParsing {

    public PTOshiftsListInfo getListData(String response) {

        Gson gson = new Gson();
        PTOshiftsListInfoParser ptOshiftsListInfoParser = gson.fromJson(response, PTOshiftsListInfoParser.class);

        PTOshiftsListInfo ptOshiftsListInfo = new PTOshiftsListInfo();

        ptOshiftsListInfo.setTsmResponse(ptOshiftsListInfoParser.tsmResponse == 0 ? 0 : ptOshiftsListInfoParser.tsmResponse);

        // Without a shift array, setPtOshifts is never called, so the result keeps whatever list
        // PTOshiftsListInfo starts with. An empty JSON array still produces an empty list.
        if(ptOshiftsListInfoParser.pto_shifts!=null) {

            ArrayList<PTOshifts> listPtOshifts = new ArrayList<>();

            for (PtoShiftsParser shiftsParser : ptOshiftsListInfoParser.pto_shifts) {

                PTOshifts ptOshifts = new PTOshifts();

                // All seven fields follow the same rule: null (absent or JSON null) becomes "",
                // and any other value, including "", is copied unchanged. Note that emp_Number
                // feeds setEmp_id.
                if (shiftsParser.emp_Number == null) {
                    ptOshifts.setEmp_id("");
                } else {
                    ptOshifts.setEmp_id(shiftsParser.emp_Number);
                }

                if (shiftsParser.pto_id == null) {
                    ptOshifts.setPto_id("");
                } else {
                    ptOshifts.setPto_id(shiftsParser.pto_id);
                }

                if (shiftsParser.schedule_Id == null) {
                    ptOshifts.setSchedule_id("");
                } else {
                    ptOshifts.setSchedule_id(shiftsParser.schedule_Id);
                }

                if (shiftsParser.start_date == null) {
                    ptOshifts.setStart_date("");
                } else {
                    ptOshifts.setStart_date(shiftsParser.start_date);
                }

                if (shiftsParser.end_date == null) {
                    ptOshifts.setEnd_date("");
                } else {
                    ptOshifts.setEnd_date(shiftsParser.end_date);
                }

                if (shiftsParser.hours_count == null) {
                    ptOshifts.setHours_count("");
                } else {
                    ptOshifts.setHours_count(shiftsParser.hours_count);
                }

                if (shiftsParser.event_info == null) {
                    ptOshifts.setEvent_info("");
                } else {
                    ptOshifts.setEvent_info(shiftsParser.event_info);
                }

                // Shifts keep the order they had in the JSON array.
                listPtOshifts.add(ptOshifts);

            }

            ptOshiftsListInfo.setPtOshifts(listPtOshifts);
        }

        return ptOshiftsListInfo;
    }

}
