package adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

/**
 * A card list whose groups are a header row followed by its child rows; the card item animator
 * runs its group animations the other way round for it.
 */
public abstract class GroupedCardAdapter<VH extends RecyclerView.ViewHolder> extends HnAbsCardAdapter<VH> {
}
