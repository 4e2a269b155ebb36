package app.wifi.model;

import app.binding.BindingAdapters;
import app.descriptors.TypeDescriptor;
import app.encoding.StructureDecoder;
import app.encoding.StructureEncoder;
import app.encoding.ValueDecoder;
import app.encoding.ValueEncoder;
import app.generated.GeneratedValueSerializer;
import app.generated.IntegerSerializer;
import app.generated.Task;
import app.generated.TextSerializer;
import app.serialization.UnknownIndexException;
import app.serialization.ValueSerializer;
import app.util.Checks;

/**
 * Serializer for ErrorEvent. errorCode is required; model and deviceType are optional and
 * nullable.
 */
public final class ErrorEventSerializer implements GeneratedValueSerializer {
    public static final ErrorEventSerializer INSTANCE = new ErrorEventSerializer();
    public static final Task descriptor;

    static {
        // The order in which elements are added fixes indices 0–2. Those are used by decode and
        // encode, and they map to mask bits 1, 2 and 4.
        Task task = new Task("com.hihonor.common.os.data.ErrorEvent", INSTANCE, 3);
        task.addElement("errorCode", false);
        task.addElement("Model", true);
        task.addElement("deviceType", true);
        descriptor = task;
    }

    @Override
    public final ValueSerializer[] childSerializers() {
        IntegerSerializer intSerializer = IntegerSerializer.INSTANCE;
        // The order must match the element indices. The last two serializers are wrapped to allow
        // null.
        return new ValueSerializer[]{intSerializer, BindingAdapters.nullable(TextSerializer.INSTANCE), BindingAdapters.nullable(intSerializer)};
    }

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        Checks.checkNotNull(decoder, "decoder");
        Task task = descriptor;
        StructureDecoder composite = decoder.beginStructure(task);
        composite.decodeSequentially();
        boolean reading = true;
        int errorCode = 0;
        int mask = 0;
        String model = null;
        Integer deviceType = null;
        // Reads until the index is -1, setting one bit per element seen. If only errorCode and
        // deviceType arrive, mask is 1|4 = 5.
        while (reading) {
            int index = composite.decodeElementIndex(task);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                errorCode = composite.decodeIntElement(task, 0);
                mask = mask | 1;
            } else if (index == 1) {
                // The value decoded so far is passed as the previous value.
                model = (String) composite.decodeNullableElement(task, 1, TextSerializer.INSTANCE, model);
                mask |= 2;
            } else if (index != 2) {
                // Any index outside 0–2 is rejected.
                throw new UnknownIndexException(index);
            } else {
                deviceType = (Integer) composite.decodeNullableElement(task, 2, IntegerSerializer.INSTANCE, deviceType);
                mask |= 4;
            }
        }
        composite.endStructure(task);
        // The mask lets the constructor reject input that has no errorCode.
        return new ErrorEvent(mask, errorCode, model, deviceType);
    }

    @Override
    public final TypeDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object value) {
        ErrorEvent errorEvent = (ErrorEvent) value;
        Checks.checkNotNull(encoder, "encoder");
        Checks.checkNotNull(errorEvent, "value");
        Task task = descriptor;
        StructureEncoder structureEncoder = encoder.beginStructure(task);
        int errorCode = errorEvent.errorCode;
        com.bumptech.glide.d elementEncoder = (com.bumptech.glide.d) structureEncoder;
        Checks.checkNotNull(task, "descriptor");
        // errorCode is always written.
        elementEncoder.D(task, 0);
        elementEncoder.f(errorCode);
        boolean encodeModel = false;
        // model is written when i(task) is true or model is non-null. Otherwise a null model is
        // left out.
        if (elementEncoder.i(task) || errorEvent.model != null) {
            encodeModel = true;
        }
        if (encodeModel) {
            elementEncoder.d(task, 1, TextSerializer.INSTANCE, errorEvent.model);
        }
        if (elementEncoder.i(task) || errorEvent.deviceType != null) {
            elementEncoder.d(task, 2, IntegerSerializer.INSTANCE, errorEvent.deviceType);
        }
        structureEncoder.endStructure(task);
    }

    @Override
    public final void prepare() {
    }
}
