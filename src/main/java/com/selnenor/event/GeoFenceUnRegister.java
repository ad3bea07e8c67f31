/*
 * Carries only a job id, set by the constructor, in a public field.
 */
package com.selnenor.event;

public class GeoFenceUnRegister {

    public String jobId;

    public GeoFenceUnRegister(String jobId) {


        this.jobId = jobId;
    }
}
