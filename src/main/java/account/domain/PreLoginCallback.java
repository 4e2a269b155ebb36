/*
 * Maps the pre-login code request's outcome to an AccountSite for the continuation, carrying the
 * code and site id on success.
 */
package account.domain;

import android.os.Bundle;

import app.helpers.ActivityBatch;

import account.AccountSite;

import assist.ResultForwarder;

import reporting.ErrorReporter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import ui.callbacks.ResultCallback;

import auth.AuthError;

public final class PreLoginCallback implements ResultCallback {
    public final Function1 continuation;

    public PreLoginCallback(ResultForwarder continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onResult(AuthError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        ActivityBatch.error("AccountDomainImpl", "getPreCode fail: " + error, null);
        ErrorReporter.instance.report(907800005, 1);
        // A failure still yields an AccountSite, but one with a null code, so the following token
        // request ends with error 44.
        continuation.invoke(new AccountSite(null, null));
    }

    @Override
    public final void onFinish(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        ActivityBatch.info("AccountDomainImpl", "getPreCode success");
        // A missing siteID key is read as 0.
        continuation.invoke(new AccountSite(bundle.getString("preLoginCode"),
                bundle.getInt("siteID")));
    }
}
