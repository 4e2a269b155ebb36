/*
 * Immutable record of a type code, two Long arguments, a string and an object argument. Equality,
 * hashing and toString cover all five fields in the same order. The constructor fills type,
 * longArg, stringArg and the object, each of which a mask bit can force to null, while intArg is
 * always null because no parameter feeds it.
 */
package discovery;

import account.AccountInfo;

import kotlin.jvm.internal.Intrinsics;

public final class Status {
    public final Long intArg;
    public final Long longArg;
    public final Object objArg;
    public final String stringArg;
    public final Integer type;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Status)) {
            return false;
        }
        Status status = (Status) obj;
        if (!Intrinsics.areEqual(this.type, status.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.intArg, status.intArg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.longArg, status.longArg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stringArg, status.stringArg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.objArg, status.objArg)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields combine with multiplier 31 in the order type, intArg, longArg, stringArg, objArg,
        // with nulls counted as 0, matching the field order of equals.
        Integer typeValue = this.type;
        int objHash = 0;
        int typeHash = typeValue == null ? 0 : typeValue.hashCode();
        Long intValue = this.intArg;
        int intHash = intValue == null ? 0 : intValue.hashCode();
        Long longValue = this.longArg;
        int longHash = longValue == null ? 0 : longValue.hashCode();
        String stringValue = this.stringArg;
        int stringHash = stringValue == null ? 0 : stringValue.hashCode();
        Object objValue = this.objArg;
        if (objValue != null) {
            objHash = objValue.hashCode();
        }
        return (((((((typeHash * 31) + intHash) * 31) + longHash) * 31) + stringHash) * 31) + objHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Status(type=");
        builder.append(this.type);
        builder.append(", intArg=");
        builder.append(this.intArg);
        builder.append(", longArg=");
        builder.append(this.longArg);
        builder.append(", stringArg=");
        builder.append(this.stringArg);
        builder.append(", objArg=");
        builder.append(this.objArg);
        builder.append(')');
        return builder.toString();
    }

    // Set bits of defaultsMask leave the matching argument at null.
    public Status(Integer type, Long longArg, String stringArg, AccountInfo accountInfo, int defaultsMask) {
        // Mask bits are 0x1 type, 0x4 longArg, 0x8 stringArg and 0x10 accountInfo; bit 0x2 has no
        // effect since intArg has no parameter. For example mask 0xC keeps type and accountInfo
        // but nulls longArg and stringArg.
        Integer initialType = (defaultsMask & 1) != 0 ? null : type;
        Long initialLongArg = (defaultsMask & 4) != 0 ? null : longArg;
        String initialStringArg = (defaultsMask & 8) != 0 ? null : stringArg;
        AccountInfo initialObject = (defaultsMask & 0x10) != 0 ? null : accountInfo;
        this.type = initialType;
        this.intArg = null;
        this.longArg = initialLongArg;
        this.stringArg = initialStringArg;
        this.objArg = initialObject;
    }
}
