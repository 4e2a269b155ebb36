/*
 * Holds a user name and an account string and moves them two ways: through Android Parcels via
 * CREATOR and writeToParcel, and through kotlinx.serialization via the companion's serializer. The
 * serializer builds instances through the constructor that takes a bit mask of the fields it read.
 * Direct callers use the two-string constructor, which throws on a null argument. equals and
 * hashCode both use the two fields, so instances with the same strings match as map keys.
 */
package account;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class AccountInfo implements Parcelable {
  public static final AccountInfoCompanion Companion = new AccountInfoCompanion();
  public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
    @Override
    public AccountInfo createFromParcel(Parcel in) {
      // Reads in the same order writeToParcel writes: userName, then userAccount. A null string
      // read from the parcel fails the constructor's null checks.
      return new AccountInfo(in.readString(), in.readString());
    }

    @Override
    public AccountInfo[] newArray(int size) {
      return new AccountInfo[size];
    }
  };
  public final String userName;
  public final String userAccount;

  public AccountInfo(int seen0, String userName, String userAccount) {
    // seen0 has one bit per decoded field; both fields are required
    if (3 != (seen0 & 3)) {
      // The call throws a missing-field error, e.g. seen0 = 2 (only userAccount read) gives 2 & 3
      // = 2 and lands here. The throw after it makes this path end abruptly, so Java does not
      // require the final fields to be assigned on it.
      PluginExceptionsKt.throwMissingFieldException(seen0, 3, AccountInfoSerializer.descriptor);
      throw null;
    } else {
      this.userName = userName;
      this.userAccount = userAccount;
    }
  }

  public AccountInfo(String userName, String userAccount) {
    Intrinsics.checkNotNullParameter(userName, "userName");
    Intrinsics.checkNotNullParameter(userAccount, "userAccount");
    this.userName = userName;
    this.userAccount = userAccount;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other instanceof AccountInfo) {
      AccountInfo that = (AccountInfo) other;
      if (!Intrinsics.areEqual(this.userName, that.userName)) {
        return false;
      } else if (!Intrinsics.areEqual(this.userAccount, that.userAccount)) {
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
    // Gives 31 · hash(userName) + hash(userAccount), which agrees with equals because both use the
    // same two fields.
    int hashCode = this.userName.hashCode() * 31 + this.userAccount.hashCode();
    return hashCode;
  }

  @Override
  public String toString() {
    String result = new StringBuilder("AccountInfo(userName=").append(this.userName).append(", userAccount=")
        .append(this.userAccount).append(')').toString();
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    out.writeString(this.userName);
    out.writeString(this.userAccount);
  }
}
