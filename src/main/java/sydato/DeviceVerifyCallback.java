/*
 * Relays the result of a device verification to a ResultForwarder: the peer's node id on success
 * and null on failure, so the receiver tells the two apart by null.
 */
package sydato;

import app.helpers.ActivityBatch;

import assist.ResultForwarder;

import com.hihonor.hwddmp.deviceinfo.BasicInfo;
import com.hihonor.hwddmp.deviceinfo.VerifyCallback;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import reporting.ErrorReporter;

public final class DeviceVerifyCallback extends VerifyCallback.Stub {
    public final Function1 handler;

    public DeviceVerifyCallback(ResultForwarder forwarder) {
        handler = forwarder;
    }

    @Override
    public final void onDeviceVerifyFail(String reason) {
        ActivityBatch.e("AuthManagerImpl", "onDeviceVerifyFail: " + reason, null);
        // A failure is reported before the handler runs; the reason string is only logged.
        ErrorReporter.instance.report(907800002, 0);
        handler.invoke(null);
    }

    @Override
    public final void onDeviceVerifyPass(BasicInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        ActivityBatch.d("AuthManagerImpl", "onDeviceVerifyPass");
        ActivityBatch.i("AuthManagerImpl", "from device: " + info);
        handler.invoke(info.getNodeId());
    }
}
