/*
 * Binds the short JSON keys c_n and c_id to a checklist name and id.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class ChecklistParser
{
    @SerializedName("c_n")
    public String checklist_name;

    @SerializedName("c_id")
    public String checklist_id;
}
