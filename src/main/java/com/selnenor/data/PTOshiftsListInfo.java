/*
 * Pairs a list of PTOshifts with an integer response code.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class PTOshiftsListInfo {

	/**
	 * The list stays null until setPtOshifts is called.
	 */
	private ArrayList<PTOshifts> ptOshifts;
	private int tsmResponse;

	public ArrayList<PTOshifts> getPtOshifts() {
		return ptOshifts;
	}
	public int getTsmResponse() {
		return tsmResponse;
	}
	public void setPtOshifts(ArrayList<PTOshifts> ptOshifts) {
		this.ptOshifts = ptOshifts;
	}
	public void setTsmResponse(int tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
	
	
}
