/*
 * Shows a fixed array of bindable items as a single kind of cell, and each item binds itself into
 * a ReaderHeaderCustomViewHolder. Item ids come from each item's getId and double as selection
 * keys through the item details set on every holder. Stable ids are enabled so those keys hold
 * across rebinding.
 */
package com.zenravel.esmartconfigurator.ui.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.model.ViewHolderBindable;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.CellViewHolder;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.ReaderHeaderCustomViewHolder;

public final class ReaderOptionSelectorAdapter extends RecyclerView.Adapter<CellViewHolder> {
    private final ViewHolderBindable[] list;

    public ReaderOptionSelectorAdapter(final ViewHolderBindable[] list) {
        super();
        // Throws a NullPointerException naming "list" when null is passed, before any field is
        // set.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "list");
        this.list = list;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    @Override
    public long getItemId(int position) {
        // getId must return a Number, and its long value becomes both the stable id and the
        // selection key.
        return ((Number)list[position].getId()).longValue();
    }

    @Override
    public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindView(list[position]);
        // Each request for the key reads the array again, using the position captured at bind
        // time.
        holder.setItemDetails(new ItemDetailsLookup.ItemDetails<Long>() {
            private final int mPosition = position;
            @Override
            public int getPosition() {
                return mPosition;
            }
            @Override
            public Long getSelectionKey() {
                return getItemId(mPosition);
            }
        });
    }

    @NonNull
    @Override
    public CellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // viewType is ignored because getItemViewType is not overridden, so every row uses the
        // same holder.
        return new ReaderHeaderCustomViewHolder(parent);
    }
}
