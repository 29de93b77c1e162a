/*
 * Stand-in for HecTime of the HEC-DSS library, which no registry serves (see README.md).
 * Written from this program's calls only. A time is held as minutes since 31DEC1899 00:00, and
 * its julian day counts days since 31DEC1899.
 */
package hec.heclib.util;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

public class HecTime {

    static final int MINUTES_PER_DAY = 1440;
    private static final LocalDate BASE = LocalDate.of(1899, 12, 31);
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
                                            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    int minutes;
    private int incrementMinutes = 1;

    public HecTime() {
    }

    public HecTime(String date) {
        set(date);
    }

    public HecTime(HecTime t) {
        set(t);
    }

    public void set(HecTime t) {
        minutes = t.minutes;
    }

    /**
     * Takes a date such as "01MAR1990" or "1mar1990", at 00:00.
     */
    public void set(String date) {
        set(date, "0000");
    }

    /**
     * Takes a date such as "01MAR1990" and a time of day such as "1330" or "13:30".
     */
    public void set(String date, String time) {
        // Only a day, a three-letter month and a four-digit year parse here, and other forms
        // throw, while the library reads more date styles.
        String s = date.trim().toUpperCase();
        int m = s.length() - 7;
        int day = Integer.parseInt(s.substring(0, m));
        int month = Arrays.asList(MONTHS).indexOf(s.substring(m, m + 3)) + 1;
        int year = Integer.parseInt(s.substring(m + 3));
        int hhmm = Integer.parseInt(time.trim().replace(":", ""));
        long days = ChronoUnit.DAYS.between(BASE, LocalDate.of(year, month, day));
        minutes = (int)(days * MINUTES_PER_DAY) + hhmm / 100 * 60 + hhmm % 100;
    }

    public int value() {
        return minutes;
    }

    public int julian() {
        return Math.floorDiv(minutes, MINUTES_PER_DAY);
    }

    public int day() {
        return localDate().getDayOfMonth();
    }

    public int month() {
        return localDate().getMonthValue();
    }

    public int year() {
        return localDate().getYear();
    }

    /**
     * The date as "10JUN1990"; the stand-in writes every style the same way.
     */
    public String date(int style) {
        return String.format("%02d%s%d", day(), MONTHS[month() - 1], year());
    }

    public String toString() {
        return date(0);
    }

    public String toString(int style) {
        return date(style);
    }

    /**
     * Sets the step that add moves by. 3 is one day, the only step this program uses; any other
     * value steps one minute.
     */
    public void setTimeIncrement(int increment) {
        incrementMinutes = (increment == 3) ? MINUTES_PER_DAY : 1;
    }

    public void add(int n) {
        minutes += n * incrementMinutes;
    }

    private LocalDate localDate() {
        return BASE.plusDays(julian());
    }
}
