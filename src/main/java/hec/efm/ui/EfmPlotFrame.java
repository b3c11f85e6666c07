package hec.efm.ui;

import hec.efm.language.LanguageServiceManager;
import hec.efm.model.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The program's window: the control panel above the thumbnail plot and the legend on the left,
 * the main plot on the right. The panels are joined in the order the control panel needs and
 * their preferences are restored on opening and saved on closing.
 */
public class EfmPlotFrame extends JFrame {

  final ControlPanel mControlPanel = new ControlPanel();
  final MainPlotPanel mMainPlotPanel = new MainPlotPanel();
  final ThumbnailPlotPanel mThumbnailPlotPanel = new ThumbnailPlotPanel();
  final TimeSeriesDataPanel mTimeSeriesDataPanel = new TimeSeriesDataPanel();
  private final Project mProject;

  /**
   * @param p the project, already made the current project
   */
  public EfmPlotFrame(Project p) {
    mProject = p;
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // The panels hear the control panel, and the plots hear the legend's visibility changes.
    mControlPanel.addPropertyChangeListener(mMainPlotPanel);
    mControlPanel.addPropertyChangeListener(mThumbnailPlotPanel);
    mControlPanel.addPropertyChangeListener(mTimeSeriesDataPanel);
    mTimeSeriesDataPanel.addPropertyChangeListener(mMainPlotPanel);
    mTimeSeriesDataPanel.addPropertyChangeListener(mThumbnailPlotPanel);
    mControlPanel.addPropertyChangeListener("LANGUAGE", e -> updateTitle());

    // The panels take the project before the control panel, whose filling selects a custom plot
    // that they must already be able to follow.
    mMainPlotPanel.setProject(p);
    mThumbnailPlotPanel.setProject(p);
    mTimeSeriesDataPanel.setProject(p);
    mControlPanel.setProject(p);

    mThumbnailPlotPanel.setPreferredSize(new Dimension(300, 250));
    JSplitPane legendSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mThumbnailPlotPanel, mTimeSeriesDataPanel);
    legendSplit.setResizeWeight(0.5);
    JPanel west = new JPanel(new BorderLayout());
    west.add(mControlPanel, BorderLayout.NORTH);
    west.add(legendSplit, BorderLayout.CENTER);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(west, BorderLayout.WEST);
    getContentPane().add(mMainPlotPanel, BorderLayout.CENTER);

    mControlPanel.restorePreferences();
    mMainPlotPanel.restorePreferences();
    mThumbnailPlotPanel.restorePreferences();
    mTimeSeriesDataPanel.restorePreferences();
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        savePreferences();
      }
    });

    updateTitle();
    setSize(1150, 820);
    setLocationRelativeTo(null);
  }

  void savePreferences() {
    mControlPanel.savePreferences();
    mMainPlotPanel.savePreferences();
    mThumbnailPlotPanel.savePreferences();
    mTimeSeriesDataPanel.savePreferences();
  }

  private void updateTitle() {
    ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
    setTitle(MessageFormat.format(bundle.getString("00220"), mProject.getName(), mProject.getFile()));
  }
}
