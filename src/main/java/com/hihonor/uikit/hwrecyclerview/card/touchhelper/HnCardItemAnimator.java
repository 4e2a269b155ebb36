/*
 * Shortens DefaultItemAnimator's move and change animations in proportion to how far a row moves.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of card lists that move a row step by step: the move and change durations are
 * shared out over the steps of the move, so a long move takes no longer than one step.
 */
public class HnCardItemAnimator extends DefaultItemAnimator {
    private static final long MOVE_DURATION = 250L;

    public void setChangeDuration(int fromPosition, int toPosition) {
        // Moving from 2 to 7 is five steps of 50 ms each; equal positions count as one step of 250
        // ms, and 250/3 truncates to 83.
        long steps = Math.max(1, Math.abs(toPosition - fromPosition));
        setMoveDuration(MOVE_DURATION / steps);
        // With a long argument, this calls the inherited setChangeDuration(long), not itself.
        setChangeDuration(MOVE_DURATION / steps);
    }
}
