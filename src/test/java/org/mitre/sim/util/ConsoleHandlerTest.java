/*
 * Checks ConsoleHandler, which sends formatted records through a pipe to a reader thread that
 * writes them out. Records published from a thread that has since ended still arrive, and the
 * reader is a daemon that stops on close. setOutputStream sends later records to a new stream
 * without dropping earlier ones.
 */
package org.mitre.sim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.junit.Test;

/** ConsoleHandler copies records through its pipe and never keeps the program alive. */
public class ConsoleHandlerTest {

  @Test(timeout = 10000)
  public void recordsFromEndedThreadsArePrintedAndTheReaderIsADaemon() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    System.setOut(new PrintStream(out, true));
    final ConsoleHandler h;
    try {
      h = new ConsoleHandler();    // it prints to the console of the moment
    } finally {
      // Restored at once, so the rest of the suite prints to the real console.
      System.setOut(console);
    }
    h.setFormatter(new SimpleFormatter());
    Thread writer = new Thread() {
      public void run() { h.publish(new LogRecord(Level.INFO, "from a thread that ends")); }
    };
    writer.start();
    writer.join();
    // A java.io pipe notices when its writing thread has died, so the next publish checks that
    // records still get through after that.
    Thread.sleep(200);    // the pipe's writer is gone now
    h.publish(new LogRecord(Level.INFO, "after it"));
    assertTrue(h.readerThread.isDaemon());
    h.close();
    String text = out.toString();
    assertTrue(text, text.contains("from a thread that ends"));
    assertTrue(text, text.contains("after it"));
    // close has ended the reader thread by the time it returns.
    assertEquals(false, h.readerThread.isAlive());
  }

  @Test(timeout = 10000)
  public void redirectingEndsTheOldPipeWithNothingLostAndParametersFilledIn() throws Exception {
    ByteArrayOutputStream first = new ByteArrayOutputStream();
    ByteArrayOutputStream second = new ByteArrayOutputStream();
    ConsoleHandler h = new ConsoleHandler();
    h.setOutputStream(first);    // right after construction
    BasicFormatter f = new BasicFormatter();
    f.applyFormat("{4}'\n'");
    h.setFormatter(f);
    h.publish(new LogRecord(Level.INFO, "before"));
    LogRecord r = new LogRecord(Level.INFO, "frog {0} jumped {1} times");
    r.setParameters(new Object[] {"Fred", 3});
    h.publish(r);
    // Gives the reader time to copy both records to first before the switch.
    Thread.sleep(1000);    // the reader is idle now
    h.setOutputStream(second);
    h.publish(new LogRecord(Level.INFO, "after"));
    h.close();
    // Fred and 3 take the places of {0} and {1}, and nothing published after the switch reaches
    // first.
    assertEquals("before\nfrog Fred jumped 3 times\n", first.toString());
    assertEquals("after\n", second.toString());
  }
}
