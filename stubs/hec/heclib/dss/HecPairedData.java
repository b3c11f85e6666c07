package hec.heclib.dss;

import hec.io.PairedDataContainer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for hec.heclib.dss.HecPairedData: reads and writes a paired data record of a text DSS
 * file (see HecDSSUtilities).
 */
public class HecPairedData {

    private String _pathname;
    private String _file;

    public void setPathname(String pathname) {
        _pathname = pathname;
    }

    public void setDSSFileName(String file) {
        _file = file;
    }

    /**
     * Fills pdc with the record (its fullName is the pathname asked for). Returns 0, -1 when there
     * is no such paired data, -2 when the file can't be read.
     */
    public int read(PairedDataContainer pdc) {
        HecDSSUtilities.Record r;
        try {
            r = HecDSSUtilities.findRecord(_file, _pathname);
        } catch (IOException e) {
            HecDSSUtilities.log(e);
            return -2;
        }
        if (r == null || !r.isPairedData()) {
            return -1;
        }
        pdc.fullName = _pathname;
        pdc.fileName = _file;
        pdc.xparameter = r.get("XPARAMETER");
        pdc.yparameter = r.get("YPARAMETER");
        pdc.xunits = r.get("XUNITS");
        pdc.yunits = r.get("YUNITS");
        pdc.numberOrdinates = r.rows.size();
        pdc.numberCurves = r.rows.isEmpty() ? 0 : r.rows.get(0).length - 1;
        pdc.xOrdinates = new double[pdc.numberOrdinates];
        pdc.yOrdinates = new double[pdc.numberCurves][pdc.numberOrdinates];
        for (int i = 0; i < pdc.numberOrdinates; i++) {
            double[] row = r.rows.get(i);
            pdc.xOrdinates[i] = row[0];
            for (int c = 0; c < pdc.numberCurves; c++) {
                pdc.yOrdinates[c][i] = row[c + 1];
            }
        }
        return 0;
    }

    /**
     * Writes pdc under the pathname and file set, else under its own fullName and fileName.
     * Returns 0, or -1 when the file can't be written.
     */
    public int write(PairedDataContainer pdc) {
        String pathname = _pathname != null ? _pathname : pdc.fullName;
        List<String> lines = new ArrayList<>();
        lines.add(pathname);
        lines.add("XPARAMETER=" + pdc.xparameter);
        lines.add("YPARAMETER=" + pdc.yparameter);
        lines.add("XUNITS=" + pdc.xunits);
        lines.add("YUNITS=" + pdc.yunits);
        for (int i = 0; i < pdc.numberOrdinates; i++) {
            StringBuilder line = new StringBuilder().append(pdc.xOrdinates[i]);
            for (int c = 0; c < pdc.numberCurves; c++) {
                line.append(' ').append(pdc.yOrdinates[c][i]);
            }
            lines.add(line.toString());
        }
        lines.add("END");
        return HecDSSUtilities.writeRecord(_file != null ? _file : pdc.fileName, pathname, lines);
    }

    public void close() {
    }
}
