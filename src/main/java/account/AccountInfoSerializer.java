package account;

import checks.Checks;

import codec.Decoder;
import codec.Encoder;
import codec.StructDecoder;
import codec.StructEncoder;

import descriptors.Descriptor;

import serialization.ClassDescriptor;
import serialization.StringSerializer;
import serialization.StructSerializer;

import serializers.Serializer;
import serializers.UnknownIndexException;

/**
 * Two string fields, userName at index 0 and userAccount at index 1; both are required.
 */
public final class AccountInfoSerializer implements StructSerializer {
  public static final AccountInfoSerializer INSTANCE;
  public static final ClassDescriptor descriptor;

  static {
    AccountInfoSerializer instant = new AccountInfoSerializer();
    INSTANCE = instant;
    // The element count of 2 must match the two addElement calls and the indices used below.
    ClassDescriptor classDescriptor = new ClassDescriptor("com.hihonor.cooperatedconfig.domain.account.AccountInfo", instant, 2);
    classDescriptor.addElement("userName", false);
    classDescriptor.addElement("userAccount", false);
    descriptor = classDescriptor;
  }

  @Override
  public Descriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public Serializer[] childSerializers() {
    StringSerializer stringSerializer = StringSerializer.INSTANCE;
    return new Serializer[]{stringSerializer, stringSerializer};
  }

  @Override
  public Object deserialize(Decoder decoder) {
    Checks.checkNotNull(decoder, "decoder");
    ClassDescriptor serialDesc = descriptor;
    StructDecoder beginStructure = decoder.beginStructure(serialDesc);
    // The return value is ignored, so decoding always goes through the index loop below.
    beginStructure.decodeSequentially();
    String uName = null;
    String uAcc = null;
    int bitMask = 0;
    boolean loop = true;

    while(loop) {
      // Returns -1 once the input has no more fields; any other index must be 0 or 1.
      int member = beginStructure.decodeElementIndex(serialDesc);
      switch (member) {
        case -1 -> {
          loop = false;
        }
        case 0 -> {
          uName = beginStructure.decodeStringElement(serialDesc, 0);
          // Bits 1 and 2 record which fields were read; AccountInfo rejects input that lacks
          // either one.
          bitMask |= 1;
        }
        case 1 -> {
          uAcc = beginStructure.decodeStringElement(serialDesc, 1);
          bitMask |= 2;
        }
        default -> {
          // An index outside 0..1 stops decoding with an exception instead of skipping the field.
          throw new UnknownIndexException(member);
        }
      }
    }

    beginStructure.endStructure(serialDesc);
    return new AccountInfo(bitMask, uName, uAcc);
  }

  @Override
  public void configure() {
  }

  @Override
  public void serialize(Encoder encoder, Object value) {
    AccountInfo info = (AccountInfo) value;
    Checks.checkNotNull(encoder, "encoder");
    Checks.checkNotNull(info, "value");
    ClassDescriptor serialDesc = descriptor;
    StructEncoder beginStructure = encoder.beginStructure(serialDesc);
    com.bumptech.glide.d output = (com.bumptech.glide.d) beginStructure;
    // Fields are written in descriptor order, always including both since neither is optional.
    output.F(serialDesc, 0, info.userName);
    output.F(serialDesc, 1, info.userAccount);
    beginStructure.endStructure(serialDesc);
  }
}
