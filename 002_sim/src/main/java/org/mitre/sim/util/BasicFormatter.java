/*
 * Formats log records as a date and time with the source class and method, then on the next line
 * the level and message. The stack trace follows when the record holds a throwable. applyFormat
 * can replace the pattern.
 */
package org.mitre.sim.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * This formatter is a simple one designed to mainly show
 * the class/method sources which accompany the log
 * message.
 *
 */
public class BasicFormatter extends Formatter {
    /**
     * Argument 5 chooses the ending: 0 gives a bare newline, and 1 gives a newline followed by the
     * stack trace in argument 6.
     */
    MessageFormat mf = new MessageFormat("{0,date,MMM d, yyyy} {0,time,h:mm:ss a} {1} {2}'\n'{3}: {4} {5,choice,0#'\n'|1#'\n'{6}}");


    public void applyFormat(String format)
    {
        if(format==null)
            return;
        mf.applyPattern(format);
    }

    private String toStringThrowable(Throwable t)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter throwableWriter = new PrintWriter(baos);
        t.printStackTrace(throwableWriter);
        // The PrintWriter buffers its output, so it is flushed before the bytes are read back as a
        // string.
        throwableWriter.flush();
        return baos.toString();
    }

    public String format(LogRecord lr)
    {
        boolean thrown = lr.getThrown()!=null;
        String thrownMessage = "";
        if (thrown)
            thrownMessage = toStringThrowable(lr.getThrown());
        return mf.format(new Object[] {new Date(lr.getMillis()),
                                        lr.getSourceClassName(),
                                        lr.getSourceMethodName(),
                                        lr.getLevel(),
                                        formatMessage(lr),
                                        (!thrown ? new Integer(0) : new Integer(1)),
                                        thrownMessage});
    }
}
