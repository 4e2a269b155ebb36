// Stand-in for the vendor analytics SDK's PreloadReporter, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import java.util.HashMap;

import app.common.AppEnv;
import app.receiver.Task;

/**
 * Sends preinstall events to the preload URLs of the settings, trying them in order until one
 * answers 200.
 */
public final class PreloadReporter {
    private static final PreloadReporter INSTANCE = new PreloadReporter();

    public static PreloadReporter getInstance() {
        return INSTANCE;
    }

    /** The last result, or -100 with no URL. */
    public Task post(String urlTag, HashMap headers, byte[] data) {
        Task result = new Task(-100, "", 6);
        for (String url : SenderRegistry.getInstance().settings.preloadUrls.clone()) {
            result = AppEnv.postRequest(url, headers, data);
            if (result.getCode() == 200) {
                break;
            }
        }
        return result;
    }
}
