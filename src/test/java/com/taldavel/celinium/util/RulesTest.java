/*
 * Pins down ActivityHelper's hex colour parsing and temperature-driven gradient, and Helper's
 * resource-name normalising and token filling, by comparing fixed inputs with exact outputs.
 */
package com.taldavel.celinium.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final ActivityHelper helper = new ActivityHelper(null);

    @Test
    public void hexColorsTakeTheOpacityUnlessTheyHoldOne() {
        // Each of the three hex digits is doubled, giving aabbcc, and with no opacity given the
        // alpha byte is ff.
        assertEquals(0xffaabbcc, helper.convertHexColor("abc"));
        assertEquals(0x803366ff, helper.convertHexColor("0x3366ff", 0x80));
        assertEquals(0x803366ff, helper.convertHexColor("3366FF", "80"));
        // An eight-digit value already holds its alpha, so the 0xff argument does not replace its
        // 11.
        assertEquals(0x11223344, helper.convertHexColor("0x11223344", 0xff));
    }

    @Test
    public void theGradientColorsOneBandMoreForEveryTenDegrees() {
        // In every case here the last band is the base colour at alpha 0x80; colder readings turn
        // more of the earlier bands black.
        int[] cold = helper.generateGradientBackground("-12.4", "0x3366ff");
        assertArrayEquals(new int[] { 0xFF000000, 0xCC000000, 0xAA000000, 0x77000000, 0x44000000, 0x803366ff }, cold);
        // A temperature that cannot be parsed gives the same bands as -12.4.
        assertArrayEquals(cold, helper.generateGradientBackground("not a number", "0x3366ff"));
        assertArrayEquals(new int[] { 0xFF000000, 0xCC000000, 0xAA000000, 0x503366ff, 0x623366ff, 0x803366ff },
                helper.generateGradientBackground("28", "0x3366ff"));
        assertArrayEquals(new int[] { 0x623366ff, 0x503366ff, 0x4a3366ff, 0x503366ff, 0x623366ff, 0x803366ff },
                helper.generateGradientBackground("-61", "0x3366ff"));
    }

    @Test
    public void namesFromTheServersBecomeDrawableNamesAndTokensAreFilled() {
        assertEquals("light_snow", Helper.normalizeResourceName("Light Snow.png"));
        assertEquals("n_ne", Helper.normalizeResourceName("N-NE"));
        // A token missing from the map stays in the string untouched.
        assertEquals("/a?v=1.0&lang=${language}", Helper.replaceTokens("/a?v=${version}&lang=${language}",
                Collections.singletonMap("version", "1.0")));
    }
}
