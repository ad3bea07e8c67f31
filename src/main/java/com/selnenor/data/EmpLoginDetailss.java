/*
 * Holds one employee's login details as public String fields with matching getters and setters,
 * built either empty or all at once by the nine-argument constructor. Seven fields start as the
 * empty string, while servername and empphn_number start null.
 */
package com.selnenor.data;

public class EmpLoginDetailss
{

    public  String servername;
    public  String employee_name="";
    public  String emp_regpin="";
    public  String emp_mdid="";
    public  String emp_nkey="";
    public  String baseurl_isuk="";
    public  String countrycode="";
    public  String employeenumber="";
    /**
     * Unlike the fields above it, has no initializer.
     */
    public String empphn_number;


    /**
     * Leaves every field at its initial value, so getServername and getEmpphn_number return null
     * until set.
     */
    public EmpLoginDetailss(){}

    /**
     * Field initializers run before this body, then each assignment overwrites them, so a null
     * argument leaves that field null rather than "". Parameter order differs from declaration
     * order: employeenumber and empphn_number come before baseurl_isuk and countrycode, and all
     * nine are Strings, so a swap still compiles.
     */
    public EmpLoginDetailss(String servername, String employee_name, String emp_regpin, String emp_mdid, String emp_nkey,String employeenumber,String empphn_number,String baseurl_isuk,String countrycode)

    {
        this.servername=servername;
        this.employee_name=employee_name;
        this.emp_regpin=emp_regpin;
        this.emp_mdid=emp_mdid;
        this.emp_nkey=emp_nkey;
        this.employeenumber=employeenumber;
        this.empphn_number=empphn_number;
        this.baseurl_isuk=baseurl_isuk;

        this.countrycode = countrycode;

    }

    public String getBaseurl_isuk() {
        return baseurl_isuk;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getEmp_mdid() {
        return emp_mdid;
    }

    public String getEmp_nkey() {
        return emp_nkey;
    }

    public String getEmp_regpin() {
        return emp_regpin;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public String getEmployeenumber() {
        return employeenumber;
    }

    public String getEmpphn_number() {
        return empphn_number;
    }

    public String getServername() {
        return servername;
    }

    public void setBaseurl_isuk(String baseurl_isuk) {
        this.baseurl_isuk = baseurl_isuk;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }
    public void setEmp_mdid(String emp_mdid) {
        this.emp_mdid = emp_mdid;
    }

    public void setEmp_nkey(String emp_nkey) {
        this.emp_nkey = emp_nkey;
    }

    public void setEmp_regpin(String emp_regpin) {
        this.emp_regpin = emp_regpin;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public void setEmployeenumber(String employeenumber) {
        this.employeenumber = employeenumber;
    }


    public void setEmpphn_number(String empphn_number) {
        this.empphn_number = empphn_number;
    }


    public void setServername(String servername) {
        this.servername = servername;
    }



}
