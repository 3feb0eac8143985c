/*
 * Lists configurations from a Cursor in which a string in column 0 marks header, footer or title
 * rows and other rows carry a numeric id there. getItemViewType sorts each row into a cell type.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder binds it and sets it
 * activated from the SelectionTracker, using keys that getItemId derives from that same type. An
 * inner observer updates dataValid and refreshes on cursor events, and swapCursor replaces the
 * watched cursor and closes the previous one.
 */
package com.zenravel.esmartconfigurator.ui.adapters;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.CellViewHolder;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.ConfigurationsRowViewHolder;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.FooterCellViewHolder;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.HeaderCellViewHolder;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.ReaderHeaderCustomViewHolder;

public class TargetedConfigurationsAdapter extends RecyclerView.Adapter<CellViewHolder> {
    private Cursor cursor;
    /**
     * Cleared when the cursor reports invalidation, which makes getItemId return -1 for all rows
     * until a change event sets it again.
     */
    private boolean dataValid;
    private SelectionTracker<Long> tracker;
    private DataSetObserver dataSetObserver;

    public TargetedConfigurationsAdapter(Cursor cursor) {
        this.cursor = cursor;
        this.dataValid = cursor != null;
        this.dataSetObserver = new NotifyingDataSetObserver();
        if (cursor != null) {
            cursor.registerDataSetObserver(dataSetObserver);
        }
        // Stable ids let the SelectionTracker hold keys from getItemId rather than positions.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return cursor != null ?
                cursor.getCount() :
                0;
    }

    @Override
    public long getItemId(int position) {
        // Only subtitled rows with valid data return column 0 as their id. For example, 15 in that
        // column yields 15, and a "FOOTER" row yields -1. moveToPosition is repeated because the
        // type check has already moved the cursor.
        if (
                getItemViewType(position) == CellViewHolder.CellType.SUBTITLED_CELL.getValue()
                        && dataValid
                        && cursor != null
                        && cursor.moveToPosition(position)

        ) {
            return cursor.getLong(0);
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {

        // A string in the first column marks a header, footer or title row
        CellViewHolder.CellType ct = null;
        // Falls back to the subtitled type for an unreachable position, a non-string first column,
        // or a string that is none of the three markers.
        if (cursor.moveToPosition(position)) {
            if (cursor.getType(0) == Cursor.FIELD_TYPE_STRING) {
                final String kindOfCell = cursor.getString(0);
                if ("HEADER".equals(kindOfCell))
                    ct = CellViewHolder.CellType.HEADER_CELL;
                else if ("FOOTER".equals(kindOfCell))
                    ct = CellViewHolder.CellType.FOOTER_CELL;
                else if ("TITLE".equals(kindOfCell))
                    ct = CellViewHolder.CellType.CUSTOM_CELL;
                else{
                    ct = CellViewHolder.CellType.SUBTITLED_CELL;
                }
            } else {
                ct = CellViewHolder.CellType.SUBTITLED_CELL;
            }
        }
        else {
            ct = CellViewHolder.CellType.SUBTITLED_CELL;
        }
        // No path leaves ct unassigned, so getValue is always reached on a real type.
        return ct.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {
        if(cursor.moveToPosition(position)) {
            holder.bindView(cursor);
            // Captures the bind-time position; the key is fetched through getItemId whenever the
            // tracker asks.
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
            // tracker must have been supplied through setTracker beforehand, because it is used
            // here without a null check.
            holder.getContainer().setActivated(tracker.isSelected(holder.getItemDetails().getSelectionKey()));
        }
    }

    @NonNull
    @Override
    public CellViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Rebuilds the enum from the int view type; any type besides the three marker types gets a
        // configuration row holder.
        final CellViewHolder.CellType ct = CellViewHolder.CellType.from(viewType);
        switch(ct){
            case HEADER_CELL: return new HeaderCellViewHolder(viewGroup);
            case FOOTER_CELL: return new FooterCellViewHolder(viewGroup);
            case CUSTOM_CELL: return new ReaderHeaderCustomViewHolder(viewGroup);
            default: return new ConfigurationsRowViewHolder(viewGroup);
        }
    }

    public void setTracker(SelectionTracker<Long> tracker) {
        this.tracker = tracker;
    }

    /**
     * Does nothing when given the current cursor. Otherwise it closes the old cursor after
     * unregistering from it, adopts the new one, and with null shows no rows.
     */
    public void swapCursor(Cursor c) {
        if (c != cursor) {
            if (cursor != null) {
                if (dataSetObserver!=null){
                    cursor.unregisterDataSetObserver(dataSetObserver);
                }
                cursor.close();
            }
            cursor = c;
            dataValid = c != null;
            if (c != null) {
                if (dataSetObserver != null) {
                    c.registerDataSetObserver(dataSetObserver);
                }
            }

            // The whole list is rebound since rows of the old cursor cannot be matched to rows of
            // the new one.
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps dataValid in step with the cursor, true on change and false on invalidation, and
     * refreshes all rows each time.
     */
    private class NotifyingDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }

    }
}
