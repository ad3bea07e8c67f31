/*
 * Holds one registration result: employee name and number, a registration PIN and a response code.
 * Each field is null until set.
 */
package com.selnenor.data;

public class RegistrationInfo 
{
	private String empName;
	/**
	 * Here the response code is a String, while the list holders in this package store it as an
	 * int.
	 */
	private String tsmResponse;
	private String empNo;
	private String regPin;
	
	public String getEmpName() {
		return empName;
	}
	public String getEmpNo() {
		return empNo;
	}
	public String getRegPin() {
		return regPin;
	}
	public String getTsmResponse() {
		return tsmResponse;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	public void setEmpNo(String empNo) {
		this.empNo = empNo;
	}
	public void setRegPin(String regPin) {
		this.regPin = regPin;
	}
	public void setTsmResponse(String tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
}
