/*
 * Holds one custom field as a name and value pair; the fields are public and also reachable
 * through getters and setters, so both routes read and write the same values.
 */
package com.selnenor.data;

import java.io.Serializable;

public class JobCustomColumnDetailInfo implements Serializable
{

    public String custom_field_name ;
    public String custom_field_value;

    public String getCustom_field_name() {
        return custom_field_name;
    }

    public String getCustom_field_value() {
        return custom_field_value;
    }

    public void setCustom_field_name(String custom_field_name) {
        this.custom_field_name = custom_field_name;
    }

    public void setCustom_field_value(String custom_field_value) {
        this.custom_field_value = custom_field_value;
    }
}
