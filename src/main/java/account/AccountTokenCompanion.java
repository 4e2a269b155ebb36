/*
 * Returns the one shared AccountTokenSerializer instance for serializing AccountToken.
 */
package account;

import kotlinx.serialization.KSerializer;

public final class AccountTokenCompanion {
  public final KSerializer<AccountToken> serializer() {
    return AccountTokenSerializer.INSTANCE;
  }
}
