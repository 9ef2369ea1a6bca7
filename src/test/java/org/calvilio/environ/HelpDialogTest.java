/*
 * Tests HelpDialog's placement against the real screen size: it opens at the right edge, half the
 * screen wide and nine tenths high, and resize clamps its arguments before recomputing the bounds.
 * The dialog is disposed in finally so a failure can't leave a window open.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import org.junit.jupiter.api.Test;

class HelpDialogTest {
    @Test
    void theWindowTakesTheRightHalfAndResizesWithinItsLimits() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int w = screen.width;
        int h = screen.height;
        HelpDialog help = new HelpDialog("Help", "<p>Some help</p>");
        try {
            assertEquals("Help", help.getTitle());
            // On a 1920x1080 screen this is (960, 0, 960, 972).
            assertEquals(new Rectangle(w - w * 5 / 10, 0, w * 5 / 10, h * 9 / 10), help.getBounds());

            // margin 30 becomes 25, width 10 becomes 25, height 200 becomes 100 and then 50
            help.resize(10, 200, 30);
            int width = Math.round(w * 0.25f);
            // On a 1920x1080 screen the resized bounds are (960, 270, 480, 540).
            assertEquals(new Rectangle(w - 2 * width, Math.round(h * 0.25f), width, Math.round(h * 0.5f)),
                help.getBounds());
        } finally {
            help.dispose();
        }
    }
}
