package hec.dssgui;

/**
 * Stand-in for the library's record selector callback: told when the selector closes.
 */
public interface DSSListSelectorParent {

    /**
     * @param closePressed true when closed without a choice
     */
    void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog);
}
