/*
 * Holds a user's registration details as Strings with getters and setters. Every field starts as
 * an empty string rather than null, so a read before any setter returns "" and callers can skip
 * null checks.
 */
package com.selnenor.data;

public class UserInfoData {
    private String serverName = "";

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Setters store whatever they receive, including null, which would replace the empty-string
     * default.
     */
    private String employeeNo = "";
    private String mobilenumber = "";
    private String mdId = "";
    private String regPin = "";
    private String emp_nkey="";
    /**
     * countryCode's accessors sit above this declaration; Java resolves fields regardless of where
     * they are declared.
     */
    private String countryCode = "";
    private String emp_name = "";

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getEmp_name() {
        return emp_name;
    }



    public void setEmp_nkey(String emp_nkey) {
        this.emp_nkey = emp_nkey;
    }

    public String getEmp_nkey() {
        return emp_nkey;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getMdId() {
        return mdId;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public String getRegPin() {
        return regPin;
    }

    public String getServerName() {
        return serverName;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public void setMdId(String mdId) {
        this.mdId = mdId;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public void setRegPin(String regPin) {
        this.regPin = regPin;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
