/*
 * An immutable triple. The array reference is shared, not copied, so a write to the array shows
 * through every window over it.
 */
package app.arrays;

/**
 * The part of a byte array that a buffer covers: from offset up to limit.
 */
public final class ByteArrayWindow {
    public final int offset;
    public final int limit;
    public final byte[] array;

    public ByteArrayWindow(int offset, int limit, byte[] array) {
        this.offset = offset;
        this.limit = limit;
        this.array = array;
    }
}
