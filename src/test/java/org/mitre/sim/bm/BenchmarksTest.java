/*
 * Checks the benchmark support classes: the Workload solver, the Statistic accumulator and the XML
 * report writer. It also runs two benchmarks end to end and parses their reports back. Each report
 * is a single file in a temporary folder, which the only helper reads as a DOM document.
 */
package org.mitre.sim.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mitre.sim.bm.hold.holdBM;
import org.mitre.sim.bm.time_adv_equal.TimeAdvanceEqualBM;
import org.mitre.sim.bm.xml.ReportOfTest;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The benchmarks' workload, statistics and reports, and one benchmark end to end. */
public class BenchmarksTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void workloadSolvesItsSystem() {
    double[] x = new Workload(7).compute();
    assertEquals(7, x.length);
    for (double v : x) assertEquals(1.0, v, 1e-9);
  }

  @Test
  public void statisticGivesMeanAndSampleDeviation() {
    Statistic s = new Statistic();
    s.observe(5);
    // With one observation the deviation is 0, not undefined, even though the sample formula
    // divides by n - 1.
    assertEquals(0.0, s.getStandardDeviation(), 0.0);
    s.observe(6);
    s.observe(7);
    assertEquals(6.0, s.getMean(), 1e-12);
    // Sample deviation of 5, 6 and 7: the squared deviations 1, 0 and 1 sum to 2, and dividing by
    // n - 1 = 2 gives 1.
    assertEquals(1.0, s.getStandardDeviation(), 1e-12);
  }

  /**
   * Fails unless the folder holds exactly one file, then parses that file as XML.
   */
  static Document only(File folder) throws Exception {
    File[] files = folder.listFiles();
    assertEquals(1, files.length);
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[0]);
  }

  @Test
  public void reportWritesPropertiesAndMeasurementsOrRefusesAMissingFolder() throws Exception {
    ReportOfTest r = new ReportOfTest("demo", "Demo", "1.0", "sim", "x", "y");
    r.addProperty("runs", "3");
    r.addMeasurement(1, 2.5, 0.1);
    // The four-argument form carries a second y value, 7.0, which is read back as y2-value.
    r.addMeasurement(2, 3.5, 7.0, 0.2);
    // Writing into a folder that does not exist must throw IOException, and must do so before the
    // real write creates the one file.
    try {
      r.write(new File(dir.getRoot(), "missing"));
      fail();
    } catch (IOException expected) {
    }
    r.write(dir.getRoot());
    Document d = only(dir.getRoot());
    Element p = (Element) d.getElementsByTagName("sm:property").item(0);
    assertEquals("runs", p.getAttribute("name"));
    assertEquals("3", p.getAttribute("value"));
    NodeList m = d.getElementsByTagName("sm:measurement");
    assertEquals(2, m.getLength());
    assertEquals(2.5, Double.parseDouble(((Element) m.item(0)).getAttribute("y-value")), 0.0);
    assertEquals(7.0, Double.parseDouble(((Element) m.item(1)).getAttribute("y2-value")), 0.0);
  }

  @Test(timeout = 60000)
  public void holdBenchmarkEndsAndReportsEachCount() throws Exception {
    // The report holds three measurements; the last x value is log base 2 of 160, about 7.32, so
    // counts are reported on a log-2 scale.
    new holdBM(40, 160, 2, false, 1, dir.getRoot().getPath()).doIt();
    NodeList m = only(dir.getRoot()).getElementsByTagName("sm:measurement");
    assertEquals(3, m.getLength());
    assertEquals(Math.log(160) / Math.log(2), Double.parseDouble(((Element) m.item(2)).getAttribute("x-value")), 0.01);
  }

  @Test(timeout = 60000)
  public void timeAdvanceEqualLinearReferenceScalesTheFirstMeanFromTheLowCount() throws Exception {
    // With the linear reference on, each y2 is the first mean times its position: first, 2 × first
    // and 3 × first for the three measurements.
    new TimeAdvanceEqualBM(10, 30, 10, true, 1, 1, 50, 1, dir.getRoot().getPath()).doIt();
    NodeList m = only(dir.getRoot()).getElementsByTagName("sm:measurement");
    assertEquals(3, m.getLength());
    double first = Double.parseDouble(((Element) m.item(0)).getAttribute("y-value"));
    for (int i = 0; i < 3; i++)
      assertEquals(first * (i + 1), Double.parseDouble(((Element) m.item(i)).getAttribute("y2-value")), 1e-9);
  }
}
