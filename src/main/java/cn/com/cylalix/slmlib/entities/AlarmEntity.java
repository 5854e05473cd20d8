/*
 * Plain holder of one alarm's values with no checks: any int is kept as given, so ranges for
 * index, week, hour and minute are up to the code that fills and reads it.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * An alarm of the band: its number, on or off, the weekdays (bit mask) and the time.
 */
public class AlarmEntity {

    private int index;
    /**
     * A new instance starts off, with index, week, hour and minute at 0.
     */
    private boolean status;
    private int week;
    private int hour;
    private int minute;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
