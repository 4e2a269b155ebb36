// Stand-in for the vendor account SDK's account file (accounts.xml under the files dir), which the
// first commit lacks. The file's layout is this stand-in's own: an <accounts> element holding one
// <account userId="…" accountName="…" loginUserName="…"/> element an account.
package store;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import model.AccountInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AccountFileStore {
    private static AccountFileStore instance;

    public final Context context;

    private AccountFileStore(Context context) {
        this.context = context;
    }

    public static synchronized AccountFileStore getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AccountFileStore(context);
        }
        return instance;
    }

    /** The accounts of the file, in file order. */
    public static ArrayList<AccountInfo> readAccounts(XmlPullParser parser, Context context)
            throws XmlPullParserException, IOException {
        ArrayList<AccountInfo> accounts = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "account".equals(parser.getName())) {
                AccountInfo account = new AccountInfo();
                account.userId = parser.getAttributeValue(null, "userId");
                account.accountName = parser.getAttributeValue(null, "accountName");
                account.loginUserName = parser.getAttributeValue(null, "loginUserName");
                accounts.add(account);
            }
        }
        return accounts;
    }
}
