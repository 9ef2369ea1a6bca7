/*
 * Tests ConfigReader on a file found along a search path and on streams. A reader opened on a
 * directory list tries each entry and returns false when no entry holds the file. Each getLine
 * skips comment and blank lines, and the keyword and value are read only after it returns a line;
 * getLineRef names the source and the line just read. assertPair checks one such keyword/value
 * pair.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigReaderTest {
    @TempDir
    File dir;

    private static void assertPair(ConfigReader cr, String keyword, String value) {
        assertTrue(cr.getLine() != null && cr.hasKeyword());
        assertEquals(keyword, cr.getKeyword());
        assertEquals(value, cr.getValue());
    }

    private static ConfigReader fromStream(String text) {
        ConfigReader cr = new ConfigReader(0, new ReportError("test"));
        assertTrue(cr.open(new ByteArrayInputStream(text.getBytes())));
        return cr;
    }

    @Test
    void aFileOnTheSearchPathIsRead() throws Exception {
        File second = new File(dir, "second");
        second.mkdir();
        Files.writeString(new File(second, "app.conf").toPath(),
            "# comment\n\n  port = 65444  # the port\nname=x\n");
        // The first entry names a directory that doesn't exist, so the file is found in the
        // second.
        String path = dir.getPath() + "/first/:" + second.getPath() + "/:";
        ConfigReader cr = new ConfigReader(path, 0, new ReportError("test"));

        assertFalse(cr.open("missing.conf"));
        assertTrue(cr.open("app.conf"));
        // The comment and blank lines are skipped, the spaces around = are trimmed and the
        // trailing "# the port" is cut off.
        assertPair(cr, "port", "65444");
        assertEquals("app.conf:3", cr.getLineRef());
        assertPair(cr, "name", "x");
        assertNull(cr.getLine());
        cr.close();
    }

    @Test
    void aStreamIsReadInTheFormatSet() {
        ConfigReader cr = fromStream("; note\nhost\texample.org ; the host\n");
        // After setFormat(';', ' ') lines and tails starting with ';' are comments, and a tab
        // between keyword and value still splits them.
        cr.setFormat(';', ' ');
        assertPair(cr, "host", "example.org");
        // A stream has no file name, so the reference reads InputStream.
        assertEquals("InputStream:2", cr.getLineRef());
    }

    @Test
    void theCommentStartsAtTheFirstCommentCharacter() {
        // Everything from the first # on is dropped, and the spaces before it are trimmed from the
        // value.
        assertPair(fromStream("host = example.org   # the host # main one\n"), "host", "example.org");
    }
}
