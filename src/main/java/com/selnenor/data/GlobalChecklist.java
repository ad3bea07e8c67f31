/*
 * Holds checklist ids and checklist names as two separate lists plus an integer tsmResponse, all
 * set and read through plain accessors.
 */
package com.selnenor.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GlobalChecklist implements Serializable
{

	/**
	 * Nothing here keeps this list the same length as global_checklist_name; code pairing ids and
	 * names by index relies on whoever fills both.
	 */
	private ArrayList<Integer> global_checklist_id;
    private ArrayList<String> global_checklist_name;
	
    private int tsmResponse;
    

	public ArrayList<Integer> getGlobal_checklist_id() {
		return global_checklist_id;
	}
	public ArrayList<String> getGlobal_checklist_name() {
		return global_checklist_name;
	}
	public int getTsmResponse() {
		return tsmResponse;
	}
	public void setGlobal_checklist_id(ArrayList<Integer> global_checklist_id) {
		this.global_checklist_id = global_checklist_id;
	}
	public void setGlobal_checklist_name(ArrayList<String> global_checklist_name) {
		this.global_checklist_name = global_checklist_name;
	}
	public void setTsmResponse(int tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
	
}
