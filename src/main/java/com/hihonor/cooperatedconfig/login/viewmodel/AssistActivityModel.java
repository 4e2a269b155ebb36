/*
 * The three handle fields are one SavedStateHandle, and the three getters are one lookup, so all
 * of them read and write the same state.
 */
package com.hihonor.cooperatedconfig.login.viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import link.NearbyInfo;

/**
 * The assist screens' shared state, kept in the saved state: the nearby device that asked
 * (ASSIST_NEARBY), the Wi-Fi settings handed over (ASSIST_WIFI_CONFIG) and the PIN read from the QR
 * code (ASSIST_PIN_CODE).
 */
public final class AssistActivityModel extends ViewModel {
    public final SavedStateHandle savedState;
    public final SavedStateHandle stateHandle;
    public final SavedStateHandle configStore;

    public AssistActivityModel(SavedStateHandle savedStateHandle) {
        this.savedState = savedStateHandle;
        this.stateHandle = savedStateHandle;
        this.configStore = savedStateHandle;
    }

    public final NearbyInfo getNearby() {
        // The cast gives null when ASSIST_NEARBY was never set; a stored value of another type
        // throws ClassCastException.
        return (NearbyInfo) savedState.get("ASSIST_NEARBY");
    }

    public final NearbyInfo getNearbyInfo() {
        return getNearby();
    }

    public final NearbyInfo getDevice() {
        return getNearby();
    }
}
