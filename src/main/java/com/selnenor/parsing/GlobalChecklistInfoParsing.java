/*
 * Reads the global checklist response. Gson maps the JSON onto GlobalChecklistDetailsInfoParser,
 * the response code is copied, and each global_check_list entry is repackaged as the same
 * Checklist type the per-job checklist parser builds. Both kinds of checklist therefore end up in
 * one model type.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.Checklist;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.GlobalChecklistDetailsInfo;
import com.selnenor.parsedata.GlobalChecklistDetailsInfoParser;
import com.selnenor.parsedata.GlobalChecklistParser;

import java.util.ArrayList;

public class GlobalChecklistInfoParsing {

    /**
     * Gson returns null for empty input, so result must be non-empty JSON or the tsmResponse read
     * throws.
     */
    public GlobalChecklistDetailsInfo getGlobalChecklistInfo(String result){

        Gson gson = new Gson();
        GlobalChecklistDetailsInfoParser globalChecklistDetailsInfoParser = gson.fromJson(result, GlobalChecklistDetailsInfoParser.class);

        GlobalChecklistDetailsInfo globalChecklistDetailsInfo = new GlobalChecklistDetailsInfo();

        if (globalChecklistDetailsInfoParser.tsmResponse == 0) {

            globalChecklistDetailsInfo.setTsmResponse(0);

        } else {

            globalChecklistDetailsInfo.setTsmResponse(globalChecklistDetailsInfoParser.tsmResponse);

        }

        // With no global_check_list array the list is never set; an empty array gives an empty
        // list.
        if (globalChecklistDetailsInfoParser.global_check_list != null) {

            ArrayList<Checklist> alIm = new ArrayList<Checklist>();

            for (GlobalChecklistParser checklistParser : globalChecklistDetailsInfoParser.global_check_list) {

                Checklist checklist = new Checklist();

                // global_checklist_id and global_checklist_name fill the plain checklist id and
                // name; a missing id gives 0 and a missing name gives "".
                if (checklistParser.global_checklist_id == null) {

                    checklist.setChecklist_id(0);

                } else {

                    checklist.setChecklist_id(CommonMethod.getIntValue(checklistParser.global_checklist_id));

                }

                if (checklistParser.global_checklist_name == null) {

                    checklist.setChecklist_name("");

                } else {

                    checklist.setChecklist_name(checklistParser.global_checklist_name);

                }

                alIm.add(checklist);

            }

            globalChecklistDetailsInfo.setAl_checklist(alIm);

        }


        return globalChecklistDetailsInfo;

    }

}
