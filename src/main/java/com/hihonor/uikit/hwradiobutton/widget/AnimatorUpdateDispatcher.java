/*
 * Routes each ValueAnimator frame to one handler, picked by the mode fixed at construction. Modes
 * 0 and 1 cast the target to TextView and pass it to HnRadioGroup's previous- or current-button
 * text-color callbacks. Any other mode casts the target to BroadcastSession.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import drawable.ToggleState;
import drawable.BroadcastSession;

import render.Notifier;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener
{

    public AnimatorUpdateDispatcher(Drawable.Callback callback, int mode)
    {
        this.mode = mode;
        target = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator)
    {
        // mode 0 and 1 animate the text color of the previous and current button,
        // any other mode refreshes the target drawable
        switch(mode)
        {
        case 0:
            HnRadioGroup.onPrevColorUpdate((TextView)target, animator);
            break;

        case 1:
            HnRadioGroup.onCurrentColorUpdate((TextView)target, animator);
            break;

        default:
            // The cast fails with ClassCastException if a non-BroadcastSession target is given
            // with a mode other than 0 or 1.
            BroadcastSession session = (BroadcastSession)target;
            // Only the ENABLED state redraws the drawable. Otherwise the settings value is pushed
            // to the notifier, if one is set.
            if(session.state == ToggleState.ENABLED)
            {
                session.invalidateSelf();
            } else {
                Notifier notifier = session.notifier;
                if(notifier != null)
                    notifier.update(session.settings.value());
            }
            break;
        }
    }

    public final int mode;
    public final Drawable.Callback target;
}
