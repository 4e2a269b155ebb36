/*
 * Checks that ByteBufferReader reads big-endian 16-bit values and, once the buffer is exhausted,
 * throws EndOfStreamException from getUInt16, returns -1 from read and skips nothing.
 */
package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.stream.EndOfStreamException;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteBufferReaderTest {
    @Test
    public void readsBigEndianThenStopsAtTheEnd() throws Exception {
        ByteBufferReader reader = new ByteBufferReader(ByteBuffer.wrap(new byte[] {0x12, 0x34, 0x56}));
        // 0x12 then 0x34 give 0x1234: the high byte comes first.
        assertEquals(0x1234, reader.getUInt16());

        try {
            reader.getUInt16();
            fail();
        } catch (EndOfStreamException expected) {
        }
        // The lone last byte was consumed before the throw.
        assertEquals(-1, reader.read(new byte[4], 4));
        assertEquals(0, reader.skip(10));
    }
}
