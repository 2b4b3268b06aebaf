/*
 * Checks that a newly built JDTWindow is on screen with a menu panel of nonzero size, reading the
 * panel field by reflection and always disposing the window afterwards.
 */
package com.garlanix.jdt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

class JDTWindowTest {

    @Test
    void windowStartsWithItsMenuPanel() throws Exception {
        JDTWindow window = new JDTWindow();
        try {
            Field field = JDTWindow.class.getDeclaredField("m_MenuPanel");
            // Lets the test read the field even if it is not public.
            field.setAccessible(true);
            JDTMenuPanel menu = (JDTMenuPanel) field.get(window);
            assertTrue(window.isShowing());
            assertTrue(menu.getWidth() > 0 && menu.getHeight() > 0);
        } finally {
            // Runs even when an assertion fails, so no window stays open.
            window.dispose();
        }
    }
}
