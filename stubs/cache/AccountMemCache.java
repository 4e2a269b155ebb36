// Stand-in for the vendor account SDK's in-memory account cache, which the first commit lacks: one
// cache an application, holding the account read last.
package cache;

import android.content.Context;

import model.AccountInfo;

public final class AccountMemCache {
    private static AccountMemCache instance;

    public final Context context;

    public AccountInfo account;

    private AccountMemCache(Context context) {
        this.context = context;
    }

    public static synchronized AccountMemCache getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AccountMemCache(app);
        }
        return instance;
    }

    public synchronized void saveAccount(AccountInfo account) {
        this.account = account;
    }
}
