package account;

import serializers.Serializer;

/**
 * Gives access to the single shared serializer for AccountInfo.
 */
public final class AccountInfoCompanion {
  public final Serializer serializer() {
    return AccountInfoSerializer.INSTANCE;
  }
}
