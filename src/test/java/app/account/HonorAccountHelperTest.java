package app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hihonor.nearby.PhoneServices;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import model.LoginUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HonorAccountHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("account.user");
    }

    /** Sets whether this phone's mobile and Wi-Fi networks are connected. */
    private void connect(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    private int check(String api) {
        auth.AuthError error = HonorAccountHelper.checkAccountAvailable(app, api);
        return error == null ? 0 : error.errorCode;
    }

    @Test
    public void availabilityIsCheckedNetworkThenAppThenFeatureThenSignIn() {
        connect(false);
        assertEquals(12, HonorAccountHelper.checkAccountAvailable(null, "getPreLoginCode").errorCode);
        assertEquals(5, check("getPreLoginCode"));

        connect(true);
        assertEquals(34, check("getPreLoginCode"));

        PackageInfo app2 = new PackageInfo();
        app2.packageName = "com.hihonor.id";
        shadowOf(app.getPackageManager()).installPackage(app2);
        assertEquals(35, check("getPreLoginCode"));

        System.setProperty("account.user", "13800000000");
        PhoneServices.installAccountApp(app);
        assertEquals(70, check("getPreLoginCode"));
        assertEquals(0, check("getTemporaryServiceToken"));

        AccountManager.get(app).removeAccountExplicitly(new Account("13800000000", "com.hihonor.id"));
        assertEquals(0, check("getPreLoginCode"));
    }

    @Test
    public void localAccountIsReadFromAccountsXml() throws Exception {
        assertEquals(0, HonorAccountHelper.loadAccounts(app).length);

        File file = new File(app.getFilesDir(), "accounts.xml");
        Files.write(file.toPath(), ("<accounts><account userId=\"10086\" accountName=\"user@example.com\" "
                + "loginUserName=\"User\"/><account userId=\"2\" accountName=\"other\"/></accounts>")
                .getBytes(StandardCharsets.UTF_8));
        LoginUserInfo[] accounts = HonorAccountHelper.loadAccounts(app);

        assertEquals(1, accounts.length);
        assertEquals(9, accounts[0].type);
        HonorAccountHelper helper = (HonorAccountHelper) accounts[0].helper;
        assertEquals("user@example.com", helper.account.accountName);
        assertEquals("User", helper.account.loginUserName);
        assertEquals(0, HonorAccountHelper.indexOfAccount(accounts, "10086"));
        assertEquals(-1, HonorAccountHelper.indexOfAccount(accounts, "2"));
    }

    @Test
    public void brokenAccountsXmlReadsAsNoAccount() throws Exception {
        Files.write(new File(app.getFilesDir(), "accounts.xml").toPath(), "<accounts><acc".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, HonorAccountHelper.loadAccounts(app).length);
    }
}
