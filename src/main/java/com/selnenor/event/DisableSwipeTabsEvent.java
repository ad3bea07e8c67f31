/*
 * Carries a disable flag and an int swpDisableTime, both set by the constructor.
 */
package com.selnenor.event;

public class DisableSwipeTabsEvent {
    public boolean isDisable;

    public DisableSwipeTabsEvent(boolean isDisable, int swpDisableTime) {
        this.isDisable = isDisable;
        this.swpDisableTime = swpDisableTime;
    }

    public int swpDisableTime;
}
