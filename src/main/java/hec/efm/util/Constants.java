/*
 * Holds the shared text labels and integer ids for plot options, plot types, property-change names
 * and map keys, and converts between labels and ids. The water-year start and end labels are
 * mutable statics, unlike the rest. Two date helpers build on HecTime: one rebuilds a time with
 * another year, the other works out which water year a date falls in.
 */
package hec.efm.util;

import hec.heclib.util.HecTime;

/**
 * This class stores the constants
 *
 */
public class Constants {

    /**
     * Day and month only, with no year. getWaterYear appends a four-digit year to a start value in
     * this form. Being non-final, it can be reassigned at runtime.
     */
    public static String WATER_YEAR_START = "01OCT";
    public static String WATER_YEAR_END = "30SEP";
    public static final String REFRESH_PLOT = "Refresh Plot";

    // Plot Option Strings
    public static final String FLOW_STR = "Flow";
    public static final String STAGE_STR = "Stage";
    public static final String ECOVALUE_STR = "Ecovalue";
    /**
     * The FREQ labels have no integer id, so getDataTypeId sends them to its fallback value.
     */
    public static final String FREQECOVALUE_STR = "FREQ-ECOVALUE";
    public static final String ECOVALUE_SHIFT_STR = "Ecovalue Shift";
    public static final String FREQECOVALUE_SHIFT_STR = "FREQ-ECOVALUE SHIFT";
    public static final String DATE_STR = "Date";
    public static final String FREQDATE_STR = "FREQ-DATE";
    public static final String DATE_SHIFT_STR = "Date Shift";
    public static final String FREQDATE_SHIFT_STR = "FREQ-DATE SHIFT";
    public static final String SUMMATION_STR = "Summation";
    public static final String SUMMATION_SHIFT_STR = "Summation Shift";
    public static final String MULTIVARIATE_STR = "Multivariate";
    public static final String FREQMULTIVARIATE_STR = "FREQ-MULTIVARIATE";

    // Plot Option Integers
    public static final int FLOW = 1;
    public static final int STAGE = 2;
    public static final int ECOVALUE = 3;
    public static final int ECOVALUE_SHIFT = 4;
    public static final int DATE = 5;
    public static final int DATE_SHIFT = 6;
    public static final int SUMMATION = 7;
    public static final int SUMMATION_SHIFT = 8;
    public static final int MULTIVARIATE = 9;

    // Plot Types
    public static final String STANDARD_PLOT_STR = "Standard Plot";
    public static final String CUSTOM_PLOT_STR = "Custom Plot";
    public static final int STANDARD_PLOT = 1;
    public static final int CUSTOM_PLOT = 2;

    // Property Change Names
    public static final String COLOR_CHANGE = "COLOR_CHANGE";
    public final static String GLOBAL_COLOR_CHANGE = "GLOBAL_COLOR_CHANGE";
    public static final String LINE_PROPERTY_CHANGE = "LINE_PROPERTY_CHANGE";

    public static final String ERROR_TITLE = "Message";

    /**
     * Same text as CUSTOM_PLOT_STR, so a lookup by either name finds the same entry.
     */
    public static final String CUSTOM_PLOT_KEY = "Custom Plot";
    public static final String ALL_FLOW_REGIME_KEY = "All Flow Regimes";
    public static final String ALL_RELATIONSHIPS_KEY = "All Relationships";
    public static final String ALL_CUSTOM_PLOTS_KEY = "All Custom Plots";

    /**
     * Any label other than the two plot-type labels gives 0. A null label throws
     * NullPointerException, because a switch on a null String does.
     */
    public static int getPlotTypeId(String plotTypeStr) {

        int id = 0;

        switch (plotTypeStr) {
            case STANDARD_PLOT_STR:
                id = STANDARD_PLOT;
                break;
            case CUSTOM_PLOT_STR:
                id = CUSTOM_PLOT;
                break;
        }

        return id;

    }

    public static int getDataTypeId(String dataType) {
        // Unknown, null or empty labels come back as FLOW here.
        return getDataTypeId(dataType, FLOW);
    }

    /**
     * Null and empty are checked first, because the switch below would throw on null. For example,
     * "Stage" gives 2, while "FREQ-DATE" matches no case and gives undefinedValue.
     */
    public static int getDataTypeId(String dataType, int undefinedValue) {
        if ((dataType == null) || dataType.isEmpty()) {
            return undefinedValue;
        }

        int newValue;
        switch (dataType) {
            case FLOW_STR:
                newValue = FLOW;
                break;
            case STAGE_STR:
                newValue = STAGE;
                break;
            case ECOVALUE_STR:
                newValue = ECOVALUE;
                break;
            case ECOVALUE_SHIFT_STR:
                newValue = ECOVALUE_SHIFT;
                break;
            case DATE_STR:
                newValue = DATE;
                break;
            case DATE_SHIFT_STR:
                newValue = DATE_SHIFT;
                break;
            case SUMMATION_STR:
                newValue = SUMMATION;
                break;
            case SUMMATION_SHIFT_STR:
                newValue = SUMMATION_SHIFT;
                break;
            case MULTIVARIATE_STR:
                newValue = MULTIVARIATE;
                break;
            default:
                newValue = undefinedValue;
                break;
        }
        return newValue;

    }

    /**
     * Convert the data type id to its string equivalent
     */
    public static String getDataTypeStr(int typeID) {

        // An id outside 1 to 9, such as 0, falls back to "Flow", so an unknown id cannot be told
        // apart from FLOW after conversion.
        switch (typeID) {
            case (FLOW):
                return FLOW_STR;
            case (STAGE):
                return STAGE_STR;
            case (ECOVALUE):
                return ECOVALUE_STR;
            case (ECOVALUE_SHIFT):
                return ECOVALUE_SHIFT_STR;
            case (DATE):
                return DATE_STR;
            case (DATE_SHIFT):
                return DATE_SHIFT_STR;
            case (SUMMATION):
                return SUMMATION_STR;
            case (SUMMATION_SHIFT):
                return SUMMATION_SHIFT_STR;
            case (MULTIVARIATE):
                return MULTIVARIATE_STR;
            default:
                return FLOW_STR;
        }

    }

    public static HecTime setYear(HecTime time, int year) {

        // All changes are made on newTime, not on the time passed in.
        HecTime newTime = new HecTime(time);

        // Keep the day and month, replace the year
        String dayMonth = newTime.date(4).substring(0, 5);
        String TIME = newTime.time();
        // The year is written straight after the five-character day-month prefix, the same
        // day-month-year text that getWaterYear builds. The original time of day is kept.
        newTime.set(dayMonth + year, TIME);

        return newTime;

    }

    // Returns the water year the date falls in, based on the water year start in the date's calendar year
    public static int getWaterYear(HecTime date, String waterYearStart, String waterYearEnd) {

        int year = 0;
        int currentYear = date.year();

        // The water year is assumed to start in the date's own calendar year, at midnight. The end
        // is set to the last day before the next year's start, and names the water year.
        HecTime hWYearStart = new HecTime(waterYearStart + (Integer.toString(currentYear)), "0000");
        HecTime hWYearEnd = new HecTime(waterYearStart + (Integer.toString(currentYear + 1)), "0000");
        hWYearEnd.subtractDays(1);

        // With start "01OCT", 15NOV2020 gives the range 01OCT2020 to 30SEP2021 and returns 2021.
        // For 15MAR2020 the date falls before 01OCT2020, so the else branch returns the calendar
        // year, 2020.
        if (hWYearStart.value() <= date.value() && date.value() <= hWYearEnd.value()) {
            year = hWYearEnd.year();
        } else {
            year = hWYearStart.year();
        }

        return year;

    }

}
