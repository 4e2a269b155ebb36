/*
 * Publishes this device through the nearby close-range service and withdraws that publication.
 * publishDevice builds the device info and a publish rule. If no CloseRangeDeviceManager is held,
 * it recreates the nearby adapter and waits up to 5000 ms for NearbyAdapterListener to store one.
 * Status changes come back through NearbyPublishListener, which notifies the ManagerRef entries in
 * listeners under listenerLock.
 */
package sydato;

import android.content.Context;

import app.helpers.ActivityBatch;

import assist.ManagerRef;

import com.hihonor.nearbysdk.NearbyAdapter;
import com.hihonor.nearbysdk.NearbyConfig;
import com.hihonor.nearbysdk.closeRange.CloseRangeDeviceManager;
import com.hihonor.nearbysdk.closeRange.PublishDeviceInfo;
import com.hihonor.nearbysdk.closeRange.PublishDeviceRule;

import kotlin.jvm.internal.Intrinsics;

import common.DeviceUtil;

import app.result.ResultKt;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import service.ServiceException;

public final class NearbyManager {
    public final Context context;
    public final ReentrantLock lock;
    public final Condition ready;
    public final ReentrantLock listenerLock;
    /**
     * Insertion-ordered and free of duplicates; NearbyPublishListener reads it on each status
     * change while holding listenerLock.
     */
    public final LinkedHashSet<ManagerRef> listeners;

    public final NearbyAdapterListener adapterListener;
    public final NearbyPublishListener publishListener;

    /**
     * Set by NearbyAdapterListener when the adapter arrives and cleared when its binder dies; the
     * fast paths read it without the lock.
     */
    public CloseRangeDeviceManager closeRangeManager;

    public NearbyManager(Context context) {
        this.context = context;
        this.lock = new ReentrantLock();
        this.ready = lock.newCondition();
        this.listenerLock = new ReentrantLock();
        this.listeners = new LinkedHashSet<>();
        this.adapterListener = new NearbyAdapterListener(this);
        this.publishListener = new NearbyPublishListener(this);

    }

    public final void publishDevice() throws InterruptedException, ServiceException {
        ActivityBatch.d("NearbyManagerImpl", "publishDevice: 00010E");
        PublishDeviceInfo.Builder builder = new PublishDeviceInfo.Builder().withModelID("00010E");
        // Sub-model id depends on the region and the device type
        String subModelId = "00";
        Object subModelResult = subModelId;
        // Mapping: overseas tablet gives A1, overseas tv A2 and any other overseas device A0;
        // otherwise tablet gives 01, tv 02, and anything else keeps 00. For example, a
        // non-overseas device whose type is neither tablet nor tv publishes 00.
        try {
            if (DeviceUtil.isOversea()) {
                ActivityBatch.d("DeviceUtil", "getSubModuleType isOversea: " + Locale.getDefault().getCountry());
                String deviceType = DeviceUtil.getDeviceType();
                if (Intrinsics.areEqual(deviceType, "tablet")) {
                    subModelId = "A1";
                    subModelResult = subModelId;
                } else if (Intrinsics.areEqual(deviceType, "tv")) {
                    subModelId = "A2";
                    subModelResult = subModelId;
                } else {
                    subModelId = "A0";
                    subModelResult = subModelId;
                }
            } else {
                String deviceType = DeviceUtil.getDeviceType();
                if (Intrinsics.areEqual(deviceType, "tablet")) {
                    subModelId = "01";
                    subModelResult = subModelId;
                } else if (Intrinsics.areEqual(deviceType, "tv")) {
                    subModelId = "02";
                    subModelResult = subModelId;
                }
            }
        } catch (Throwable e) {
            Object failure = kotlin.ResultKt.createFailure(e);
            Throwable error = ResultKt.exceptionOrNull(failure);
            if (error == null) {
                subModelResult = failure;
            } else {
                ActivityBatch.e("DeviceUtil", "getSubModuleType", error);
            }
            subModelId = (String) subModelResult;
            subModelResult = subModelId;
        }
        var info = builder.withSubModelID(subModelId).build();
        var rule = new PublishDeviceRule.Builder()
                .withBusinessId(10)
                .withBusinessType(NearbyConfig.BusinessTypeEnum.InstantMessage)
                .withTypeChannel(1)
                .build();
        // Double-checked, so only one thread at a time releases and recreates the adapter, and a
        // thread that queued for the lock skips recreation if the manager arrived meanwhile.
        if (closeRangeManager == null) {
            var lock = this.lock;
            lock.lock();
            try {
                if (closeRangeManager == null) {
                    NearbyAdapter.releaseInstance();
                    NearbyAdapter.createInstance(context, adapterListener);
                    //noinspection ResultOfMethodCallIgnored
                    ready.await(5000L, TimeUnit.MILLISECONDS);
                }
            } finally {
                lock.unlock();
            }
        }

        // The await returns after 5000 ms with or without a signal, so the field is read once into
        // a local, and a value that is still null becomes ServiceException.
        CloseRangeDeviceManager manager = closeRangeManager;
        if (manager == null) {
            throw new ServiceException("CloseRangeDeviceManager is null", 2);
        }
        // A false result from publishDevice is thrown as ServiceException.
        boolean success = manager.publishDevice(info, rule, publishListener);
        if (!success) {
            throw new ServiceException("publishDevice fail", 2);
        }
    }

    public final void unPublishDevice() {
        ActivityBatch.d("NearbyManagerImpl", "unPublishDevice");
        // The withdrawal rule carries only type channel 1, the same channel used when publishing.
        // With no manager held, nothing is withdrawn and no error is thrown.
        PublishDeviceRule rule = new PublishDeviceRule.Builder().withTypeChannel(1).build();
        CloseRangeDeviceManager manager = closeRangeManager;
        if (manager != null) {
            manager.unPublishDevice(rule);
        }
    }
}
