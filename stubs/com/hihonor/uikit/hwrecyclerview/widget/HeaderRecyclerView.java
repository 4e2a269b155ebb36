// Stand-in for the vendor UI kit's list with header rows (com.hihonor.uikit.hwrecyclerview.widget.HeaderRecyclerView):
// setAdapter wraps the caller's adapter in a HeaderRecyclerAdapter that hands every call on to it. No caller adds
// header rows here, so the wrapper has none.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HeaderRecyclerView extends HwRecyclerView {
    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderRecyclerAdapter(adapter));
    }

    /** The list's adapter: the caller's adapter after the header rows (none here). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter wrapped;

        HeaderRecyclerAdapter(RecyclerView.Adapter wrapped) {
            this.wrapped = wrapped;
            super.setHasStableIds(wrapped.hasStableIds());
            wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + getHeadersCount(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + getHeadersCount(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + getHeadersCount(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    for (int i = 0; i < count; i++) {
                        notifyItemMoved(from + i + getHeadersCount(), to + i + getHeadersCount());
                    }
                }
            });
        }

        public RecyclerView.Adapter getWrappedAdapter() {
            return wrapped;
        }

        public int getHeadersCount() {
            return 0;
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + wrapped.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position - getHeadersCount());
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position - getHeadersCount());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return wrapped.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            wrapped.onBindViewHolder(holder, position - getHeadersCount());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                @NonNull List<Object> payloads) {
            wrapped.onBindViewHolder(holder, position - getHeadersCount(), payloads);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            wrapped.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            wrapped.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            wrapped.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            wrapped.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            wrapped.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
