/*
 * Checks the dependency graph of MainApp by reaching into the generated SingletonCImpl and its
 * provider fields. The tests read the component from the Robolectric application, so it is the
 * graph the app built at start-up. One test compares instances from repeated provider gets to
 * check scoping. Another builds view models from a SavedStateHandle through the retained and
 * view-model components. The last runs the CrashHandler directly against a recording next handler.
 */
package di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import assist.OriginRepository;
import assist.OriginSession;

import com.hihonor.cooperatedconfig.MainApp;
import com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import link.NearbyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's DI graph as MainApp builds it: one repository per app, a fresh session per request, the
 * view models with their arguments, and the crash handler that MainApp installs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class AppGraphTest {

    private SingletonCImpl component() {
        return (SingletonCImpl) ((MainApp) RuntimeEnvironment.getApplication()).generatedComponent();
    }

    @Test
    public void oneRepositoryPerAppAndAFreshSessionPerRequest() {
        SingletonCImpl component = component();
        OriginRepository origin = (OriginRepository) component.originRepositoryProvider.get();
        // Two gets returning the same object show that both repositories are held once per
        // component.
        assertSame(origin, component.originRepositoryProvider.get());
        assertSame(component.assistRepositoryProvider.get(), component.assistRepositoryProvider.get());
        // The repository's own providers build on each get: every session is new.
        OriginSession first = (OriginSession) origin.sessionProvider.get();
        assertNotSame(first, origin.sessionProvider.get());
        // The manager is kept by the repository; repeated calls return the same object.
        assertSame(origin.getManager(), origin.getManager());
    }

    @Test
    public void viewModelsGetTheHandleAndTheAppsRepository() {
        SingletonCImpl component = component();
        // The retained component is built from the singleton one and passed as the parent of the
        // view-model component.
        ActivityRetainedCImpl retained = (ActivityRetainedCImpl) component.retainedComponentBuilder().build();
        SavedStateHandle handle = new SavedStateHandle();
        NearbyInfo nearby = new NearbyInfo("hash", "Old phone", "11:11:11:11:11:11", "4", "00", "DEVICE_APPEAR");
        // Stored under "ASSIST_NEARBY", the key from which AssistActivityModel is expected to take
        // its nearby device.
        handle.set("ASSIST_NEARBY", nearby);
        ViewModelModels models = (ViewModelModels) new ViewModelCImpl(component, retained)
                .savedStateHandle(handle).build();
        // The map is keyed by each view model's fully qualified class name, and each get on a
        // provider builds a view model.
        Map<String, Provider<androidx.lifecycle.ViewModel>> map = models.getHiltViewModelMap();

        OriginActivityModel origin = (OriginActivityModel) map.get(OriginActivityModel.class.getName()).get();
        assertSame(handle, origin.savedStateHandle);
        // The view model gets the same repository the singleton provider hands out, not a copy of
        // its own.
        assertSame(component.originRepositoryProvider.get(), origin.repository);
        assertSame(RuntimeEnvironment.getApplication(), origin.context);
        AssistActivityModel assist = (AssistActivityModel) map.get(AssistActivityModel.class.getName()).get();
        assertSame(nearby, assist.getNearby());
    }

    @Test
    public void crashHandlerLogsThenPassesTheErrorOn() {
        // MainApp has already installed its handler as the default by the time the test runs.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        List<Throwable> passedOn = new ArrayList<>();
        // A new handler whose next handler only records errors, so the real default handler is
        // never invoked.
        CrashHandler handler = new CrashHandler((thread, error) -> passedOn.add(error));
        RuntimeException error = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), error);
        assertEquals(1, passedOn.size());
        assertSame(error, passedOn.get(0));
        // ShadowLog collects android.util.Log output, so the test can check that the error was
        // logged before being passed on.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("UncaughtException")));
    }
}
