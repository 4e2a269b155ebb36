/*
 * Returns the one shared AccountInfoSerializer instance for serializing AccountInfo.
 */
package account;

import kotlinx.serialization.KSerializer;

public final class AccountInfoCompanion {
  public final KSerializer<AccountInfo> serializer() {
    return AccountInfoSerializer.INSTANCE;
  }
}
