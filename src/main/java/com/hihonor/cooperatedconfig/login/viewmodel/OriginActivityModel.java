/*
 * Each paired field is assigned the same MutableLiveData object, so a value set under one name is
 * what observers of the other receive. The action fields hold Function0 callbacks, and their
 * comments tie a control's visibility to an action being set. Only qrcodeBitmap is a plain field,
 * and connectionState is resolved lazily from the repository.
 */
package com.hihonor.cooperatedconfig.login.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import assist.OriginRepository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * The origin screens' shared state. The fragments set what each screen shows under one name and the
 * layouts read it under another: those pairs are one LiveData.
 */
public final class OriginActivityModel extends ViewModel {
    public final Context context;
    public final SavedStateHandle savedStateHandle;
    public final OriginRepository repository;

    /** The QR code's picture, while the QR screen shows it. */
    public Bitmap qrcodeBitmap;

    /** The screen's title (the title line of the host layout). */
    public final MutableLiveData<String> titleText = new MutableLiveData<>();
    public final MutableLiveData<String> leftButton = titleText;

    /** The toolbar's home action; the toolbar shows while there is one. */
    public final MutableLiveData<Function0> homeAction = new MutableLiveData<>();
    /**
     * originVisible is homeAction itself, so the toolbar's visibility comes from whether an action
     * is set, with no separate Boolean.
     */
    public final MutableLiveData<Function0> originVisible = homeAction;

    /** Cancel and leave (the host's lower text); shown while set. */
    public final MutableLiveData<Function0> primaryAction = new MutableLiveData<>();
    public final MutableLiveData<Function0> confirmVisible = primaryAction;

    /** The screen's own step (the host's button); shown while set. */
    public final MutableLiveData<Function0> secondaryAction = new MutableLiveData<>();
    public final MutableLiveData<Function0> assistVisible = secondaryAction;

    /** What the nearby screen's retry link runs. */
    public final MutableLiveData<Function0> retryAction = new MutableLiveData<>();

    /** Whether the host shows its lower part (the domestic entry). */
    public final MutableLiveData<Boolean> showDomesticEntry = new MutableLiveData<>();
    /**
     * loginContent is showDomesticEntry itself, so one value drives both names.
     */
    public final MutableLiveData<Boolean> loginContent = showDomesticEntry;

    public final MutableLiveData<Boolean> animationEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginSuccess = new MutableLiveData<>();

    /** The logging-in screen's message. */
    public final MutableLiveData<String> processText = new MutableLiveData<>();
    public final MutableLiveData<String> message = processText;

    /** The nearby screen: no phone found (the fail picture instead of the search animation). */
    public final MutableLiveData<Boolean> flush = new MutableLiveData<>();
    /**
     * deviceFound is this same object, so it carries the no-phone-found flag described above.
     */
    public final MutableLiveData<Boolean> deviceFound = flush;

    /** The nearby screen's state line. */
    public final MutableLiveData<String> firstShow = new MutableLiveData<>();
    public final MutableLiveData<String> actionLabel = firstShow;

    /** The nearby screen's "not connected" statement with its retry link, and whether it shows. */
    public final MutableLiveData<SpannableString> firstTextBold = new MutableLiveData<>();
    public final MutableLiveData<SpannableString> statements = firstTextBold;
    public final MutableLiveData<Boolean> secondShow = new MutableLiveData<>();
    public final MutableLiveData<Boolean> statementVisible = secondShow;

    /** The nearby screen's countdown line. */
    public final MutableLiveData<String> thirdShow = new MutableLiveData<>();

    /** The nearby search's countdown in seconds, from the session manager. */
    public final Lazy<MutableLiveData<Integer>> connectionState;

    public OriginActivityModel(Context context, SavedStateHandle savedStateHandle, OriginRepository repository) {
        this.context = context;
        this.savedStateHandle = savedStateHandle;
        this.repository = repository;
        // The lambda captures repository, so the manager's taskQueue is reached only on the first
        // read of connectionState, and every later read returns that same LiveData.
        this.connectionState = LazyKt.lazy(() -> repository.getManager().taskQueue.liveIndex);
    }
}
