/*
 * Checks Luhn against a worked number.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LuhnTest {
    @Test
    void checkDigitsAreMadeAndChecked() {
        Luhn luhn = new Luhn();
        // From the right, 1, 8, 3, 2, 9 are doubled to 2, 7, 6, 4, 9 (digits summed), making 28,
        // plus 7, 9, 7, 9, 7 makes 67, and 67 + 3 is a multiple of 10.
        assertEquals("3", luhn.calculateCheckDigit("7992739871"));
        assertEquals("79927398713", luhn.addCheckDigit("7992739871"));
        assertTrue(luhn.isValid("79927398713"));
        // A wrong last digit breaks the sum.
        assertFalse(luhn.isValid("79927398710"));
    }
}
