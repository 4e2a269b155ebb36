/*
 * The reference starts empty. Because it is static, there is one slot for the whole process.
 */
package app.buffers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A scratch byte array shared by buffer copies, taken and given back by whoever uses it.
 */
public final class InstanceHolder {
    public static final AtomicReference<byte[]> reference = new AtomicReference<>();

    private InstanceHolder() {
    }
}
