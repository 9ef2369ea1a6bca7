/*
 * Tests Stopwatch's timing and call order: stop returns the elapsed milliseconds, and
 * elapsedSeconds is only readable after a stop.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StopwatchTest {
    @Test
    void aWaitIsMeasured() {
        Stopwatch sw = new Stopwatch();
        sw.start();
        Wait.milliseconds(200);
        long elapsed = sw.stop();
        // At least 190 allows for coarse timers; under 5000 catches a wrong unit.
        assertTrue(elapsed >= 190 && elapsed < 5000, "elapsed " + elapsed);
        // For example 203 ms reads as 0.203 s.
        assertEquals(elapsed / 1000.0, sw.elapsedSeconds());
    }

    @Test
    void readingBeforeStopAndStoppingTwiceThrow() {
        Stopwatch sw = new Stopwatch();
        sw.start();
        // Reading before stop throws, and so does a second stop.
        assertThrows(IllegalStateException.class, sw::elapsedSeconds);
        sw.stop();
        assertThrows(IllegalStateException.class, sw::stop);
    }
}
