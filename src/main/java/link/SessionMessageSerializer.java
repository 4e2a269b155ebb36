/*
 * Converts SessionMessage to and from a kotlinx.serialization structure of two required elements.
 * Index 0 is a deviceId string and index 1 is a Message body, which is delegated to
 * MessageSerializer. Deserialize gathers elements in any order and leaves it to the SessionMessage
 * flag constructor to reject missing ones, while serialize always writes both. The static block
 * builds the one descriptor and instance that both directions share.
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
import kotlinx.serialization.internal.StringSerializer;

public final class SessionMessageSerializer implements GeneratedSerializer<SessionMessage> {

    public static final SessionMessageSerializer INSTANCE;

    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        final var serializer = new SessionMessageSerializer();
        INSTANCE = serializer;

        // The element count of 2 must match the addElement calls. The indices 0 and 1 they assign
        // are the ones used in every encode and decode call.
        var desc =
                new PluginGeneratedSerialDescriptor(
                        "com.hihonor.cooperatedconfig.domain.link.SessionMessage", serializer, 2);

        desc.addElement("deviceId", false);
        desc.addElement("body", false);

        descriptor = desc;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
        // The order matches the element indices: 0 is the string and 1 is the Message.
        return new KSerializer<?>[] {StringSerializer.INSTANCE, MessageSerializer.INSTANCE};
    }

    @Override
    public SessionMessage deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");

        var desc = descriptor;
        var input = decoder.beginStructure(desc);
        input.decodeSequentially();

        String id = null;

        Object _body = null;

        // Bit 1 marks that deviceId was read and bit 2 that body was read.
        var flag = 0;
        var loop = true;

        while (loop) {
            // Elements may come in any order, and -1 signals the end of the structure and ends the
            // loop.
            var index = input.decodeElementIndex(desc);

            switch (index) {
                case 0:
                    id = input.decodeStringElement(desc, 0);
                    flag |= 1;
                    break;
                case 1:
                    // The body read so far is passed in as the previous value, so a repeated body
                    // key is decoded again and sets bit 2 again.
                    _body = input.decodeSerializableElement(desc, 1, MessageSerializer.INSTANCE, _body);
                    flag |= 2;
                    break;
                case -1:
                    loop = false;
                    break;
                default:
                    // Indices other than 0, 1 and -1 raise UnknownFieldException.
                    throw new UnknownFieldException(index);
            }
        }

        input.endStructure(desc);

        // id and _body stay null only when they were never read, and in that case the constructor
        // throws on the flag check.
        return new SessionMessage(flag, id, (Message) _body);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public void serialize(Encoder encoder, SessionMessage _this) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(_this, "value");

        var desc = descriptor;
        var output = encoder.beginStructure(desc);

        // Elements are written in index order, deviceId first and then body.
        output.encodeStringElement(desc, 0, _this.deviceId);
        output.encodeSerializableElement(desc, 1, MessageSerializer.INSTANCE, _this.body);
        output.endStructure(desc);
    }
}
