/*
 * Public-field carrier for a circular area (latitude, longitude, radius), a punch-in flag, and job
 * and task ids.
 */
package com.selnenor.event;

public class GeoFenceRegister {

    public double latitude;
    public double longitude;
    public float radius;
    public boolean isPunchIn;
    public String jobId;
    public String taskNumber;
    /**
     * serviceItem and distance are not constructor arguments, so they stay null and 0.0 until
     * assigned.
     */
    public String serviceItem;
    public double distance;

    public GeoFenceRegister(double latitude, double longitude, float radius, boolean isPunchIn, String jobId, String taskNumber) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;

        this.isPunchIn = isPunchIn;
        this.jobId = jobId;
        this.taskNumber = taskNumber;
    }
}
