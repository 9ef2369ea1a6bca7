/*
 * Tests CSV both ways, through files, a Reader or Writer, standard input and output, and plain
 * strings. Each writing test sets the separator, newline and quoting after open and reads the
 * result back raw or through readAll, which drains getLine/getField and closes the CSV. Expected
 * text shows the quoting: strings are quoted by default with inner quotes doubled, numbers are
 * not, and lines end in CRLF unless LF is set. Errors come back as CSVException messages.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVTest {
    @TempDir
    File dir;

    // the fields of each line that is left to read, "|" between fields
    private static List<String> readAll(CSV in) throws CSVException {
        List<String> lines = new ArrayList<>();
        while (in.getLine() != null) {
            List<String> fields = new ArrayList<>();
            for (int i = 0; i < in.getn(); i++)
                fields.add(in.getField(i));
            lines.add(String.join("|", fields));
        }
        // readAll closes the CSV itself, so callers must not read from it afterwards.
        in.close();
        return lines;
    }

    @Test
    void aFileWrittenIsReadBackFieldByField() throws Exception {
        File file = new File(dir, "out.csv");
        CSV out = new CSV();
        out.open(file.getPath(), CSV.OUTPUT);
        // Set after open, as in the example program, so open's own settings don't replace them.
        out.setSeparator(";");
        out.setNewline(CSV.LF);
        out.setQuote(CSV.NORMAL);
        out.putField("a;b");
        out.putField("say \"hi\"");
        out.putField(42);
        out.putLine();
        out.putField(1.5);
        out.putLine();
        out.close();
        // Under NORMAL each string is quoted, "say "hi"" becomes "say ""hi""", 42 and 1.5 stay
        // bare, and each line ends in LF.
        assertEquals("\"a;b\";\"say \"\"hi\"\"\";42\n1.5\n", Files.readString(file.toPath()));

        CSV in = new CSV();
        in.open(file, CSV.INPUT);
        in.setSeparator(";");
        // Reading splits only on the unquoted separator, so "a;b" comes back whole and the doubled
        // quotes shrink to one.
        assertEquals(List.of("a;b|say \"hi\"|42", "1.5"), readAll(in));
    }

    @Test
    void readersAndWritersOpenedDirectlyAreClosed() throws Exception {
        File file = new File(dir, "w.csv");
        CSV out = new CSV();
        out.open(new FileWriter(file));
        out.putField("a");
        out.putLine();
        out.close();
        // With no settings the string is quoted and the line ends in CRLF.
        assertEquals("\"a\"\r\n", Files.readString(file.toPath()));

        CSV in = new CSV();
        in.open(new FileReader(file));
        assertEquals(List.of("a"), readAll(in));
    }

    @Test
    void stdinAndStdoutAreUsed() throws Exception {
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        try {
            // The streams are swapped before open, so open(CSV.INPUT) and open(CSV.OUTPUT) pick up
            // the test's buffers.
            System.setIn(new ByteArrayInputStream("p,\"q,r\"\n".getBytes()));
            System.setOut(new PrintStream(written));
            CSV in = new CSV();
            in.open(CSV.INPUT);
            assertEquals(List.of("p|q,r"), readAll(in));
            CSV out = new CSV();
            out.open(CSV.OUTPUT);
            // MINIMAL leaves "p" bare and quotes only "q,r", which holds the separator.
            out.setQuote(CSV.MINIMAL);
            out.putField("p");
            out.putField("q,r");
            out.putLine();
            out.close();
        } finally {
            // Restored in finally so a failed assertion can't leave later tests on the swapped
            // streams.
            System.setIn(stdin);
            System.setOut(stdout);
        }
        assertEquals("p,\"q,r\"\r\n", written.toString());
    }

    @Test
    void stringsAreSplitAndBuilt() throws CSVException {
        CSV in = new CSV();
        // getString splits a string with no file open; the quoted comma stays inside field 1.
        in.getString("fld1,\"f,2\",fld3");
        assertEquals(3, in.getn());
        assertEquals("f,2", in.getField(1));

        CSV out = new CSV();
        out.prepareString();
        out.putField("fld1");
        out.putField(99);
        // putString returns the built line with no line ending: "fld1" quoted, 99 bare.
        assertEquals("\"fld1\",99", out.putString());
    }

    @Test
    void anUnclosedQuoteKeepsTheRestOfTheLine() throws CSVException {
        CSV in = new CSV();
        in.getString("x,\"abc");
        assertEquals("abc", in.getField(1));
    }

    @Test
    void aClosedFileLeavesTheObjectFreeForStrings() throws Exception {
        File file = new File(dir, "c.csv");
        CSV out = new CSV();
        out.open(file, CSV.OUTPUT);
        out.close();
        // After close the same object can build strings, and the reader below can split them.
        out.prepareString();
        out.putField(1);
        assertEquals("1", out.putString());

        CSV in = new CSV();
        in.open(file, CSV.INPUT);
        in.close();
        in.getString("x,y");
        assertEquals(2, in.getn());
    }

    @Test
    void errorsAreThrown() throws CSVException {
        CSV csv = new CSV();
        csv.getString("a,b");
        // Two fields are numbered 0 and 1, so 2 is out of range.
        assertEquals("getField: field number out of range",
            assertThrows(CSVException.class, () -> csv.getField(2)).getMessage());
        // The quote character can't also be the separator.
        assertEquals("setSeparator: invalid field separator",
            assertThrows(CSVException.class, () -> csv.setSeparator("\"")).getMessage());
        // A CSV that was neither opened for output nor prepared for a string refuses fields.
        assertEquals("putField: not ready for field output",
            assertThrows(CSVException.class, () -> new CSV().putField("x")).getMessage());
    }
}
