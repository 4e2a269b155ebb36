/*
 * Wraps a HiTrace trace id so callers can begin a trace or span, make the id current, log trace
 * points against it and export it as bytes. The id comes either from HiTrace's current id
 * (no-argument constructor) or from bytes received elsewhere, and beginTrace replaces it. Every
 * other method reads mHitraceId, so they depend on it having been set by a constructor.
 */
package com.hihonor.hwddmp.sdkdfx;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;

public class HiTraceSdkWrapper {
    public static final int ID_ARRAY_LEN = 16;

    public static final int HITRACE_TP_MIN = 0x00000000;

    public static final int HITRACE_TP_CR = 0x00000001;

    public static final int HITRACE_TP_CS = 0x000000000;

    public static final int HITRACE_TP_SR = 0x00000003;

    public static final int HITRACE_TP_SS = 0x00000002;

    public static final int HITRACE_TP_GENERAL = 0x00000004;

    public static final int HITRACE_TP_MAX = 0x00000004;

    private HiTraceId mHitraceId = null;

    public HiTraceSdkWrapper() {
        mHitraceId = HiTrace.getId();
    }

    public HiTraceSdkWrapper(byte[] traceId) {
        mHitraceId = new HiTraceId(traceId);
    }

    /**
     * beginTrace
     */
    public void beginTrace(String tracepointNMae) {
        // A valid held id means a trace is already under way, so only a new span is created;
        // otherwise a new trace is begun under the given name with HITRACE_TP_GENERAL.
        mHitraceId = (mHitraceId.isValid()) ? HiTrace.createSpan()
                : HiTrace.begin(tracepointNMae, HiTraceSdkWrapper.HITRACE_TP_GENERAL);
    }

    /**
     * endTrace
     */
    public void endTrace() {
        // Clears only HiTrace's current id; mHitraceId is kept and can be made current again with
        // startTrace.
        HiTrace.clearId();
    }

    /**
     * Get trace id bytes.
     */
    public byte[] getTraceid() {
        return mHitraceId.toBytes();
    }

    /**
     * start trace.
     */
    public void startTrace() {
        HiTrace.setId(mHitraceId);
    }

    @Override
    public String toString() {
        return mHitraceId.toString();
    }

    public String traceidToString() {
        // Formats the chain, span and parent span ids as a bracketed triple in that order.
        return "[" + mHitraceId.getChainId() + ", " + mHitraceId.getSpanId() + ", "
                + mHitraceId.getParentSpanId() + "]";
    }

    /**
     * Tracelog interface.
     * 
     * @param level
     * @param labelid
     * @param args
     */
    public void tracelog(int level, String labelid, Object... args) {
        HiTrace.tracePoint(level, mHitraceId, labelid, args);
    }
}
