/*
 * Pairs a pathname with a file name, both empty strings until set.
 */
package hec.heclib.dss;

/**
 * Stand-in for hec.heclib.dss.DSSPathAndFilename: a DSS pathname with the file that holds it.
 */
public class DSSPathAndFilename {

    private String _pathname = "";
    private String _filename = "";

    public DSSPathAndFilename() {
    }

    public String pathname() {
        return _pathname;
    }

    public String getPathname() {
        return _pathname;
    }

    public void setPathname(String pathname) {
        _pathname = pathname;
    }

    public String filename() {
        return _filename;
    }

    public void setFilename(String filename) {
        _filename = filename;
    }

    public String cPart() {
        return new DSSPathname(_pathname).cPart();
    }
}
