/*
 * Checks KCPunycode against java.net.IDN on sample labels and its handling of ASCII-only and
 * supplementary characters. It also checks that malformed input throws KCPunycodeException, and
 * tests the code-point iterators.
 */
package com.cyvarex.kernet.uri.idn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.net.IDN;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KCPunycodeTest {

    @Test
    public void encodesAndDecodesLikeIdn() throws Exception {
        for (String label : new String[] {"bücher", "中文", "münchen-ost", "παράδειγμα"}) {
            String code = KCPunycode.encode(label);
            // IDN.toASCII adds the xn-- prefix, so the bare code must equal the rest of its
            // result.
            assertEquals("xn--" + code, IDN.toASCII(label));
            assertEquals(label, KCPunycode.decode(code));
        }
        assertEquals("bcher-kva", KCPunycode.encode("bücher"));
        // all-ASCII input keeps its delimiter, as in the RFC's reference code
        assertEquals("abc-", KCPunycode.encode("abc"));
        assertEquals("abc", KCPunycode.decode("abc-"));
        // a character past U+FFFF is one code point both ways
        assertEquals("ab-no82a", KCPunycode.encode("a\uD83D\uDE00b"));
        assertEquals("a\uD83D\uDE00b", KCPunycode.decode("ab-no82a"));
        // Input with no delimiter has no basic part; all of it is encoded digits.
        assertEquals("\uD83D\uDE00\uD83D\uDE01", KCPunycode.decode("e28hc"));
    }

    @Test
    public void rejectsBadInput() {
        // In order: a non-ASCII character, a character that is not a digit, and a valid code with
        // its last digit cut off.
        for (String bad : new String[] {"bü-cher", "kva!", "bcher-kv"}) {
            try {
                KCPunycode.decode(bad);
                fail(bad);
            } catch (KCPunycodeException expected) {
            }
        }
    }

    @Test
    public void iteratesByCodePoint() {
        // Four UTF-16 chars but three code points, since the middle two chars form one surrogate
        // pair.
        String text = "a\uD83D\uDE00b";
        KCCodepointIterator it = new KCCodepointIterator(text);
        assertEquals(3, it.countCodePoints());
        List<Integer> seen = new ArrayList<>();
        for (int cp : new KCCodepointIteratable(text)) {
            seen.add(cp);
        }
        assertEquals(List.of((int) 'a', 0x1F600, (int) 'b'), seen);
        // countCodePoints above did not move the position, so this first call still yields 'a';
        // next() shares the same position with nextCodePoint().
        it.nextCodePoint();
        assertEquals(0x1F600, (int) it.nextCodePoint());
        it.nextCodePoint();
        assertFalse(it.hasNext());
        it.reset();
        assertEquals('a', (int) (Integer) it.next());
    }
}
