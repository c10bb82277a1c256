/*
 * A logging handler that adds itself to a logger when built and removes itself on close, keeping
 * each record's raw message.
 */
package org.mitre.sim.api3;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Collects the messages a logger publishes while a test runs. */
public class LogCapture extends Handler {
  public final List<String> messages = new ArrayList<String>();
  private final Logger logger;

  public LogCapture(Logger logger) {
    this.logger = logger;
    logger.addHandler(this);
  }

  /**
   * Locked so that records published from several threads don't interleave in the list.
   */
  public synchronized void publish(LogRecord r) {
    messages.add(r.getMessage());
  }

  public void flush() {
  }

  public void close() {
    logger.removeHandler(this);
  }
}
