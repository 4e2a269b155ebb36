/*
 * Runs one of two requests to a remote account service over a Binder transaction, chosen by mode:
 * mode 0 asks for a pre-login code, and any other mode asks for a temporary service token and also
 * sends the ticket string. execute writes the package name, appId, the optional ticket, the
 * optional extras bundle and a TaskCallbackStub into a Parcel, then calls transaction 6 or 7.
 * handleResult turns a result code into either a success call to handler.onFinish with the result
 * bundle, or an AuthError passed to onError. onError and onTimeout deliver errors through handler.
 * Callbacks run on the UI thread when the context is an Activity, and otherwise on the calling
 * thread.
 */
package account.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.logging.Logger;
import account.domain.AccountTokenCallback;
import account.domain.PreLoginCallback;
import tasks.BaseTask;
import aidl.AccountServiceProxy;
import aidl.AidlClientManager;
import aidl.ResultCodes;
import aidl.ServiceBinder;
import ui.callbacks.ErrorCallback;
import ui.callbacks.ResultCallback;
import auth.AuthError;

public final class ServiceTokenTask extends BaseTask {

    /**
     * Optional request data; the pre-login constructor leaves it null, and execute then writes
     * only a 0 presence flag in its place.
     */
    public final Bundle extras;

    /**
     * Receives onFinish with the success bundle and onResult with an AuthError; when it is null,
     * results in mode 1 are only logged.
     */
    public ResultCallback handler;

    /**
     * Both constructors set it to 43000000; execute writes it as the int that follows the package
     * name.
     */
    public final int appId;

    /**
     * Set only by the token constructor; execute writes it to the parcel only when mode is not 0.
     */
    public String ticket;
    // 0: pre-login code request, otherwise temporary service token request
    public final int mode;

    /**
     * Pre-login code request: mode 0, with no extras and no ticket.
     */
    public ServiceTokenTask(Context context, PreLoginCallback callback) {
        super(context);
        appId = 43000000;
        mode = 0;
        extras = null;
        handler = callback;
    }

    /**
     * Temporary service token request: mode 1, carrying the ticket string and the extras bundle.
     */
    public ServiceTokenTask(Context context, String str, Bundle bundle, AccountTokenCallback callback) {
        super(context);
        appId = 43000000;
        mode = 1;
        this.ticket = str;
        this.extras = bundle;
        this.handler = callback;
    }

    /**
     * Result code 666 means success; every other code is mapped to an AuthError. For example, i =
     * 16 with a null bundle gives AuthError(56, ""), and i = 16 with a bundle that lacks errCode
     * gives code 56 with the message "access server return error".
     */
    public final void handleResult(int i, Bundle bundle) {
        switch (mode) {
            default:
                if (666 == i) {
                    // A successful result with no bundle is only logged, and no callback fires.
                    if (bundle == null) {
                        Logger.info("GetTemporaryServiceTokenTask", "dealGetTemporarySTResult request success but result bundle is null", true);

                    } else {
                        Logger.info("GetTemporaryServiceTokenTask", "dealGetTemporarySTResult request success", true);
                        if (handler == null) {
                            Logger.info("GetTemporaryServiceTokenTask", "onFinish : handler is null!", true);

                        } else {
                            Context context = this.context;
                            // Posts to the UI thread when the context is an Activity; otherwise
                            // the handler runs on the thread that delivered the result.
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(() -> handler.onFinish(bundle));
                            } else {
                                handler.onFinish(bundle);
                            }
                        }
                    }
                } else {
                    // Token-request mapping: 8 to 44, 0 to 31, 1 to 29, 2 to 30, 16 to the error
                    // the server sent, and any other code to 5.
                    AuthError authError;
                    if (8 == i) {
                        Logger.info("GetTemporaryServiceTokenTask", "dealGetTemporarySTResult call package no match", true);
                        authError = new AuthError(44, "the calling app package name was not matched");

                    } else if (i == 0) {
                        Logger.info("GetTemporaryServiceTokenTask", "dealPreLoginCodeResult Account has not login", true);
                        authError = new AuthError(31, "Account has not login");

                    } else if (1 == i) {
                        Logger.info("GetTemporaryServiceTokenTask", "dealPreLoginCodeResult signature invalid", true);
                        authError = new AuthError(29, "Signature invalid");

                    } else if (2 == i) {
                        // Code 2 maps without logging, unlike the other codes.
                        authError = new AuthError(30, "serviceToken invalid");

                    } else if (16 == i) {
                        Logger.info("GetTemporaryServiceTokenTask", "access server return error, retCode:" + i, true);
                        if (bundle != null) {
                            // Reads the server's errCode and errMsg, falling back to 56 and a
                            // generic message when a key is missing.
                            authError = new AuthError(bundle.getInt("errCode", 56), bundle.getString("errMsg", "access server return error"));
                        } else {
                            authError = new AuthError(56, "");
                        }

                    } else {
                        // This catch-all also covers -1, which only the pre-login branch treats
                        // separately.
                        authError = new AuthError(5, "service error");
                    }

                    onError(authError);
                }
                break;
            // The pre-login mapping differs from the token mapping: -1 maps to 70, and codes 0 and
            // 2 fall through to the generic error 5.
            case 0:
                if (666 == i) {
                    if (bundle == null) {
                        Logger.info("GetPreCodeTask", "dealPreLoginCodeResult request success but result bundle is null", true);
                        // The break leaves the switch, so no callback is called for an empty
                        // success bundle.
                        break;
                    } else {
                        Logger.info("GetPreCodeTask", "dealPreLoginCodeResult request success", true);
                        if (handler != null) {
                            Context context = this.context;
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(() -> handler.onFinish(bundle));
                            } else {
                                handler.onFinish(bundle);
                            }

                        } else {
                            String string = bundle.getString("preLoginCode");
                            ErrorCallback preLoginHandler = (ErrorCallback) (Object) ticket;
                            if (preLoginHandler == null) {
                                Logger.info("GetPreCodeTask", "onFinish : handler is null!", true);

                                break;
                            } else {
                                Context context = this.context;
                                if (context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(() -> preLoginHandler.onFinish());
                                } else {
                                    preLoginHandler.onFinish();
                                }

                                break;
                            }
                        }
                    }
                } else {
                    AuthError authError;
                    if (8 == i) {
                        Logger.info("GetPreCodeTask", "dealPreLoginCodeResult: call package no match", true);
                        authError = new AuthError(44, "the calling app package name was not matched");


                    } else if (-1 == i) {
                        // -1 reports that an account is already logged in, so no pre-login code is
                        // needed.
                        Logger.info("GetPreCodeTask", "dealPreLoginCodeResult honor id has logged in", true);
                        authError = new AuthError(70, "HonorAccount has login");


                    } else if (1 == i) {
                        Logger.info("GetPreCodeTask", "dealPreLoginCodeResult signature invalid", true);
                        authError = new AuthError(29, "Signature invalid");


                    } else if (16 == i) {
                        Logger.info("GetPreCodeTask", "access server return error, retCode:" + i, true);
                        if (bundle != null) {
                            authError = new AuthError(bundle.getInt("errCode", 56), bundle.getString("errMsg", "access server return error"));
                        } else {
                            authError = new AuthError(56, "");
                        }


                    } else {
                        authError = new AuthError(5, "service error");
                    }

                    // Errors go through onError, so the choice between the UI thread and the
                    // calling thread happens in one place.
                    onError(authError);
                    return;


                }
        }
    }

    @Override
    public final void execute() {
        // Set only when the request cannot be sent, and logged at the end of the method.
        String msg;
        if (mode == 0) {
            Logger.info("GetPreCodeTask", "GetPreCodeTask execute", true);
        } else {
            Logger.info("GetTemporaryServiceTokenTask", "GetPreCodeTask execute", true);
        }

        // getInstance may return null; in that case nothing is sent and no callback fires.
        AidlClientManager taskHandlerManagerAidl = AidlClientManager.getInstance(this.context);
        if (taskHandlerManagerAidl == null) {
            msg = "aidlClientManager is null";
        } else {
            if (this.context != null) {
                String packageName2 = this.context.getPackageName();
                // This binder is later cast to AccountServiceProxy, whose remote field carries the
                // transaction.
                ServiceBinder serviceBinder = taskHandlerManagerAidl.service;
                try {
                    int sdkVersion2 = this.appId;
                    String any = ticket;
                    Bundle data = this.extras;
                    TaskCallbackStub proxy;

                    // The stub's mode follows the task's mode: 0 for pre-login and 1 for the token
                    // request.
                    switch (this.mode) {
                        case 0:
                            proxy = new TaskCallbackStub(this, 0);
                            break;
                        default:
                            proxy = new TaskCallbackStub(this, 1);
                            break;
                    }

                    AccountServiceProxy taskHandlerList = (AccountServiceProxy) serviceBinder;
                    // Parcels come from a pool and must be recycled; the finally block recycles
                    // both, even when transact or readException throws.
                    Parcel parcelIn = Parcel.obtain();
                    Parcel parcelOut = Parcel.obtain();
                    try {
                        // The write order must match the order the service reads: interface token,
                        // package name, appId, ticket (only when mode is not 0), presence flag
                        // with bundle, then the callback binder.
                        parcelIn.writeInterfaceToken("com.hihonor.cloudservice.ICloudAccount");
                        parcelIn.writeString(packageName2);
                        parcelIn.writeInt(sdkVersion2);

                        // only the temporary service token request carries the ticket
                        if (mode != 0) {
                            parcelIn.writeString(any);
                        }

                        if (data != null) {
                            // A flag of 1 tells the reader that a bundle follows; a flag of 0
                            // means none was written.
                            parcelIn.writeInt(1);
                            data.writeToParcel(parcelIn, 0);
                        } else {
                            parcelIn.writeInt(0);
                        }
                        // The stub is passed as a binder so the service can call back later with
                        // the result.
                        parcelIn.writeStrongBinder(proxy);
                        // transaction 6 asks for the pre-login code, 7 for a temporary service token
                        if (!taskHandlerList.remote.transact(6 + mode, parcelIn, parcelOut, 0)) {
                            int code = ResultCodes.code;
                        }
                        // Rethrows any exception the service wrote into the reply before the
                        // method returns.
                        parcelOut.readException();
                        // Returning here skips the error log at the end, which is meant only for
                        // requests that were never sent.
                        return;
                    } finally {
                        parcelOut.recycle();
                        parcelIn.recycle();
                    }
                } catch (RemoteException e) {

                    // A RemoteException is only logged; onError is not called, so no callback
                    // reaches the handler on this path.
                    if (mode == 0)
                    {
                        Logger.info("GetPreCodeTask", "remote exception", true);
                    } else {
                        Logger.info("GetTemporaryServiceTokenTask", "remote exception", true);
                    }

                    return;
                }
            } else {
                msg = "context is null";
            }
        }
        // Reached only when the client manager or the context is null.
        if (mode == 0)
        {
            Logger.error("GetPreCodeTask", msg);
        } else {
            Logger.error("GetTemporaryServiceTokenTask", msg);
        }
    }


    @Override
    public final void onError(AuthError authError) {
        switch (mode) {
            case 0:

                ResultCallback resultHandler = this.handler;
                // In mode 0, a non-null handler takes priority; the CallbackRunnable path with
                // mode 1 is used only when handler is null.
                if (resultHandler == null && (ErrorCallback) (Object) ticket == null) {
                    Logger.info("GetPreCodeTask", "onError : handler is null!", true);
                } else if (resultHandler != null) {
                    Context context = this.context;
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new CallbackRunnable(this, authError, 0));
                    } else {
                        resultHandler.onResult(authError);
                    }
                } else {
                    Context context = this.context;
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new CallbackRunnable(this, authError, 1));
                    } else {
                        ((ErrorCallback) (Object) ticket).onError();
                    }
                }

                return;
            default:

                // Any mode other than 0 reports only to handler.
                ResultCallback tokenHandler = this.handler;
                if (tokenHandler == null) {
                    Logger.info("GetTemporaryServiceTokenTask", "onError : handler is null!", true);

                    return;
                }
                Context context2 = this.context;
                if (context2 instanceof Activity) {
                    ((Activity) context2).runOnUiThread(() -> tokenHandler.onResult(authError));
                    return;
                } else {
                    tokenHandler.onResult(authError);
                }
                return;
        }
    }

    @Override
    public final void onTimeout(AuthError authError) {
        // A null error is replaced with code 39, so onError always receives a non-null AuthError.
        if (authError == null) {
            authError = new AuthError(39, "timeout. retry again");
        }

        // Both branches differ only in the log tag; each routes the timeout through onError.
        switch (mode) {
            case 0:
                Logger.info("GetPreCodeTask", "timeout. retry again", true);
                onError(authError);
                return;

            default:
                Logger.info("GetTemporaryServiceTokenTask", "timeout. retry again", true);
                onError(authError);
                return;
        }
    }
}
