package com.zenravel.esmartconfigurator.ui.adapters.cardsList

import android.database.Cursor
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource.AbstractCell
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem

/**
 * Each cursor row describes one list row, and column 0 holds its view type.
 */
class CardsListAdapter(private var cursor: Cursor?) : RecyclerView.Adapter<RecyclerViewCommonViewHolder<out AbstractCell, SectionedRecyclerItem>>()
{
    //region DATASOURCE
    /**
    Moves the indicated cursor to the specified position, and returns the cursor only if the move is successful.
    @param position The zero-based position to which the cursor will move

    @return The indicated cursor, if the move is successful; otherwise, null.
     */
    fun cursorOnPosition(position: Int): Cursor?
    {
        // Null covers both a missing cursor and an out-of-range position; on success the cursor is
        // left on that row.
        if ((this.cursor != null) && this.cursor!!.moveToPosition(position))
        {
            return this.cursor
        }

        return null
    }

    override fun getItemCount(): Int
    {
        // A missing cursor shows an empty list.
        return if (this.cursor != null)
        {
            this.cursor!!.count
        }
        else
        {
            0
        }
    }

    /*
    Stable ids are read from the cursor row: column 3 for view types 1 and 2,
    column 2 for higher view types. Rows without a positive view type get -1.
     */
    override fun getItemId(position: Int): Long
    {
        // getItemViewType also moves the cursor to this row, so the column reads below depend on
        // it being called first.
        val viewType = getItemViewType(position)

        return when
        {
            // A missing cursor or an unreachable position reads as view type 0, so those rows also
            // get -1, RecyclerView's value for no id.
            viewType <= 0 -> -1L

            viewType > 2 -> this.cursor!!.getLong(2)

            else -> this.cursor!!.getLong(3)
        }
    }

    /**
    This method allows building a SectionedRecyclerItem object that represents the single unique ID for the item at the provided position, using the SectionedRecyclerItem's constructor, in order to be used in RecyclerTrackers.
    @param position   The zero-based position in the datasource from which we will create the SectionedRecyclerItem unique ID
    @return Proper SectionedRecyclerItem object that represents the single unique ID for the provided position
     */
    fun getItemKey(position: Int): SectionedRecyclerItem?
    {
        // As in getItemId, this call positions the cursor for the reads below.
        val viewType = this.getItemViewType(position)

        return when
        {
            viewType <= 0 -> null

            viewType == 1 -> SectionedRecyclerItem(position, this.cursor!!.getInt(0), null)

            // Types 2 and higher carry a long from the row, but types 3 and up take column 1 here
            // and column 2 in getItemId; for example, a type 3 row has key (position, 3, column
            // 1).
            viewType == 2 -> SectionedRecyclerItem(position, this.cursor!!.getInt(0), this.cursor!!.getLong(3))

            else -> SectionedRecyclerItem(position, this.cursor!!.getInt(0), this.cursor!!.getLong(1))
        }
    }

    /*
    The view type of each row is stored in the first column of the cursor.
     */
    override fun getItemViewType(position: Int): Int
    {
        // 0 is also returned when the cursor is missing or cannot reach the position.
        var result = 0

        if ((this.cursor != null) && this.cursor!!.moveToPosition(position))
        {
            result = this.cursor!!.getInt(0)
        }

        return result
    }

    fun swapCursor(cursor: Cursor?)
    {
        // Passing the current cursor again neither closes it nor replaces it, but the list is
        // still refreshed; a replaced cursor is closed and must not be used afterwards.
        if (cursor != this.cursor)
        {
            this.cursor?.close()
            this.cursor = cursor
        }

        this.notifyDataSetChanged()
    }
    //endregion

    //region VIEWHOLDERS
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewCommonViewHolder<out AbstractCell, SectionedRecyclerItem>
    {
        @Suppress("UNCHECKED_CAST") return when (viewType)
        {
            0 ->
            {
                // Type 0 is also what getItemViewType reports for rows it cannot read.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_images_header, parent, false) as ConstraintLayout
                CardsListImagesHeaderViewHolder(view)
            }

            1 ->
            {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_header, parent, false) as ConstraintLayout
                CardsListHeaderViewHolder(view)
            }

            2 ->
            {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_titled_cell, parent, false) as ConstraintLayout
                CardsListBlankCardsViewHolder(view)
            }

            3 ->
            {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_cell, parent, false) as ConstraintLayout
                CardsListNoSubtitleViewHolder(view)
            }

            else ->
            {
                // Types 4 and above share the titled-cell layout with type 2 but use a different
                // holder.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_titled_cell, parent, false) as ConstraintLayout
                CardsListCardsByStatusViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerViewCommonViewHolder<out AbstractCell, SectionedRecyclerItem>, position: Int)
    {
        if ((this.cursor != null) && this.cursor!!.moveToPosition(position))
        {
            @Suppress("UNCHECKED_CAST")
            (holder as RecyclerViewCommonViewHolder<AbstractCell, SectionedRecyclerItem>).bindData(this.cursor!!, position)
            (holder as ItemDetailsProvider).buildItemDetails(this, position)
        }
    }
    //endregion

    //region DETAILS_LOOKUPS
    interface ItemDetailsProvider
    {
        fun buildItemDetails(adapter: CardsListAdapter, position: Int)
    }

    companion object
    {
        fun keyProvider(adapter: CardsListAdapter, list: RecyclerView): ItemKeyProvider<SectionedRecyclerItem>
        {
            return object : ItemKeyProvider<SectionedRecyclerItem>(0)
            {
                override fun getKey(position: Int): SectionedRecyclerItem?
                {
                    return adapter.getItemKey(position)
                }

                override fun getPosition(key: SectionedRecyclerItem): Int
                {
                    val viewHolder: RecyclerView.ViewHolder? = list.findViewHolderForItemId(adapter.getItemId(key.position))
                    // Gives -1 when list.findViewHolderForItemId returns no holder.
                    return viewHolder?.layoutPosition ?: -1
                }
            }
        }

        /** The details a selectable row keeps for its bound position; its key comes from the adapter. */
        fun itemDetails(adapter: CardsListAdapter, position: Int): ItemDetailsLookup.ItemDetails<SectionedRecyclerItem>
        {
            return object : ItemDetailsLookup.ItemDetails<SectionedRecyclerItem>()
            {
                override fun getPosition(): Int = position

                override fun getSelectionKey(): SectionedRecyclerItem? = adapter.getItemKey(position)
            }
        }

        fun detailsLookup(list: RecyclerView): ItemDetailsLookup<SectionedRecyclerItem>
        {
            return object : ItemDetailsLookup<SectionedRecyclerItem>()
            {
                override fun getItemDetails(event: MotionEvent): ItemDetailsLookup.ItemDetails<SectionedRecyclerItem>?
                {
                    val view = list.findChildViewUnder(event.x, event.y)
                    if (view != null)
                    {
                        val viewHolder = list.getChildViewHolder(view)
                        @Suppress("UNCHECKED_CAST")
                        return (viewHolder as RecyclerViewCommonViewHolder<AbstractCell, SectionedRecyclerItem>).details
                    }
                    return null
                }
            }
        }
    }
    //endregion
}
