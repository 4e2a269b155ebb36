// Stand-in for the vendor account app's sign-in service (package com.hihonor.id, interface
// com.hihonor.cloudservice.ICloudAccount), which is part of the phone and not available here. It
// reads each request's Parcel and answers through the callback binder the request carries
// (aidl.CallbackStubBase's RESULT transaction: result code, then the Bundle):
// - 6, pre-login code: a fresh code and this server's site id (SITE_ID), or -1 while an account is
//   signed in on this phone;
// - 7, temporary service token for the ticket (a pre-login code): a fresh token with the signed-in
//   user account and its account type, error 0 when nobody is signed in, 16 for an empty ticket;
// - 8, login with a temporary service token: the user account of the request is signed in on this
//   phone and answered as one LoginUserInfo, or error 2 when the token is empty.
// Who is signed in is an Android account of type login.LoginHelper.ACCOUNT_TYPE; the setting
// account.user (JVM system property; unset: nobody) signs that user in when the app starts.
package com.hihonor.id;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import aidl.CallbackStubBase;
import app.account.HonorAccountHelper;
import login.LoginHelper;
import model.LoginUserInfo;
import tasks.BaseTask;

public final class CloudAccountService extends Binder {
    public static final String DESCRIPTOR = "com.hihonor.cloudservice.ICloudAccount";

    public static final String SETTING = "account.user";

    public static final int SITE_ID = 1;

    private static final String TAG = "CloudAccountService";

    private final Context context;

    public CloudAccountService(Context context) {
        this.context = context;
        String user = System.getProperty(SETTING);
        if (!TextUtils.isEmpty(user)) {
            signIn(user);
        }
    }

    private Account signedIn() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(LoginHelper.ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    private void signIn(String user) {
        if (signedIn() == null) {
            AccountManager.get(context).addAccountExplicitly(new Account(user, LoginHelper.ACCOUNT_TYPE), null, null);
        }
    }

    private static String accountType(String user) {
        return user.contains("@") ? "email" : "phone";
    }

    private static String fresh() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 6 || code > 8) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String caller = data.readString();
        data.readInt();
        String ticket = code == 7 ? data.readString() : null;
        Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        IBinder callback = data.readStrongBinder();
        if (reply != null) {
            reply.writeNoException();
        }
        Log.i(TAG, "request " + code + " from " + caller);
        Bundle answer = new Bundle();
        int result;
        Account account = signedIn();
        if (code == 6) {
            if (account != null) {
                result = -1;
            } else {
                result = BaseTask.SUCCESS;
                answer.putString("preLoginCode", fresh());
                answer.putInt("siteID", SITE_ID);
            }
        } else if (code == 7) {
            if (account == null) {
                result = 0;
            } else if (TextUtils.isEmpty(ticket)) {
                result = 16;
            } else {
                result = BaseTask.SUCCESS;
                answer.putString("serviceToken", fresh());
                answer.putString("userAccount", account.name);
                answer.putString("accountType", accountType(account.name));
                answer.putInt("siteID", request.getInt("siteID", SITE_ID));
            }
        } else {
            String user = request.getString("userAccount");
            if (TextUtils.isEmpty(request.getString("serviceToken")) || TextUtils.isEmpty(user)) {
                result = 2;
            } else {
                signIn(user);
                HonorAccountHelper helper = new HonorAccountHelper();
                helper.account.userId = UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8)).toString();
                helper.account.accountName = user;
                result = BaseTask.SUCCESS;
                answer.putParcelableArray(BaseTask.USER_INFOS, new LoginUserInfo[] {new LoginUserInfo(0, helper)});
            }
        }
        Parcel out = Parcel.obtain();
        try {
            out.writeInterfaceToken(CallbackStubBase.DESCRIPTOR);
            out.writeInt(result);
            out.writeInt(1);
            answer.writeToParcel(out, 0);
            callback.transact(CallbackStubBase.RESULT, out, null, FLAG_ONEWAY);
        } finally {
            out.recycle();
        }
        return true;
    }
}
