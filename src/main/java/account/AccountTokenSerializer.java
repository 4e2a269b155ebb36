/*
 * Converts AccountToken to and from kotlinx.serialization formats as a five-element structure:
 * three required strings, then an optional nullable string and an optional nullable int. The
 * static descriptor fixes element indices 0 to 4, which serialize, deserialize and
 * childSerializers all rely on. deserialize collects the values plus a presence bit mask that
 * AccountToken's mask constructor checks. serialize leaves out an optional element whose value is
 * null unless the format asks for defaults to be written.
 */
package account;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

public final class AccountTokenSerializer implements GeneratedSerializer<AccountToken> {
  public static final AccountTokenSerializer INSTANCE;
  public static final PluginGeneratedSerialDescriptor descriptor;

  static {
    AccountTokenSerializer instant = new AccountTokenSerializer();
    INSTANCE = instant;
    PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.hihonor.cooperatedconfig.domain.account.AccountToken", instant, 5);
    classDescriptor.addElement("token", false);
    classDescriptor.addElement("userAccount", false);
    classDescriptor.addElement("accountType", false);
    // true marks preCode and siteId as optional, so the input may leave them out.
    classDescriptor.addElement("preCode", true);
    classDescriptor.addElement("siteId", true);
    descriptor = classDescriptor;
  }

  @Override
  public SerialDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public KSerializer<?>[] childSerializers() {
    StringSerializer stringSerializer = StringSerializer.INSTANCE;
    // The order must match the descriptor. The last two serializers are wrapped as nullable
    // because those elements may hold null.
    return new KSerializer<?>[]{stringSerializer, stringSerializer, stringSerializer,
        BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
  }

  @Override
  public AccountToken deserialize(Decoder decoder) {
    Intrinsics.checkNotNullParameter(decoder, "decoder");
    PluginGeneratedSerialDescriptor serialDesc = descriptor;
    CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
    beginStructure.decodeSequentially();
    String uName = null;
    String uAcc = null;
    String aType = null;
    Integer sId = null;
    String siteCode = null;

    int bitMask = 0;
    boolean loop = true;
    while(loop) {
      // Elements arrive in input order until -1 ends the structure. Each read sets its bit: 1, 2
      // and 4 for the required fields, and 8 and 16 for the optional ones.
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
        case 2 -> {
          aType = beginStructure.decodeStringElement(serialDesc, 2);
          bitMask |= 4;
        }
        case 3 -> {
          // An explicit null still sets bit 8, and the constructor keeps that null. An absent
          // element leaves the bit clear and also ends up null.
          siteCode = (String) beginStructure.decodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, siteCode);
          bitMask |= 8;
        }
        case 4 -> {
          sId = (Integer) beginStructure.decodeNullableSerializableElement(serialDesc, 4, IntSerializer.INSTANCE, sId);
          bitMask |= 16;
        }
        default -> {
          throw new UnknownFieldException(member);
        }
      }
    }

    beginStructure.endStructure(serialDesc);
    // For example, input with only token, userAccount and siteId gives bitMask 1 | 2 | 16 = 19.
    // Since 19 & 7 = 3, the missing accountType makes the constructor throw.
    return new AccountToken(bitMask, uName, uAcc, aType, siteCode, sId);
  }

  @Override
  public KSerializer<?>[] typeParametersSerializers() {
    return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
  }

  @Override
  public void serialize(Encoder encoder, AccountToken token) {
    Intrinsics.checkNotNullParameter(encoder, "encoder");
    Intrinsics.checkNotNullParameter(token, "value");
    PluginGeneratedSerialDescriptor serialDesc = descriptor;
    CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
    beginStructure.encodeStringElement(serialDesc, 0, token.token);
    beginStructure.encodeStringElement(serialDesc, 1, token.userAccount);
    beginStructure.encodeStringElement(serialDesc, 2, token.accountType);
    boolean shouldEncode = false;
    // preCode is written when the format asks for defaults or when preCode is non-null. Otherwise
    // a null preCode is skipped, and decoding restores null from the clear bit.
    if (!beginStructure.shouldEncodeElementDefault(serialDesc, 3) && token.preCode == null) {
      shouldEncode = false;
    } else {
      shouldEncode = true;
    }

    if (shouldEncode) {
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      beginStructure.encodeNullableSerializableElement(serialDesc, 3, stringSerializer, token.preCode);
    }

    shouldEncode = false;
    if (!beginStructure.shouldEncodeElementDefault(serialDesc, 4) && token.siteId == null) {
      shouldEncode = false;
    } else {
      shouldEncode = true;
    }

    if (shouldEncode) {
      IntSerializer intSerializer = IntSerializer.INSTANCE;
      beginStructure.encodeNullableSerializableElement(serialDesc, 4, intSerializer, token.siteId);
    }

    beginStructure.endStructure(serialDesc);
  }
}
