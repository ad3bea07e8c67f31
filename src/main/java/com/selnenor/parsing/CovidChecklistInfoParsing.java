/*
 * Works like the regular checklist parser, but reads the covid_screening_checklist array and turns
 * each entry's id and screening_point into a CovidChecklist's id and name. No response code is
 * read, so the returned info carries only the list.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.CovidChecklistDetailsInfo;
import com.selnenor.parsedata.CovidChecklistDetailsInfoParser;
import com.selnenor.parsedata.CovidChecklistParser;

import java.util.ArrayList;

public class CovidChecklistInfoParsing {

    /**
     * Gson returns null for empty input, so result must hold a JSON object or the field read below
     * throws.
     */
    public CovidChecklistDetailsInfo getChecklistInfo(String result){

        Gson gson = new Gson();
        CovidChecklistDetailsInfoParser checklistDetailsInfoParser = gson.fromJson(result, CovidChecklistDetailsInfoParser.class);
        CovidChecklistDetailsInfo checklistDetailsInfo = new CovidChecklistDetailsInfo();


        if (checklistDetailsInfoParser.covid_screening_checklist != null) {

            ArrayList<CovidChecklist> alIm = new ArrayList<CovidChecklist>();

            for (CovidChecklistParser checklistParser : checklistDetailsInfoParser.covid_screening_checklist) {

                CovidChecklist checklist = new CovidChecklist();

                // A missing id becomes 0 and a missing screening_point becomes "", so an empty
                // entry {} yields id 0 with a blank name.
                if (checklistParser.id == null) {

                    checklist.setChecklist_id(0);

                } else {

                    checklist.setChecklist_id(CommonMethod.getIntValue(checklistParser.id));

                }

                if (checklistParser.screening_point == null) {
                    checklist.setChecklist_name("");
                } else {

                    checklist.setChecklist_name(checklistParser.screening_point);

                }

                alIm.add(checklist);

            }

            checklistDetailsInfo.setAl_checklist(alIm);
        }

        return checklistDetailsInfo;

    }

}
