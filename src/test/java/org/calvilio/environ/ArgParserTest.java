/*
 * Tests ArgParser through one helper that parses, then drains nextOption with getValue and then
 * nextArgument into a single "name=value ... args" string, so each test compares one line. Options
 * come out in the order found and arguments after them, even when they were given among the
 * options. Error cases run through assertThrows and compare the ArgumentException message.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ArgParserTest {
    /**
     * From the tests below, a takes no value, b needs one, c's value is optional, and the long
     * names long and name are given with = or as the next argument.
     */
    private static final String SPEC = "ab:c%[long]%[name]:";

    // parses the arguments and lists the options as name=value, then the arguments
    private static String parse(ArgParser parser) throws ArgumentException {
        parser.parse();
        StringBuilder found = new StringBuilder();
        String s;
        while ((s = parser.nextOption()) != null)
            found.append(s).append('=').append(parser.getValue()).append(' ');
        while ((s = parser.nextArgument()) != null)
            found.append(s).append(' ');
        return found.toString().trim();
    }

    private static String parse(String... args) throws ArgumentException {
        return parse(new ArgParser("test", args, SPEC));
    }

    private static String error(String... args) {
        return assertThrows(ArgumentException.class, () -> parse(args)).getMessage();
    }

    @Test
    void optionsValuesAndArgumentsAreFound() throws ArgumentException {
        // -ab7 groups a (no value) with b, which takes the rest "7"; -c followed by an option gets
        // null, while the later -c takes "opt"; first, mid and last stay arguments.
        assertEquals("a=null b=7 c=null long=v name=n c=opt first mid last",
            parse("first", "-ab7", "-c", "--long=v", "mid", "--name", "n", "-c", "opt", "last"));
    }

    @Test
    void caseInsensitiveParsingLowersTheNames() throws ArgumentException {
        ArgParser parser = new ArgParser("test", new String[] { "-A", "--LONG=X" }, "a[Long]%");
        // Set before parse, so -A and --LONG are found as a and long; the value X keeps its case.
        parser.setCaseSensitive(false);
        assertEquals("a=null long=X", parse(parser));
    }

    @Test
    void badOptionsAreRefused() {
        assertEquals("Invalid option: -q", error("-q"));
        assertEquals("Invalid option: --quiet", error("--quiet"));
        // a takes no value, so attaching one with = is refused rather than ignored.
        assertEquals("Option: -a doesn't take a value", error("-a=1"));
        assertEquals("Option: --name requires a value", error("x", "--name"));
    }

    @Test
    void parseRunsOnlyOnce() throws ArgumentException {
        ArgParser parser = new ArgParser("test", new String[] { "-a" }, SPEC);
        parser.parse();
        assertEquals("Arguments are already parsed",
            assertThrows(ArgumentException.class, parser::parse).getMessage());
    }

    @Test
    void aPendingOptionIsResolvedByTheShortOptionAfterIt() throws ArgumentException {
        // -c has an optional value, so the -a after it leaves c null; -b needs one, so a following
        // short or long option is an error.
        assertEquals("c=null a=null", parse("-c", "-a"));
        assertEquals("Option: -b requires a value", error("-b", "-a"));
        assertEquals("Option: -b requires a value", error("-b", "--long"));
    }
}
