package com.selnenor.listener;

/**
 * Told when a COVID screening point is ticked or unticked.
 */
public interface CovidCheckboxListner {

    void covidChecklistListner();
}
