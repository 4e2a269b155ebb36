/*
 * Converts ChannelMessage to and from any kotlinx.serialization format as a structure of two
 * required elements. Index 0 is a long channelId and index 1 is a Message body, which is delegated
 * to MessageSerializer. The static block builds the one descriptor and instance that both
 * directions share. Deserialize collects elements in any order and leaves it to the ChannelMessage
 * flag constructor to reject missing ones, while serialize always writes both.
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
import kotlinx.serialization.internal.LongSerializer;

public final class ChannelMessageSerializer implements GeneratedSerializer<ChannelMessage> {

    public static final ChannelMessageSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        final var serializer = new ChannelMessageSerializer();
        INSTANCE = serializer;

        // The element count of 2 must match the two addElement calls below. The indices those
        // calls assign are the ones used in every encode and decode call.
        var desc =
                new PluginGeneratedSerialDescriptor(
                        "com.hihonor.cooperatedconfig.domain.link.ChannelMessage", serializer, 2);

        // Neither element is marked optional, so there is no default to fall back on when one is
        // absent.
        desc.addElement("channelId", false);
        desc.addElement("body", false);

        descriptor = desc;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
        // The order matches the element indices: 0 is the long and 1 is the Message.
        return new KSerializer<?>[] {LongSerializer.INSTANCE, MessageSerializer.INSTANCE};
    }

    @Override
    public ChannelMessage deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");

        var desc = descriptor;
        var input = decoder.beginStructure(desc);
        input.decodeSequentially();

        long id = 0;

        Object _body = null;

        // Bit 1 records that channelId was read and bit 2 that body was read; the constructor
        // checks that both are set.
        var flag = 0;
        var loop = true;

        while (loop) {
            // Elements may arrive in any order, and -1 means the structure has no more elements.
            var index = input.decodeElementIndex(desc);

            switch (index) {
                case 0:
                    id = input.decodeLongElement(desc, 0);
                    flag |= 1;
                    break;
                case 1:
                    // The body read so far is passed in as the previous value, so a repeated body
                    // key is decoded again and still sets bit 2.
                    _body = input.decodeSerializableElement(desc, 1, MessageSerializer.INSTANCE, _body);
                    flag |= 2;
                    break;
                case -1:
                    loop = false;
                    break;
                default:
                    // Any index other than 0, 1 or -1 is rejected rather than skipped.
                    throw new UnknownFieldException(index);
            }
        }

        input.endStructure(desc);

        // _body is still null only if body was never read, and in that case the flag check in the
        // constructor throws first.
        return new ChannelMessage(flag, id, (Message) _body);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public void serialize(Encoder encoder, ChannelMessage _this) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(_this, "value");

        var desc = descriptor;
        var output = encoder.beginStructure(desc);

        // Both elements are always written, in index order.
        output.encodeLongElement(desc, 0, _this.channelId);
        output.encodeSerializableElement(desc, 1, MessageSerializer.INSTANCE, _this.body);
        output.endStructure(desc);
    }
}
