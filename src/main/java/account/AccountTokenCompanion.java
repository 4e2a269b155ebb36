package account;

import serializers.Serializer;

/**
 * Gives access to the single shared serializer for AccountToken.
 */
public final class AccountTokenCompanion {
  public final Serializer serializer() {
    return AccountTokenSerializer.INSTANCE;
  }
}
