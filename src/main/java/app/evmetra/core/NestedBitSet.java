/*
 * Packs several roles into one class, chosen at construction, and reuses the bits field for each:
 * a 64-bit word for type 2, a start uptime or -1 for type 1. Type 2 blocks form a singly linked
 * chain in which child points to the block holding the next 64 positions. Bit operations recurse
 * into child with the index minus 64 until they reach the owning block. insertBit and removeBit
 * carry one bit across each block boundary, so every later position in the chain shifts by one.
 */
package app.evmetra.core;

import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import appcontext.ContextRef;
import network.NetworkState;

/**
 * Multi-purpose holder selected by {@link #type}: type 1 measures retry intervals
 * against a {@link NetworkState}, type 2 is a bit set chained in blocks of 64 bits,
 * any other type keeps a weak reference to the application context.
 */
public final class NestedBitSet {
    public static NestedBitSet instance;

    public final int type;
    public long bits;
    public Object child;

    /**
     * Clearing past the end of the chain does nothing, because no child block is created here,
     * unlike setBit and getBit.
     */
    public final void clearBit(int index) {
        if (index >= 64) {
            Object obj = this.child;
            if (obj != null) {
                ((NestedBitSet) obj).clearBit(index - 64);
                return;
            }
            return;
        }
        bits &= ~(1L << index);
    }

    /**
     * Counts set bits at positions strictly below upTo over the whole chain: for upTo 70 it adds
     * all set bits of this block to the child's count below 6. Without a child, any upTo of 64 or
     * more counts the whole block.
     */
    public final int countBitsBefore(int upTo) {
        if (this.child == null) {
            if (upTo >= 64) {
                return Long.bitCount(bits);
            }
            long maskN = (1L << upTo) - 1L;
            return Long.bitCount(bits & maskN);
        }
        if (upTo < 64) {
            long maskN = (1L << upTo) - 1L;
            return Long.bitCount(bits & maskN);
        }
        return ((NestedBitSet) child).countBitsBefore(upTo - 64) + Long.bitCount(bits);
    }

    public final void ensureChild() {
        if (this.child == null) {
            this.child = new NestedBitSet(2);
        }
    }

    /**
     * Reading past the end creates empty child blocks on the way, so a read can lengthen the
     * chain.
     */
    public final boolean getBit(int index) {
        if (index >= 64) {
            ensureChild();
            return ((NestedBitSet) child).getBit(index - 64);
        }
        return (bits & (1L << index)) != 0;
    }

    /**
     * Shifts positions index and above up by one before writing value at index: bits 0b1011 with
     * index 2 and value true become 0b10011 after the shift and 0b10111 after the write. The old
     * bit 63 is saved first because the left shift discards it.
     */
    public final void insertBit(int index, boolean value) {
        if (index >= 64) {
            ensureChild();
            ((NestedBitSet) child).insertBit(index - 64, value);
            return;
        }
        long lastBitShifted = bits >>> 63;
        long maskN = (1L << index) - 1;
        bits = ((bits & ~maskN) << 1) | (bits & maskN);
        if (value) {
            setBit(index);
        } else {
            clearBit(index);
        }
        // the bit pushed out of this block moves into the next one
        if (lastBitShifted != 0 || this.child != null) {
            // An existing child is shifted even when the carried bit is 0, so its contents still
            // move up by one position.
            ensureChild();
            ((NestedBitSet) child).insertBit(0, lastBitShifted != 0);
        }
    }

    /**
     * Returns the removed bit and shifts higher positions down by one. After the bit at index is
     * cleared, rotating the part from index upward right by one moves each bit down one place and
     * leaves 0 at position 63, since the lowest bit of that part is always 0 when it wraps around.
     */
    public final boolean removeBit(int index) {
        if (index >= 64) {
            ensureChild();
            return ((NestedBitSet) child).removeBit(index - 64);
        }
        long mask = 1L << index;
        boolean value = (bits & mask) != 0;
        bits &= ~mask;
        long maskDown = (1L << index) - 1;
        bits = (bits & maskDown) | (Long.rotateRight((bits & ~maskDown), 1));
        // pull the first bit of the next block into the freed top position
        if (this.child != null) {
            // The child's first bit fills position 63, and removing it from the child repeats the
            // same shift through the rest of the chain.
            if (((NestedBitSet) child).getBit(0)) {
                setBit(63);
            }
            ((NestedBitSet) child).removeBit(0);
        }
        return value;
    }

    public final void setBit(int index) {
        if (index >= 64) {
            ensureChild();
            ((NestedBitSet) child).setBit(index - 64);
        } else {
            bits |= 1L << index;
        }
    }

    /**
     * Valid only for type 1, where child is the NetworkState and bits holds the uptime at which
     * the current online period started, or -1 before that. Offline returns 700 without starting
     * the clock; the first online call stamps the start. An elapsed 200000 ms returns 2000, being
     * over 120000 but at most 300000; beyond 300000 it returns 4000.
     */
    public final int getRetryInterval() {
        if (!((NetworkState) child).isOnline()) {
            return 700;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        if (bits == -1) {
            bits = uptimeMillis;
        }
        long timeInChanel = uptimeMillis - bits;
        if (timeInChanel <= 120000) {
            return 1000;
        }
        return timeInChanel <= 300000 ? 2000 : 4000;
    }

    /**
     * For type 1, -1 makes the next online getRetryInterval call restart timing; otherwise this
     * block and every block after it in the chain are zeroed but kept.
     */
    public final void reset() {
        switch (type) {
            case 1:
                bits = -1;
                return;
            default:
                bits = 0;
                NestedBitSet next = (NestedBitSet) this.child;
                if (next != null) {
                    next.reset();
                }
                return;
        }
    }

    /**
     * Any type other than 2 stores a new weak reference to the context held by ContextRef, with a
     * null referent when none is held; type 2 starts as an empty block with no child.
     */
    public NestedBitSet(int r) {
        this.type = r;
        if (r != 2) {
            bits = 0;
            ContextRef holder = ContextRef.getInstance();
            WeakReference ref = (WeakReference) holder.contextRef;
            this.child = new WeakReference<>(ref != null && ref.get() != null
                    ? (Context) ((WeakReference) holder.contextRef).get() : null);
            return;
        }
        bits = 0;
    }

    public NestedBitSet(NetworkState networkState) {
        this.type = 1;
        this.child = networkState;
        // -1 marks that the online period has not started yet.
        bits = -1;
    }

    @Override
    public final String toString() {
        // For type 2, higher blocks are printed first and joined by "xx", so the highest positions
        // appear leftmost; Long.toBinaryString drops leading zeros, so the segments vary in width.
        switch (this.type){
            case 2:
                    if (child == null) {
                        return Long.toBinaryString(bits);
                    }
                    return ((NestedBitSet) child).toString() + "xx" + Long.toBinaryString(bits);
            default:
                return super.toString();
        }
    }
}
