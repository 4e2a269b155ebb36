/*
 * Relays the code engine's callbacks to MainPresenter: bind results set its two flags, and found
 * codes go to handleScanResult.
 */
package callback;

import java.util.ArrayList;

import torvebex.scan.MainPresenter;

/**
 * The scanning screen's side of the code engine: whether the engine service is bound, and the codes it found.
 */
public final class ScanResultCallback {
    public final int mode;
    public final MainPresenter presenter;

    public ScanResultCallback(int mode, MainPresenter presenter) {
        this.mode = mode;
        this.presenter = presenter;
    }

    /**
     * A bound engine makes the presenter hand frames to it; an unbound one stops that.
     */
    public void onBindResult(boolean bound) {
        // Both flags take the same value, so after a lost binding neither readiness nor handling
        // stays set.
        presenter.isEngineReady.set(bound);
        presenter.isHandling.set(bound);
    }

    public void onScanResult(ArrayList results) {
        presenter.handleScanResult(results);
    }
}
