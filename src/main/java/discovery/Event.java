/*
 * Mutable record with a type code, two Long arguments, a string, an arbitrary object and a
 * Function1 held in replyBlock. Equality, hashing and toString span all six fields, including the
 * Function1, so two events carrying distinct lambda instances are unequal. The one constructor
 * sets only type and the object argument, with a bit mask that can force either to null, and
 * leaves the rest null for callers to assign through the public fields.
 */
package discovery;

import account.AccountInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class Event {
    public Long intArg;
    public Long longArg;
    public Function1 replyBlock;
    public String stringArg;
    public Object objArg;
    public Integer type;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event event = (Event) obj;
        if (!Intrinsics.areEqual(this.type, event.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.intArg, event.intArg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.longArg, event.longArg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stringArg, event.stringArg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.objArg, event.objArg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.replyBlock, event.replyBlock)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard multiplier-31 combination in the order type, intArg, longArg, stringArg,
        // objArg, replyBlock, with each null counted as 0, so an event whose fields are all null
        // hashes to 0. Because the fields are public and mutable, the hash follows their current
        // values.
        Integer typeValue = this.type;
        int replyHash = 0;
        int typeHash = typeValue == null ? 0 : typeValue.hashCode();
        Long intValue = this.intArg;
        int intHash = intValue == null ? 0 : intValue.hashCode();
        Long longValue = this.longArg;
        int longHash = longValue == null ? 0 : longValue.hashCode();
        String stringValue = this.stringArg;
        int stringHash = stringValue == null ? 0 : stringValue.hashCode();
        Object objValue = this.objArg;
        int objHash = objValue == null ? 0 : objValue.hashCode();
        Function1 reply = this.replyBlock;
        if (reply != null) {
            replyHash = reply.hashCode();
        }
        return (((((((((typeHash * 31) + intHash) * 31) + longHash) * 31) + stringHash) * 31) + objHash) * 31) + replyHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Event(type=");
        builder.append(this.type);
        builder.append(", intArg=");
        builder.append(this.intArg);
        builder.append(", longArg=");
        builder.append(this.longArg);
        builder.append(", stringArg=");
        builder.append(this.stringArg);
        builder.append(", objArg=");
        builder.append(this.objArg);
        builder.append(", replyBlock=");
        builder.append(this.replyBlock);
        builder.append(')');
        return builder.toString();
    }

    // Set bits of defaultsMask leave the matching argument at null.
    public Event(Integer type, AccountInfo accountInfo, int defaultsMask) {
        // Bit 0x1 nulls type and bit 0x10 nulls accountInfo; other bits have no effect. For
        // example Event(5, info, 0x10) keeps type 5 and leaves objArg null.
        Integer initialType = (defaultsMask & 1) != 0 ? null : type;
        AccountInfo initialObject = (defaultsMask & 0x10) != 0 ? null : accountInfo;
        this.type = initialType;
        this.intArg = null;
        this.longArg = null;
        this.stringArg = null;
        this.objArg = initialObject;
        this.replyBlock = null;
    }
}
