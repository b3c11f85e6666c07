package rma.services;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import hec.gfx2d.G2dPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;

/**
 * Stand-in for the library's service lookup: only the units display service, which keeps the
 * display unit system (1 = English, 2 = metric) of frames and dialogs and tells the open plot
 * panels of a change so that they redraw in it.
 */
public class ServiceLookup {

    private static final UnitsDisplayService UNITS_DISPLAY_SERVICE = new UnitsDisplayService();

    private ServiceLookup() {
    }

    public static UnitsDisplayService getUnitsDisplayService() {
        return UNITS_DISPLAY_SERVICE;
    }

    public static class UnitsDisplayService {

        public void setDisplayUnitSystem(int unitSystem) {
            RmaJFrame.setUnitSystem(unitSystem);
            RmaJDialog.setUnitSystem(unitSystem);
            for (Window window : Window.getWindows()) {
                if (window.isDisplayable()) {
                    tellPlots(window, unitSystem);
                }
            }
        }

        private void tellPlots(Component c, int unitSystem) {
            if (c instanceof G2dPanel) {
                ((G2dPanel) c).setDisplayUnitsSystem(unitSystem);
            }
            if (c instanceof Container) {
                for (Component child : ((Container) c).getComponents()) {
                    tellPlots(child, unitSystem);
                }
            }
        }
    }
}
