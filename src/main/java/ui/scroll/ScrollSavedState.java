/*
 * View saved state that stores one scrollPosition int after the superclass state. writeToParcel
 * writes it last and the Parcel constructor reads it last, so both must keep the same order.
 */
package ui.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.helpers.MessageBuilder;
import format.ParamFormatHelper;

public final class ScrollSavedState extends View.BaseSavedState {
    public int scrollPosition;
    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new androidx.activity.result.a_2(3);

    public ScrollSavedState(Parcel source) {
        super(source);
        this.scrollPosition = source.readInt();
    }

    /**
     * When built from a parent's saved state, scrollPosition starts at 0 until the caller sets it.
     */
    public ScrollSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final String toString() {
        return ParamFormatHelper.appendToString(MessageBuilder.begin("HorizontalScrollView.SavedState{")
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append(" scrollPosition="), scrollPosition, "}");
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.scrollPosition);
    }
}
