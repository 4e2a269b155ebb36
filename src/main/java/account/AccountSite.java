/*
 * Plain mutable holder of a prefix code and a site id, either of which may be null. equals
 * compares both fields null-safely, and hashCode matches it, counting a null field as hash 0.
 */
package account;

import kotlin.jvm.internal.Intrinsics;

public final class AccountSite {
  /**
   * Both fields are public and mutable. Changing one after the object is placed in a hash-based
   * collection changes its hash and can hide it from lookups.
   */
  public String preCode;
  public Integer siteId;

  public AccountSite(String preCode, Integer siteId) {
    this.preCode = preCode;
    this.siteId = siteId;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other instanceof AccountSite) {
      AccountSite that = (AccountSite) other;
      if (!Intrinsics.areEqual(this.preCode, that.preCode)) {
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
    String code = this.preCode;
    int codeHash;
    if (code == null) {
      codeHash = 0;
    } else {
      codeHash = code.hashCode();
    }

    int result = codeHash * 31;
    Integer site = this.siteId;
    int hashCode;
    if (site == null) {
      hashCode = 0;
    } else {
      hashCode = site.hashCode();
    }

    return result + hashCode;
  }

  @Override
  public String toString() {
    String result = new StringBuilder("AccountSite(preCode=").append(this.preCode).append(", siteId=")
        .append(this.siteId).append(')').toString();
    return result;
  }
}
