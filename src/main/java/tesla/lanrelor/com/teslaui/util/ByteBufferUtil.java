/*
 * Maps a file read-only into memory from a byte offset to its end, and reads or writes strings as
 * runs of two-byte chars. Strings carry no length prefix or terminator, so readers must already
 * know how many chars to take.
 */
package tesla.lanrelor.com.teslaui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class ByteBufferUtil {
    public static ByteBuffer mapFile(File file, long offset,
                                     ByteOrder order) throws IOException {

        FileInputStream fis = new FileInputStream(file);
        try {
            FileChannel channel = fis.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY,
                    offset, file.length() - offset);
            buffer.order(order);
            return buffer;
        } finally {
            // Closing the stream does not invalidate the mapping, which stays usable after its
            // channel closes.
            fis.close();
        }
    }

    public static String getString(ByteBuffer buffer, int length) {
        char[] c = new char[length];

        for (int i = 0; i < length; i++) {
            // Each getChar consumes two bytes in the buffer's byte order and advances its
            // position.
            c[i] = buffer.getChar();
        }

        return new String(c);
    }

    public static void putString(ByteBuffer buffer, String s) {
        int length = s.length();

        for (int i = 0; i < length; i++) {
            buffer.putChar(s.charAt(i));
        }
    }
}
