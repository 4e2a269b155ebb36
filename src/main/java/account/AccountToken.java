/*
 * Describes an account token together with its account, its account type, and an optional prefix
 * code and site id. Instances come either from the five-argument constructor or from
 * AccountTokenSerializer through the constructor that takes a field bit mask. In the mask
 * constructor the first three fields are required, and the last two default to null when absent.
 * equals compares all five fields null-safely, and hashCode mixes them in the same order.
 */
package account;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class AccountToken {
  public static final AccountTokenCompanion Companion = new AccountTokenCompanion();
  public final String token;
  public final String userAccount;
  public final String accountType;
  public final String preCode;
  public final Integer siteId;

  public AccountToken(int seen0, String token, String userAccount, String accountType, String preCode, Integer siteId) {
    // seen0 has one bit per decoded field; the first three are required
    if (7 != (seen0 & 7)) {
      PluginExceptionsKt.throwMissingFieldException(seen0, 7, AccountTokenSerializer.descriptor);
      throw null;
    } else {
      this.token = token;
      this.userAccount = userAccount;
      this.accountType = accountType;
      // Bit 8 marks preCode as read and bit 16 marks siteId. For example, seen0 = 7 leaves both
      // optional fields null, while seen0 = 31 keeps all five values.
      if ((seen0 & 8) == 0) {
        this.preCode = null;
      } else {
        this.preCode = preCode;
      }

      if ((seen0 & 16) == 0) {
        this.siteId = null;
      } else {
        this.siteId = siteId;
      }
    }
  }

  /**
   * Unlike AccountInfo's constructor, this one makes no null checks. hashCode calls hashCode on
   * token, userAccount and accountType directly, so those three must be non-null for hashing.
   */
  public AccountToken(String token, String userAccount, String accountType, String preCode, Integer siteId) {
    super();
    this.token = token;
    this.userAccount = userAccount;
    this.accountType = accountType;
    this.preCode = preCode;
    this.siteId = siteId;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other instanceof AccountToken) {
      AccountToken that = (AccountToken) other;
      if (!Intrinsics.areEqual(this.token, that.token)) {
        return false;
      } else if (!Intrinsics.areEqual(this.userAccount, that.userAccount)) {
        return false;
      } else if (!Intrinsics.areEqual(this.accountType, that.accountType)) {
        return false;
      } else if (!Intrinsics.areEqual(this.preCode, that.preCode)) {
        return false;
      } else if (!Intrinsics.areEqual(this.siteId, that.siteId)) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = this.token.hashCode();
    int accountHash = this.userAccount.hashCode();
    int typeHash = this.accountType.hashCode();
    int codeHash;
    String code = this.preCode;
    if (code == null) {
      codeHash = 0;
    } else {
      codeHash = code.hashCode();
    }

    // Folds the hashes with multiplier 31 as ((((h0·31 + h1)·31 + h2)·31 + h3)·31) + h4, where a
    // null preCode or siteId contributes 0.
    result = (((result * 31 + accountHash) * 31 + typeHash) * 31 + codeHash) * 31;
    Integer site = this.siteId;
    int siteHash;
    if (site == null) {
      siteHash = 0;
    } else {
      siteHash = site.hashCode();
    }

    return result + siteHash;
  }

  @Override
  public String toString() {
    String result = new StringBuilder("AccountToken(token=").append(this.token).append(", userAccount=")
        .append(this.userAccount).append(", accountType=").append(this.accountType).append(", preCode=")
        .append(this.preCode).append(", siteId=").append(this.siteId).append(')').toString();
    return result;
  }
}
