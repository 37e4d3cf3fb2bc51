/*
 * Holds one weekday entry: a day number, its display name and whether it is selected.
 */
package org.obrodex.gandhiashram.model;

public class Week {
    private int dayOfWeek;
    private String weekday;
    private boolean is_selected;



    /**
     * The three values are stored exactly as given, with no check on range or null.
     */
    public Week(int dayOfWeek, String weekday, boolean is_selected) {
        this.dayOfWeek = dayOfWeek;
        this.weekday = weekday;
        this.is_selected = is_selected;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public boolean is_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
