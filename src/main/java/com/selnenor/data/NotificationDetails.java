/*
 * Plain holder for one notification's title, message, time, date, type and action strings, filled
 * by setters and read back by getters with no checks or conversion.
 */
package com.selnenor.data;

/**
 * One stored push message, as listed by NotificationActivity.
 */
public class NotificationDetails {
    /**
     * Each field stays null until its setter runs; time and date are kept as separate, unparsed
     * strings.
     */
    private String title, message, time, date, type, action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
