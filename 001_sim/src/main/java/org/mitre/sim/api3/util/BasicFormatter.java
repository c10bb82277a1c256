/*
 * Formats log records as text through one MessageFormat: a date and time stamp, then the source
 * class and method, then a line with the level and message, and the stack trace of any thrown
 * exception. applyFormat replaces the pattern, and a new one must use the same argument indices, 0
 * to 6, that format fills in.
 */
package org.mitre.sim.api3.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class BasicFormatter extends Formatter {
    /**
     * Argument 5 is 0 or 1, so the choice emits only a newline or a newline followed by the stack
     * trace in argument 6.
     */
    MessageFormat mf = new MessageFormat("{0,date,MMM d, yyyy} {0,time,h:mm:ss a} {1} {2}'\n'{3}: {4} {5,choice,0#'\n'|1#'\n'{6}}");
    
    public BasicFormatter() {
        super();
    }
    
    public void applyFormat(String format) {
        if(format == null)
            return;     // No formatting applied!  Use the defaults
        mf.applyPattern(format);
    }
    
    private String toStringThrowable(Throwable t) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter throwableWriter = new PrintWriter(baos);
        // The flush is needed before reading the buffer, since PrintWriter may still hold part of
        // the trace.
        t.printStackTrace(throwableWriter);
        throwableWriter.flush();
        return baos.toString();
    }
    
    public String format(LogRecord record) {
        boolean thrown = record.getThrown() != null;
        String thrownMessage = "";
        if(thrown)
            thrownMessage = toStringThrowable(record.getThrown());
        return mf.format(new Object[] { new Long(record.getMillis()), record.getSourceClassName(), record.getSourceMethodName(), record.getLevel(), formatMessage(record),
            (!thrown) ? new Integer(0) : new Integer(1),
            thrownMessage });        
    }
    
}
