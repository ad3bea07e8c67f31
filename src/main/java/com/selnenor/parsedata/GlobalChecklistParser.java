/*
 * Binds the short JSON keys gc_n and gc_id to a global checklist's name and id.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class GlobalChecklistParser
{
    @SerializedName("gc_n")
    public String global_checklist_name;

    @SerializedName("gc_id")
    public String global_checklist_id;
}
