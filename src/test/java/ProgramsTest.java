/*
 * Runs two sample programs to completion and checks the messages their entity loggers publish,
 * each prefixed by the time and the entity's name.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.mitre.sim.api3.LogCapture;
import org.mitre.sim.pgm.intro.MySimulation;

public class ProgramsTest {

  @Test(timeout = 20000)
  public void charitySimLogsDonationsAndGoesHomeAtSix() {
    CharitySim sim = new CharitySim();
    LogCapture log = new LogCapture(sim.getEntityLogger());
    sim.run();
    log.close();
    assertEquals(Arrays.asList("0.0 Philanthropist Hello", "1.0 GoodCause Food received",
        "2.0 GoodCause Shelter received", "3.0 Philanthropist Good Bye",
        "6.0 GoodCause No donations received in last 4 hours, going home."), log.messages);
  }

  @Test(timeout = 20000)
  public void mySimulationRunsFooAndBar() {
    MySimulation sim = new MySimulation();
    LogCapture log = new LogCapture(sim.getEntityLogger());
    sim.run();
    log.close();
    // Foo and Bar both log at 1.0, so only membership and the count of four are checked, not their
    // order.
    assertEquals(4, log.messages.size());
    assertEquals(true, log.messages.contains("1.0 Foo Work done"));
    assertEquals(true, log.messages.contains("1.0 Bar Work done"));
  }
}
