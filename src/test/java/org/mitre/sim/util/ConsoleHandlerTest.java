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
      System.setOut(console);
    }
    h.setFormatter(new SimpleFormatter());
    Thread writer = new Thread() {
      public void run() { h.publish(new LogRecord(Level.INFO, "from a thread that ends")); }
    };
    writer.start();
    writer.join();
    Thread.sleep(200);    // the pipe's writer is gone now
    h.publish(new LogRecord(Level.INFO, "after it"));
    assertTrue(h.readerThread.isDaemon());
    h.close();
    String text = out.toString();
    assertTrue(text, text.contains("from a thread that ends"));
    assertTrue(text, text.contains("after it"));
    assertEquals(false, h.readerThread.isAlive());
  }
}
