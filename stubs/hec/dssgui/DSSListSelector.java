package hec.dssgui;

import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Stand-in for the library's DSS record selector: a plain frame that opens a text DSS file (from
 * the list of the directory's .dss files, or through Open...), lists its records, and on Select
 * reads the chosen ones into a list of TimeSeriesContainer and a list of PairedDataContainer.
 * Select and Close both hide the frame and tell the parent; Close answers no containers.
 */
public class DSSListSelector extends JFrame {

    private final DSSListSelectorParent _parent;
    private final JComboBox<String> _fileCombo = new JComboBox<>();
    private final DefaultListModel<String> _records = new DefaultListModel<>();
    private final JList<String> _recordList = new JList<>(_records);
    private String _directory = System.getProperty("user.dir");
    private List[] _selected = new List[0];

    /** The int and boolean arguments are the library's display options; this stand-in has none. */
    public DSSListSelector(DSSListSelectorParent parent, String title, int i1, int i2, boolean b1, boolean b2) {
        super(title);
        _parent = parent;
        JButton open = new JButton("Open...");
        open.addActionListener(e -> chooseFile());
        _fileCombo.addActionListener(e -> listRecords());
        JPanel top = new JPanel(new BorderLayout(5, 0));
        top.add(_fileCombo, BorderLayout.CENTER);
        top.add(open, BorderLayout.EAST);
        JButton select = new JButton("Select");
        select.addActionListener(e -> close(false));
        JButton close = new JButton("Close");
        close.addActionListener(e -> close(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(select);
        buttons.add(close);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(_recordList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close(true);
            }
        });
        setSize(500, 400);
    }

    /** Lists the directory's .dss files; the first is opened. */
    public void setDirectory(String dir) {
        _directory = dir;
        _fileCombo.removeAllItems();
        File[] files = new File(dir).listFiles((d, n) -> n.toLowerCase().endsWith(".dss"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                _fileCombo.addItem(f.getName());
            }
        }
    }

    public String getDirectory() {
        return _directory;
    }

    /** {time series containers, paired data containers}, or no lists after Close. */
    public List[] getSelectedDataContainers() {
        return _selected;
    }

    /** Brings the frame back from the icon. */
    public void restore() {
        setState(NORMAL);
    }

    private void chooseFile() {
        JFileChooser chooser = new JFileChooser(_directory);
        chooser.setFileFilter(new FileNameExtensionFilter("DSS files", "dss"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            setDirectory(f.getParent());
            _fileCombo.setSelectedItem(f.getName());
        }
    }

    private String selectedFile() {
        Object name = _fileCombo.getSelectedItem();
        return name == null ? null : new File(_directory, name.toString()).getAbsolutePath();
    }

    /** Lists the pathname of each record: the first line of each block up to its END. */
    private void listRecords() {
        _records.clear();
        String file = selectedFile();
        if (file == null) {
            return;
        }
        try {
            boolean inRecord = false;
            // Record pathnames come from reading the file as UTF-8 text lines. A record starts at
            // a line beginning with "/" and runs to its END line. HEC-DSS files are binary, so a
            // real DSS file cannot be listed this way, unlike with the library's selector.
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                if (!inRecord && t.startsWith("/")) {
                    _records.addElement(t);
                }
                inRecord = !t.equalsIgnoreCase("END");
            }
        } catch (IOException e) {
            _records.clear();
        }
    }

    private void close(boolean closePressed) {
        List<TimeSeriesContainer> ts = new ArrayList<>();
        List<PairedDataContainer> pd = new ArrayList<>();
        String file = selectedFile();
        if (!closePressed && file != null) {
            HecDSSUtilities utilities = new HecDSSUtilities();
            utilities.setDSSFileName(file);
            for (String pathname : _recordList.getSelectedValuesList()) {
                int type = utilities.recordType(pathname);
                if (type == 100) {
                    HecTimeSeries hts = new HecTimeSeries();
                    hts.setDSSFileName(file);
                    hts.setPathname(pathname);
                    TimeSeriesContainer tsc = new TimeSeriesContainer();
                    if (hts.read(tsc) == 0) {
                        ts.add(tsc);
                    }
                } else if (type == 200) {
                    HecPairedData hpd = new HecPairedData();
                    hpd.setDSSFileName(file);
                    hpd.setPathname(pathname);
                    PairedDataContainer pdc = new PairedDataContainer();
                    if (hpd.read(pdc) == 0) {
                        pd.add(pdc);
                    }
                }
            }
        }
        _selected = closePressed ? new List[0] : new List[] { ts, pd };
        setVisible(false);
        _parent.dssListSelectorClosed(closePressed, this);
    }
}
