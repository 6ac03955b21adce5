/*
 * Checks VpnUtils' request encryption and GzipUtils' compression by round trips. The first test
 * requires the cipher text to differ from the input and to decrypt back to it. It then changes one
 * middle character and expects null or empty rather than other text, and expects null when
 * encrypting null. The second test round-trips text that has non-ASCII characters.
 */
package cc.cyleren.major.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.cyleren.major.common.util.GzipUtils;
import cc.cyleren.major.common.util.VpnUtils;

/** The app's own wire format, which every request to the backend goes through. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

    @Test
    public void wireFormatRoundTripsAndRefusesTampering() {
        String plain = "{\"openId\":\"a@b.test\",\"n\":1}";
        String cipher = VpnUtils.encryptString(plain, false, 1);
        assertNotEquals(plain, cipher);
        assertEquals(plain, VpnUtils.decryptString(cipher, false, 1));
        char[] chars = cipher.toCharArray();
        // Sets the middle character to A, or to B if it already is A, so the string always
        // changes.
        chars[chars.length / 2] = chars[chars.length / 2] == 'A' ? 'B' : 'A';
        String tampered = VpnUtils.decryptString(new String(chars), false, 1);
        assertTrue(tampered == null || tampered.isEmpty());
        assertNull(VpnUtils.encryptString(null, false));
    }

    @Test
    public void gzipStringRoundTrips() throws Exception {
        String text = "{\"line\":\"東京 01\",\"ms\":35}";
        assertEquals(text, GzipUtils.gzipDecompressString(GzipUtils.gzipCompressString(text)));
    }
}
