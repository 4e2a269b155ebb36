/*
 * Converts WifiConfig to and from kotlinx.serialization formats as a structure of three required
 * string elements: ssid at index 0, password at 1 and keyManagement at 2. Decoding accepts the
 * elements in any order the decoder reports them, tracks the indices seen in a bit mask, and
 * leaves the missing-field check to WifiConfig's mask constructor. Encoding writes all three
 * elements every time.
 */
package app.wifi.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

public final class WifiConfigSerializer implements GeneratedSerializer<WifiConfig> {
    public static final WifiConfigSerializer INSTANCE = new WifiConfigSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // All three elements are marked non-optional, so encoded data must carry every key under
        // these names.
        PluginGeneratedSerialDescriptor task = new PluginGeneratedSerialDescriptor("com.hihonor.common.os.data.WifiConfig", INSTANCE, 3);
        task.addElement("ssid", false);
        task.addElement("password", false);
        task.addElement("keyManagement", false);
        descriptor = task;
    }

    @Override
    public final KSerializer<?>[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // One string serializer per index, in descriptor order.
        return new KSerializer<?>[]{stringSerializer, stringSerializer, stringSerializer};
    }

    @Override
    public final WifiConfig deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor task = descriptor;
        CompositeDecoder composite = decoder.beginStructure(task);
        composite.decodeSequentially();
        boolean reading = true;
        int mask = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        // For example, input with ssid and password but no keyManagement ends with mask 3 and str3
        // null, and the constructor then throws.
        while (reading) {
            int index = composite.decodeElementIndex(task);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                str = composite.decodeStringElement(task, 0);
                mask = mask | 1;
            } else if (index == 1) {
                str2 = composite.decodeStringElement(task, 1);
                mask |= 2;
            } else if (index != 2) {
                // Any index other than -1, 0, 1 or 2 stops decoding with UnknownFieldException.
                throw new UnknownFieldException(index);
            } else {
                str3 = composite.decodeStringElement(task, 2);
                mask |= 4;
            }
        }
        // The structure is closed before the config is built from the mask.
        composite.endStructure(task);
        return new WifiConfig(mask, str, str2, str3);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, WifiConfig wifiConfig) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(wifiConfig, "value");
        PluginGeneratedSerialDescriptor task = descriptor;
        CompositeEncoder structureEncoder = encoder.beginStructure(task);
        // Writes the elements by index with no default skipping, since none of them is optional.
        String ssid = wifiConfig.ssid;
        structureEncoder.encodeStringElement(task, 0, ssid);
        structureEncoder.encodeStringElement(task, 1, wifiConfig.password);
        structureEncoder.encodeStringElement(task, 2, wifiConfig.keyManagement);
        structureEncoder.endStructure(task);
    }

    @Override
    public final KSerializer<?>[] typeParametersSerializers() {
        // WifiConfig has no type parameters, so an empty array is returned.
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }
}
