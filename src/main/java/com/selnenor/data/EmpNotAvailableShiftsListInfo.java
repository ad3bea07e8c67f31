/*
 * Pairs a list of EmpNotAvailable records with an integer tsmResponse; the list is null and
 * tsmResponse 0 until the setters run, and the getter returns the stored list itself.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class EmpNotAvailableShiftsListInfo {

	private ArrayList<EmpNotAvailable> empNotAvailable ;
	
	private int tsmResponse;

	public ArrayList<EmpNotAvailable> getEmpNotAvailable() {
		return empNotAvailable;
	}

	public int getTsmResponse() {
		return tsmResponse;
	}

	public void setEmpNotAvailable(ArrayList<EmpNotAvailable> empNotAvailable) {
		this.empNotAvailable = empNotAvailable;
	}

	public void setTsmResponse(int tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
	
}
