package hec.heclib.dss;

import hec.heclib.util.HecTime;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stand-in for hec.heclib.dss.HecDSSUtilities: record types of a DSS file. The DSS file is a
 * text file of records, each a pathname line, "KEY=value" header lines, data lines and "END";
 * blank lines and lines starting with "#" are skipped. A record with an XPARAMETER header is
 * paired data (data lines "x y ..."), any other a regular time series (data lines "01OCT2000 2400
 * 120.5"). Pathnames compare ignoring case, and a time series is found whatever its D part.
 */
public class HecDSSUtilities {

    static final int TIME_SERIES = 100;
    static final int PAIRED_DATA = 200;

    private String _file;

    public void setDSSFileName(String file) {
        _file = file;
    }

    /** 100 for a regular time series, 200 for paired data, -1 when the record or file can't be read. */
    public int recordType(String pathname) {
        try {
            Record r = findRecord(_file, pathname);
            return r == null ? -1 : r.isPairedData() ? PAIRED_DATA : TIME_SERIES;
        } catch (IOException e) {
            log(e);
            return -1;
        }
    }

    /** The file is read whole on each call, so nothing stays open. */
    public void close() {
    }

    /** One record of the file: pathname, header keys (upper case), parsed data rows and its lines. */
    static final class Record {
        final String pathname;
        final Map<String, String> header = new LinkedHashMap<>();
        final List<double[]> rows = new ArrayList<>();
        final int firstLine;
        int lastLine;

        Record(String pathname, int firstLine) {
            this.pathname = pathname;
            this.firstLine = firstLine;
        }

        boolean isPairedData() {
            return header.containsKey("XPARAMETER");
        }

        String get(String key) {
            return header.getOrDefault(key, "");
        }
    }

    /** The record a pathname names in a file, or null when the file or record does not exist. */
    static Record findRecord(String file, String pathname) throws IOException {
        if (file == null || pathname == null || !new File(file).isFile()) {
            return null;
        }
        return find(parse(Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8), file), pathname);
    }

    /**
     * Writes a record's lines into a file, in place of the record of the same pathname or at the
     * end, creating the file if needed. Returns 0, or -1 when the file can't be read or written.
     */
    static int writeRecord(String file, String pathname, List<String> lines) {
        try {
            File f = new File(file);
            List<String> all = f.isFile() ? new ArrayList<>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
                    : new ArrayList<>();
            Record old = find(parse(all, file), pathname);
            if (old != null) {
                all.subList(old.firstLine, old.lastLine + 1).clear();
                all.addAll(old.firstLine, lines);
            } else {
                all.addAll(lines);
            }
            Files.write(f.toPath(), all, StandardCharsets.UTF_8);
            return 0;
        } catch (IOException e) {
            log(e);
            return -1;
        }
    }

    static void log(Exception e) {
        Logger.getLogger(HecDSSUtilities.class.getName()).warning(e.getMessage());
    }

    private static Record find(List<Record> records, String pathname) {
        String withoutD = withoutDPart(pathname);
        for (Record r : records) {
            if (r.pathname.equalsIgnoreCase(pathname)
                    || (!r.isPairedData() && withoutDPart(r.pathname).equalsIgnoreCase(withoutD))) {
                return r;
            }
        }
        return null;
    }

    private static String withoutDPart(String pathname) {
        DSSPathname p = new DSSPathname(pathname);
        p.setDPart("");
        return p.getPathname();
    }

    private static List<Record> parse(List<String> lines, String file) throws IOException {
        List<Record> records = new ArrayList<>();
        Record r = null;
        for (int i = 0; i < lines.size(); i++) {
            String t = lines.get(i).trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            if (r == null) {
                if (!t.startsWith("/")) {
                    throw new IOException(file + " line " + (i + 1) + ": a pathname was expected: " + t);
                }
                r = new Record(t, i);
            } else if (t.equalsIgnoreCase("END")) {
                r.lastLine = i;
                records.add(r);
                r = null;
            } else if (r.rows.isEmpty() && t.matches("[A-Za-z]+=.*")) {
                r.header.put(t.substring(0, t.indexOf('=')).toUpperCase(), t.substring(t.indexOf('=') + 1).trim());
            } else {
                double[] row = parseRow(t, r);
                if (row == null) {
                    throw new IOException(file + " line " + (i + 1) + ": bad data line: " + t);
                }
                r.rows.add(row);
            }
        }
        if (r != null) {
            throw new IOException(file + ": record " + r.pathname + " has no END");
        }
        return records;
    }

    /** A time series row is {minutes, value}, a paired data row {x, y...}; null if the line is bad. */
    private static double[] parseRow(String line, Record r) {
        String[] f = line.split("\\s+");
        try {
            if (!r.isPairedData()) {
                HecTime t = new HecTime(f[0], f.length == 3 ? f[1] : "");
                return t.isDefined() ? new double[] { t.value(), Double.parseDouble(f[2]) } : null;
            }
            if (f.length < 2 || (!r.rows.isEmpty() && f.length != r.rows.get(0).length)) {
                return null;
            }
            double[] row = new double[f.length];
            for (int i = 0; i < f.length; i++) {
                row[i] = Double.parseDouble(f[i]);
            }
            return row;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
