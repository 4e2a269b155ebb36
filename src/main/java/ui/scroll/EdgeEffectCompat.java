package ui.scroll;

import android.widget.EdgeEffect;

/**
 * Static helper only. pull passes both arguments unchanged to EdgeEffect.onPull.
 */
public abstract class EdgeEffectCompat {
    /**
     * Update the effect with swipe displacement data.
     *
     * @param effect the edge effect to update
     * @param deltaDistance change in distance since the last call
     * @param displacement position of contact along the edge
     */
    public static void pull(EdgeEffect effect, float deltaDistance, float displacement) {
        effect.onPull(deltaDistance, displacement);
    }
}
