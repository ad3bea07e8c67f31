/*
 * Holds one screening entry, an id and a screening_point text, behind accessors named like those
 * of Checklist, so code written against those names reads it the same way.
 */
package com.selnenor.data;

import java.io.Serializable;

public class CovidChecklist implements Serializable {

    private int id ;
    private String screening_point;

    public int getChecklist_id() {
        return id;
    }
    public String getChecklist_name() {
        return screening_point;
    }
    public void setChecklist_id(int checklist_id) {
        this.id = checklist_id;
    }
    public void setChecklist_name(String checklist_name) {
        this.screening_point = checklist_name;
    }



}
