/*
 * Holds a location signal value together with data and totals strings, all set by the constructor.
 */
package com.selnenor.event;

public class SignalStrength {

    public int locationsignal;
    public String data;
    public String totals;


    public SignalStrength(int locationsignal, String data, String totals){

        this.locationsignal = locationsignal;
        this.data = data;
        this.totals = totals;
    }
}
