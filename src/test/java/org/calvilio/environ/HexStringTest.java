/*
 * Tests HexString: printable characters stay as they are and control or high codes become two hex
 * digits in angle brackets, from a String or a byte array, with null shown as "(null)".
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HexStringTest {
    @Test
    void controlAndHighCodesAreShownInHex() {
        // Tab is code 09 and é is E9.
        assertEquals("A<09>B<E9>", new HexString("A\tB\u00e9").getHex());
        assertEquals("A<FF><0A>", new HexString(new byte[] { 'A', (byte) 0xff, '\n' }).toString());
        assertEquals("(null)", new HexString((String) null).getHex());
        assertEquals("(null)", new HexString((byte[]) null).getHex());
    }
}
