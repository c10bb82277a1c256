package org.mitre.sim.util;

import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Log output goes into a pipe. A ReaderThread copies it line by line to the real stream.
 */
public class ConsoleHandler extends StreamHandler {

    PipedInputStream pis;
    PipedOutputStream pos;
    ReaderThread readerThread;

    public ConsoleHandler() {
        setOutputStream(System.out);
    }


    public void setOutputStream(OutputStream os)
    {
        // Every stream set here, including System.out from the constructor, is wrapped in a fresh
        // pipe.
        super.setOutputStream(createPipe(os));
    }

    public void publish(LogRecord record)
    {
        super.publish(record);
        // Flushing after each record pushes it into the pipe at once.
        flush();
    }


    /**
     * Closing the pipe ends its reader once it has copied what the pipe holds; this waits for
     * that, so records logged just before the program exits are printed.
     */
    public void close()
    {
        super.close();
        try
        {
            readerThread.join(1000);
        }
        catch(Throwable t){}
    }

    private OutputStream createPipe(OutputStream os)
    {
        try
        {
            // The old pipe's output is closed, so its reader copies what the pipe still holds and
            // ends, before a new pipe replaces them.
            if(readerThread!=null)
            {
                pos.close();
            }
            readerThread.join();
        }
        catch(Throwable t){}

        pis = null;
        pos = null;
        try
        {
            pis = new PipedInputStream();
            pos = new PipedOutputStream(pis);
            readerThread = new ReaderThread(pis,os);
            readerThread.start();
        }
        catch(Throwable t)
        {
        }
        // If creating the pipe fails, pos stays null and null is returned.
        return pos;
    }
}
