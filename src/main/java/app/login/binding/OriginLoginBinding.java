/*
 * Drives the origin login screen from five live-data fields of an OriginActivityModel and sends
 * two clicks back to the model's stored actions. Each live-data field gets its own observer slot
 * (0 to 4) and dirty bit (0x1 to 0x10). onFieldChange sets that bit, and executeBindings then
 * rereads only the groups whose mask it hits, registers the live data again and updates its views.
 * Bit 0x80 forces a full rebind and is set by the constructor, and 0x20 appears with it in every
 * field group mask. The click listeners are attached once, and the model is read only at click
 * time.
 */
package app.login.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.MutableLiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickCallbackHandler;
import callback.OnClickListener;
import kotlin.jvm.functions.Function0;
import util.Checks;
import kotlin.jvm.internal.Intrinsics;

/**
 * Data binding for the origin login layout
 *
 */
public final class OriginLoginBinding extends BaseOriginBinding implements ClickCallbackHandler {
    /**
     * Gives four views that are found by id fixed slots 7 to 10, so mapBindings finds them without
     * binding tags; slots 0 to 6 come from the layout's tags.
     */
    public static final SparseIntArray LABEL_IDS = new SparseIntArray();

    /**
     * Id 2; attached to titleText, so clicking the title runs the model's primaryAction.
     */
    public final OnClickListener cancelListener;

    /**
     * Id 1; attached to actionButton, so clicking it runs the model's secondaryAction.
     */
    public final OnClickListener confirmListener;

    public long mDirtyFlags = -1L;


    static {
        LABEL_IDS.put(R.id.login_origin_logo, 7);
        LABEL_IDS.put(R.id.login_title_container, 8);
        LABEL_IDS.put(R.id.nav_host_fragment, 9);
        LABEL_IDS.put(R.id.login_manual_statements, 10);
    }

    public OriginLoginBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 11, null, LABEL_IDS));
    }

    // the bound views are mapped once and handed over here
    private OriginLoginBinding(View root, Object[] bindings) {
        // Slots map to the base as: 6 title, 4 content, 0 root, 5 button, 7 animation, 3
        // statement, 1 container, 2 toolbar.
        super(root,
                (HwTextView) bindings[6],
                (HwColumnLinearLayout) bindings[4],
                (ConstraintLayout) bindings[0],
                (HwButton) bindings[5],
                (LottieAnimationView) bindings[7],
                (HwTextView) bindings[3],
                (ConstraintLayout) bindings[1],
                (HwToolbar) bindings[2]);
        HwColumnLinearLayout manualStatements = (HwColumnLinearLayout) bindings[10];
        HwColumnLinearLayout titleContainer = (HwColumnLinearLayout) bindings[8];
        FragmentContainerView navHostFragment = (FragmentContainerView) bindings[9];

        // Only the tagged views are cleared; the animation view is skipped because it was found by
        // id, not by a binding tag.
        titleText.setTag(null);
        contentLayout.setTag(null);
        loginRoot.setTag(null);
        actionButton.setTag(null);
        statementText.setTag(null);
        containerLayout.setTag(null);
        toolbar.setTag(null);

        setRootTag(root);

        // The ids 1 and 2 are the values _internalCallbackOnClick tests as sourceId.
        cancelListener = new OnClickListener(2, this);
        confirmListener = new OnClickListener(1, this);
        synchronized (this) {
            // Only the full-rebind bit is set. Every group mask below includes 0x80, so the first
            // pass reads all five live-data fields and attaches the listeners.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        OriginActivityModel uiModel = model;

        String statementValue = null;
        Object originVisible = null;
        Object assistVisible = null;
        Object confirmVisible = null;
        Boolean loginContent = null;
        MutableLiveData origin = null;
        MutableLiveData content = null;
        MutableLiveData assist = null;
        MutableLiveData confirm = null;
        MutableLiveData statement = null;

        boolean originVisibleValue = false;
        boolean assistVisibleValue = false;
        boolean confirmVisibleValue = false;
        int loginSelectVisibility = 0;

        // 0xbf is 0x80 | 0x20 | 0x1f, meaning a full rebind, the model bit or any of the five
        // field bits; without one of them nothing is read.
        if ((dirtyFlags & 0xbfL) != 0L) {

            // 0xa1 is 0x80 | 0x20 | 0x1, meaning a full rebind, the model bit or an originVisible
            // change.
            if ((dirtyFlags & 0xa1L) != 0L) {
                if (uiModel != null) {
                    // read uiModel.originVisible
                    origin = uiModel.originVisible;
                }

                // Registers the observed value under local id 0 so its changes reach onFieldChange(0, ...);
                // passing null drops a previous observation.
                updateLiveDataRegistration(0, origin);


                if (origin != null) {
                    // read uiModel.originVisible.getValue()
                    originVisible = origin.getValue();
                }

                // Any non-null value counts, including Boolean.FALSE, so the toolbar state follows
                // whether originVisible holds a value, not what it holds.
                originVisibleValue = originVisible != null;
            }
            if ((dirtyFlags & 0xa2L) != 0L) {

                if (uiModel != null) {
                    // read uiModel.loginContent
                    content = uiModel.loginContent;
                }

                updateLiveDataRegistration(1, content);


                if (content != null) {
                    // read uiModel.loginContent.getValue()
                    loginContent = (Boolean) content.getValue();
                }

                // A null or absent value is treated as false, so both layouts stay GONE until
                // loginContent is true.
                boolean loginContentBoolean = loginContent == null ? false : loginContent;
                if ((dirtyFlags & 0xa2L) != 0) {
                    // Records the chosen branch in the local flags, 0x200 for true and 0x100 for
                    // false. The update checks below test none of these bits, so they don't change
                    // which views are set.
                    dirtyFlags |= loginContentBoolean ? 0x200L : 0x100L;
                }


                // read loginContent ? View.VISIBLE : View.GONE
                loginSelectVisibility = loginContentBoolean ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xa4L) != 0L) {

                if (uiModel != null) {
                    // read uiModel.assistVisible
                    assist = uiModel.assistVisible;
                }

                updateLiveDataRegistration(2, assist);


                if (assist != null) {
                    // read uiModel.assistVisible.getValue()
                    assistVisible = assist.getValue();
                }

                // Same non-null rule as originVisible: any stored value yields true for the action
                // button state.
                assistVisibleValue = assistVisible != null;
            }

            if ((dirtyFlags & 0xa8L) != 0L) {

                if (uiModel != null) {
                    // read uiModel.leftButton
                    confirm = uiModel.leftButton;
                }

                updateLiveDataRegistration(3, confirm);


                // The string value of leftButton ends up as the statement text; it is null when
                // the model or the value is missing.
                if (confirm != null) {
                    // read uiModel.leftButton.getValue()
                    statementValue = (String) confirm.getValue();
                }
            }
            if ((dirtyFlags & 0xb0L) != 0L) {

                if (uiModel != null) {
                    // read uiModel.confirmVisible
                    statement = uiModel.confirmVisible;
                }

                updateLiveDataRegistration(4, statement);


                if (statement != null) {
                    // read uiModel.confirmVisible.getValue()
                    confirmVisible = statement.getValue();
                }

                // Non-null test again; this result is applied to titleText.
                confirmVisibleValue = confirmVisible != null;
            }
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            Checks.applyState(this.titleText, confirmVisibleValue);
        }
        // The listeners depend on no model data, so they are set only on a full rebind; a model
        // swap alone does not reattach them.
        if ((dirtyFlags & 0x80L) != 0) {
            this.titleText.setOnClickListener(this.cancelListener);
            this.actionButton.setOnClickListener(this.confirmListener);
        }
        // Both layouts get the same visibility, so they show and hide together.
        if ((dirtyFlags & 0xa2L) != 0) {
            this.contentLayout.setVisibility(loginSelectVisibility);
            this.containerLayout.setVisibility(loginSelectVisibility);
        }
        if ((dirtyFlags & 0xa4L) != 0) {
            Checks.applyState(this.actionButton, assistVisibleValue);
        }
        if ((dirtyFlags & 0xa8L) != 0) {
            TextViewBindingAdapter.setText(this.statementText, statementValue);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            Checks.applyState(this.toolbar, originVisibleValue);
        }
    }

    /** Source 1 is the button (the model's secondary action), source 2 the text under it (its primary action). */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        OriginActivityModel uiModel = model;
        // A click before a model is set, or when the chosen live data holds null, does nothing.
        if (uiModel == null) {
            return;
        }
        // Any id other than 1 falls to primaryAction. The live data's current value is cast to a
        // Kotlin Function0 and invoked with no arguments.
        Function0 action = (Function0) (sourceId == 1 ? uiModel.secondaryAction : uiModel.primaryAction).getValue();
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Slot ids match the order used in executeBindings: 0 originVisible, 1 loginContent, 2
        // assistVisible, 3 leftButton, 4 confirmVisible. An unknown id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeUiModelOriginVisible((MutableLiveData) object, fieldId);
            case 1:
                return onChangeUiModelLoginContent((MutableLiveData) object, fieldId);
            case 2:
                return onChangeUiModelAssistVisible((MutableLiveData) object, fieldId);
            case 3:
                return onChangeUiModelLeftButton((MutableLiveData) object, fieldId);
            case 4:
                return onChangeUiModelConfirmVisible((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeUiModelOriginVisible(MutableLiveData UiModelOriginVisible, int fieldId) {
        // Each handler sets only its own field bit for field id 0, the whole-value change, and
        // returns true so a rebind is scheduled. For example, a loginContent change sets 0x2,
        // which hits only the 0xa2 group.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelLoginContent(MutableLiveData UiModelLoginContent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelAssistVisible(MutableLiveData UiModelAssistVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelLeftButton(MutableLiveData UiModelLeftButton, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelConfirmVisible(MutableLiveData UiModelConfirmVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
}
