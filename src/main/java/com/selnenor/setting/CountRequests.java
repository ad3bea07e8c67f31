/*
 * Holds four count values as strings, each with a plain getter and setter. Nothing converts or
 * validates them, so any string, including null, can be stored.
 */
package com.selnenor.setting;

public class CountRequests {
    /**
     * All four fields are null until their setters are called.
     */
    String Os_count, Ss_count, Or_count, Sr_count;

    public String getOr_count()
    {
        return Or_count;
    }

    public String getOs_count()
    {
        return Os_count;
    }

    public String getSr_count()
    {
        return Sr_count;
    }

    public String getSs_count()
    {
        return Ss_count;
    }

    public void setOr_count(String Or_count)
    {
        this.Or_count = Or_count;
    }

    public void setOs_count(String Os_count)
    {
        this.Os_count = Os_count;
    }

    public void setSr_count(String Sr_count)
    {
        this.Sr_count = Sr_count;
    }

    public void setSs_count(String Ss_count)
    {
        this.Ss_count = Ss_count;
    }
}
