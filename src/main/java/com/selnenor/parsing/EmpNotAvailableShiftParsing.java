/*
 * Maps a not-available-shifts JSON response into an EmpNotAvailableShiftsListInfo. Gson fills
 * EmpNAListInfoParser, the response code is copied, and each entry of not_available_shifts becomes
 * an EmpNotAvailable. All six text fields of each EmpNotAvailable are non-null, with "" standing
 * in for anything the server left out.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.EmpNotAvailable;
import com.selnenor.data.EmpNotAvailableShiftsListInfo;
import com.selnenor.parsedata.EmpNAListInfoParser;
import com.selnenor.parsedata.EmpNotAvailableParser;

import java.util.ArrayList;

public class EmpNotAvailableShiftParsing {

    /**
     * result must be non-empty JSON, since Gson yields null for empty input and the tsmResponse
     * read would then throw a NullPointerException.
     */
    public EmpNotAvailableShiftsListInfo getListData(String result){

        Gson gson = new Gson();
        EmpNAListInfoParser empNAListInfoParser = gson.fromJson(result, EmpNAListInfoParser.class);

        EmpNotAvailableShiftsListInfo empNotAvailableShiftsListInfo = new EmpNotAvailableShiftsListInfo();

        if (empNAListInfoParser.tsmResponse == 0) {

            empNotAvailableShiftsListInfo.setTsmResponse(0);

        } else {

            empNotAvailableShiftsListInfo.setTsmResponse(empNAListInfoParser.tsmResponse);

        }

        // Without a not_available_shifts array the list setter is skipped entirely; an empty array
        // instead produces an empty list.
        if (empNAListInfoParser.not_available_shifts != null){

            ArrayList<EmpNotAvailable> empNotAvailableArrayList = new ArrayList<EmpNotAvailable>();

            for (EmpNotAvailableParser parser : empNAListInfoParser.not_available_shifts){

                EmpNotAvailable empNotAvailable = new EmpNotAvailable();

                // emp_Number from the JSON is stored through setEmp_id.
                if (parser.emp_Number == null){

                    empNotAvailable.setEmp_id("");

                }else {

                    empNotAvailable.setEmp_id(parser.emp_Number);

                }

                if (parser.schedule_Id == null){

                    empNotAvailable.setSchedule_id("");

                }else {

                    empNotAvailable.setSchedule_id(parser.schedule_Id);

                }

                if (parser.start_date == null){

                    empNotAvailable.setStart_date("");

                }else {

                    empNotAvailable.setStart_date(parser.start_date);

                }

                if (parser.end_date == null){

                    empNotAvailable.setEnd_date("");

                }else {
                    empNotAvailable.setEnd_date(parser.end_date);
                }

                // hours_count is kept as text, so a missing count becomes "" rather than 0.
                if (parser.hours_count == null){

                    empNotAvailable.setHours_count("");

                }else {

                    empNotAvailable.setHours_count(parser.hours_count);

                }

                if (parser.event_info == null){

                    empNotAvailable.setEvent_info("");

                }else {

                    empNotAvailable.setEvent_info(parser.event_info);

                }

                // Entries keep the order of the JSON array.
                empNotAvailableArrayList.add(empNotAvailable);

            }

            empNotAvailableShiftsListInfo.setEmpNotAvailable(empNotAvailableArrayList);

        }

        return empNotAvailableShiftsListInfo;
    }
}
