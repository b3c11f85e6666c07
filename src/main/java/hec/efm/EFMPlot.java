package hec.efm;

import hec.efm.io.ProjectIO;
import hec.efm.model.Project;
import hec.efm.ui.EfmPlotFrame;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The program: opens the project file named by the first argument in the plot window.
 */
public class EFMPlot {

  /** A console that plug-ins may write to; none is opened, so it stays null. */
  public static PrintStream CONSOLE_OUTPUT = null;

  public static void main(String[] args) {
    try {
      EfmPlotFrame frame = open(args);
      SwingUtilities.invokeLater(() -> frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE));
    } catch (IOException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Reads the project, makes it the current project and shows its window.
   *
   * @throws IOException when no file is named or it cannot be read
   */
  public static EfmPlotFrame open(String[] args) throws IOException {
    if (args.length == 0) {
      throw new IOException("Usage: EFMPlot <project.efm>");
    }
    Project p = new ProjectIO().readEfmProject(new File(args[0]));
    Project.setCurrentProject(p);
    EfmPlotFrame[] frame = new EfmPlotFrame[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        frame[0] = new EfmPlotFrame(p);
        frame[0].setVisible(true);
      });
    } catch (InterruptedException | InvocationTargetException e) {
      throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
    }
    return frame[0];
  }
}
