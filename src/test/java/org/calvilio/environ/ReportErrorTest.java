/*
 * Tests ReportError's tracing in two ways. A levelled trace is captured from a swapped standard
 * error and shows only levels up to the debug level set, with extra arguments joined by commas.
 * error ends the process, so the second test runs this class's main in a child JVM and checks the
 * merged output and exit status: the buffered trace messages come out first, then the error line.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ReportErrorTest {
    // run in a child JVM by the test below: a buffered trace, then a fatal error
    public static void main(String[] args) {
        ReportError re = new ReportError("prog", 2);
        for (String s : new String[] { "one", "two", "three", "four" })
            re.trace(s);
        // error prints the buffered messages and "prog: fatal: 7", then exits with status 1.
        re.error("fatal", 7);
    }

    @Test
    void aLevelledTracePrintsUpToTheDebugLevel() {
        PrintStream stderr = System.err;
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        try {
            // Autoflush, so each trace line reaches the buffer before standard error is restored.
            System.setErr(new PrintStream(written, true));
            ReportError re = new ReportError("prog");
            re.setDebug(2);
            re.trace(3, "hidden");
            re.trace(2, "shown");
            // Debug level 2 hides level 3 and shows levels 2 and 1; the extra arguments follow ":
            // " as "a,1".
            re.trace(1, "args", "a", 1);
        } finally {
            System.setErr(stderr);
        }
        assertEquals(String.format("shown%nargs: a,1%n"), written.toString());
    }

    @Test
    void errorDumpsTheBufferedTraceAndExits() throws Exception {
        // Runs the main above with the same java and class path; standard error is merged into the
        // output so both are read from one stream.
        Process child = new ProcessBuilder(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), ReportErrorTest.class.getName())
            .redirectErrorStream(true).start();
        String output = new String(child.getInputStream().readAllBytes());
        assertEquals(1, child.waitFor());
        // three slots: the oldest message is overwritten
        assertEquals(String.format("two%nthree%nfour%nprog: fatal: 7%n"), output);
    }
}
