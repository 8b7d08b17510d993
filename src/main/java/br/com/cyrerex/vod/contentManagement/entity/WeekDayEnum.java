/*
 * Maps a day number to a pair of colour strings by its position in declaration order, so the
 * constants must stay ordered from Sunday to Saturday.
 */
package br.com.cyrerex.vod.contentManagement.entity;

/**
 * Colours of each day of the week, in Calendar.DAY_OF_WEEK order (1 is Sunday), as "#rrggbb".
 */
public enum WeekDayEnum {

    SUNDAY("#E53935", "#FFFFFF"),
    MONDAY("#1E88E5", "#FFFFFF"),
    TUESDAY("#43A047", "#FFFFFF"),
    WEDNESDAY("#FB8C00", "#FFFFFF"),
    THURSDAY("#8E24AA", "#FFFFFF"),
    FRIDAY("#00897B", "#FFFFFF"),
    SATURDAY("#FDD835", "#212121");

    private final String backgroundColor;
    private final String textColor;

    WeekDayEnum(String backgroundColor, String textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public static String getBackgroundColor(int dayOfWeek) {
        // Day 4 gives index 3, WEDNESDAY, "#FB8C00"; a value outside 1-7 throws
        // ArrayIndexOutOfBoundsException.
        return values()[dayOfWeek - 1].backgroundColor;
    }

    public static String getTextColor(int dayOfWeek) {
        return values()[dayOfWeek - 1].textColor;
    }

}
