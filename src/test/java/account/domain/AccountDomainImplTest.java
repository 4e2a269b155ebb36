package account.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import account.AccountInfo;
import account.AccountSite;
import account.AccountToken;

import aidl.AidlClientManager;

import com.hihonor.nearby.PhoneServices;

import tasks.BaseTask;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import reporting.ErrorReporter;

@RunWith(RobolectricTestRunner.class)
public class AccountDomainImplTest {
    private Application app;

    private AccountDomainImpl domain;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        domain = new AccountDomainImpl(app);
        // Failures are reported; a long delay keeps the stored reports from being sent.
        ErrorReporter.start(app, 60_000L);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("account.user");
    }

    private void installAccountApp(String user) {
        if (user != null) {
            System.setProperty("account.user", user);
        }
        PhoneServices.installAccountApp(app);
    }

    private AccountCalls.SilentService answerNothing() {
        AccountCalls.SilentService service = new AccountCalls.SilentService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AidlClientManager.ACTION).setPackage(AidlClientManager.PACKAGE),
                new ComponentName(AidlClientManager.PACKAGE, "silent"), service);
        return service;
    }

    @Test
    public void originGetsAPreLoginCodeWithItsSite() {
        installAccountApp(null);

        AccountSite site = (AccountSite) AccountCalls.await(0, 0, domain::getPreLoginCode);

        assertFalse(site.preCode.isEmpty());
        assertEquals(Integer.valueOf(1), site.siteId);
    }

    @Test
    public void preLoginCodeFailsWithoutAccountAppOrWhenSignedInOrWithoutNetwork() {
        assertNull(((AccountSite) AccountCalls.await(0, 0, domain::getPreLoginCode)).preCode);
        assertEquals(34, AccountCalls.lastErrorCode());

        installAccountApp("13800000000");
        assertNull(((AccountSite) AccountCalls.await(0, 0, domain::getPreLoginCode)).preCode);
        assertEquals(70, AccountCalls.lastErrorCode());

        AccountCalls.connect(app, false);
        assertNull(((AccountSite) AccountCalls.await(0, 0, domain::getPreLoginCode)).preCode);
        assertEquals(5, AccountCalls.lastErrorCode());
    }

    @Test
    public void signedInAssistGetsATemporaryTokenForTheCode() {
        installAccountApp("13800000000");

        AccountToken token = (AccountToken) AccountCalls.await(2, 0,
                forwarder -> domain.getTemporaryServiceToken(new AccountSite("pre-code", 7), forwarder));

        assertFalse(token.token.isEmpty());
        assertEquals("13800000000", token.userAccount);
        assertFalse(token.accountType.isEmpty());
        assertEquals("pre-code", token.preCode);
        assertEquals(Integer.valueOf(7), token.siteId);
    }

    @Test
    public void temporaryTokenWithoutCodeFailsAndSendsNothing() {
        installAccountApp("13800000000");
        AccountCalls.SilentService service = answerNothing();

        assertNull(AccountCalls.await(2, 0,
                forwarder -> domain.getTemporaryServiceToken(new AccountSite(null, 7), forwarder)));

        assertEquals(44, AccountCalls.lastErrorCode());
        assertEquals(0, service.requests);
    }

    @Test
    public void temporaryTokenFailsWhenSignedOut() {
        installAccountApp(null);

        assertNull(AccountCalls.await(2, 0,
                forwarder -> domain.getTemporaryServiceToken(new AccountSite("pre-code", 7), forwarder)));

        assertEquals(31, AccountCalls.lastErrorCode());
    }

    @Test
    public void originLogsInWithTheTemporaryToken() {
        installAccountApp(null);

        AccountInfo info = (AccountInfo) AccountCalls.await(3, 0, forwarder -> domain.loginByTempServiceToken(
                new AccountToken("token", "user@example.com", "email", "pre-code", 1), forwarder));

        assertEquals(new AccountInfo("user@example.com", "user@example.com"), info);
    }

    @Test
    public void refusedLoginIsReported() throws Exception {
        installAccountApp(null);

        assertNull(AccountCalls.await(3, 0, forwarder -> domain.loginByTempServiceToken(
                new AccountToken("", "user@example.com", "email", "pre-code", 1), forwarder)));

        assertEquals(30, AccountCalls.lastErrorCode());
        assertTrue(awaitFile(ErrorReporter.eventsDir, "907800006_UE_"));
    }

    @Test
    public void unansweredRequestTimesOut() {
        installAccountApp(null);
        AccountCalls.SilentService service = answerNothing();

        AccountSite site = (AccountSite) AccountCalls.await(0, BaseTask.TIMEOUT_MILLIS, domain::getPreLoginCode);

        assertEquals(1, service.requests);
        assertNull(site.preCode);
        assertEquals(39, AccountCalls.lastErrorCode());
    }

    private static boolean awaitFile(File dir, String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String[] names = dir.list();
            if (names != null) {
                for (String name : names) {
                    if (name.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
