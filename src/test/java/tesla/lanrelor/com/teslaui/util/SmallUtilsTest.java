/*
 * Checks three small helpers on fixed inputs: emoji detection and filtering on strings that mix
 * CJK text, surrogate pairs and symbols; a string written to a little-endian buffer, saved under
 * the app's files dir and read back through a memory-mapped view; and AssertUtil.throwIfNull
 * handing back the caller's own exception. Robolectric supplies the application whose files dir
 * the buffer test writes into.
 */
package tesla.lanrelor.com.teslaui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tesla.lanrelor.com.teslaui.commons.util.AssertUtil;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {

    @Test
    public void emojiAreFoundAndFiltered() {
        assertFalse(EmojiTools.containsEmoji("病历 ok\n"));
        assertFalse(EmojiTools.containsEmoji(""));
        // A surrogate pair counts as emoji, while the plain CJK text and the newline above do not.
        assertTrue(EmojiTools.containsEmoji("hi \uD83D\uDE00"));
        assertTrue(EmojiTools.containsEmoji("\u2764"));
        assertEquals("hi ", EmojiTools.filterEmoji("hi \uD83D\uDE00"));
        assertEquals("plain", EmojiTools.filterEmoji("plain"));
        // Both the surrogate-pair emoji and the single Latin-1 symbol are removed, so a string
        // made only of them filters to the empty string.
        assertEquals("", EmojiTools.filterEmoji("\uD83D\uDE00\u00A9"));
        // a CJK ideograph outside the BMP, as in a name, is no emoji
        assertFalse(EmojiTools.containsEmoji("\u5F20\uD840\uDC00"));
        // Filtering works on whole code points: the supplementary CJK pair survives while the
        // emoji pair after it is dropped.
        assertEquals("\u5F20\uD840\uDC00", EmojiTools.filterEmoji("\u5F20\uD840\uDC00\uD83D\uDE00"));
    }

    @Test
    public void stringsRoundTripThroughAMappedFile() throws Exception {
        // Little-endian byte order and the leading 4-byte int together set where the string's
        // bytes start and how they must be read back.
        ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(42);
        ByteBufferUtil.putString(buffer, "体检abc");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "buf.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the bytes up to position are written, so the file is 4 int bytes plus the
            // string's bytes and no trailing zeros from the 64-byte array.
            out.write(buffer.array(), 0, buffer.position());
        }
        ByteBuffer mapped = ByteBufferUtil.mapFile(file, 4, ByteOrder.LITTLE_ENDIAN);
        // Offset 4 skips the int. The 10 bytes left are five chars at two bytes each, with no
        // length prefix or terminator, so getString must be given the count 5.
        assertEquals(10, mapped.remaining());
        assertEquals("体检abc", ByteBufferUtil.getString(mapped, 5));
        ByteBuffer big = ByteBufferUtil.mapFile(file, 4, ByteOrder.BIG_ENDIAN);
        // Reading the same first two bytes big-endian yields the byte-swapped char, so the order
        // passed to mapFile decides how chars are decoded.
        assertArrayEquals(new char[] {(char) 0x534F}, ByteBufferUtil.getString(big, 1).toCharArray());
    }

    @Test
    public void throwIfNullThrowsTheGivenException() throws Exception {
        IllegalStateException e = new IllegalStateException("none");
        AssertUtil.throwIfNull("x", e);
        try {
            // throwIfNull throws the very instance passed in, not a wrapper, so assertSame holds.
            AssertUtil.throwIfNull(null, e);
            fail();
        } catch (IllegalStateException thrown) {
            assertSame(e, thrown);
        }
    }
}
