/*
 * A click handler for a text span on the origin screen. It reads the model's retry action at the
 * moment of the click, so whatever action is set at that point is the one that runs.
 */
package actions;

import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click action on the origin screen's text. Kind 1 is the "retry" link shown once the nearby search
 * has found nothing: it runs the model's retry action.
 */
public final class ModelAction implements Function0 {
    public final OriginActivityModel model;
    public final int kind;

    public ModelAction(OriginActivityModel model, int kind) {
        this.model = model;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 1 is the retry link: it runs the screen's retry action (the nearby screen's finishes with 80).
        Function0 action = model.retryAction.getValue();
        // If no retry action has been set yet, the click does nothing.
        if (action != null) {
            action.invoke();
        }
        // Unit is returned because the Function0 contract needs a value.
        return Unit.INSTANCE;
    }
}
