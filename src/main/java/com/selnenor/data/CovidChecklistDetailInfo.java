/*
 * Wraps a list of CovidChecklist in a field named covid_screening_checklist, reached only through
 * getAl_checklist and setAl_checklist; it is null until set.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class CovidChecklistDetailInfo {
    private ArrayList<CovidChecklist> covid_screening_checklist ;

    public ArrayList<CovidChecklist> getAl_checklist() {
        return covid_screening_checklist;
    }

    public void setAl_checklist(ArrayList<CovidChecklist> al_checklist) {
        this.covid_screening_checklist = al_checklist;
    }
}
