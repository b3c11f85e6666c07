package hec.dataTable;

import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for hec.dataTable.HecDataTableFrame: a window tabulating data. Time series (data sets,
 * containers, collections) give a row per time and a column per series; otherwise paired data
 * (data sets, containers) give a row per ordinate and x and y columns per set. Cells can be edited
 * until allowEditing(false).
 */
public class HecDataTableFrame extends JFrame {

    private boolean _editable = true;
    private final DefaultTableModel _model = new DefaultTableModel() {
        @Override
        public boolean isCellEditable(int row, int column) {
            return _editable && column > 0;
        }
    };

    public HecDataTableFrame(JFrame parent) {
        super("Tabulate");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JTable table = new JTable(_model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getContentPane().add(new JScrollPane(table));
        setSize(700, 450);
    }

    /** Takes the objects to show; 0 when there is something to show, else -1. */
    public int setData(List objects) {
        List<TimeSeriesContainer> series = new ArrayList<>();
        List<PairedDataContainer> paired = new ArrayList<>();
        for (Object o : objects) {
            if (o instanceof TimeSeriesDataSet) {
                series.add(((TimeSeriesDataSet) o).getData());
            } else if (o instanceof TimeSeriesContainer) {
                series.add((TimeSeriesContainer) o);
            } else if (o instanceof TimeSeriesCollectionContainer) {
                series.addAll(((TimeSeriesCollectionContainer) o).getSeries());
            } else if (o instanceof PairedDataSet) {
                paired.add(((PairedDataSet) o)._pairedData);
            } else if (o instanceof PairedDataContainer) {
                paired.add((PairedDataContainer) o);
            }
        }
        series.removeIf(t -> t == null || t.times == null || t.values == null || t.times.length == 0);
        paired.removeIf(p -> p == null || p.xOrdinates == null || p.xOrdinates.length == 0);
        Vector<String> headers = new Vector<>();
        List<Vector<Object>> rows = new ArrayList<>();
        if (!series.isEmpty()) {
            TreeMap<Integer, Vector<Object>> byTime = new TreeMap<>();
            headers.add("Date / Time");
            for (TimeSeriesContainer t : series) {
                headers.add(t.fullName + (t.units == null || t.units.isEmpty() ? "" : " (" + t.units + ")"));
                for (int i = 0; i < Math.min(t.times.length, t.values.length); i++) {
                    Vector<Object> row = byTime.computeIfAbsent(t.times[i], k -> new Vector<>());
                    row.setSize(headers.size());
                    row.set(headers.size() - 1, value(t.values[i]));
                }
            }
            byTime.forEach((time, row) -> {
                HecTime h = new HecTime(time, 1);
                row.setSize(headers.size());
                row.set(0, h.date(4) + " " + h.time());
                rows.add(row);
            });
        } else {
            headers.add("Ordinate");
            for (PairedDataContainer p : paired) {
                addColumn(headers, rows, p.xparameter, p.xOrdinates);
                for (int c = 0; p.yOrdinates != null && c < p.yOrdinates.length; c++) {
                    addColumn(headers, rows, p.fullName + " " + p.yparameter
                            + (p.yunits == null || p.yunits.isEmpty() ? "" : " (" + p.yunits + ")"), p.yOrdinates[c]);
                }
            }
        }
        _model.setDataVector(new Vector<>(rows), headers);
        return rows.isEmpty() || headers.size() < 2 ? -1 : 0;
    }

    private static void addColumn(Vector<String> headers, List<Vector<Object>> rows, String header, double[] values) {
        headers.add(header);
        for (int r = 0; r < values.length; r++) {
            if (r == rows.size()) {
                rows.add(new Vector<>());
                rows.get(r).add(Integer.toString(r + 1));
            }
            rows.get(r).setSize(headers.size());
            rows.get(r).set(headers.size() - 1, value(values[r]));
        }
    }

    private static Object value(double v) {
        return Double.isFinite(v) ? v : "";
    }

    public void showTable() {
        JTable table = (JTable) ((JScrollPane) getContentPane().getComponent(0)).getViewport().getView();
        for (int c = 0; c < table.getColumnCount(); c++) {
            table.getColumnModel().getColumn(c).setPreferredWidth(Math.max(110, _model.getColumnName(c).length() * 7));
        }
        setVisible(true);
    }

    public void allowEditing(boolean editable) {
        _editable = editable;
    }
}
