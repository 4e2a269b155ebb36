// Stand-in for the vendor framework's HiTrace (com.hihonor.android.app, part of the phone's system,
// not available here): keeps the calling thread's trace id, begins chains and spans, and writes
// trace points to android.util.Log. No method returns null: without a trace the invalid id is
// returned.
package com.hihonor.android.app;

import android.util.Log;

import java.security.SecureRandom;
import java.util.Arrays;

public final class HiTrace {
    private static final String TAG = "HiTrace";

    private static final HiTraceId INVALID_ID = new HiTraceId(null);

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final ThreadLocal<HiTraceId> CURRENT = ThreadLocal.withInitial(() -> INVALID_ID);

    private HiTrace() {
    }

    public static HiTraceId getId() {
        return CURRENT.get();
    }

    public static void setId(HiTraceId id) {
        CURRENT.set(id == null ? INVALID_ID : id);
    }

    public static void clearId() {
        CURRENT.set(INVALID_ID);
    }

    /**
     * Starts a new chain on the calling thread and returns its id.
     */
    public static HiTraceId begin(String name, int flags) {
        long chainId = 0;
        while (chainId == 0) {
            chainId = RANDOM.nextLong();
        }
        HiTraceId id = new HiTraceId(chainId, RANDOM.nextInt(Integer.MAX_VALUE), 0);
        CURRENT.set(id);
        Log.d(TAG, "begin " + name + " flags=" + flags + " " + id);
        return id;
    }

    /**
     * A child span of the calling thread's id; without a valid id the invalid id is returned.
     */
    public static HiTraceId createSpan() {
        HiTraceId parent = CURRENT.get();
        if (!parent.isValid()) {
            return parent;
        }
        return new HiTraceId(parent.getChainId(), RANDOM.nextInt(Integer.MAX_VALUE),
                (int) parent.getSpanId());
    }

    public static void tracePoint(int type, HiTraceId id, String fmt, Object... args) {
        Log.d(TAG, "tracePoint type=" + type + " " + id + " " + fmt + " " + Arrays.toString(args));
    }
}
