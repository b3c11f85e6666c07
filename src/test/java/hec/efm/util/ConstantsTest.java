/*
 * Checks two HecTime helpers of Constants: getWaterYear, under the default water-year bounds and
 * under a 01JAN to 31DEC year, and setYear, which must give an object with the new year while its
 * argument keeps the old one.
 */
package hec.efm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.heclib.util.HecTime;
import org.junit.jupiter.api.Test;

class ConstantsTest {

    private static int waterYear(String date, String time) {
        return Constants.getWaterYear(new HecTime(date, time), Constants.WATER_YEAR_START, Constants.WATER_YEAR_END);
    }

    @Test
    void waterYearChangesAtFirstOfOctober() {
        assertEquals(2020, waterYear("15MAR2020", "1200"));
        assertEquals(2020, waterYear("30SEP2020", "2359"));
        // 2400 of 30SEP is 0000 of 01OCT
        assertEquals(2021, waterYear("30SEP2020", "2400"));
        assertEquals(2021, waterYear("15NOV2020", "0000"));
        // a water year starting 01JAN is the calendar year, leap or not
        assertEquals(2021, Constants.getWaterYear(new HecTime("15JUN2021", "1200"), "01JAN", "31DEC"));
        assertEquals(2020, Constants.getWaterYear(new HecTime("15JUN2020", "1200"), "01JAN", "31DEC"));
    }

    @Test
    void setYearKeepsDayMonthAndTime() {
        HecTime time = new HecTime("15NOV2020", "0630");
        HecTime moved = Constants.setYear(time, 1999);
        assertEquals("15NOV1999 0630", moved.date(4) + " " + moved.time());
        assertEquals(2020, time.year());
        HecTime end = Constants.setYear(new HecTime("30SEP2020", "2400"), 2005);
        // The raw values are compared, so the hour 2400 must survive the year change as the same
        // instant that parsing 30SEP2005 2400 gives.
        assertEquals(new HecTime("30SEP2005", "2400").value(), end.value());
    }
}
