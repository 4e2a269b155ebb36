package assist;

import account.AccountInfo;
import account.AccountSite;
import account.AccountToken;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import util.Checks;

/**
 * Forwards a callback value into the sink; kind selects the value type: 0 site, 1 string, 2 token,
 * anything else account info.
 */
public final class ResultForwarder extends Lambda implements Function1 {
    public final int kind;
    public final b9.e_2 $sink;

    public ResultForwarder(b9.f_2 sink, int i) {
        super(1);
        this.kind = i;
        this.$sink = sink;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                AccountSite value = (AccountSite) obj;
                // Kinds 0 and 1 send only while t() holds; kinds 2 and up send unless u() holds.
                if (((b9.f_2) this.$sink).t()) {
                    ((b9.f_2) this.$sink).h(value);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String value = (String) obj;
                if (((b9.f_2) this.$sink).t()) {
                    ((b9.f_2) this.$sink).h(value);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                AccountToken value = (AccountToken) obj;
                b9.e_2 sink = this.$sink;
                Checks.checkNotNullParameter(sink, "<this>");
                b9.f_2 mutableSink = (b9.f_2) sink;
                if (!mutableSink.u()) {
                    mutableSink.h(value);
                }
                return Unit.INSTANCE;
            }
            default: {
                AccountInfo value = (AccountInfo) obj;
                b9.e_2 sink = this.$sink;
                Checks.checkNotNullParameter(sink, "<this>");
                b9.f_2 mutableSink = (b9.f_2) sink;
                if (!mutableSink.u()) {
                    mutableSink.h(value);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
