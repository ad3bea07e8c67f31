/*
 * Holds one checklist's integer id and name behind plain getters and setters, and is serializable
 * so instances can pass through Java serialization.
 */
package com.selnenor.data;

import java.io.Serializable;

public class Checklist implements Serializable {

	
	/**
	 * Is 0 until setChecklist_id runs.
	 */
	private int checklist_id ;
	private String checklist_name;
	
	public int getChecklist_id() {
		return checklist_id;
	}
	public String getChecklist_name() {
		return checklist_name;
	}
	public void setChecklist_id(int checklist_id) {
		this.checklist_id = checklist_id;
	}
	public void setChecklist_name(String checklist_name) {
		this.checklist_name = checklist_name;
	}
	
	
	
}
