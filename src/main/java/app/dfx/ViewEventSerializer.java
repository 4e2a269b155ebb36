package app.dfx;

import l9.j_2;
import l9.m_2;

import s0.q_2;

/**
 * Serializer for ViewEvent's ten string fields. Element indices 0..9 must match across the
 * descriptor, b(), c, e and the seen bits checked by ViewEvent.
 */
public final class ViewEventSerializer implements l9.c_2 {

    public static final ViewEventSerializer INSTANCE = new ViewEventSerializer();
    public static final j_2 descriptor;

    static {
        // key_start_time is the only element added with false. It is also the only one left
        // unwrapped by q_2.t in b(), and the bit ViewEvent requires.
        j_2 serialDescriptor = new j_2("com.hihonor.cooperatedconfig.login.data.dfx.ViewEvent", INSTANCE, 10);
        serialDescriptor.l("key_trace_id", true);
        serialDescriptor.l("key_scene_type", true);
        serialDescriptor.l("key_device_type", true);
        serialDescriptor.l("key_device_id", true);
        serialDescriptor.l("key_app_ver", true);
        serialDescriptor.l("key_device_os_ver", true);
        serialDescriptor.l("key_start_time", false);
        serialDescriptor.l("key_result", true);
        serialDescriptor.l("key_scan_type", true);
        serialDescriptor.l("key_connect_Wifi", true);
        descriptor = serialDescriptor;
    }

    @Override
    public final j9.e_2 a() {
        return descriptor;
    }

    @Override
    public final i9.b_2[] b() {
        // Order must follow the descriptor's element order. Index 6 uses m_2.a directly.
        return new i9.b_2[]{q_2.t(m_2.a), q_2.t(m_2.a), q_2.t(m_2.a), q_2.t(m_2.a), q_2.t(m_2.a), q_2.t(m_2.a), m_2.a, q_2.t(m_2.a), q_2.t(m_2.a), q_2.t(m_2.a)};
    }

    @Override
    public final Object c(k9.c_2 decoder) {
        // Reads element indices until -1, storing each field and setting bit 1 << index in seen.
        // For example, trace id and start time alone give seen = 1 | 64 = 65. An unexpected index
        // throws i9.e_2.
        k9.a_2 composite = decoder.b(descriptor);
        composite.i();
        String traceId = null;
        String sceneType = null;
        String deviceType = null;
        String deviceId = null;
        String appVer = null;
        String osVer = null;
        String startTime = null;
        String result = null;
        String scanType = null;
        String connectWifi = null;
        boolean reading = true;
        int seen = 0;
        while (reading) {
            int index = composite.l(descriptor);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    traceId = (String) composite.g(descriptor, 0, m_2.a, traceId);
                    seen |= 1;
                    break;
                case 1:
                    sceneType = (String) composite.g(descriptor, 1, m_2.a, sceneType);
                    seen |= 2;
                    break;
                case 2:
                    deviceType = (String) composite.g(descriptor, 2, m_2.a, deviceType);
                    seen |= 4;
                    break;
                case 3:
                    deviceId = (String) composite.g(descriptor, 3, m_2.a, deviceId);
                    seen |= 8;
                    break;
                case 4:
                    appVer = (String) composite.g(descriptor, 4, m_2.a, appVer);
                    seen |= 16;
                    break;
                case 5:
                    osVer = (String) composite.g(descriptor, 5, m_2.a, osVer);
                    seen |= 32;
                    break;
                case 6:
                    // Start time is read with j rather than g, unlike the other fields.
                    startTime = composite.j(descriptor, 6);
                    seen |= 64;
                    break;
                case 7:
                    result = (String) composite.g(descriptor, 7, m_2.a, result);
                    seen |= 128;
                    break;
                case 8:
                    scanType = (String) composite.g(descriptor, 8, m_2.a, scanType);
                    seen |= 256;
                    break;
                case 9:
                    connectWifi = (String) composite.g(descriptor, 9, m_2.a, connectWifi);
                    seen |= 512;
                    break;
                default:
                    throw new i9.e_2(index);
            }
        }
        composite.a(descriptor);
        // seen lets ViewEvent null the fields not read and reject input without a start time.
        return new ViewEvent(seen, traceId, sceneType, deviceType, deviceId, appVer, osVer, startTime, result, scanType, connectWifi);
    }

    @Override
    public final void d() {}

    /**
     * Each nullable field is written only when composite.i(descriptor) is true or the value is
     * non-null. Start time is always written.
     */
    @Override
    public final void e(k9.d encoder, Object obj) {
        ViewEvent value = (ViewEvent) obj;
        k9.b_2 composite = encoder.b(descriptor);
        boolean encodeConnectWifi = true;
        if (composite.i(descriptor) || value.traceId != null) {
            composite.d(descriptor, 0, m_2.a, value.traceId);
        }
        if (composite.i(descriptor) || value.sceneType != null) {
            composite.d(descriptor, 1, m_2.a, value.sceneType);
        }
        if (composite.i(descriptor) || value.deviceType != null) {
            composite.d(descriptor, 2, m_2.a, value.deviceType);
        }
        if (composite.i(descriptor) || value.deviceId != null) {
            composite.d(descriptor, 3, m_2.a, value.deviceId);
        }
        if (composite.i(descriptor) || value.appVer != null) {
            composite.d(descriptor, 4, m_2.a, value.appVer);
        }
        if (composite.i(descriptor) || value.osVer != null) {
            composite.d(descriptor, 5, m_2.a, value.osVer);
        }
        ((com.bumptech.glide.d) composite).F(descriptor, 6, value.startTime);
        if (composite.i(descriptor) || value.result != null) {
            composite.d(descriptor, 7, m_2.a, value.result);
        }
        if (composite.i(descriptor) || value.scanType != null) {
            composite.d(descriptor, 8, m_2.a, value.scanType);
        }
        // Applies the same rule as the other nullable fields, through a flag.
        if (!composite.i(descriptor) && value.connectWifi == null) {
            encodeConnectWifi = false;
        }
        if (encodeConnectWifi) {
            composite.d(descriptor, 9, m_2.a, value.connectWifi);
        }
        composite.a(descriptor);
    }
}
