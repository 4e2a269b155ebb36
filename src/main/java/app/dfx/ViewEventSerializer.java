/*
 * Converts ViewEvent to and from kotlinx.serialization form under the key_ element names set up in
 * the static descriptor. deserialize collects decoded elements and a bit mask of those seen. It
 * then leaves it to ViewEvent's seen-bit constructor to null out absent fields and reject a
 * missing start time. serialize always writes start time, and writes each other field only when it
 * is non-null or when the format asks for defaults. EventFileWriter reaches this class through
 * ViewEvent.Companion and JsonCodec.json.
 */
package app.dfx;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Serializer for ViewEvent's ten string fields. Element indices 0..9 must match across the
 * descriptor, childSerializers(), deserialize, serialize and the seen bits checked by ViewEvent.
 */
public final class ViewEventSerializer implements GeneratedSerializer<ViewEvent> {

    /**
     * Initialised before the static block below runs, so the descriptor there receives a non-null
     * serializer.
     */
    public static final ViewEventSerializer INSTANCE = new ViewEventSerializer();
    /**
     * Built once in the static block and shared by every serialize and deserialize call.
     */
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // key_start_time is the only element added with false. It is also the only one left
        // unwrapped by getNullable in childSerializers(), and the bit ViewEvent requires.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.hihonor.cooperatedconfig.login.data.dfx.ViewEvent", INSTANCE, 10);
        // These names are the keys written and expected in the encoded form, so renaming one
        // changes which key a field maps to.
        serialDescriptor.addElement("key_trace_id", true);
        serialDescriptor.addElement("key_scene_type", true);
        serialDescriptor.addElement("key_device_type", true);
        serialDescriptor.addElement("key_device_id", true);
        serialDescriptor.addElement("key_app_ver", true);
        serialDescriptor.addElement("key_device_os_ver", true);
        serialDescriptor.addElement("key_start_time", false);
        serialDescriptor.addElement("key_result", true);
        serialDescriptor.addElement("key_scan_type", true);
        // The capital W is part of the key matched when decoding.
        serialDescriptor.addElement("key_connect_Wifi", true);
        descriptor = serialDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final KSerializer<?>[] childSerializers() {
        // Order must follow the descriptor's element order. Index 6 uses the plain string serializer.
        return new KSerializer<?>[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public final ViewEvent deserialize(Decoder decoder) {
        // Reads element indices until -1, storing each field and setting bit 1 << index in seen.
        // For example, trace id and start time alone give seen = 1 | 64 = 65. An unexpected index
        // throws UnknownFieldException.
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        // Its result is discarded, and the loop below reads elements by index in every case.
        composite.decodeSequentially();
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
        // Runs until the decoder reports -1 for the end of the structure. A key that appears twice
        // is decoded again, with the value read so far passed in as the previous value.
        while (reading) {
            int index = composite.decodeElementIndex(descriptor);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    traceId = (String) composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, traceId);
                    seen |= 1;
                    break;
                case 1:
                    sceneType = (String) composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, sceneType);
                    seen |= 2;
                    break;
                case 2:
                    deviceType = (String) composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, deviceType);
                    seen |= 4;
                    break;
                case 3:
                    deviceId = (String) composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, deviceId);
                    seen |= 8;
                    break;
                case 4:
                    appVer = (String) composite.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, appVer);
                    seen |= 16;
                    break;
                case 5:
                    osVer = (String) composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, osVer);
                    seen |= 32;
                    break;
                case 6:
                    // Start time is read as a plain string, unlike the other fields.
                    startTime = composite.decodeStringElement(descriptor, 6);
                    seen |= 64;
                    break;
                case 7:
                    result = (String) composite.decodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, result);
                    seen |= 128;
                    break;
                case 8:
                    scanType = (String) composite.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, scanType);
                    seen |= 256;
                    break;
                case 9:
                    connectWifi = (String) composite.decodeNullableSerializableElement(descriptor, 9, StringSerializer.INSTANCE, connectWifi);
                    seen |= 512;
                    break;
                default:
                    // Any index outside 0 to 9 other than -1 ends decoding with this exception.
                    throw new UnknownFieldException(index);
            }
        }
        // The structure is closed before construction, so a missing start time is reported only
        // after the whole object has been read.
        composite.endStructure(descriptor);
        // Nothing is validated here; ViewEvent's constructor applies the seen bits.
        return new ViewEvent(seen, traceId, sceneType, deviceType, deviceId, appVer, osVer, startTime, result, scanType, connectWifi);
    }

    @Override
    public final KSerializer<?>[] typeParametersSerializers() {
        // ViewEvent has no type parameters, so the array is empty.
        return new KSerializer<?>[0];
    }

    /**
     * Each nullable field is written only when shouldEncodeElementDefault is true or the value is
     * non-null. Start time is always written.
     */
    @Override
    public final void serialize(Encoder encoder, ViewEvent value) {
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // Cleared below only when connectWifi is to be skipped; the other nullable fields test the
        // same condition inline.
        boolean encodeConnectWifi = true;
        // Example: with defaults not encoded and traceId null, key_trace_id is left out. Decoding
        // that output leaves bit 1 unset, so traceId comes back null.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.traceId != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.traceId);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.sceneType != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.sceneType);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.deviceType != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, value.deviceType);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.deviceId != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, value.deviceId);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.appVer != null) {
            composite.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, value.appVer);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.osVer != null) {
            composite.encodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, value.osVer);
        }
        // Written with no null test and no skip, because decoding requires this key.
        composite.encodeStringElement(descriptor, 6, value.startTime);
        if (composite.shouldEncodeElementDefault(descriptor, 7) || value.result != null) {
            composite.encodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, value.result);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 8) || value.scanType != null) {
            composite.encodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, value.scanType);
        }
        // Same condition as the fields above, written inverted.
        if (!composite.shouldEncodeElementDefault(descriptor, 9) && value.connectWifi == null) {
            encodeConnectWifi = false;
        }
        if (encodeConnectWifi) {
            composite.encodeNullableSerializableElement(descriptor, 9, StringSerializer.INSTANCE, value.connectWifi);
        }
        composite.endStructure(descriptor);
    }
}
