/*
 * Converts ErrorEvent to and from kotlinx.serialization formats, using a three-element descriptor:
 * errorCode at index 0 is required, while Model and deviceType are optional and nullable. Decoding
 * reads elements in whatever order the decoder reports them, records each index seen as a bit in a
 * mask, and hands the mask to ErrorEvent's mask constructor, which rejects input without
 * errorCode. Encoding always writes errorCode and writes each optional element only when it is
 * non-null or the encoder asks for defaults.
 */
package app.wifi.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

public final class ErrorEventSerializer implements GeneratedSerializer<ErrorEvent> {
    public static final ErrorEventSerializer INSTANCE = new ErrorEventSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // These serial names are the keys used in encoded data. Element 1 is named Model with a
        // capital M, so input must use that key. The boolean marks each element as optional or
        // not.
        PluginGeneratedSerialDescriptor task = new PluginGeneratedSerialDescriptor("com.hihonor.common.os.data.ErrorEvent", INSTANCE, 3);
        task.addElement("errorCode", false);
        task.addElement("Model", true);
        task.addElement("deviceType", true);
        descriptor = task;
    }

    @Override
    public final KSerializer<?>[] childSerializers() {
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        // The order matches descriptor indices 0, 1 and 2. The two optional elements use nullable
        // wrappers so that explicit nulls decode.
        return new KSerializer<?>[]{intSerializer, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(intSerializer)};
    }

    @Override
    public final ErrorEvent deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor task = descriptor;
        CompositeDecoder composite = decoder.beginStructure(task);
        composite.decodeSequentially();
        boolean reading = true;
        int errorCode = 0;
        int mask = 0;
        String model = null;
        Integer deviceType = null;
        // The loop runs until decodeElementIndex returns -1. For example, input with only
        // errorCode and deviceType ends with mask 1 | 4 = 5, and model stays null.
        while (reading) {
            int index = composite.decodeElementIndex(task);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                errorCode = composite.decodeIntElement(task, 0);
                mask = mask | 1;
            } else if (index == 1) {
                // The value decoded so far is passed as the previous value, so a repeated key is
                // decoded with the earlier value available.
                model = (String) composite.decodeNullableSerializableElement(task, 1, StringSerializer.INSTANCE, model);
                mask |= 2;
            } else if (index != 2) {
                // Any index other than -1, 0, 1 or 2 stops decoding with UnknownFieldException.
                throw new UnknownFieldException(index);
            } else {
                deviceType = (Integer) composite.decodeNullableSerializableElement(task, 2, IntSerializer.INSTANCE, deviceType);
                mask |= 4;
            }
        }
        // Finishes the structure before building the event. The constructor then throws if bit 1
        // is missing from the mask.
        composite.endStructure(task);
        return new ErrorEvent(mask, errorCode, model, deviceType);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, ErrorEvent errorEvent) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(errorEvent, "value");
        PluginGeneratedSerialDescriptor task = descriptor;
        CompositeEncoder structureEncoder = encoder.beginStructure(task);
        int errorCode = errorEvent.errorCode;
        Intrinsics.checkNotNullParameter(task, "descriptor");
        // errorCode is always written because it is a required element.
        structureEncoder.encodeIntElement(task, 0, errorCode);
        boolean encodeModel = false;
        // model is written when shouldEncodeElementDefault is true or model is non-null. Otherwise a null model is
        // left out.
        if (structureEncoder.shouldEncodeElementDefault(task, 1) || errorEvent.model != null) {
            encodeModel = true;
        }
        if (encodeModel) {
            structureEncoder.encodeNullableSerializableElement(task, 1, StringSerializer.INSTANCE, errorEvent.model);
        }
        // deviceType follows the same rule as model: written if defaults are requested or if it is
        // non-null.
        if (structureEncoder.shouldEncodeElementDefault(task, 2) || errorEvent.deviceType != null) {
            structureEncoder.encodeNullableSerializableElement(task, 2, IntSerializer.INSTANCE, errorEvent.deviceType);
        }
        structureEncoder.endStructure(task);
    }

    @Override
    public final KSerializer<?>[] typeParametersSerializers() {
        // ErrorEvent has no type parameters, so an empty array is returned.
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }
}
