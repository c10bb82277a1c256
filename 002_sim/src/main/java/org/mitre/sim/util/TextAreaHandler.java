package org.mitre.sim.util;

import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

//
// TextAreaHandler displays LogRecords in a JTextArea.
// Once the number of LogRecords exceeds the handler.maximumLogRecords
// property, TextAreaHandler removes the older LogRecords at the
// head of the JTextArea.
//
public class TextAreaHandler extends Handler {

    private JTextArea jta;
    private Document logMessages;
    /**
     * Position of the last character of each record in the document, oldest first. Positions
     * follow their text as earlier text is removed from the front.
     */
    private LinkedList<Position> logRecordHistories;
    private int maxLogRecords;

    public TextAreaHandler(JTextArea jta,Properties p)
    {
        this.jta=jta;
        try {

            // This handler property restricts the number of LogRecords
            // that show up in the text area. After the number of LogRecords
            // exceeds the maximumLogRecords, older LogRecords are
            // removed from the head of the text area display.
            maxLogRecords = Integer.parseInt(p.getProperty("handler.maximumLogRecords", "100"));
        }
        catch(NumberFormatException nfe)
        {
            maxLogRecords=100;
        }

        // At least one record is always kept.
        if(maxLogRecords<=0)
            maxLogRecords=1;

        logRecordHistories = new LinkedList<Position>();
        logMessages = jta.getDocument();
    }

    public void close()
    {
        logRecordHistories=null;
        jta.setText("");
    }

    public void flush()
    {

    }
    
    public synchronized void publish(LogRecord lr)
    {
        Position pos;

        if(!isLoggable(lr)) return;

        try
        {
            // This is to test the formatter.
            getFormatter().format(lr);
        }
        catch(Exception e)
        {
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
            return;
        }

        // This log handler renders the log message in a text area
        jta.append(getFormatter().format(lr));

        pos=null;

        // Keep the log record history up to a fixed number of LogRecords.
        try
        {
            // Marks the last character just appended, which is usually the record's trailing
            // newline.
            pos = logMessages.createPosition(logMessages.getLength()-1);
            // Add the log record history
            logRecordHistories.addLast(pos);
            pos=null;

            // Check for overflow
            while(logRecordHistories.size()>maxLogRecords)
            {
                pos = logRecordHistories.removeFirst();
            }
            // If overflow then cut off old log records from front
            if(pos!=null)
                logMessages.remove(0,pos.getOffset()+1);

        }
            catch(BadLocationException ble)
            {
            }
        }

}
