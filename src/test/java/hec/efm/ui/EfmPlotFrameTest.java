/*
 * Drives EfmPlotFrame as a user would, on a temp copy of the sample project opened through
 * EFMPlot.open. The checks cover the plotted pathnames, combo contents, dialogs, DSS file contents
 * and the state saved between starts. Every Swing call runs on the event dispatch thread through
 * invokeAndWait. Clicks that open a modal dialog are queued with invokeLater instead, so the test
 * thread can wait for the dialog and answer it. Components are found by type, by a combo's first
 * item, or by button text looked up from a bundle key. Each test starts with the program's
 * preferences removed, and all windows are disposed afterwards.
 */
package hec.efm.ui;

import static org.junit.jupiter.api.Assertions.*;

import hec.dssgui.DSSListSelector;
import hec.efm.EFMPlot;
import hec.efm.io.ProjectIO;
import hec.efm.language.LanguageServiceManager;
import hec.efm.model.CustomPlot;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.plot.PairedDataPlotObject;
import hec.efm.plot.TimeSeriesPlotObject;
import hec.efm.util.PreferenceConstants;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the program's window, driven as a user would, on a copy of the sample project. */
class EfmPlotFrameTest {

  /**
   * Cottonwood's flow record in the Existing regime; the main plot shows it right after opening.
   */
  static final String FLOW = "/RIVER/COTTONWOOD/FLOW//1MON/EXISTING/";
  @TempDir Path dir;
  /**
   * Reassigned when theStateComesBackOnTheNextStart reopens the program.
   */
  EfmPlotFrame frame;
  /**
   * Bundle of the selected language, used to turn message keys into the button texts on screen.
   */
  ResourceBundle bundle;

  @BeforeEach
  void open() throws Exception {
    // Drops the program's stored preferences, so no state saved by an earlier test or run leaks
    // into this one.
    Preferences.userRoot().node(PreferenceConstants.getRoot()).removeNode();
    for (String f : new String[] {"sample.efm", "sample.dss"}) {
      Files.copy(Path.of(getClass().getResource("/sample/" + f).toURI()), dir.resolve(f));
    }
    frame = EFMPlot.open(new String[] {dir.resolve("sample.efm").toString()});
    // The bundle is looked up by the absolute path of the selected language's resource file.
    bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
  }

  @AfterEach
  void close() throws Exception {
    // Disposes every window, including dialogs a test left open.
    SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  /**
   * Runs c on the event thread and hands back its result through the list; a checked exception is
   * wrapped in a RuntimeException, which invokeAndWait then reports as an
   * InvocationTargetException.
   */
  static <T> T edt(Callable<T> c) throws Exception {
    List<T> r = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> { try { r.add(c.call()); } catch (Exception e) { throw new RuntimeException(e); } });
    return r.get(0);
  }

  static void run(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  List<String> main() throws Exception {
    return edt(() -> curves(frame.mMainPlotPanel));
  }

  List<String> thumb() throws Exception {
    return edt(() -> curves(frame.mThumbnailPlotPanel));
  }

  static <T> T await(Callable<T> c) throws Exception {
    // Polls up to 100 times with a 50 ms sleep after each miss, about five seconds in all; null
    // and Boolean.FALSE mean not ready yet, and any other value is returned.
    for (int i = 0; i < 100; i++, Thread.sleep(50)) {
      T t = edt(c);
      if (t != null && !Boolean.FALSE.equals(t)) return t;
    }
    // fail always throws; its generic return only lets the method compile.
    return fail("timed out");
  }

  /**
   * Collects the descendants of c of type k, depth first in component order; c itself is not
   * tested.
   */
  static <T> List<T> all(Container c, Class<T> k) {
    List<T> l = new ArrayList<>();
    for (Component child : c.getComponents()) {
      if (k.isInstance(child)) l.add(k.cast(child));
      if (child instanceof Container) l.addAll(all((Container) child, k));
    }
    return l;
  }

  /**
   * Picks the first non-empty combo whose first item is an instance of first (when first is a
   * Class) or equals first; combo("Stage") finds the display-type combo this way.
   */
  JComboBox combo(Object first) {
    for (JComboBox c : all(frame, JComboBox.class))
      if (c.getItemCount() > 0 && (first instanceof Class ? ((Class) first).isInstance(c.getItemAt(0)) : first.equals(c.getItemAt(0)))) return c;
    return fail("no combo of " + first);
  }

  /**
   * Looks key up in the bundle and falls back to the literal text, so "00020" becomes the
   * localized label while "Select" is matched as is; orElseThrow fails the test when no button has
   * that text.
   */
  AbstractButton button(Container c, String key) {
    String text = bundle.containsKey(key) ? bundle.getString(key) : key;
    return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
  }

  /**
   * Pathnames of the time-series and paired-data curves, in plot order; any other plot object is
   * skipped.
   */
  static List<String> curves(G2dPanelContainer p) {
    List<String> l = new ArrayList<>();
    for (Object o : p.getG2dPanel().getPlotObjects()) {
      if (o instanceof TimeSeriesPlotObject) l.add(((TimeSeriesPlotObject) o).getDssPathname().pathname());
      if (o instanceof PairedDataPlotObject) l.add(((PairedDataPlotObject) o).getDssPathname().pathname());
    }
    return l;
  }

  /**
   * Labels of every check-box item in every list of the time-series data panel.
   */
  List<String> legend() {
    List<String> l = new ArrayList<>();
    for (JList list : all(frame.mTimeSeriesDataPanel, JList.class))
      for (int i = 0; i < list.getModel().getSize(); i++) l.add(((CheckBoxListItem) list.getModel().getElementAt(i)).getCheckBoxItem().toString());
    return l;
  }

  /**
   * The first element of the menu selection path is the open popup; this only works while a popup
   * is showing.
   */
  static JPopupMenu popup() {
    return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
  }

  /**
   * Waits for a showing window of type k; while none is showing, the lambda yields null and await
   * keeps polling.
   */
  static <T extends Window> T window(Class<T> k) throws Exception {
    return await(() -> k.cast(Arrays.stream(Window.getWindows()).filter(w -> k.isInstance(w) && w.isShowing()).findFirst().orElse(null)));
  }

  /** Types the name into the open dialog and presses OK; answers the error shown, or null once closed. */
  String answer(String name) throws Exception {
    OkCancelDialog d = window(OkCancelDialog.class);
    return edt(() -> {
      // The first text field takes the name; after OK, the dialog's second label holds the error
      // text.
      all(d, JTextField.class).get(0).setText(name);
      button(d, UIManager.getString("OptionPane.okButtonText")).doClick();
      return d.isShowing() ? all(d, JLabel.class).get(1).getText() : null;
    });
  }

  /**
   * Index 1 of each combo is Proposed or Willow; button "00020" switches to the custom plot view.
   */
  @Test
  void pickFlowRegimeRelationshipAndCustomPlot() throws Exception {
    assertTrue(main().contains(FLOW));
    run(() -> combo(FlowRegime.class).setSelectedIndex(1));
    assertTrue(main().contains("/RIVER/COTTONWOOD/FLOW//1MON/PROPOSED/"));
    run(() -> combo(Relationship.class).setSelectedIndex(1));
    // The Willow relationship has one flow record; the thumbnail shows its FREQ-FLOW curve.
    assertEquals(List.of("/RIVER/WILLOW/FLOW//1MON/PROPOSED/"), main());
    assertEquals(List.of("/RIVER/WILLOW/FREQ-FLOW///PROPOSED/"), thumb());
    run(() -> button(frame, "00020").doClick());
    // The custom plot shows Cottonwood's flow from both regimes, while the thumbnail returns to
    // Existing.
    assertEquals(List.of(FLOW, "/RIVER/COTTONWOOD/FLOW//1MON/PROPOSED/"), main());
    assertEquals(List.of("/RIVER/COTTONWOOD/FREQ-FLOW///EXISTING/"), thumb());
  }

  @Test
  void activeOnlyFiltersMoveTheSelection() throws Exception {
    // One event task, so Proposed and Willow are both selected before the filters are switched on.
    run(() -> { combo(FlowRegime.class).setSelectedIndex(1); combo(Relationship.class).setSelectedIndex(1); });
    run(() -> { button(frame, "00069").doClick(); button(frame, "00068").doClick(); });
    // With both active-only buttons on, each combo keeps a single item and the selection moves
    // from the hidden item to it.
    assertEquals("Existing/1", edt(() -> combo(FlowRegime.class).getSelectedItem() + "/" + combo(FlowRegime.class).getItemCount()));
    assertEquals("Cottonwood/1", edt(() -> combo(Relationship.class).getSelectedItem() + "/" + combo(Relationship.class).getItemCount()));
    assertTrue(main().contains(FLOW));
    // Clicking "00069" again brings back both flow regimes.
    run(() -> button(frame, "00069").doClick());
    assertEquals(2, edt(() -> combo(FlowRegime.class).getItemCount()));
  }

  @Test
  void viewResultsWithEachDisplayType() throws Exception {
    // Button "00022" shows the display-type view, which starts on Stage.
    run(() -> button(frame, "00022").doClick());
    assertEquals(List.of("/RIVER/COTTONWOOD/STAGE//1MON/EXISTING/"), main());
    JComboBox types = combo("Stage");
    String shown = "";
    // Starts after Stage and stops before the last three entries; the entry at size-2 opens the
    // add-type dialog used in addAndRemoveDataType.
    for (int i = 1; i < types.getItemCount() - 3; i++) {
      int index = i;
      // Strips the shared prefix and suffix so each curve shows only its C part:
      // "/RIVER/COTTONWOOD/ECOVALUE//1MON/EXISTING/" becomes "ECOVALUE".
      shown += edt(() -> { types.setSelectedIndex(index); return types.getSelectedItem() + curves(frame.mMainPlotPanel).toString().replaceAll("/RIVER/COTTONWOOD/|//1MON/EXISTING/", "") + " "; });
    }
    // The shift and Multivariate entries show no curves.
    assertEquals("Ecovalue[ECOVALUE] Ecovalue Shift[] Date[DATE] Date Shift[] Summation[SUMMATION] Summation Shift[] Multivariate[] Multivariate[] Depth[DEPTH] ", shown);
    assertFalse(edt(() -> button(frame, "00074").isEnabled()));
  }

  @Test
  void addAndRemoveDataType() throws Exception {
    JComboBox types = combo("Stage");
    int size = types.getItemCount();
    // invokeLater, not invokeAndWait, because the name dialog is modal and would block the test
    // thread.
    SwingUtilities.invokeLater(() -> types.setSelectedItem(types.getItemAt(size - 2)));
    assertEquals("Data Type name cannot be empty.", answer(""));
    // The duplicate check ignores case, so "depth" clashes with the existing Depth.
    assertEquals("Data Type name \"depth\" already exists.", answer("depth"));
    assertNull(answer("Width"));
    assertEquals("Width", edt(() -> types.getSelectedItem().toString()));
    // Adding Width made the list one longer, so index size is now the last entry; it opens another
    // OkCancelDialog.
    SwingUtilities.invokeLater(() -> types.setSelectedItem(types.getItemAt(size)));
    OkCancelDialog d = window(OkCancelDialog.class);
    run(() -> button(d, UIManager.getString("OptionPane.okButtonText")).doClick());
    assertEquals(size, edt(() -> types.getItemCount()));
    assertEquals("[Width]", Project.getCurrentProject().getDataType().toString());
  }

  @Test
  void customPlotMenusThenThePlots() throws Exception {
    // The first action button opens a popup; a plot created through entry "00159" shows FLOW, and
    // one created through "00158" is empty.
    run(() -> all(frame.mControlPanel, ActionButton.class).get(0).doClick());
    SwingUtilities.invokeLater(() -> button(popup(), "00159").doClick());
    assertNull(answer("Mine"));
    assertEquals("Mine", edt(() -> combo(CustomPlot.class).getSelectedItem().toString()));
    assertTrue(main().contains(FLOW));
    JRadioButton custom = (JRadioButton) button(frame, "00020");
    assertTrue(custom.isSelected());
    // A Robot right-clicks 5 pixels inside the custom radio's corner to open its context popup;
    // this needs a real display, and waitForIdle lets the popup appear before popup() reads it.
    java.awt.Point at = edt(custom::getLocationOnScreen);
    Robot robot = new Robot();
    robot.mouseMove(at.x + 5, at.y + 5);
    robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
    robot.waitForIdle();
    SwingUtilities.invokeLater(() -> button(popup(), "00158").doClick());
    assertNull(answer("Fresh"));
    assertEquals("Fresh", edt(() -> combo(CustomPlot.class).getSelectedItem().toString()));
    assertEquals(List.of(), main());
    // once the last custom plot is deleted, there is nothing to duplicate
    run(() -> Project.getCurrentProject().getCustomPlot().forEach(Project.getCurrentProject()::removeCustomPlot));
    run(() -> all(frame.mControlPanel, ActionButton.class).get(0).doClick());
    assertFalse(edt(() -> button(popup(), "00160").isEnabled()));
  }

  /**
   * Writes a text DSS file into other/ with three records: Oak flow in CMS, a Cottonwood Existing
   * flow in CFS that duplicates a record in the project, and Oak FREQ-FLOW paired data. It then
   * opens the selector through "00026", points it at that directory and selects all three rows,
   * leaving the confirmation to the caller.
   */
  DSSListSelector openSelector() throws Exception {
    Files.createDirectories(dir.resolve("other"));
    Files.writeString(dir.resolve("other/other.dss"), "/RIVER/OAK/FLOW/01JAN2001/1MON/OTHER/\nUNITS=CMS\nTYPE=PER-AVER\n"
        + "31OCT2000 2400 10.0\n30NOV2000 2400 20.0\nEND\n/RIVER/COTTONWOOD/FLOW/01JAN2001/1MON/EXISTING/\nUNITS=CFS\nTYPE=PER-AVER\n"
        + "31OCT2000 2400 1.0\nEND\n/RIVER/OAK/FREQ-FLOW///OTHER/\nXPARAMETER=FREQ\nYPARAMETER=FLOW\nXUNITS=\nYUNITS=CMS\n0.1 10\n0.9 1\nEND\n");
    run(() -> button(frame, "00026").doClick());
    DSSListSelector s = window(DSSListSelector.class);
    run(() -> { s.setDirectory(dir.resolve("other").toString()); all(s, JList.class).get(0).setSelectionInterval(0, 2); });
    return s;
  }

  /**
   * HecTimeSeries.read returns 0 on success; the first value is returned for comparison.
   */
  static double firstValue(Path file, String pathname) {
    HecTimeSeries hts = new HecTimeSeries();
    hts.setDSSFileName(file.toString());
    hts.setPathname(pathname);
    TimeSeriesContainer tsc = new TimeSeriesContainer();
    assertEquals(0, hts.read(tsc));
    return tsc.values[0];
  }

  /**
   * Counts Cottonwood's records in Existing; AcceptAllFilter keeps every one, and the sample
   * starts with 8.
   */
  static int records() {
    return Project.getCurrentProject().getFlowRegime("Existing").getRelationship("Cottonwood").getPathnames(new AcceptAllFilter<>()).size();
  }

  @Test
  void addRecordsWithTheSelectorSkippingOnesAlreadyThere() throws Exception {
    DSSListSelector s = openSelector();
    // Only the two Oak records are added (8 becomes 10); the Cottonwood duplicate is skipped, so
    // its first value stays 1500 and not 1.0.
    run(() -> button(s, "Select").doClick());
    assertEquals(10, records());
    // 10 cms is stored as about 353.1, since 1 cms is about 35.31 cfs.
    assertEquals(353.1, firstValue(dir.resolve("sample.dss"), "/RIVER/OAK/FLOW//1MON/OTHER/"), 0.1);
    assertEquals(1500.0, firstValue(dir.resolve("sample.dss"), FLOW), 0.0);
    assertTrue(Files.readString(dir.resolve("sample.dss")).contains("/RIVER/OAK/FLOW//1MON/OTHER/"));
    assertTrue(main().contains("/RIVER/OAK/FLOW//1MON/OTHER/"));
    assertTrue(thumb().contains("/RIVER/OAK/FREQ-FLOW///OTHER/"));
    assertTrue(edt(this::legend).containsAll(List.of("/RIVER/OAK/FLOW//1MON/OTHER/", "/RIVER/OAK/FREQ-FLOW///OTHER/")));
  }

  @Test
  void selectorClosedWithoutAChoiceAddsNothing() throws Exception {
    String before = Files.readString(dir.resolve("sample.dss"));
    DSSListSelector s = openSelector();
    // Closing without Select leaves sample.dss unchanged byte for byte and the record count at 8.
    run(() -> button(s, "Close").doClick());
    assertFalse(s.isShowing());
    assertEquals(before, Files.readString(dir.resolve("sample.dss")));
    assertEquals(8, records());
  }

  @Test
  void refreshRereadsTheProjectFile() throws Exception {
    Path efm = dir.resolve("sample.efm");
    CustomPlot compare = Project.getCurrentProject().getCustomPlot("Compare");
    // Renames Proposed to Future and adds relationship Aspen, with one record, to the first flow
    // regime only.
    Files.writeString(efm, Files.readString(efm).replace("\"Proposed\"", "\"Future\"")
        .replaceFirst("</flowRegime>", "<relationship id=\"3\" name=\"Aspen\"><record file=\"sample.dss\" pathname=\"" + FLOW + "\"/></relationship></flowRegime>"));
    List<Object> changes = new ArrayList<>();
    // Records the values of regime and relationship change events, to show that reloads fire none.
    frame.mControlPanel.addPropertyChangeListener("FLOW_REGIME_CHANGED", e -> changes.add(e.getNewValue()));
    frame.mControlPanel.addPropertyChangeListener("RELATIONSHIP_CHANGED", e -> changes.add(e.getNewValue()));
    // Button "00035" rereads the project file; its completion is awaited, not assumed.
    run(() -> button(frame, "00035").doClick());
    await(() -> combo(FlowRegime.class).getItemCount() == 2 && "Future".equals(combo(FlowRegime.class).getItemAt(1).toString()));
    assertEquals("Existing", edt(() -> combo(FlowRegime.class).getSelectedItem().toString()));
    assertEquals("Aspen", edt(() -> combo(Relationship.class).getItemAt(2).toString()));
    // The reload keeps the same CustomPlot instance.
    assertSame(compare, Project.getCurrentProject().getCustomPlot("Compare"));
    run(() -> combo(FlowRegime.class).setSelectedIndex(1));
    // Only the user's own selection of Future fired an event.
    assertEquals(List.of("Future"), changes);
    // the selected relationship renamed: the relationship shown instead takes the added records
    Files.writeString(efm, Files.readString(efm).replace("\"Cottonwood\"", "\"Beech\""));
    // Cottonwood no longer exists after this reload, so Beech becomes selected and receives the
    // records added next.
    run(() -> button(frame, "00035").doClick());
    await(() -> "Beech".equals(combo(Relationship.class).getSelectedItem().toString()));
    DSSListSelector s = openSelector();
    run(() -> button(s, "Select").doClick());
    assertEquals(6, Project.getCurrentProject().getFlowRegime("Future").getRelationship("Beech").getPathnames(new AcceptAllFilter<>()).size());
    assertTrue(main().contains("/RIVER/OAK/FLOW//1MON/OTHER/"));
    // Neither the reload nor the added records fired a regime or relationship event.
    assertEquals(List.of("Future"), changes);
    // an unreadable file is reported and changes nothing
    Files.writeString(efm, "<efmProject");
    // The file now holds truncated XML, so the reload must fail.
    run(() -> button(frame, "00035").doClick());
    JOptionPane pane = await(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
        .flatMap(w -> all(w, JOptionPane.class).stream()).findFirst().orElse(null));
    assertTrue(pane.getMessage().toString().startsWith("Cannot read project file"));
    // After the failed reload the earlier selection of Future stays.
    assertEquals("Future", edt(() -> combo(FlowRegime.class).getSelectedItem().toString()));
  }

  @Test
  void aSecondProjectKeepsItsUnitsAndGetsItsOwnSelector() throws Exception {
    Path second = Files.createDirectories(dir.resolve("second"));
    Files.copy(dir.resolve("sample.efm"), second.resolve("sample.efm"));
    Files.copy(dir.resolve("sample.dss"), second.resolve("sample.dss"));
    // Reads the second copy directly, outside the frame, so its units come only from its own
    // settings.
    Project p = new ProjectIO().readEfmProject(second.resolve("sample.efm").toFile());
    run(() -> button(frame, "00074").doClick()); // metric for the first project
    run(() -> button(frame, "00026").doClick());
    DSSListSelector first = window(DSSListSelector.class);
    run(() -> first.setVisible(false));
    // Preferences under the second project's name are set before setProject, which reads them.
    Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getProjectRoot(p.getName()));
    prefs.putBoolean("ViewStage", true);
    prefs.put("CurrentDisplayType", "Stage");
    run(() -> frame.mControlPanel.setProject(p));
    // The first project's metric choice does not carry over; the second stays at unit system 1.
    assertEquals(1, p.getDisplayUnitSystem());
    run(() -> button(frame, "00026").doClick());
    // A new selector opens in the second project's directory, not the first one's.
    assertEquals(second.toString(), window(DSSListSelector.class).getDirectory());
  }

  @Test
  void metricUnitsConvertFlowAndStagePlotsAtOnce() throws Exception {
    run(() -> button(frame, "00074").doClick());
    // displayLabel fills %S with the unit of the active system: cms for flow and, below, m for
    // stage.
    assertEquals("Flow (cms)", edt(() -> frame.mMainPlotPanel.getG2dPanel().displayLabel("Flow (%S)")));
    assertEquals(2, edt(() -> frame.mThumbnailPlotPanel.getG2dPanel().getDisplayUnitsSystem()));
    run(() -> button(frame, "00022").doClick());
    assertEquals("Stage (m)", edt(() -> frame.mMainPlotPanel.getG2dPanel().displayLabel("Stage (%S)")));
  }

  @Test
  void languageMenuSwitchesTheLabels() throws Exception {
    // Pirate.properties copies the default language and appends 00035 and 00038; when Properties
    // loads, a later duplicate key overrides an earlier one.
    Path other = Path.of(System.getProperty("efm.languageDir"), "Pirate.properties");
    Files.writeString(other, Files.readString(LanguageServiceManager.getDefault().getDefaultLanguage().getResourceFile().toPath()) + "\n00035=Reload\n00038=Back\n");
    try {
      // The second action button opens the language popup.
      run(() -> all(frame.mControlPanel, ActionButton.class).get(1).doClick());
      run(() -> button(popup(), "Pirate").doClick());
      // button throws when no button has the text, so these two calls check that the new labels
      // are shown.
      run(() -> button(frame, "Reload"));
      run(() -> button(frame.mMainPlotPanel, "Back"));
      // Removing the selected language goes back to the default, and the plots are relabelled too.
      run(() -> all(frame.mControlPanel, ActionButton.class).get(1).doClick());
      // Queued, since "00242" opens a modal chooser.
      SwingUtilities.invokeLater(() -> button(popup(), "00242").doClick());
      JDialog chooser = window(JDialog.class);
      run(() -> button(chooser, UIManager.getString("OptionPane.okButtonText")).doClick());
      // Waits until the main plot has a button with the default language's text for 00038 again.
      await(() -> all(frame.mMainPlotPanel, AbstractButton.class).stream().anyMatch(b -> bundle.getString("00038").equals(b.getText())));
    } finally {
      // Restores English and deletes the file even when the test fails, so later tests see the
      // default language.
      LanguageServiceManager.getDefault().selectLanguage("English");
      Files.deleteIfExists(other);
    }
  }

  @Test
  void theStateComesBackOnTheNextStart() throws Exception {
    // Sets the state in one event task, then closes the frame with a WINDOW_CLOSING event, as the
    // title bar would.
    run(() -> {
      combo(FlowRegime.class).setSelectedIndex(1);
      combo(Relationship.class).setSelectedIndex(1);
      button(frame, "00022").doClick();
      combo("Stage").setSelectedItem("Ecovalue");
      button(frame, "00020").doClick();
      frame.mTimeSeriesDataPanel.setDividerLocation(55);
      frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    });
    // Preferences are not cleared here, since @BeforeEach ran only once, so the reopened frame
    // reads what the close saved.
    close();
    frame = EFMPlot.open(new String[] {dir.resolve("sample.efm").toString()});
    assertEquals("true Proposed Willow Compare true Ecovalue 55", edt(() -> button(frame, "00020").isSelected() + " " + combo(FlowRegime.class).getSelectedItem()
        + " " + combo(Relationship.class).getSelectedItem() + " " + combo(CustomPlot.class).getSelectedItem() + " " + button(frame, "00022").isSelected()
        + " " + combo("Stage").getSelectedItem() + " " + frame.mTimeSeriesDataPanel.getDividerLocation()));
  }
}
