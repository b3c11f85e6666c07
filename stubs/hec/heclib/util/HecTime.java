package hec.heclib.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Stand-in for hec.heclib.util.HecTime: a date and time held as an int count of minutes since
 * 01JAN1900 0000. Dates are written "01OCT2020" and times "hhmm"; "2400" of a day is 0000 of the
 * next day, and year(), month(), day() and dayOfYear() of such a time name that next day.
 */
public class HecTime {

    private static final int UNDEFINED = Integer.MIN_VALUE;
    private static final LocalDateTime EPOCH = LocalDateTime.of(1900, 1, 1, 0, 0);
    private static final long EPOCH_MILLIS = -2208988800000L; // 01JAN1900 0000 UTC
    private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP",
            "OCT", "NOV", "DEC" };

    private int _value = UNDEFINED;

    public HecTime(HecTime other) {
        _value = other._value;
    }

    public HecTime(String date, String time) {
        set(date, time);
    }

    /** The granularity code 1 means the value is in minutes, the only unit used. */
    public HecTime(int value, int granularity) {
        _value = value;
    }

    public HecTime(Date date, int offsetMinutes) {
        set(date, offsetMinutes);
    }

    /** Sets from a date such as "01OCT2020" and a time "hhmm" (0000 to 2400); undefined if either does not parse. */
    public void set(String date, String time) {
        _value = UNDEFINED;
        if (date == null || !date.trim().matches("\\d{1,2}[A-Za-z]{3}\\d{4}")) {
            return;
        }
        String d = date.trim();
        int n = d.length();
        int month = monthIndex(d.substring(n - 7, n - 4)) + 1;
        int minutes = parseTime(time);
        if (month == 0 || minutes < 0) {
            return;
        }
        try {
            LocalDate day = LocalDate.of(Integer.parseInt(d.substring(n - 4)), month,
                    Integer.parseInt(d.substring(0, n - 7)));
            _value = (int) ChronoUnit.MINUTES.between(EPOCH, day.atStartOfDay()) + minutes;
        } catch (java.time.DateTimeException e) {
            _value = UNDEFINED;
        }
    }

    public void set(Date date, int offsetMinutes) {
        _value = (int) Math.floorDiv(date.getTime() - EPOCH_MILLIS, 60000L) + offsetMinutes;
    }

    public void set(int value) {
        _value = value;
    }

    public Date getJavaDate(int offsetMinutes) {
        return new Date(EPOCH_MILLIS + ((long) _value - offsetMinutes) * 60000L);
    }

    public int value() {
        return _value;
    }

    public boolean isDefined() {
        return _value != UNDEFINED;
    }

    /** The date as "01OCT2020", whatever the style. */
    public String date(int style) {
        LocalDateTime t = dateTime();
        return String.format("%02d%s%04d", t.getDayOfMonth(), MONTHS[t.getMonthValue() - 1], t.getYear());
    }

    /** The time of day as "hhmm". */
    public String time() {
        LocalDateTime t = dateTime();
        return String.format("%02d%02d", t.getHour(), t.getMinute());
    }

    public int year() {
        return dateTime().getYear();
    }

    public int month() {
        return dateTime().getMonthValue();
    }

    public int day() {
        return dateTime().getDayOfMonth();
    }

    public int dayOfYear() {
        return dateTime().getDayOfYear();
    }

    public void addDays(int days) {
        _value += days * 1440;
    }

    public void subtractDays(int days) {
        _value -= days * 1440;
    }

    /** Keeps the date and sets the time of day ("hhmm"). */
    public void setTime(String time) {
        int minutes = parseTime(time);
        if (minutes >= 0) {
            _value = _value - Math.floorMod(_value, 1440) + minutes;
        }
    }

    /** Sets the date; timeOfDay is in minutes after 0000. */
    public void setYearMonthDay(int year, int month, int day, int timeOfDay) {
        _value = (int) ChronoUnit.MINUTES.between(EPOCH, LocalDate.of(year, month, day).atStartOfDay()) + timeOfDay;
    }

    private LocalDateTime dateTime() {
        return EPOCH.plusMinutes(_value);
    }

    private static int monthIndex(String name) {
        for (int i = 0; i < MONTHS.length; i++) {
            if (MONTHS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Minutes after 0000 for "hhmm" or "hh:mm", 0 to 1440; -1 if it does not parse. */
    private static int parseTime(String time) {
        String t = time == null ? "" : time.trim().replace(":", "");
        if (!t.matches("\\d{4}")) {
            return -1;
        }
        int hours = Integer.parseInt(t.substring(0, 2));
        int minutes = Integer.parseInt(t.substring(2));
        int total = hours * 60 + minutes;
        return minutes < 60 && total <= 1440 ? total : -1;
    }
}
