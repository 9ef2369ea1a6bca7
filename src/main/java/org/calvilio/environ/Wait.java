package org.calvilio.environ;

/**
 * {@code Wait} contains methods to wait n milliseconds
 * or seconds or minutes.
 */
public class Wait {
    // waits by sleeping for the requested time
    public static void milliseconds(int millis) {
        try { Thread.sleep(millis); }
        catch (InterruptedException e) {
            // The interrupt is reported and the flag is set again, so the caller can see it.
            System.err.println("Wait.millis(" + millis + ") failed: " + e.getMessage());
            Thread.currentThread().interrupt();
        }
    }
    
    // waits by sleeping for the requested seconds
    public static void seconds(int seconds) {
        // Uses int arithmetic, so more than about 2147483 seconds overflows.
        milliseconds(seconds * 1000);
    }
    
    // waits by sleeping for the requested minutes
    public static void minutes(int minutes) {
        seconds(minutes * 60);
    }
}
