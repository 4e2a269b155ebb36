// Stand-in for the vendor account SDK's signed-in account entry, which the first commit lacks: a type
// and the account helper that holds the account record (built when first read). It crosses the
// binder in the login answer, so it is Parcelable; the account record's fields are what it writes.
package model;

import android.os.Parcel;
import android.os.Parcelable;

import app.account.HonorAccountHelper;

public final class LoginUserInfo implements Parcelable {
    public static final Parcelable.Creator<LoginUserInfo> CREATOR = new Parcelable.Creator<LoginUserInfo>() {
        @Override
        public LoginUserInfo createFromParcel(Parcel in) {
            int type = in.readInt();
            HonorAccountHelper helper = new HonorAccountHelper();
            helper.account.userId = in.readString();
            helper.account.loginUserName = in.readString();
            helper.account.accountName = in.readString();
            return new LoginUserInfo(type, helper);
        }

        @Override
        public LoginUserInfo[] newArray(int size) {
            return new LoginUserInfo[size];
        }
    };

    public final int type;

    public Object helper;

    public LoginUserInfo(int type, Object helper) {
        this.type = type;
        this.helper = helper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (helper == null) {
            helper = new HonorAccountHelper();
        }
        AccountInfo account = ((HonorAccountHelper) helper).account;
        out.writeInt(type);
        out.writeString(account.userId);
        out.writeString(account.loginUserName);
        out.writeString(account.accountName);
    }
}
