package org.calvilio.environ;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The {@code Stopwatch} data type measures the time between the
 * start and end events in an experiment.
 */
public class Stopwatch {
    private String startedStr;
    private String stoppedStr = "not initialised";
    private long startedAt;
    private long stoppedAt;
    private long elapsed;

    private final SimpleDateFormat format =
        new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");

    // initialise ready for first use
    public Stopwatch() {
        reset();
    }

    // allow same Stopwatch to be restarted
    public void reset() {
        stoppedStr = "Reset";
        stoppedAt = -1;
        elapsed = -1;
        startedAt = -1;
    }

    // start timer
    public void start() {
        reset();
        stoppedStr = "Running";
        stoppedAt = -1;
        elapsed = -1;
        startedAt = System.currentTimeMillis();
    }
    
    //  returns the elapsed time (in seconds) between start and stop
    // HAS to be after stopwatch is stopped
    public double elapsedSeconds() {
        // A value of -1 marks "not stopped", so this throws after reset or start as well as before
        // any stop.
        if (stoppedAt == -1)
            throw new IllegalStateException("not stopped");
        else
            return elapsed / 1000.0;
    }


    // stop timer and return the elapsed time in milliseconds
    public synchronized long stop() {
        // Only one stop is allowed per start; calling it again throws, and a new start is needed
        // first.
        if (stoppedAt != -1)
            throw new IllegalStateException("already stopped");
        else {
            stoppedAt = System.currentTimeMillis();
            startedStr = format.format(new Date(startedAt));
            stoppedStr = format.format(new Date(stoppedAt));
            // The result is wall-clock milliseconds, so 1500 becomes 1.5 from elapsedSeconds.
            elapsed = stoppedAt - startedAt;
            return elapsed;
        }
    }

    // Returns a string representation of this stopwatch: start time,
    // stop time and elapsed seconds
    @Override
    public String toString() {
        startedStr = format.format(new Date(startedAt));
        // Throws IllegalStateException unless the stopwatch is stopped, because it calls
        // elapsedSeconds.
        return "Stopwatch(" + startedStr + ", " + stoppedStr + ", " + elapsedSeconds() + " seconds)";
    } 
}
