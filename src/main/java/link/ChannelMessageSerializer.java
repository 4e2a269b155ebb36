package link;

/**
 * Serializer for ChannelMessage; fields are written and read by index, 0 for channelId and 1 for
 * body, so that order must match the descriptor.
 */
public final class ChannelMessageSerializer implements l9.c_2 {

    public static final ChannelMessageSerializer INSTANCE;
    public static final l9.j_2 descriptor;

    static {
        final var serializer = new ChannelMessageSerializer();
        INSTANCE = serializer;

        var desc =
                new l9.j_2(
                        "com.hihonor.cooperatedconfig.domain.link.ChannelMessage", serializer, 2);

        // Both fields are registered as not optional; decoding fails unless each one is present.
        desc.l("channelId", false);
        desc.l("body", false);

        descriptor = desc;
    }

    @Override
    public j9.e_2 a() {
        return descriptor;
    }

    @Override
    public i9.b_2[] b() {
        // Element serializers in descriptor order: a long for channelId, then the nested Message
        // serializer.
        return new i9.b_2[] {l9.e_2.a, MessageSerializer.INSTANCE};
    }

    @Override
    public Object c(k9.c_2 decoder) {
        t6.c_2.B(decoder, "decoder");

        var desc = descriptor;
        var input = decoder.b(desc);
        input.i();

        // Stays 0 if channelId never arrives, but the constructor then rejects the result because
        // bit 1 is missing.
        long id = 0;

        Object _body = null;

        var flag = 0;
        var loop = true;

        while (loop) {
            // Indices can come in any order; -1 marks the end of the structure and any other
            // unknown index throws.
            var index = input.l(desc);

            switch (index) {
                case 0:
                    id = input.n(desc, 0);
                    flag |= 1;
                    break;
                case 1:
                    // Passes the previous value so a repeated body field can be merged or replaced
                    // by the decoder.
                    _body = input.e(desc, 1, MessageSerializer.INSTANCE, _body);
                    flag |= 2;
                    break;
                case -1:
                    loop = false;
                    break;
                default:
                    throw new i9.e_2(index);
            }
        }

        input.a(desc);

        // flag must be 3 here (both bits set) or the constructor throws.
        return new ChannelMessage(flag, id, (Message) _body);
    }

    @Override
    public void d() {}

    @Override
    public void e(k9.d encoder, Object value) {
        var _this = (ChannelMessage) value;
        t6.c_2.B(encoder, "encoder");
        t6.c_2.B(_this, "value");

        var desc = descriptor;
        var output = encoder.b(desc);
        var encoderImpl = (com.bumptech.glide.d) output;

        encoderImpl.D(desc, 0);
        encoderImpl.h(_this.channelId);
        // body is always written, even when it is null, since the field is not optional.
        encoderImpl.E(desc, 1, MessageSerializer.INSTANCE, _this.body);
        output.a(desc);
    }
}
