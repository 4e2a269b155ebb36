package link;

import s0.q_2;

/**
 * Serializer for Message; action is required, while content and siteId are optional and default to
 * null.
 */
public final class MessageSerializer implements l9.c_2 {

    public static final MessageSerializer INSTANCE;

    public static final l9.j_2 descriptor;

    static {
        final var serializer = new MessageSerializer();
        INSTANCE = serializer;

        var desc =
                new l9.j_2(
                        "com.hihonor.cooperatedconfig.domain.link.Message", serializer, 3);

        desc.l("action", false);
        // true marks the field optional, so it may be absent from the input.
        desc.l("content", true);
        desc.l("siteId", true);

        descriptor = desc;
    }

    @Override
    public j9.e_2 a() {
        return descriptor;
    }

    @Override
    public i9.b_2[] b() {
        // content and siteId use nullable wrappers so a null value can be written and read.
        return new i9.b_2[] {
            l9.m_2.a,
            q_2.t(l9.m_2.a),
            q_2.t(l9.d.a),
        };
    }

    @Override
    public Object c(k9.c_2 decoder) {
        t6.c_2.B(decoder, "decoder");

        var desc = descriptor;
        var input = decoder.b(desc);
        input.i();

        // Bit 1 is action, bit 2 is content and bit 4 is siteId, as checked in Message.
        var flag = 0;

        String act = null;

        Object _content = null;
        Object _siteId = null;

        var loop = true;

        while (loop) {
            var index = input.l(desc);

            switch (index) {
                case 0:
                    act = input.j(desc, 0);
                    flag |= 1;
                    break;
                case 1:
                    _content = input.g(desc, 1, l9.m_2.a, _content);
                    flag |= 2;
                    break;
                case 2:
                    _siteId = input.g(desc, 2, l9.d.a, _siteId);
                    flag |= 4;
                    break;
                case -1:
                    loop = false;
                    break;
                default:
                    throw new i9.e_2(index);
            }
        }

        input.a(desc);

        // A missing optional field leaves its bit clear, and the constructor then stores null.
        return new Message(flag, act, (String) _content, (Integer) _siteId);
    }

    @Override
    public void d() {}

    @Override
    public void e(k9.d encoder, Object value) {
        var _this = (Message) value;
        t6.c_2.B(encoder, "encoder");
        t6.c_2.B(_this, "value");

        var desc = descriptor;
        var output = encoder.b(desc);
        var encoderImpl = (com.bumptech.glide.d) output;

        encoderImpl.F(desc, 0, _this.action);

        // A null optional field is left out unless the encoder asks to write defaults too.
        if ((encoderImpl.i(desc)) || _this.content != null) {
            encoderImpl.d(desc, 1, l9.m_2.a, _this.content);
        }

        if ((encoderImpl.i(desc)) || _this.siteId != null) {
            encoderImpl.d(desc, 2, l9.d.a, _this.siteId);
        }

        output.a(desc);
    }
}
