package account;

import binding.BindingAdapters;

import checks.Checks;

import codec.Decoder;
import codec.Encoder;
import codec.StructDecoder;
import codec.StructEncoder;

import descriptors.Descriptor;

import serialization.ClassDescriptor;
import serialization.IntSerializer;
import serialization.StringSerializer;
import serialization.StructSerializer;

import serializers.Serializer;
import serializers.UnknownIndexException;

/**
 * Five fields: token, userAccount and accountType are required, while preCode and siteId are
 * optional and nullable.
 */
public final class AccountTokenSerializer implements StructSerializer {
  public static final AccountTokenSerializer INSTANCE;
  public static final ClassDescriptor descriptor;

  static {
    AccountTokenSerializer instant = new AccountTokenSerializer();
    INSTANCE = instant;
    // The element count of 5 must match the five addElement calls; true marks the optional
    // elements.
    ClassDescriptor classDescriptor = new ClassDescriptor("com.hihonor.cooperatedconfig.domain.account.AccountToken", instant, 5);
    classDescriptor.addElement("token", false);
    classDescriptor.addElement("userAccount", false);
    classDescriptor.addElement("accountType", false);
    classDescriptor.addElement("preCode", true);
    classDescriptor.addElement("siteId", true);
    descriptor = classDescriptor;
  }

  @Override
  public Descriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public Serializer[] childSerializers() {
    StringSerializer stringSerializer = StringSerializer.INSTANCE;
    // The order matches the descriptor indices; only indices 3 and 4 accept null.
    return new Serializer[]{stringSerializer, stringSerializer, stringSerializer,
        BindingAdapters.nullable(stringSerializer), BindingAdapters.nullable(IntSerializer.INSTANCE)};
  }

  @Override
  public Object deserialize(Decoder decoder) {
    Checks.checkNotNull(decoder, "decoder");
    ClassDescriptor serialDesc = descriptor;
    StructDecoder beginStructure = decoder.beginStructure(serialDesc);
    beginStructure.decodeSequentially();
    String uName = null;
    String uAcc = null;
    String aType = null;
    Integer sId = null;
    String siteCode = null;

    int bitMask = 0;
    boolean loop = true;
    while(loop) {
      // Returns -1 once the input has no more fields, which ends the loop; indices run 0..4.
      int member = beginStructure.decodeElementIndex(serialDesc);
      switch (member) {
        case -1 -> {
          loop = false;
        }
        // Index 0 holds the token, even though it is read into a variable named uName.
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
          // The current value is passed in as the previous one, in case the field appears twice.
          siteCode = (String) beginStructure.decodeNullableElement(serialDesc, 3, StringSerializer.INSTANCE, siteCode);
          // Bits 8 and 16 mark optional fields that were present, even when their value was null.
          bitMask |= 8;
        }
        case 4 -> {
          sId = (Integer) beginStructure.decodeNullableElement(serialDesc, 4, IntSerializer.INSTANCE, sId);
          bitMask |= 16;
        }
        default -> {
          // An index outside 0..4 stops decoding with an exception.
          throw new UnknownIndexException(member);
        }
      }
    }

    beginStructure.endStructure(serialDesc);
    // Arguments follow the constructor order, preCode before siteId, although the variables were
    // declared in the other order.
    return new AccountToken(bitMask, uName, uAcc, aType, siteCode, sId);
  }

  @Override
  public void configure() {
  }

  @Override
  public void serialize(Encoder encoder, Object value) {
    AccountToken token = (AccountToken) value;
    Checks.checkNotNull(encoder, "encoder");
    Checks.checkNotNull(token, "value");
    ClassDescriptor serialDesc = descriptor;
    StructEncoder beginStructure = encoder.beginStructure(serialDesc);
    com.bumptech.glide.d output = (com.bumptech.glide.d) beginStructure;
    // The three required fields are always written, at indices 0 to 2.
    output.F(serialDesc, 0, token.token);
    output.F(serialDesc, 1, token.userAccount);
    output.F(serialDesc, 2, token.accountType);
    boolean shouldEncode = false;
    // An optional field is skipped when it is null, unless the encoder's check on the descriptor
    // says to write it anyway.
    if (!output.i(serialDesc) && token.preCode == null) {
      shouldEncode = false;
    } else {
      shouldEncode = true;
    }

    if (shouldEncode) {
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      output.d(serialDesc, 3, stringSerializer, token.preCode);
    }

    // The flag is reset so the siteId decision does not depend on the preCode result.
    shouldEncode = false;
    if (!output.i(serialDesc) && token.siteId == null) {
      shouldEncode = false;
    } else {
      shouldEncode = true;
    }

    if (shouldEncode) {
      IntSerializer intSerializer = IntSerializer.INSTANCE;
      output.d(serialDesc, 4, intSerializer, token.siteId);
    }

    beginStructure.endStructure(serialDesc);
  }
}
