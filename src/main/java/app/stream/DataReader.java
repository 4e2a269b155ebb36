/*
 * getUInt8 returns a short and getUInt16 an int so unsigned values stay non-negative; for example,
 * byte 0xFF reads as 255.
 */
package app.stream;

import java.io.IOException;

/**
 * Reads the bytes of an image header one field at a time, big-endian.
 */
public interface DataReader {
    short getUInt8() throws IOException;

    int getUInt16() throws IOException;

    int read(byte[] buffer, int count) throws IOException;

    long skip(long byteCount) throws IOException;
}
