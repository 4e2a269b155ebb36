/*
 * Handles children added to and removed from a ChipGroup. A Chip added to that group gets an id if
 * it has none, reports a checked state to the group, and receives the group's internal
 * checked-change listener; removal clears that listener. Events from any other parent, or for
 * non-Chip children, are handled by forwarding only. Every event is then passed on to
 * previousListener, if one is set.
 */
package app.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import g1.i0_2;
import g1.v_2;

import java.util.WeakHashMap;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    /**
     * Set from outside; it receives each event after this listener's own handling.
     */
    public ViewGroup.OnHierarchyChangeListener previousListener;
    public final ChipGroup chipGroup;

    public ChipGroupHierarchyListener(ChipGroup chipGroup2) {
        this.chipGroup = chipGroup2;
    }

    @Override
    public final void onChildViewAdded(View view, View view2) {
        if (view == this.chipGroup && (view2 instanceof Chip)) {
            // -1 is View.NO_ID, so a chip without an id gets a generated one before the group uses
            // its id.
            if (view2.getId() == -1) {
                WeakHashMap weakHashMap = i0_2.a;
                view2.setId(v_2.a());
            }
            Chip chip2 = (Chip) view2;
            // A chip that is already checked when added passes its id to the group's b().
            if (chip2.isChecked()) {
                ((ChipGroup) view).b(chip2.getId());
            }
            // Removal sets this to null, so a chip outside the group keeps no link to the group's
            // i.
            chip2.setOnCheckedChangeListenerInternal(this.chipGroup.i);
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener =
                this.previousListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(view, view2);
        }
    }

    @Override
    public final void onChildViewRemoved(View view, View view2) {
        if (view == this.chipGroup && (view2 instanceof Chip)) {
            ((Chip) view2).setOnCheckedChangeListenerInternal(null);
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener =
                this.previousListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(view, view2);
        }
    }
}
