package app.resource;

import app.stream.DataReader;
import app.stream.EndOfStreamException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferReader implements DataReader {
    public final ByteBuffer buffer;

    public ByteBufferReader(ByteBuffer byteBuffer) {
        super();
        this.buffer = byteBuffer;
        // Changes the order of the caller's buffer itself, not a copy.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    @Override
    public final int read(byte[] buffer, int count) {
        // Returns -1 when no bytes remain, and also when count is 0.
        count = Math.min(count, this.buffer.remaining());
        if (count == 0) {
            return -1;
        }

        this.buffer.get(buffer, 0, count);
        return count;
    }

    @Override
    public final short getUInt8() throws EndOfStreamException {
        if (this.buffer.remaining() < 1) {
            throw new EndOfStreamException();
        }

        return (short) (this.buffer.get() & 0xff);
    }

    @Override
    public final int getUInt16() throws EndOfStreamException {
        // Big-endian: bytes 0x12 then 0x34 give 0x1234. If only one byte remains, it is consumed
        // before the throw.
        return this.getUInt8() << 8 | this.getUInt8();
    }

    @Override
    public final long skip(long byteCount) {
        // Clamped to what remains, so skipping past the end stops at the limit.
        int count = (int) Math.min((long) this.buffer.remaining(), byteCount);
        ByteBuffer target = this.buffer;
        ((Buffer) target).position(target.position() + count);
        return (long) count;
    }
}
