/*
 * Wraps a Job, held in a field named position, together with a flag. The flag is public and also
 * has an accessor pair, so it can be changed either way.
 */
package com.selnenor.event;

import com.selnenor.data.Job;

public class InfoEvent {
    private Job position;

    public boolean isFrmSchedule() {
        return isFrmSchedule;
    }

    public void setFrmSchedule(boolean frmSchedule) {
        isFrmSchedule = frmSchedule;
    }

    public boolean isFrmSchedule;

    public InfoEvent(Job position, boolean isFrmSchedule) {
        this.position = position;
        this.isFrmSchedule = isFrmSchedule;
    }

    public Job getPosition() {

        return position;
    }

    public void setPosition(Job position) {
        this.position = position;
    }
}
