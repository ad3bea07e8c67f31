/*
 * Holds notes and mileage strings, set by the constructor and read through two getters.
 */
package com.selnenor.event;

public class SwitchNavigationEvent {
    String notes,mileage;
    public SwitchNavigationEvent(String notes,String mileage ) {
        super();
        this.notes=notes;
        this.mileage=mileage;
    }

    public String getMileage() {
        return mileage;
    }

    public String getNotes() {
        return notes;
    }
}
