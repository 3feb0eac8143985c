/*
 * Extends UsersListAdapter to show users with a selection highlight. View type 1 rows keep the
 * parent's holder, and every other type gets an email-subtitle row. During binding, type 2 rows
 * are highlighted when showSelections is true and the tracker holds their key. Stable ids are
 * enabled so selection keys can be mapped back to rows. The companion helpers hand key and detail
 * lookups to SectionedRecyclerAdapter.
 */
package com.zenravel.esmartconfigurator.ui.adapters.cardAssignUsersList

import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.selection.SelectionTracker

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.model.RecyclerViewAvataredWithSubtitleViewHolder
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource.AbstractCell
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter
import com.zenravel.esmartconfigurator.ui.adapters.usersList.UsersListAdapter
import com.zenravel.esmartconfigurator.ui.adapters.usersList.UsersListEmailSubtitleViewHolder

class CardAssignUsersListAdapter(cursor: Cursor?, private val adapterId: String, private var showSelections: Boolean) :
    UsersListAdapter(cursor) {

    /**
     * Stays null until setTracker is called, and is needed before type 2 rows bind while
     * showSelections is true.
     */
    private var tracker: SelectionTracker<SectionedRecyclerItem>? = null

    init
    {
        this.setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewCommonViewHolder<out AbstractCell, SectionedRecyclerItem>
    {
        @Suppress("UNCHECKED_CAST")
        return when (viewType) {
            // Only type 1 goes to the parent, so every other view type, including 2, is inflated
            // as an email-subtitle row.
            1 -> super.onCreateViewHolder(parent, viewType)
            else ->
            {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_icon_titled_cell, parent, false) as ConstraintLayout
                return UsersListEmailSubtitleViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerViewCommonViewHolder<out AbstractCell, SectionedRecyclerItem>, position: Int)
    {
        // Nothing is bound or stored when movedCursor reports false for this position.
        if (this.movedCursor(position))
        {
            @Suppress("UNCHECKED_CAST")
            (holder as RecyclerViewCommonViewHolder<AbstractCell, SectionedRecyclerItem>).bindData(this.getCursor()!!, position)
            // The holder keeps its details so a later selection lookup can read the key for this
            // bound position.
            holder.details = (holder as SectionedRecyclerAdapter.ItemDetailsProvider).buildItemDetails(this, position)
            // Because && short-circuits, the tracker is read only when showSelections is true, and
            // the row is unhighlighted otherwise.
            if (this.getItemViewType(position) == 2) //CELL TYPE
            {
                (holder as RecyclerViewAvataredWithSubtitleViewHolder<*, *>).setSelected(this.showSelections && this.tracker!!.isSelected(holder.details!!.selectionKey))
            }
        }
    }

    fun setTracker(tracker: SelectionTracker<SectionedRecyclerItem>?) {
        this.tracker = tracker
    }

    companion object
    {
        fun keyProvider(adapter: SectionedRecyclerAdapter<SectionedRecyclerItem>, list: RecyclerView) = SectionedRecyclerAdapter.keyProvider(adapter, list)

        fun detailsLookup(list: RecyclerView) = SectionedRecyclerAdapter.detailsLookup<SectionedRecyclerItem>(list)
    }
}
