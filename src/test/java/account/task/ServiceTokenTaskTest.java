package account.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import account.domain.AccountTokenCallback;
import account.domain.PreLoginCallback;

import auth.AuthError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.callbacks.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class ServiceTokenTaskTest {
    private final List<Object> results = new ArrayList<>();

    private final ResultCallback recorder = new ResultCallback() {
        @Override
        public void onResult(AuthError error) {
            results.add(error.errorCode);
        }

        @Override
        public void onFinish(Bundle bundle) {
            results.add(bundle);
        }
    };

    private ServiceTokenTask preCodeTask() {
        ServiceTokenTask task = new ServiceTokenTask(RuntimeEnvironment.getApplication(), new PreLoginCallback(null));
        task.handler = recorder;
        return task;
    }

    private ServiceTokenTask tokenTask() {
        ServiceTokenTask task = new ServiceTokenTask(RuntimeEnvironment.getApplication(), "pre-code", new Bundle(),
                new AccountTokenCallback(null, "pre-code"));
        task.handler = recorder;
        return task;
    }

    private Object resultOf(ServiceTokenTask task, int code, Bundle bundle) {
        results.clear();
        task.handleResult(code, bundle);
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void temporaryTokenResultCodesMapToAuthErrors() {
        Bundle server = new Bundle();
        server.putInt("errCode", 77);
        server.putString("errMsg", "refused");
        assertEquals(44, resultOf(tokenTask(), 8, null));
        assertEquals(31, resultOf(tokenTask(), 0, null));
        assertEquals(29, resultOf(tokenTask(), 1, null));
        assertEquals(30, resultOf(tokenTask(), 2, null));
        assertEquals(77, resultOf(tokenTask(), 16, server));
        assertEquals(56, resultOf(tokenTask(), 16, null));
        assertEquals(5, resultOf(tokenTask(), -1, null));
    }

    @Test
    public void preLoginCodeResultCodesMapToAuthErrors() {
        assertEquals(44, resultOf(preCodeTask(), 8, null));
        assertEquals(70, resultOf(preCodeTask(), -1, null));
        assertEquals(29, resultOf(preCodeTask(), 1, null));
        assertEquals(56, resultOf(preCodeTask(), 16, null));
        assertEquals(5, resultOf(preCodeTask(), 0, null));
        assertEquals(5, resultOf(preCodeTask(), 2, null));
    }

    @Test
    public void successHandsOverTheBundleOnlyWhenThereIsOne() {
        Bundle bundle = new Bundle();
        assertSame(bundle, resultOf(tokenTask(), 666, bundle));
        assertSame(bundle, resultOf(preCodeTask(), 666, bundle));
        assertEquals(null, resultOf(tokenTask(), 666, null));
        assertEquals(null, resultOf(preCodeTask(), 666, null));
    }
}
