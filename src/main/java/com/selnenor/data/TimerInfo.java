/*
 * Holds seven int counters, set together by the only constructor and changeable one at a time
 * through setters. Nothing checks ranges or carries between units, so passing min 75 keeps 75
 * rather than becoming 1 hour 15.
 */
package com.selnenor.data;

public class TimerInfo {
      int min;
    int hour;
    int second;
    int minDay;
    int hrsDay;

    public void setMinDay(int minDay) {
        this.minDay = minDay;
    }

    public void setHrsDay(int hrsDay) {
        this.hrsDay = hrsDay;
    }

    public void setMinWeek(int minWeek) {
        this.minWeek = minWeek;
    }

    public void setHrsWeek(int hrsWeek) {
        this.hrsWeek = hrsWeek;
    }

    /**
     * These are declared after the setters that use them, which Java allows; field order has no
     * effect here.
     */
    int minWeek;
    int hrsWeek;

    /**
     * There is no no-argument constructor, so every instance needs all seven ints up front in this
     * order, and swapped arguments still compile.
     */
    public TimerInfo(int min, int hour, int second, int minDay, int hrsDay, int minWeek, int hrsWeek) {
        this.min = min;
        this.hour = hour;
        this.second = second;
        this.minDay = minDay;
        this.hrsDay = hrsDay;
        this.minWeek = minWeek;
        this.hrsWeek = hrsWeek;

    }

    public int getHour() {
        return hour;
    }

    public int getHrsDay() {
        return hrsDay;
    }

    public int getHrsWeek() {
        return hrsWeek;
    }

    public int getMin() {
        return min;
    }

    public int getMinDay() {
        return minDay;
    }

    public int getMinWeek() {
        return minWeek;
    }

    public int getSecond() {
        return second;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
