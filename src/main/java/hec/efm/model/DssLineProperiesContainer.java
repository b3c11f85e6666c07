package hec.efm.model;

import hec.gfx2d.G2dLineProperties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A list of DSS records, each with the line style of its curve. The curve index of a record is its
 * position in the unfiltered list. Listeners hear "AddPathname" and "LineProperties".
 */
public abstract class DssLineProperiesContainer {

    private final List<EfmDssPathAndFileName> mPathnames = new ArrayList<>();
    /** Parallel to mPathnames; null where no line style was set yet. */
    private final List<G2dLineProperties> mLineProperties = new ArrayList<>();
    private final PropertyChangeSupport mSupport = new PropertyChangeSupport(this);

    public List<EfmDssPathAndFileName> getPathnames(Predicate<? super EfmDssPathAndFileName> filter) {
        List<EfmDssPathAndFileName> list = new ArrayList<>();
        for (EfmDssPathAndFileName path : mPathnames) {
            if (filter.test(path)) {
                list.add(path);
            }
        }
        return list;
    }

    /** Returns null for an index outside the list. */
    public EfmDssPathAndFileName getPathname(int curveIndex) {
        return curveIndex >= 0 && curveIndex < mPathnames.size() ? mPathnames.get(curveIndex) : null;
    }

    /** Appends the records, without line styles, and fires "AddPathname". */
    public void addPathname(List<EfmDssPathAndFileName> pathnames) {
        for (EfmDssPathAndFileName path : pathnames) {
            mPathnames.add(path);
            mLineProperties.add(null);
        }
        mSupport.firePropertyChange("AddPathname", null, new ArrayList<>(pathnames));
    }

    /** Returns null when none is set. */
    public G2dLineProperties getLineProperties(int curveIndex) {
        return curveIndex >= 0 && curveIndex < mLineProperties.size() ? mLineProperties.get(curveIndex) : null;
    }

    /** Fires "LineProperties" (old style to new) when the style changes. */
    public void setLineProperties(int curveIndex, G2dLineProperties lineProperties) {
        if (curveIndex < 0 || curveIndex >= mLineProperties.size()) {
            return;
        }
        G2dLineProperties old = mLineProperties.set(curveIndex, lineProperties);
        mSupport.firePropertyChange("LineProperties", old, lineProperties);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mSupport.removePropertyChangeListener(listener);
    }

}
