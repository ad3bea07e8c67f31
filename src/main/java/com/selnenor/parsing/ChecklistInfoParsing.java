/*
 * Turns a JSON response string into a ChecklistDetailsInfo. Gson first maps the text onto
 * ChecklistDetailsInfoParser, then the response code and each raw checklist entry are copied into
 * data-layer Checklist objects. Missing values are replaced by defaults, so consumers never see a
 * null id or name.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.Checklist;
import com.selnenor.data.ChecklistDetailsInfo;
import com.selnenor.data.CommonMethod;
import com.selnenor.parsedata.ChecklistDetailsInfoParser;
import com.selnenor.parsedata.ChecklistParser;

import java.util.ArrayList;

public class ChecklistInfoParsing {

    /**
     * Precondition: result must be non-empty JSON, because Gson returns null for empty input and
     * the tsmResponse read would then throw.
     */
    public  ChecklistDetailsInfo getChecklistInfo(String result){

        Gson gson = new Gson();
        ChecklistDetailsInfoParser checklistDetailsInfoParser = gson.fromJson(result, ChecklistDetailsInfoParser.class);
        ChecklistDetailsInfo checklistDetailsInfo = new ChecklistDetailsInfo();

        if (checklistDetailsInfoParser.tsmResponse == 0) {

            checklistDetailsInfo.setTsmResponse(0);

        } else {

            checklistDetailsInfo.setTsmResponse(checklistDetailsInfoParser.tsmResponse);

        }

        // When the response has no check_list array the list setter is never called, so callers
        // get whatever the info object holds by default.
        if (checklistDetailsInfoParser.check_list != null) {

            ArrayList<Checklist> alIm = new ArrayList<Checklist>();

            for (ChecklistParser checklistParser : checklistDetailsInfoParser.check_list) {

                Checklist checklist = new Checklist();

                // An entry without checklist_id gets id 0; for example {"checklist_name":"Gate"}
                // becomes id 0, name "Gate".
                if (checklistParser.checklist_id == null) {

                    checklist.setChecklist_id(0);

                } else {

                    checklist.setChecklist_id(CommonMethod.getIntValue(checklistParser.checklist_id));

                }

                if (checklistParser.checklist_name == null) {

                    checklist.setChecklist_name("");

                } else {

                    checklist.setChecklist_name(checklistParser.checklist_name);

                }

                alIm.add(checklist);

            }

            checklistDetailsInfo.setAl_checklist(alIm);
        }

        return checklistDetailsInfo;

    }

}
