/*
 * Converts DiscoveryProto to and from any kotlinx.serialization format through a fixed
 * three-element descriptor: index 0 version (required), index 1 traceId and index 2 deviceName
 * (both optional and nullable). deserialize reads elements in whatever order the decoder reports
 * them, gathers them in locals plus a seen-bits mask, then hands everything to DiscoveryProto's
 * mask constructor, which enforces that version arrived. serialize always writes version and
 * writes the optional fields only when non-null or when the format asks for defaults.
 * childSerializers lists element serializers in the same index order as the descriptor.
 */
package discovery;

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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

public final class DiscoveryProtoSerializer implements GeneratedSerializer<DiscoveryProto> {
    public static final DiscoveryProtoSerializer INSTANCE;
    /**
     * Shared by deserialize, serialize and DiscoveryProto's missing-field check; the element
     * indices declared here must match the index branches in both methods.
     */
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        DiscoveryProtoSerializer serializer = new DiscoveryProtoSerializer();
        INSTANCE = serializer;
        // Formats that write names, such as JSON, use these element names as keys; the second
        // addElement argument marks traceId and deviceName as optional, so their absence is not an
        // error.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.hihonor.cooperatedconfig.login.data.message.DiscoveryProto", serializer, 3);
        generatedDescriptor.addElement("version", false);
        generatedDescriptor.addElement("traceId", true);
        generatedDescriptor.addElement("deviceName", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer<?>[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer<?>[]{stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
    }

    @Override
    public final DiscoveryProto deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor generatedDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(generatedDescriptor);
        compositeDecoder.decodeSequentially();
        Object traceId = null;
        Object deviceName = null;
        String version = null;
        int seenMask = 0;
        boolean reading = true;
        while (reading) {
            int index = compositeDecoder.decodeElementIndex(generatedDescriptor);
            // -1 is the decoder's end-of-structure signal (CompositeDecoder.DECODE_DONE), which
            // ends the loop.
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                version = compositeDecoder.decodeStringElement(generatedDescriptor, 0);
                seenMask |= 1;
            } else if (index == 1) {
                // The value decoded so far is passed back in as the previous value, and the seen
                // bit is set whether the decoded string is null or not.
                traceId = compositeDecoder.decodeNullableSerializableElement(generatedDescriptor, 1, StringSerializer.INSTANCE, traceId);
                seenMask |= 2;
            } else if (index == 2) {
                deviceName = compositeDecoder.decodeNullableSerializableElement(generatedDescriptor, 2, StringSerializer.INSTANCE, deviceName);
                seenMask |= 4;
            } else {
                // Indices outside 0..2 mean the input holds an element the descriptor does not
                // declare.
                throw new UnknownFieldException(index);
            }
        }
        compositeDecoder.endStructure(generatedDescriptor);
        // The mask constructor decides which values count as present; input holding only version
        // gives mask 1 and leaves both optional fields null.
        return new DiscoveryProto(seenMask, version, (String) traceId, (String) deviceName);
    }

    @Override
    public final KSerializer<?>[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public final void serialize(Encoder encoder, DiscoveryProto discoveryProto) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(discoveryProto, "value");
        PluginGeneratedSerialDescriptor generatedDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(generatedDescriptor);
        String version = discoveryProto.version;
        compositeEncoder.encodeStringElement(generatedDescriptor, 0, version);
        // A null optional field is skipped unless the encoder is configured to encode defaults, so
        // a message with only a version writes a single element.
        if (compositeEncoder.shouldEncodeElementDefault(generatedDescriptor, 1) || discoveryProto.traceId != null) {
            compositeEncoder.encodeNullableSerializableElement(generatedDescriptor, 1, StringSerializer.INSTANCE, discoveryProto.traceId);
        }
        if (compositeEncoder.shouldEncodeElementDefault(generatedDescriptor, 2) || discoveryProto.deviceName != null) {
            compositeEncoder.encodeNullableSerializableElement(generatedDescriptor, 2, StringSerializer.INSTANCE, discoveryProto.deviceName);
        }
        compositeEncoder.endStructure(generatedDescriptor);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
