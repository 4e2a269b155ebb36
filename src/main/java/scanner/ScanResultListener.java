/*
 * Callback that takes a raw ArrayList, so the listener must cast its elements.
 */
package scanner;

import java.util.ArrayList;

/**
 * Takes the codes the engine found in one frame or picture (an empty list when none).
 */
public interface ScanResultListener {
    void handleScanResult(ArrayList results);
}
