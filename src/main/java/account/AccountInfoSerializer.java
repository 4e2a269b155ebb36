/*
 * Converts AccountInfo to and from any kotlinx.serialization format as a structure of two required
 * string elements. The static block builds one shared instance and a descriptor whose element
 * order fixes the indices that serialize and deserialize use: userName at index 0 and userAccount
 * at index 1. deserialize records each element it reads in a bit mask and leaves the
 * required-field check to AccountInfo's mask constructor.
 */
package account;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

public final class AccountInfoSerializer implements GeneratedSerializer<AccountInfo> {
  public static final AccountInfoSerializer INSTANCE;
  public static final PluginGeneratedSerialDescriptor descriptor;

  static {
    AccountInfoSerializer instant = new AccountInfoSerializer();
    INSTANCE = instant;
    PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.hihonor.cooperatedconfig.domain.account.AccountInfo", instant, 2);
    // false marks the element as not optional, so the input must supply it.
    classDescriptor.addElement("userName", false);
    classDescriptor.addElement("userAccount", false);
    descriptor = classDescriptor;
  }

  @Override
  public SerialDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public KSerializer<?>[] childSerializers() {
    StringSerializer stringSerializer = StringSerializer.INSTANCE;
    return new KSerializer<?>[]{stringSerializer, stringSerializer};
  }

  @Override
  public AccountInfo deserialize(Decoder decoder) {
    Intrinsics.checkNotNullParameter(decoder, "decoder");
    PluginGeneratedSerialDescriptor serialDesc = descriptor;
    CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
    beginStructure.decodeSequentially();
    String uName = null;
    String uAcc = null;
    int bitMask = 0;
    boolean loop = true;

    while(loop) {
      // The decoder yields element indices in whatever order the input holds them, and -1 ends the
      // structure. A repeated element overwrites the earlier value and sets the same bit again.
      int member = beginStructure.decodeElementIndex(serialDesc);
      switch (member) {
        case -1 -> {
          loop = false;
        }
        case 0 -> {
          uName = beginStructure.decodeStringElement(serialDesc, 0);
          bitMask |= 1;
        }
        case 1 -> {
          uAcc = beginStructure.decodeStringElement(serialDesc, 1);
          bitMask |= 2;
        }
        default -> {
          // An index outside the descriptor's two elements is rejected, not skipped.
          throw new UnknownFieldException(member);
        }
      }
    }

    beginStructure.endStructure(serialDesc);
    // An absent element leaves its bit clear. For example, input with only userName gives bitMask
    // 1, and the constructor then throws.
    return new AccountInfo(bitMask, uName, uAcc);
  }

  @Override
  public KSerializer<?>[] typeParametersSerializers() {
    return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
  }

  @Override
  public void serialize(Encoder encoder, AccountInfo info) {
    Intrinsics.checkNotNullParameter(encoder, "encoder");
    Intrinsics.checkNotNullParameter(info, "value");
    PluginGeneratedSerialDescriptor serialDesc = descriptor;
    CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
    // Elements are written in descriptor order, and both are always written because neither is
    // optional.
    beginStructure.encodeStringElement(serialDesc, 0, info.userName);
    beginStructure.encodeStringElement(serialDesc, 1, info.userAccount);
    beginStructure.endStructure(serialDesc);
  }
}
