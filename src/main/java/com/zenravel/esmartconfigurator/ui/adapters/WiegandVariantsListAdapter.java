/*
 * Displays an array of abstract cells, choosing a header, footer or accessory-cell layout from
 * each cell's own type value and inflating it with the stored context. Each holder then receives
 * its cell and position through bindData, and row ids are simply positions.
 */
package com.zenravel.esmartconfigurator.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellViewHolder;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder;
import com.zenravel.esmartconfigurator.model.RecyclerViewFooterViewHolder;
import com.zenravel.esmartconfigurator.model.RecyclerViewHeaderViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class WiegandVariantsListAdapter extends RecyclerView.Adapter<RecyclerViewCommonViewHolder<? extends RecyclerViewCellsDataSource.AbstractCell, Long>> {
    private final RecyclerViewCellsDataSource.AbstractCell[] items;
    /**
     * Used only to obtain a LayoutInflater when holders are created.
     */
    private Context context;

    public WiegandVariantsListAdapter(final Context mContext, final RecyclerViewCellsDataSource.AbstractCell[] items) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        context = mContext;

    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes if the row moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // This value is the viewType later given to onCreateViewHolder, where 2 selects the header
        // layout and 3 the footer layout.
        return items[position].cellType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewCommonViewHolder<? extends RecyclerViewCellsDataSource.AbstractCell, Long> holder, int position) {
        // A null holder throws first. The raw cast below then drops the wildcard type so bindData
        // accepts the cell whatever holder subtype was created, and the position is passed along.
        Intrinsics.checkNotNullParameter(holder, "holder");
        ((RecyclerViewCommonViewHolder)holder).bindData(items[position], position);
    }

    @NonNull
    @Override
    public RecyclerViewCommonViewHolder<? extends RecyclerViewCellsDataSource.AbstractCell, Long> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Any view type other than 2 or 3 gets the accessory cell layout. Inflating with
        // attachToRoot false leaves attaching the view to the RecyclerView.
        switch (viewType) {
            case 2:
                final View hv = LayoutInflater.from(context).inflate(R.layout.recycler_row_header, parent, false);
                // Throws with the inflate call as its message if inflate returned null; the footer
                // and cell branches below check the same way.
                Intrinsics.checkNotNullExpressionValue(hv, "from(context).inflate(R.layout.recycler_row_header, parent, false)");
                return new RecyclerViewHeaderViewHolder<>(hv);
            case 3:
                final View fv = LayoutInflater.from(context).inflate(R.layout.recycler_row_footer, parent, false);
                Intrinsics.checkNotNullExpressionValue(fv, "from(context).inflate(R.layout.recycler_row_footer, parent, false)");
                return new RecyclerViewFooterViewHolder<>(fv);
            default:
                final View cv = LayoutInflater.from(context).inflate(R.layout.recycler_row_cell_accessory, parent, false);
                Intrinsics.checkNotNullExpressionValue(cv, "from(context).inflate(R.layout.recycler_row_cell_accessory, parent, false)");
                return new RecyclerViewCellViewHolder<>(cv);
        }

    }

}
