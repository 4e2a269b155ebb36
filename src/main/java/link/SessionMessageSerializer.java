package link;

/**
 * Serializer for SessionMessage; index 0 is deviceId (a string) and index 1 is the Message body,
 * and both are required.
 */
public final class SessionMessageSerializer implements l9.c_2 {

    public static final SessionMessageSerializer INSTANCE;

    public static final l9.j_2 descriptor;

    static {
        final var serializer = new SessionMessageSerializer();
        INSTANCE = serializer;

        var desc =
                new l9.j_2(
                        "com.hihonor.cooperatedconfig.domain.link.SessionMessage", serializer, 2);

        desc.l("deviceId", false);
        desc.l("body", false);

        descriptor = desc;
    }

    @Override
    public j9.e_2 a() {
        return descriptor;
    }

    @Override
    public i9.b_2[] b() {
        return new i9.b_2[] {l9.m_2.a, MessageSerializer.INSTANCE};
    }

    @Override
    public Object c(k9.c_2 decoder) {
        t6.c_2.B(decoder, "decoder");

        var desc = descriptor;
        var input = decoder.b(desc);
        input.i();

        // Stays null if deviceId is absent; the constructor then fails on the missing bit.
        String id = null;

        Object _body = null;

        var flag = 0;
        var loop = true;

        while (loop) {
            // Unknown indices throw; -1 ends the loop.
            var index = input.l(desc);

            switch (index) {
                case 0:
                    id = input.j(desc, 0);
                    flag |= 1;
                    break;
                case 1:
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

        // Both bits must be set (flag 3), or construction throws.
        return new SessionMessage(flag, id, (Message) _body);
    }

    @Override
    public void d() {}

    @Override
    public void e(k9.d encoder, Object value) {
        var _this = (SessionMessage) value;
        t6.c_2.B(encoder, "encoder");
        t6.c_2.B(_this, "value");

        var desc = descriptor;
        var output = encoder.b(desc);
        var encoderImpl = (com.bumptech.glide.d) output;

        // Both fields are always written, with no default-skipping, because neither is optional.
        encoderImpl.F(desc, 0, _this.deviceId);
        encoderImpl.E(desc, 1, MessageSerializer.INSTANCE, _this.body);
        output.a(desc);
    }
}
