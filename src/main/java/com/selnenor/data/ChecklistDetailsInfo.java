/*
 * Pairs a list of Checklist entries with an integer tsmResponse; the list stays null and
 * tsmResponse 0 until their setters run.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class ChecklistDetailsInfo {
	
    private ArrayList<Checklist> al_checklist ;
	
	private int tsmResponse;
	
	public ArrayList<Checklist> getAl_checklist() {
		return al_checklist;
	}
	
	public int getTsmResponse() {
		return tsmResponse;
	}
	
	public void setAl_checklist(ArrayList<Checklist> al_checklist) {
		this.al_checklist = al_checklist;
	}
	
	public void setTsmResponse(int tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
}
