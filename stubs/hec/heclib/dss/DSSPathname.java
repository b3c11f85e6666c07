/*
 * Splits a pathname on slashes into six parts, missing parts empty and extra ones dropped;
 * getPathname joins them back between slashes.
 */
package hec.heclib.dss;

/**
 * Stand-in for hec.heclib.dss.DSSPathname: a DSS pathname "/A/B/C/D/E/F/" and its six parts.
 */
public class DSSPathname {

    private final String[] _parts = { "", "", "", "", "", "" };

    public DSSPathname(String pathname) {
        String p = pathname == null ? "" : pathname.trim();
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        String[] parts = p.split("/", -1);
        for (int i = 0; i < _parts.length && i < parts.length; i++) {
            _parts[i] = parts[i];
        }
    }

    public String aPart() {
        return _parts[0];
    }

    public String bPart() {
        return _parts[1];
    }

    public String cPart() {
        return _parts[2];
    }

    public String getCPart() {
        return cPart();
    }

    public String ePart() {
        return _parts[4];
    }

    public String fPart() {
        return _parts[5];
    }

    public void setDPart(String dPart) {
        _parts[3] = dPart == null ? "" : dPart;
    }

    public String getPathname() {
        return "/" + String.join("/", _parts) + "/";
    }

    @Override
    public String toString() {
        return getPathname();
    }
}
