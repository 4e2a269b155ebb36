package app.wifi.model;

import app.descriptors.TypeDescriptor;
import app.encoding.StructureDecoder;
import app.encoding.StructureEncoder;
import app.encoding.ValueDecoder;
import app.encoding.ValueEncoder;
import app.generated.GeneratedValueSerializer;
import app.generated.Task;
import app.generated.TextSerializer;
import app.serialization.UnknownIndexException;
import app.serialization.ValueSerializer;
import app.util.Checks;

/**
 * Serializer for WifiConfig. All three elements are required, non-null strings.
 */
public final class WifiConfigSerializer implements GeneratedValueSerializer {
    public static final WifiConfigSerializer INSTANCE = new WifiConfigSerializer();
    public static final Task descriptor;

    static {
        // The order in which elements are added fixes indices 0–2 and mask bits 1, 2 and 4.
        Task task = new Task("com.hihonor.common.os.data.WifiConfig", INSTANCE, 3);
        task.addElement("ssid", false);
        task.addElement("password", false);
        task.addElement("keyManagement", false);
        descriptor = task;
    }

    @Override
    public final ValueSerializer[] childSerializers() {
        TextSerializer stringSerializer = TextSerializer.INSTANCE;
        return new ValueSerializer[]{stringSerializer, stringSerializer, stringSerializer};
    }

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        Checks.checkNotNull(decoder, "decoder");
        Task task = descriptor;
        StructureDecoder composite = decoder.beginStructure(task);
        composite.decodeSequentially();
        boolean reading = true;
        int mask = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        // If only ssid and keyManagement arrive, mask is 1|4 = 5. WifiConfig then rejects it,
        // because 5 & 7 != 7.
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
                // Any index outside 0–2 is rejected.
                throw new UnknownIndexException(index);
            } else {
                str3 = composite.decodeStringElement(task, 2);
                mask |= 4;
            }
        }
        composite.endStructure(task);
        return new WifiConfig(mask, str, str2, str3);
    }

    @Override
    public final TypeDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object value) {
        WifiConfig wifiConfig = (WifiConfig) value;
        Checks.checkNotNull(encoder, "encoder");
        Checks.checkNotNull(wifiConfig, "value");
        Task task = descriptor;
        StructureEncoder structureEncoder = encoder.beginStructure(task);
        String ssid = wifiConfig.ssid;
        com.bumptech.glide.d elementEncoder = (com.bumptech.glide.d) structureEncoder;
        // All three fields are always written, in index order.
        elementEncoder.F(task, 0, ssid);
        elementEncoder.F(task, 1, wifiConfig.password);
        elementEncoder.F(task, 2, wifiConfig.keyManagement);
        structureEncoder.endStructure(task);
    }

    @Override
    public final void prepare() {
    }
}
