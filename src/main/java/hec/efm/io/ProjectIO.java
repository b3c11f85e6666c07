/*
 * Reads an XML project file into a Project and merges a re-read project into an open one.
 * readEfmProject checks that the root element is "efmProject", then reads the project attributes,
 * each flowRegime with its relationship children, then customPlot, dataType and axisMarker
 * elements with their assignments. The record children of relationships and custom plots become
 * DSS file and pathname pairs, and relative file names are resolved against the project file's
 * folder. Any malformed number or colour ends as an IOException, so callers see a single failure
 * type.
 */
package hec.efm.io;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.CustomPlot;
import hec.efm.model.DataType;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.gfx2d.G2dMarkerProperties;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a project (.efm) file. Relative file names in it are taken from the file's folder.
 */
public class ProjectIO {

    /**
     * Every failure reaches the caller as an IOException: a missing file (FileNotFoundException),
     * XML that won't parse, the wrong root tag, or a bad value caught at the end.
     */
    public Project readEfmProject(File efmFile) throws IOException {
        if (!efmFile.isFile()) {
            throw new FileNotFoundException("Project file not found: " + efmFile);
        }
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(efmFile).getDocumentElement();
        } catch (SAXException | ParserConfigurationException ex) {
            throw new IOException("Cannot read project file " + efmFile, ex);
        }
        if (!"efmProject".equals(root.getTagName())) {
            throw new IOException("Not a project file: " + efmFile);
        }
        // The absolute parent folder is the base for relative names, so a project at /data/a/p.efm
        // with file="x.dss" reads /data/a/x.dss, whatever the working directory is.
        File folder = efmFile.getAbsoluteFile().getParentFile();
        try {
            Project project = new Project();
            project.setName(root.getAttribute("name"));
            project.setFile(efmFile.getAbsoluteFile());
            // In DOM, getAttribute returns an empty string for an absent attribute, so a project
            // without dssFile keeps whatever DSS file a new Project has.
            if (!root.getAttribute("dssFile").isEmpty()) {
                project.setDSSFile(resolve(folder, root.getAttribute("dssFile")));
            }
            // Both unit systems default to 1 when the attribute is absent or empty.
            project.setProjectUnitSystem(intAttribute(root, "unitSystem", 1));
            project.setDisplayUnitSystem(intAttribute(root, "displayUnitSystem", 1));
            // Boolean.parseBoolean gives false for an absent attribute or any text other than
            // "true" (case ignored).
            project.setDisplayActiveOnlyFlowRegimes(Boolean.parseBoolean(root.getAttribute("activeFlowRegimesOnly")));
            project.setDisplayActiveOnlyRelationships(Boolean.parseBoolean(root.getAttribute("activeRelationshipsOnly")));

            List<FlowRegime> flowRegimes = new ArrayList<>();
            for (Element fe : children(root, "flowRegime")) {
                // A missing or non-numeric id makes Long.parseLong throw NumberFormatException,
                // which the catch below turns into an IOException.
                FlowRegime fr = new FlowRegime(Long.parseLong(fe.getAttribute("id")), fe.getAttribute("name"), active(fe));
                for (Element re : children(fe, "relationship")) {
                    Relationship r = new Relationship(Long.parseLong(re.getAttribute("id")), re.getAttribute("name"), active(re));
                    readRecords(re, r, folder);
                    fr.getRelationships().add(r);
                }
                flowRegimes.add(fr);
            }
            project.setFlowRegimes(flowRegimes);

            for (Element ce : children(root, "customPlot")) {
                CustomPlot cp = new CustomPlot(ce.getAttribute("name"));
                cp.setAreaPlot(Boolean.parseBoolean(ce.getAttribute("areaPlot")));
                cp.setUseNewColors(Boolean.parseBoolean(ce.getAttribute("useNewColors")));
                readRecords(ce, cp, folder);
                project.addCustomPlot(cp);
            }
            for (Element de : children(root, "dataType")) {
                // Every data type read from the file is created with the flag true.
                project.getDataType().add(new DataType(de.getAttribute("name"), true));
            }
            for (Element me : children(root, "axisMarker")) {
                AxisMarkers am = readAxisMarker(me);
                for (Element ae : children(me, "assignment")) {
                    // All assignments under one axisMarker share the same AxisMarkers object.
                    project.addAxisMarkerAssignment(new AxisMarkerAssignment(am, ae.getAttribute("plot"),
                            ae.getAttribute("mainKey"), ae.getAttribute("subKey"), ae.getAttribute("parameter")));
                }
            }
            return project;
        } catch (IllegalArgumentException ex) {
            throw new IOException("Bad value in project file " + efmFile + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * Takes the re-read flow regimes, with their relationships, and the DSS file into the open
     * project, which stays the same object. A flow regime the file still names keeps its object
     * (which the panels hold) and takes the re-read relationships; new ones are added, gone ones
     * dropped. Custom plots, data types and axis markers stay as they are.
     */
    public void updateProject(Project current, Project reread) {
        // The new list follows the order of the re-read file, and regimes match by name through
        // getFlowRegime.
        List<FlowRegime> flowRegimes = new ArrayList<>();
        for (FlowRegime fr : reread.getFlowRegimes()) {
            FlowRegime kept = current.getFlowRegime(fr.getName());
            if (kept != null) {
                // The kept regime's relationship list is emptied and refilled, so the regime
                // object stays the one the panels hold.
                kept.getRelationships().clear();
                kept.getRelationships().addAll(fr.getRelationships());
            }
            // Only regimes in the re-read file go into the list, so regimes the file no longer
            // names are dropped.
            flowRegimes.add(kept != null ? kept : fr);
        }
        current.setFlowRegimes(flowRegimes);
        current.setDSSFile(reread.getDSSFile());
    }

    private static AxisMarkers readAxisMarker(Element me) {
        AxisMarkers am = new AxisMarkers();
        am.setName(me.getAttribute("name"));
        // A marker is enabled unless the attribute is exactly "false", so an absent attribute
        // means enabled.
        am.setEnabled(!"false".equals(me.getAttribute("enabled")));
        // yMin and yMax are required, because Double.parseDouble of the empty string for an absent
        // attribute throws.
        am.setYAxisMinValue(Double.parseDouble(me.getAttribute("yMin")));
        am.setYAxisMaxValue(Double.parseDouble(me.getAttribute("yMax")));
        am.setUseIndividualYears(Boolean.parseBoolean(me.getAttribute("useIndividualYears")));
        am.setSpanRange(me.getAttribute("spanRange"));
        am.setIndividualRangeList(me.getAttribute("individualYears"));
        G2dMarkerProperties mp = am.getMarkerProperties();
        // Line colour and width change only when given. Color.decode accepts decimal, and hex with
        // a 0x or # prefix.
        if (!me.getAttribute("lineColor").isEmpty()) {
            mp.setLineColor(Color.decode(me.getAttribute("lineColor")));
        }
        if (!me.getAttribute("lineWidth").isEmpty()) {
            mp.setLineWidth(Float.parseFloat(me.getAttribute("lineWidth")));
        }
        // fillType defaults to 0 when absent.
        mp.setFillType(intAttribute(me, "fillType", 0));
        return am;
    }

    /**
     * Makes one path entry per record child and hands them over as one list; with no records the
     * list is empty.
     */
    private static void readRecords(Element parent, DssLineProperiesContainer container, File folder) {
        List<EfmDssPathAndFileName> paths = new ArrayList<>();
        for (Element e : children(parent, "record")) {
            EfmDssPathAndFileName path = new EfmDssPathAndFileName();
            path.setFilename(resolve(folder, e.getAttribute("file")).getPath());
            path.setPathname(e.getAttribute("pathname"));
            paths.add(path);
        }
        container.addPathname(paths);
    }

    private static File resolve(File folder, String name) {
        File f = new File(name);
        // An absolute name is kept as it is. A relative one goes under the folder, e.g. "x.dss"
        // under /data/a gives /data/a/x.dss.
        return f.isAbsolute() ? f : new File(folder, name);
    }

    private static boolean active(Element e) {
        // Only the exact text "false" makes an item inactive, so an absent attribute means active.
        return !"false".equals(e.getAttribute("active"));
    }

    private static int intAttribute(Element e, String name, int defaultValue) {
        String value = e.getAttribute(name);
        // Surrounding spaces are trimmed, so " 2 " gives 2; text such as "abc" throws
        // NumberFormatException.
        return value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
    }

    /**
     * Only direct children, in document order, unlike getElementsByTagName, which would also
     * return records nested deeper in the tree.
     */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

}
