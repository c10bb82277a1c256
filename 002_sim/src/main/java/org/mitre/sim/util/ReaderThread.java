package org.mitre.sim.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Copies lines from the pipe's input to the output stream until end of stream or until terminate
 * is called.
 */
class ReaderThread extends Thread
{
    BufferedReader br;
    PrintStream ps;
    volatile boolean terminated = false;


    public ReaderThread(InputStream is,OutputStream os)
    {
            br = new BufferedReader
                            (new InputStreamReader(is));

            ps = new PrintStream(os,true);  // true is autoflush for println
            // Copying log output never keeps the program alive.
            setDaemon(true);

    }

    public void run()
    {

        // The flag is checked only between lines, so terminate takes effect once the current
        // readLine returns.
        while(!terminated)
        {
            try
            {
                    String line = br.readLine();
                    // readLine returns null at end of stream, after the writing side has closed.
                    if(line==null)
                    {
                        terminate();
                    }
                    else
                        ps.println(line);
            }
            catch(Throwable t)
            {
                // The pipe fails at once while its last writer thread is gone; wait for a new one
                // rather than spin.
                try { sleep(50); } catch(InterruptedException ie) {}
            }
        }
    }

    public void terminate()
    {
        terminated = true;
    }

}
