/*
 * Runs the program's main class in a separate JVM three times: with an unparseable project file,
 * with a path that does not exist, and with no argument. Each run must exit with status 1 and
 * print something. Only the missing-file run may print "Project file not found: ".
 */
package hec.efm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFMPlotTest {

  /** Without a readable project file the program says so and ends with status 1. */
  @Test
  void noOrUnreadableProjectEndsWithStatusOne(@TempDir Path dir) throws Exception {
    Path bad = Files.writeString(dir.resolve("bad.efm"), "not a project");
    // The child JVM's classpath is the location the EFMPlot class was loaded from.
    String classes = Path.of(EFMPlot.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    for (String arg : new String[] {bad.toString(), dir.resolve("missing.efm").toString(), null}) {
      // The java launcher of the running JDK, found under java.home, starts the child.
      ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classes, EFMPlot.class.getName());
      if (arg != null) pb.command().add(arg);
      // Error output is merged into standard output, and all of it is read before waitFor, so the
      // child never blocks on a full pipe.
      Process p = pb.redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(1, p.waitFor(), out);
      assertEquals(false, out.isBlank());
      assertEquals(arg != null && arg.endsWith("missing.efm"), out.contains("Project file not found: "), out);
    }
  }
}
