// Stand-in for the vendor UI kit's drag helper (HnItemTouchHelper): AndroidX's ItemTouchHelper whose
// callback also gives the drop-target threshold and, when a dragged row is let go, the recover
// animation and its interpolator, which the stand-in plays.
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class HnItemTouchHelper extends ItemTouchHelper {
    public HnItemTouchHelper(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
        public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return null;
        }

        public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
            return null;
        }

        public float getChooseDropTargetThreshold() {
            return 0.5f;
        }

        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            return getChooseDropTargetThreshold();
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            Animator recover = getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
            if (recover != null) {
                Interpolator interpolator = getRecoverAnimatorInterpolator(recyclerView);
                if (interpolator != null) {
                    recover.setInterpolator(interpolator);
                }
                recover.start();
            }
        }
    }
}
