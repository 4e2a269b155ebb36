// Stand-in for the vendor framework's HiTraceId (com.hihonor.android.app, part of the phone's
// system, not available here): a trace id of chain id, span id and parent span id, packed into 16
// bytes.
package com.hihonor.android.app;

import java.nio.ByteBuffer;

public final class HiTraceId {
    private static final int ID_LEN = 16;

    private final long chainId;

    private final int spanId;

    private final int parentSpanId;

    /**
     * Reads the 16 bytes toBytes writes; null or a shorter array gives an invalid id.
     */
    public HiTraceId(byte[] idArray) {
        if (idArray == null || idArray.length < ID_LEN) {
            this.chainId = 0;
            this.spanId = 0;
            this.parentSpanId = 0;
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(idArray, 0, ID_LEN);
        this.chainId = buffer.getLong();
        this.spanId = buffer.getInt();
        this.parentSpanId = buffer.getInt();
    }

    HiTraceId(long chainId, int spanId, int parentSpanId) {
        this.chainId = chainId;
        this.spanId = spanId;
        this.parentSpanId = parentSpanId;
    }

    /**
     * An id is valid when it belongs to a chain: chain id 0 means no trace.
     */
    public boolean isValid() {
        return chainId != 0;
    }

    public byte[] toBytes() {
        return ByteBuffer.allocate(ID_LEN).putLong(chainId).putInt(spanId).putInt(parentSpanId)
                .array();
    }

    public long getChainId() {
        return chainId;
    }

    public long getSpanId() {
        return spanId;
    }

    public long getParentSpanId() {
        return parentSpanId;
    }

    @Override
    public String toString() {
        return "HiTraceId{chain=" + Long.toHexString(chainId) + ", span="
                + Integer.toHexString(spanId)
                + ", parent=" + Integer.toHexString(parentSpanId) + "}";
    }
}
