/*
 * Wraps one mutable private chat count that is set at construction and read or replaced through a
 * getter and setter.
 */
package com.selnenor.parsedata;

public class GetChatPrivateEmployees
{
    private int privateCount;
    public GetChatPrivateEmployees(int privateCount)
    {
        super();
        this.privateCount = privateCount;
    }

    public int getPrivateCount()
    {
        return privateCount;
    }

    public void setPrivateCount(int privateCount)
    {
        this.privateCount = privateCount;
    }
}
