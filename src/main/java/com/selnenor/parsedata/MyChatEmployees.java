/*
 * Wraps one mutable project chat count that is set at construction and read or replaced through a
 * getter and setter.
 */
package com.selnenor.parsedata;

public class MyChatEmployees
{
    private int projectCount;
    public MyChatEmployees(int projectCount)
    {
        super();
        this.projectCount = projectCount;
    }

    public int getProjectCount()
    {
        return projectCount;
    }

    public void setProjectCount(int projectCount)
    {
        this.projectCount = projectCount;
    }
}
