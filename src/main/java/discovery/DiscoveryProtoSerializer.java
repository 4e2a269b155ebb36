package discovery;

import binding.BindingAdapters;

import checks.Checks;

import descriptors.Descriptor;

import encoding.CompositeDecoder;
import encoding.CompositeEncoder;
import encoding.Decoder;
import encoding.Encoder;

import generated.GeneratedDescriptor;
import generated.GeneratedSerializer;
import generated.StringSerializer;

import serial.Serializer;
import serial.UnknownFieldException;

/**
 * Serializer for DiscoveryProto with three elements: version is required, traceId and deviceName
 * are optional nullable strings.
 */
public final class DiscoveryProtoSerializer implements GeneratedSerializer {
    public static final DiscoveryProtoSerializer INSTANCE;
    public static final GeneratedDescriptor descriptor;

    static {
        DiscoveryProtoSerializer serializer = new DiscoveryProtoSerializer();
        INSTANCE = serializer;
        // The element count 3 must match the addElement calls and the index handling below.
        GeneratedDescriptor generatedDescriptor = new GeneratedDescriptor("com.hihonor.cooperatedconfig.login.data.message.DiscoveryProto", serializer, 3);
        generatedDescriptor.addElement("version", false);
        generatedDescriptor.addElement("traceId", true);
        generatedDescriptor.addElement("deviceName", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final Serializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Order matches element indices 0, 1, 2.
        return new Serializer[]{stringSerializer, BindingAdapters.nullable(stringSerializer), BindingAdapters.nullable(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Checks.checkNotNullParameter(decoder, "decoder");
        GeneratedDescriptor generatedDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(generatedDescriptor);
        compositeDecoder.decodeSequentially();
        Object traceId = null;
        Object deviceName = null;
        String version = null;
        // Bit per decoded element (1 version, 2 traceId, 4 deviceName); the constructor uses it to
        // reject a missing version and null out absent fields.
        int seenMask = 0;
        boolean reading = true;
        while (reading) {
            int index = compositeDecoder.decodeElementIndex(generatedDescriptor);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                version = compositeDecoder.decodeStringElement(generatedDescriptor, 0);
                seenMask |= 1;
            } else if (index == 1) {
                // Passing the previous value lets a repeated element replace it.
                traceId = compositeDecoder.decodeNullableElement(generatedDescriptor, 1, StringSerializer.INSTANCE, traceId);
                seenMask |= 2;
            } else if (index == 2) {
                deviceName = compositeDecoder.decodeNullableElement(generatedDescriptor, 2, StringSerializer.INSTANCE, deviceName);
                seenMask |= 4;
            } else {
                // Any index outside 0..2 means the input has a field this type does not know.
                throw new UnknownFieldException(index);
            }
        }
        compositeDecoder.endStructure(generatedDescriptor);
        return new DiscoveryProto(seenMask, version, (String) traceId, (String) deviceName);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        DiscoveryProto discoveryProto = (DiscoveryProto) obj;
        Checks.checkNotNullParameter(encoder, "encoder");
        Checks.checkNotNullParameter(discoveryProto, "value");
        GeneratedDescriptor generatedDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(generatedDescriptor);
        String version = discoveryProto.version;
        com.bumptech.glide.d structureEncoder = (com.bumptech.glide.d) compositeEncoder;
        structureEncoder.F(generatedDescriptor, 0, version);
        // Optional fields are written only when non-null, unless the encoder asks for defaults to
        // be encoded.
        if (structureEncoder.i(generatedDescriptor) || discoveryProto.traceId != null) {
            structureEncoder.d(generatedDescriptor, 1, StringSerializer.INSTANCE, discoveryProto.traceId);
        }
        if (structureEncoder.i(generatedDescriptor) || discoveryProto.deviceName != null) {
            structureEncoder.d(generatedDescriptor, 2, StringSerializer.INSTANCE, discoveryProto.deviceName);
        }
        compositeEncoder.endStructure(generatedDescriptor);
    }

    @Override
    public final Descriptor getDescriptor() {
        return descriptor;
    }
}
