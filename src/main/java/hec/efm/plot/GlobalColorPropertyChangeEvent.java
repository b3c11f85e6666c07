package hec.efm.plot;

import hec.efm.util.Constants;
import hec.gfx2d.G2dLineProperties;

import java.beans.PropertyChangeEvent;

/**
 * Announces a new line style for every curve of one DSS pathname, whatever plot shows it.
 */
public class GlobalColorPropertyChangeEvent extends PropertyChangeEvent {

    private final String mDssPathName;

    public GlobalColorPropertyChangeEvent(Object source, String dssPathName, G2dLineProperties lineProperties) {
        super(source, Constants.GLOBAL_COLOR_CHANGE, null, lineProperties);
        mDssPathName = dssPathName;
    }

    public String getDssPathName() {
        return mDssPathName;
    }

}
