/*
 * Turns a login result into an AccountInfo for the continuation, or null on error. The account to
 * use is picked by index from the returned array.
 */
package account.domain;

import android.text.TextUtils;

import app.account.HonorAccountHelper;

import app.helpers.ActivityBatch;

import account.AccountInfo;

import assist.ResultForwarder;

import model.LoginUserInfo;

import reporting.ErrorReporter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import callbacks.LoginResultCallback;

import auth.AuthError;

public final class LoginCallback implements LoginResultCallback {
    public final Function1 continuation;

    public LoginCallback(ResultForwarder continuation) {
        this.continuation = continuation;
    }

    public final void onError(AuthError error) {
        ActivityBatch.error("AccountDomainImpl", "login fail: " + error, null);
        ErrorReporter.instance.report(907800006, 1);
        continuation.invoke(null);
    }

    /**
     * accounts[index] throws ArrayIndexOutOfBoundsException when index is outside the array.
     */
    public final void onLoginSuccess(LoginUserInfo[] accounts, int index) {
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        ActivityBatch.info("AccountDomainImpl", "login success");
        LoginUserInfo loginUserInfo = accounts[index];
        // A helper is created when missing, before its account is read.
        if (((HonorAccountHelper) loginUserInfo.helper) == null) {
            loginUserInfo.helper = new HonorAccountHelper();
        }
        String userName = ((HonorAccountHelper) loginUserInfo.helper).account.loginUserName;
        // The login user name is preferred; a null or empty one falls back to the account name.
        if (TextUtils.isEmpty(userName)) {
            // Fall back to the account name.
            if (((HonorAccountHelper) loginUserInfo.helper) == null) {
                loginUserInfo.helper = new HonorAccountHelper();
            }
            userName = ((HonorAccountHelper) loginUserInfo.helper).account.accountName;
        }
        // Throws NullPointerException if neither name was set.
        Intrinsics.checkNotNullExpressionValue(userName, "getLoginUserName(...)");

        if (((HonorAccountHelper) loginUserInfo.helper) == null) {
            loginUserInfo.helper = new HonorAccountHelper();
        }
        String accountName = ((HonorAccountHelper) loginUserInfo.helper).account.accountName;
        Intrinsics.checkNotNullExpressionValue(accountName, "getAccountName(...)");

        // For example, a login name "" and account name "a" give AccountInfo("a", "a").
        AccountInfo accountInfo = new AccountInfo(userName, accountName);
        continuation.invoke(accountInfo);
    }
}
