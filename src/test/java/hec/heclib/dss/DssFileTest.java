package hec.heclib.dss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DssFileTest {

    private static final String FLOW = "/RIVER/GAGE1/FLOW//1DAY/EXISTING/";
    private static final String FREQ = "/RIVER/GAGE1/FREQ-FLOW///EXISTING/";

    @TempDir
    Path dir;

    private static int recordType(String file, String pathname) {
        HecDSSUtilities utilities = new HecDSSUtilities();
        utilities.setDSSFileName(file);
        return utilities.recordType(pathname);
    }

    @Test
    void writeThenReadRecords() {
        String file = dir.resolve("new.dss").toString();
        TimeSeriesContainer ts = new TimeSeriesContainer();
        ts.times = new int[] { new HecTime("01OCT2000", "2400").value(), new HecTime("02OCT2000", "1200").value() };
        ts.values = new double[] { 120.5, 130 };
        ts.numberValues = 2;
        HecTimeSeries hts = new HecTimeSeries();
        hts.setPathname("/RIVER/GAGE1/FLOW/01OCT2000/1DAY/EXISTING/");
        hts.setDSSFileName(file);
        hts.write(ts);
        ts.values[0] = 99;
        hts.write(ts);
        PairedDataContainer pd = new PairedDataContainer();
        pd.fullName = FREQ;
        pd.fileName = file;
        pd.xOrdinates = new double[] { 0.01, 0.5 };
        pd.yOrdinates = new double[][] { { 5000, 1200 } };
        pd.numberOrdinates = 2;
        pd.numberCurves = 1;
        new HecPairedData().write(pd);

        assertEquals(100, recordType(file, FLOW.toLowerCase()));
        assertEquals(200, recordType(file, FREQ));
        assertEquals(-1, recordType(file, "/RIVER/GAGE1/STAGE//1DAY/EXISTING/"));
        TimeSeriesContainer back = new TimeSeriesContainer();
        hts.setPathname(FLOW);
        assertEquals(0, hts.read(back));
        assertEquals(FLOW, back.fullName);
        assertArrayEquals(ts.times, back.times);
        assertArrayEquals(new double[] { 99, 130 }, back.values);
        assertEquals(1440, back.interval);
        PairedDataContainer pdBack = new PairedDataContainer();
        HecPairedData hpd = new HecPairedData();
        hpd.setPathname(FREQ);
        hpd.setDSSFileName(file);
        assertEquals(0, hpd.read(pdBack));
        assertArrayEquals(pd.yOrdinates[0], pdBack.yOrdinates[0]);
    }

    @Test
    void sampleFileReadsAndBadLineFails() throws Exception {
        String sample = "src/test/resources/sample/sample.dss";
        assertEquals(100, recordType(sample, "/RIVER/WILLOW/STAGE//1MON/PROPOSED/"));
        assertEquals(200, recordType(sample, "/RIVER/WILLOW/FREQ-FLOW///PROPOSED/"));
        Path bad = dir.resolve("bad.dss");
        Files.writeString(bad, FLOW + "\nUNITS=CFS\n01OCT2000 2400 x\nEND\n");
        HecTimeSeries hts = new HecTimeSeries();
        hts.setPathname(FLOW);
        hts.setDSSFileName(bad.toString());
        assertEquals(-2, hts.read(new TimeSeriesContainer()));
    }

    @Test
    void convertsFlowAndStageBetweenUnitSystems() {
        TimeSeriesContainer flow = new TimeSeriesContainer();
        flow.units = "CFS";
        flow.values = new double[] { 35.3146667 };
        HecDataConversion.convertUnits(flow, 2);
        assertEquals("cms", flow.units);
        assertEquals(1.0, flow.values[0], 1e-6);
        PairedDataContainer stage = new PairedDataContainer();
        stage.yunits = "m";
        stage.yOrdinates = new double[][] { { 1 } };
        HecDataConversion.convertUnits(stage, 1);
        assertEquals("ft", stage.yunits);
        assertEquals(3.28084, stage.yOrdinates[0][0], 1e-5);
    }
}
