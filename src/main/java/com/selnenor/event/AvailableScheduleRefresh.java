/*
 * Carries an OpenScheduleJob and an int position in public fields, set by the constructor.
 */
package com.selnenor.event;

import com.selnenor.data.OpenScheduleJob;

public class AvailableScheduleRefresh {
    public AvailableScheduleRefresh(OpenScheduleJob scheduleJob, int postion) {
        this.scheduleJob = scheduleJob;
        this.postion = postion;
    }

    public OpenScheduleJob scheduleJob;
    public int postion;

}
