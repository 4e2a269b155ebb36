/*
 * Exposes three asynchronous account steps that share one shape: check that the account is
 * available, get the AIDL client manager, then submit a task to it. Every failure along the way is
 * handed to the step's callback instead of being thrown. Each callback turns the service's reply
 * into a value for the caller's continuation. The data fixes the call order: the AccountSite from
 * getPreLoginCode supplies the pre-login code and site for getTemporaryServiceToken. The
 * AccountToken that step yields then feeds loginByTempServiceToken.
 */
package account.domain;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.account.HonorAccountHelper;

import app.helpers.ActivityBatch;

import app.logging.Logger;

import account.AccountDomain;

import account.AccountSite;

import account.AccountToken;

import account.task.ServiceTokenTask;

import account.task.TempServiceTokenLoginTask;

import assist.ResultForwarder;

import aidl.AidlClientManager;

import kotlin.jvm.internal.Intrinsics;

import auth.AuthError;

/** Implements the account domain on top of the cloud account client. */
public final class AccountDomainImpl implements AccountDomain {
    public final Context context;

    // What the SDK's login check is asked with.
    public final Context accountApi;

    public AccountDomainImpl(Context context) {
        this.context = context;
        this.accountApi = context;
    }

    /**
     * Results arrive through PreLoginCallback, so the continuation always gets an AccountSite, one
     * with a null code and site when the request fails.
     */
    public final void getPreLoginCode(ResultForwarder continuation) {
        ActivityBatch.info("AccountDomainImpl", "getPreLoginCode");
        Context context = this.context;
        PreLoginCallback callback = new PreLoginCallback(continuation);
        // A null error means the account is available; a non-null error ends the call through the
        // callback and nothing is submitted.
        AuthError availableError = HonorAccountHelper.checkAccountAvailable(context, "getPreLoginCode");
        if (availableError != null) {
            callback.onResult(availableError);
        } else {
            Logger.log("APKCloudAccountImpl", "getPreLoginCode", true);
            AidlClientManager manager = AidlClientManager.getInstance(context);
            if (manager == null) {
                Logger.log("APKCloudAccountImpl", "manager is null", true);
                // Without a manager the same callback reports error 5, so the continuation is
                // still invoked exactly once.
                callback.onResult(new AuthError(5, "manager is null"));
            } else {
                // The two-argument task asks for a pre-login code, while getTemporaryServiceToken
                // uses the form that carries a code and a bundle.
                manager.submit(new ServiceTokenTask(context, callback));
            }
        }
    }

    /**
     * Asks the account service for a temporary service token for the site's pre-login code. An
     * unavailable account or a missing code ends through the callback without a request.
     */
    public final void getTemporaryServiceToken(AccountSite site, ResultForwarder continuation) {
        ActivityBatch.info("AccountDomainImpl", "getTemporaryServiceToken");
        String preLoginCode = site.preCode;
        Bundle bundle = new Bundle();
        Integer siteId = site.siteId;
        // A null site id is sent as 0, for example AccountSite("c", null) produces siteID 0.
        bundle.putInt("siteID", siteId != null ? siteId : 0);
        // The callback keeps the pre-login code so the returned AccountToken carries it as its
        // preCode.
        AccountTokenCallback callback = new AccountTokenCallback(continuation, preLoginCode);
        AuthError availableError = HonorAccountHelper.checkAccountAvailable(context, "getTemporaryServiceToken");
        if (availableError != null) {
            callback.onResult(availableError);
        } else if (TextUtils.isEmpty(preLoginCode)) {
            Logger.info("CloudAccountImpl", "getTemporaryServiceToken:preLoginCode is null", true);
            callback.onResult(new AuthError(44, "preLoginCode is null"));
        } else {
            Logger.info("APKCloudAccountImpl", "getTemporaryServiceToken", true);
            AidlClientManager manager = AidlClientManager.getInstance(context);
            if (manager == null) {
                Logger.info("APKCloudAccountImpl", "manager is null", true);
                callback.onResult(new AuthError(5, "manager is null"));
            } else {
                manager.submit(new ServiceTokenTask(context, preLoginCode, bundle, callback));
            }
        }
    }

    /**
     * Copies the token's fields into bundle keys for TempServiceTokenLoginTask; LoginCallback
     * reports failures through onError rather than onResult.
     */
    public final void loginByTempServiceToken(AccountToken token, ResultForwarder continuation) {
        Intrinsics.checkNotNullParameter(token, "token");
        ActivityBatch.info("AccountDomainImpl", "loginByTempServiceToken");
        Bundle bundle = new Bundle();
        bundle.putString("serviceToken", token.token);
        bundle.putString("userAccount", token.userAccount);
        bundle.putString("accountType", token.accountType);
        bundle.putString("code", token.preCode);
        Integer siteId = token.siteId;
        // As in getTemporaryServiceToken, a null site id is sent as 0.
        bundle.putInt("siteID", siteId != null ? siteId : 0);
        LoginCallback callback = new LoginCallback(continuation);
        Context context = this.context;
        AuthError availableError = HonorAccountHelper.checkAccountAvailable(context, "loginByTempServiceToken");
        if (availableError != null) {
            callback.onError(availableError);
        } else {
            Logger.log("APKCloudAccountImpl", "loginByTempServiceToken", true);
            AidlClientManager manager = AidlClientManager.getInstance(context);
            if (manager == null) {
                Logger.log("APKCloudAccountImpl", "manager is null", true);
                callback.onError(new AuthError(5, "manager is null"));
            } else {
                manager.submit(new TempServiceTokenLoginTask(context, bundle, callback));
            }
        }
    }

}
