/*
 * Binds one screening point's screening_point text and id from JSON.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class CovidChecklistParser
{
    @SerializedName("screening_point")
    public String screening_point;

    @SerializedName("id")
    public String id;
}
