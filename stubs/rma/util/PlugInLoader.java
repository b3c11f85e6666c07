package rma.util;

/**
 * Stand-in for rma.util.PlugInLoader: hands objects to the plug-ins of a name. No plug-ins ship
 * with this program, so none are loaded.
 */
public class PlugInLoader {

    public static void loadPlugIns(String name, Object[] args) {
    }
}
