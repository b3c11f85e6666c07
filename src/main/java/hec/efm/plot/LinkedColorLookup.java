/*
 * Keeps one color per group of related DSS pathnames. The constructor gathers every
 * LinkedKeywordComparator registered with the default Lookup. setColor and lookupColor both scan
 * that list in order and use the first comparator that accepts the path. The key holds the path's
 * A, B and C parts plus that comparator, but equality and hashing ignore the C part, so paths with
 * the same A and B parts accepted by one comparator share a color. Paths that no comparator
 * accepts are neither stored nor found.
 */
package hec.efm.plot;

import hec.heclib.dss.DSSPathname;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rma.util.lookup.Lookup;

public class LinkedColorLookup {

    public interface LinkedKeywordComparator {

        boolean isValidLinkedPath(DSSPathname dssPath);

    }

    /**
     * Accepts a C part of DATE or FREQ-DATE, compared whole and ignoring case, so DATE SHIFT is
     * left to its own comparator.
     */
    public static class DateLinkedKeywordComparator implements LinkedKeywordComparator {

        @Override
        public boolean isValidLinkedPath(DSSPathname dssPath) {
            String cpart = dssPath.getCPart();
            return cpart.equalsIgnoreCase("Date".toUpperCase()) || cpart.equalsIgnoreCase("FREQ-DATE");
        }

    }

    public static class DateShiftLinkedKeywordComparator implements LinkedKeywordComparator {

        @Override
        public boolean isValidLinkedPath(DSSPathname dssPath) {
            String cpart = dssPath.getCPart();
            return cpart.equalsIgnoreCase("Date Shift".toUpperCase()) || cpart.equalsIgnoreCase("FREQ-DATE SHIFT");
        }

    }

    public static class EcoValueLinkedKeywordComparator implements LinkedKeywordComparator {

        @Override
        public boolean isValidLinkedPath(DSSPathname dssPath) {
            String cpart = dssPath.getCPart();
            return cpart.equalsIgnoreCase("Ecovalue".toUpperCase()) || cpart.equalsIgnoreCase("FREQ-ECOVALUE");
        }

    }

    public static class EcoValueShiftLinkedKeywordComparator implements LinkedKeywordComparator {

        @Override
        public boolean isValidLinkedPath(DSSPathname dssPath) {
            String cpart = dssPath.getCPart();
            return cpart.equalsIgnoreCase("Ecovalue Shift".toUpperCase()) || cpart.equalsIgnoreCase("FREQ-ECOVALUE SHIFT");
        }

    }
    /**
     * Fixed at construction; when more than one comparator accepts a path, its order decides which
     * one wins.
     */
    List<LinkedKeywordComparator> comparators;
    /**
     * A null color can be stored, and it reads back the same as having no entry.
     */
    Map<LinkedPathKey, Color> linkedColors;

    public LinkedColorLookup() {
        linkedColors = new HashMap<>();
        Collection<? extends LinkedKeywordComparator> lookupAll = Lookup.getDefault().lookupAll(LinkedKeywordComparator.class);
        comparators = new ArrayList<>(lookupAll);
    }

    /**
     * Returns null when no comparator accepts the path or no color was set for its group. For
     * example, if DateLinkedKeywordComparator is registered, paths with C parts DATE and FREQ-DATE
     * and the same A and B parts build equal keys, so a color set for one is returned for the
     * other.
     */
    public Color lookupColor(DSSPathname dssPath) {

        boolean isValid = false;

        LinkedKeywordComparator comparator = null;
        for (Iterator<LinkedKeywordComparator> iterator = comparators.iterator(); iterator.hasNext();) {
            comparator = iterator.next();
            if (comparator.isValidLinkedPath(dssPath)) {
                isValid = true;
                break;
            }
        }

        if (!isValid) {
            return null;
        }
        
        LinkedPathKey key = new LinkedPathKey(dssPath.aPart(), dssPath.bPart(), dssPath.cPart(), comparator);
        return linkedColors.get(key);
    }

    public void setColor(DSSPathname dssPath, Color c) {

        boolean isValid = false;

        LinkedKeywordComparator comparator = null;
        for (Iterator<LinkedKeywordComparator> iterator = comparators.iterator(); iterator.hasNext();) {
            comparator = iterator.next();
            if (comparator.isValidLinkedPath(dssPath)) {
                isValid = true;
                break;
            }
        }

        if (!isValid) {
            return;
        }

        // Replaces any color already stored for the group, whatever C part the earlier path had.
        linkedColors.put(new LinkedPathKey(dssPath.aPart(), dssPath.bPart(), dssPath.cPart(), comparator), c);
    }

    /**
     * Map key; hashCode and equals must keep using the same fields, which are the A part, the B
     * part and the comparator.
     */
    private class LinkedPathKey {

        String aPart;
        String bPart;
        String cPart;

        LinkedKeywordComparator compare;

        public LinkedPathKey(String apart, String bpart,String cpart, LinkedKeywordComparator comparator) {
            aPart = apart;
            bPart = bpart;
            cPart=cpart;
            compare = comparator;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 89 * hash + Objects.hashCode(this.aPart);
            hash = 89 * hash + Objects.hashCode(this.bPart);
            hash = 89 * hash + Objects.hashCode(this.compare);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final LinkedPathKey other = (LinkedPathKey) obj;
            if (!Objects.equals(this.aPart, other.aPart)) {
                return false;
            }
            if (!Objects.equals(this.bPart, other.bPart)) {
                return false;
            }
            // The shown comparator classes inherit Object.equals, so for them this is an identity
            // test; it works because both methods build keys from the instances in the one list
            // made in the constructor.
            return Objects.equals(this.compare, other.compare);
        }

    }
}
