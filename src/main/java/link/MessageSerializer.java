/*
 * Converts Message to and from a kotlinx.serialization structure with three elements: a required
 * action string and the optional, nullable content and siteId. It also serves as the child
 * serializer for the body of ChannelMessage and SessionMessage. Decoding records in a bit set
 * which elements appeared, so Message can store null for the absent ones. Encoding skips a null
 * optional element unless the format asks for defaults.
 */
package link;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class MessageSerializer implements GeneratedSerializer<Message> {

    public static final MessageSerializer INSTANCE;

    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        final var serializer = new MessageSerializer();
        INSTANCE = serializer;

        var desc =
                new PluginGeneratedSerialDescriptor(
                        "com.hihonor.cooperatedconfig.domain.link.Message", serializer, 3);

        // Only action is required. content and siteId are marked optional, so their absence is
        // allowed and maps to null.
        desc.addElement("action", false);
        desc.addElement("content", true);
        desc.addElement("siteId", true);

        descriptor = desc;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
        // The optional elements use nullable wrappers because an explicit null is a legal value
        // for them.
        return new KSerializer<?>[] {
            StringSerializer.INSTANCE,
            BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
            BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
        };
    }

    @Override
    public Message deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");

        var desc = descriptor;
        var input = decoder.beginStructure(desc);
        input.decodeSequentially();

        // Bits 1, 2 and 4 record that action, content and siteId were read.
        var flag = 0;

        String act = null;

        Object _content = null;
        Object _siteId = null;

        var loop = true;

        while (loop) {
            var index = input.decodeElementIndex(desc);

            switch (index) {
                case 0:
                    act = input.decodeStringElement(desc, 0);
                    flag |= 1;
                    break;
                case 1:
                    // An explicit null still sets bit 2, and the stored value is null either way.
                    _content = input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, _content);
                    flag |= 2;
                    break;
                case 2:
                    // For example, with input holding action and a siteId of 5 but no content, the
                    // flag ends as 1 | 4 = 5 and content stays null.
                    _siteId = input.decodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, _siteId);
                    flag |= 4;
                    break;
                case -1:
                    loop = false;
                    break;
                default:
                    throw new UnknownFieldException(index);
            }
        }

        input.endStructure(desc);

        // If action was never read, the flag constructor throws before the null act can be stored.
        return new Message(flag, act, (String) _content, (Integer) _siteId);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public void serialize(Encoder encoder, Message _this) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(_this, "value");

        var desc = descriptor;
        var output = encoder.beginStructure(desc);
        output.encodeStringElement(desc, 0, _this.action);

        // A null content is what an absent content decodes to, so it is left out unless
        // shouldEncodeElementDefault asks for defaults. A non-null content is always written.
        if ((output.shouldEncodeElementDefault(desc, 1)) || _this.content != null) {
            output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, _this.content);
        }

        // The same rule holds for siteId: a null siteId is omitted unless defaults are to be
        // encoded.
        if ((output.shouldEncodeElementDefault(desc, 2)) || _this.siteId != null) {
            output.encodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, _this.siteId);
        }

        output.endStructure(desc);
    }
}
