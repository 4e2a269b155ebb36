/*
 * Receives the service's answer to a temporary service token request and passes the continuation
 * either an AccountToken or null. Any failure is logged, reported and collapsed to null, so
 * callers only need a null check.
 */
package account.domain;

import android.os.Bundle;

import app.helpers.ActivityBatch;

import assist.ResultForwarder;

import app.result.ResultKt;

import account.AccountToken;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import ui.callbacks.ResultCallback;

import auth.AuthError;

import reporting.ErrorReporter;

public final class AccountTokenCallback implements ResultCallback {
    public final Function1 continuation;
    public final String code;

    public AccountTokenCallback(ResultForwarder continuation, String code) {
        this.continuation = continuation;
        this.code = code;
    }

    @Override
    public final void onResult(AuthError error) {
        // A request failure reports code 907800005 and gives the continuation null.
        ActivityBatch.error("AccountDomainImpl", "getAccountToken fail: " + error, null);
        ErrorReporter.instance.report(907800005, 2);
        continuation.invoke(null);
    }

    @Override
    public final void onFinish(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        ActivityBatch.info("AccountDomainImpl", "getAccountToken success");
        Object authResult;
        String str = code;
        // Any of the three strings being absent makes checkNotNull throw, which is caught below
        // and turns the whole result into null.
        try {
            String token = bundle.getString("serviceToken");
            Intrinsics.checkNotNull(token);

            String userAccount = bundle.getString("userAccount");
            Intrinsics.checkNotNull(userAccount);

            String accountType = bundle.getString("accountType");
            Intrinsics.checkNotNull(accountType);

            // getInt returns 0 for a missing key, so the site id here is never null.
            Integer siteId = bundle.getInt("siteID");
            // The pre-login code comes from the constructor, not from the bundle.
            AccountToken accountToken = new AccountToken(token, userAccount, accountType, str, siteId);
            authResult = accountToken;
        } catch (Throwable th) {
            // The throwable is wrapped as a failed Result and recovered below by
            // ResultKt.exceptionOrNull.
            Object result = kotlin.ResultKt.createFailure(th);
            authResult = result;
        }
        Throwable exception = ResultKt.exceptionOrNull(authResult);
        if (exception != null) {
            ActivityBatch.error("AccountDomainImpl", "parseAccountToken fail", exception);
            ErrorReporter.instance.report(907800005, 2);
            // A parse failure is reported with the same code as a request failure, and the
            // continuation sees only null.
            authResult = null;
        }
        continuation.invoke(authResult);
    }
}
