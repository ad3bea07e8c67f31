/*
 * Wraps a list of CovidChecklist in a field named al_checklist, which stays null until
 * setAl_checklist is called.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class CovidChecklistDetailsInfo {

    private ArrayList<CovidChecklist> al_checklist ;


    public ArrayList<CovidChecklist> getAl_checklist() {
        return al_checklist;
    }

    public void setAl_checklist(ArrayList<CovidChecklist> al_checklist) {
        this.al_checklist = al_checklist;
    }
}
