/*
 * Describes one job: address and location parts, coordinates and radius as text, punch times, NFC
 * values, id arrays for checklists and task assignments, and display state for distance and
 * recency. Every field is read and written through a getter and setter, and toString gives the
 * number and name for display.
 */
package com.selnenor.data;

import java.io.Serializable;

public class Job implements Serializable
{
    /**
     * Fixes the serialized version id so Java serialization does not derive one from the class
     * shape, which would change whenever fields change.
     */
    private static final long serialVersionUID = 1L;
    private String address;
    private String info;
    private String jobCity;
    /**
     * Latitude, longitude and radius are kept as Strings, so any distance calculation must parse
     * them first.
     */
    private String jobLatitude;
    private String jobLongitude;
    private String jobName;
    private String jobNumber;
    private String jobPhone;
    private String jobPunchIn;
    private String jobPunchOut;
    private String jobRadius;
    private String timezone;
    private String jobState;
    private String jobStreet;
    private String jobCustomeColumns;
    private String serviceItem;
    private String jobShiftSetting;
    private String AlphaNumericNumber;
    /**
     * Starts at 0.0 in both constructors; it and distanceString change only through their setters,
     * and nothing here computes them.
     */
    private float distanceMeters;
    /**
     * Starts as the empty string, so getDistanceString returns "" rather than null until a setter
     * stores something else.
     */
    private String distanceString = "";
    private boolean isRecent;


    private String checklistType;

    private String NFCSerialNum;

    private String NFCEncryptData;

    /**
     * Arrays of ids; setters keep the caller's array and getters hand back that same array, so
     * changing an element outside also changes this job.
     */
    private int checklist[];
    private int globalChecklist[];

    /**
     * Sets isRecent to false and AlphaNumericNumber to ""; every other reference field is null,
     * and distanceString keeps its initializer "".
     */
    public Job()
    {
        this.isRecent = false;
        AlphaNumericNumber="";
    }

    /**
     * Also sets AlphaNumericNumber to "", while address, coordinates, arrays and the other texts
     * stay null.
     */
    public Job(String jobNumber, String jobName, boolean isRecent)
    {
        this.AlphaNumericNumber = "";
        this.jobNumber = jobNumber;
        this.jobName = jobName;
        this.isRecent = isRecent;
    }

    public String getAddress()
    {
        return this.address;
    }

    public String getAlphaNumericNumber()
    {
        return this.AlphaNumericNumber;
    }

    public int[] getChecklist()
    {
        return this.checklist;
    }


    public String getChecklistType()
    {
        return this.checklistType;
    }



    public float getDistanceMeters()
    {
        return this.distanceMeters;
    }

    public String getDistanceString()
    {
        return this.distanceString;
    }

    public int[] getGlobalChecklist()
    {
        return this.globalChecklist;
    }

    public String getInfo()
    {
        return this.info;
    }

    public String getJobCity()
    {
        return this.jobCity;
    }

    public String getJobCustomeColumns()
    {
        return this.jobCustomeColumns;
    }

    public String getJobLatitude()
    {
        return this.jobLatitude;
    }

    public String getJobLongitude()
    {
        return this.jobLongitude;
    }

    public String getJobName()
    {
        return this.jobName;
    }

    public String getJobNumber()
    {
        return this.jobNumber;
    }

    public String getJobPhone()
    {
        return this.jobPhone;
    }

    public String getJobPunchIn()
    {
        return this.jobPunchIn;
    }

    public String getJobPunchOut()
    {
        return this.jobPunchOut;
    }

    public String getJobRadius()
    {
        return this.jobRadius;
    }

    public String getJobShiftSetting()
    {
        return this.jobShiftSetting;
    }

    public String getJobState()
    {
        return this.jobState;
    }

    public String getJobStreet()
    {
        return this.jobStreet;
    }

    public String getNFCEncryptData()
    {
        return this.NFCEncryptData;
    }

    public String getNFCSerialNum()
    {
        return this.NFCSerialNum;
    }

    public String getServiceItem()
    {
        return this.serviceItem;
    }

    /**
     * Returns task_assign, declared further down; Java lets a method use a field declared anywhere
     * in its class.
     */
    public int[] getTask_assign()
    {
        return this.task_assign;
    }

    public String getTimezone()
    {
        return this.timezone;
    }

    private int task_assign[];

    /**
     * Reports the flag set by a constructor or setRecent; false unless set otherwise.
     */
    public boolean isRecent()
    {
        return this.isRecent;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setAlphaNumericNumber(String alphaNumericNumber)
    {
        this.AlphaNumericNumber = alphaNumericNumber;
    }

    public void setChecklist(int[] checklist)
    {
        this.checklist = checklist;
    }


    public void setChecklistType(String  checklistType)
    {
        this.checklistType = checklistType;
    }


    public void setDistanceMeters(float distanceMeters)
    {
        this.distanceMeters = distanceMeters;
    }

    public void setDistanceString(String distanceString)
    {
        this.distanceString = distanceString;
    }

    public void setGlobalChecklist(int[] globalChecklist)
    {
        this.globalChecklist = globalChecklist;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public void setJobCity(String jobCity)
    {
        this.jobCity = jobCity;
    }

    public void setJobCustomeColumns(String jobCustomeColumns)
    {
        this.jobCustomeColumns = jobCustomeColumns;
    }

    public void setJobLatitude(String jobLatitude)
    {
        this.jobLatitude = jobLatitude;
    }

    public void setJobLongitude(String jobLongitude)
    {
        this.jobLongitude = jobLongitude;
    }

    public void setJobName(String jobName)
    {
        this.jobName = jobName;
    }

    public void setJobNumber(String jobNumber)
    {
        this.jobNumber = jobNumber;
    }

    public void setJobPhone(String jobPhone)
    {
        this.jobPhone = jobPhone;
    }

    public void setJobPunchIn(String jobPunchIn)
    {
        this.jobPunchIn = jobPunchIn;
    }

    public void setJobPunchOut(String jobPunchOut)
    {
        this.jobPunchOut = jobPunchOut;
    }

    public void setJobRadius(String jobRadius)
    {
        this.jobRadius = jobRadius;
    }

    public void setJobShiftSetting(String jobShiftSetting)
    {
        this.jobShiftSetting = jobShiftSetting;
    }

    public void setJobState(String jobState)
    {
        this.jobState = jobState;
    }

    public void setJobStreet(String jobStreet)
    {
        this.jobStreet = jobStreet;
    }

    /**
     * Its name differs from getNFCEncryptData, so code that finds this value's setter by name has
     * to use setNfc_encrpted_data.
     */
    public void setNfc_encrpted_data(String nfcEncryptData)
    {
        this.NFCEncryptData = nfcEncryptData;
    }

    /**
     * Likewise paired with getNFCSerialNum despite the different name.
     */
    public void setNfc_serial_num(String nfcSerialNum)
    {
        this.NFCSerialNum = nfcSerialNum;
    }

    public void setRecent(boolean isRecent)
    {
        this.isRecent = isRecent;
    }

    public void setServiceItem(String serviceItem)
    {
        this.serviceItem = serviceItem;
    }

    public void setTask_assign(int[] task_assign)
    {
        this.task_assign = task_assign;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }


    /**
     * Joins job number and name with one space, e.g. "101" and "Depot" give "101 Depot"; a null
     * part prints as "null", so a Job made by the default constructor shows "null null".
     */
    @Override
    public String toString()
    {
        return getJobNumber() + " " + getJobName();
    }
}
