/*
 * Turns a cursor of push receivers into a sectioned RecyclerView list in which column 0 of each
 * row gives the view type (1 for a header, 2 for a selectable cell), column 1 the item id and
 * column 4 an extra id stored in the selection key. Every accessor first moves the one shared
 * cursor to the requested position through movedCursor, so each call changes the cursor's
 * position. The selection tracker is set after construction, and type-2 rows read their highlight
 * from it when they are bound.
 */
package com.zenravel.esmartconfigurator.ui.adapters.pushReceiversList

import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.model.CardWithUserRecyclerItem
import com.zenravel.esmartconfigurator.model.RecyclerViewAvataredWithSubtitleViewHolder
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter

class PushReceiversListAdapter(
	private var cursor: Cursor?,
	private val adapterId: String,
	private var showSelections: Boolean
) : SectionedRecyclerAdapter<CardWithUserRecyclerItem>() {
	/**
	 * Set only through setTracker; onBindViewHolder dereferences it with !! for type-2 rows while
	 * showSelections is true, so it must be set before those rows bind.
	 */
	private var tracker: SelectionTracker<CardWithUserRecyclerItem>? = null

	companion object {
		fun detailsLookup(list: RecyclerView): ItemDetailsLookup<CardWithUserRecyclerItem> =
			SectionedRecyclerAdapter.detailsLookup<CardWithUserRecyclerItem>(list)
		fun keyProvider(
			adapter: SectionedRecyclerAdapter<CardWithUserRecyclerItem>,
			list: RecyclerView
		): ItemKeyProvider<CardWithUserRecyclerItem> = SectionedRecyclerAdapter.keyProvider(adapter, list)
	}

	init {
		// Ids come from getItemId: column 1 for rows whose type is above 1, and -1 for every other
		// row.
		super.setHasStableIds(true)
	}

	fun setTracker(tracker: SelectionTracker<CardWithUserRecyclerItem>?) {
		this.tracker = tracker
	}

	override fun swapCursor(cursor: Cursor?) {
		swapCursor(cursor, true)
	}

	override fun swapCursor(cursor: Cursor?, notifyChanged: Boolean) {
		// The old cursor is closed only when a different one is passed in, so passing the same
		// cursor again keeps it open and only sends the change notification.
		if (cursor != this.cursor) {
			this.cursor?.close()
			this.cursor = cursor
		}
		if (notifyChanged) notifyDataSetChanged()
	}

	/**
	 * Skips the seek when the cursor is already at the position; a null cursor or an unreachable
	 * position gives false.
	 */
	private fun movedCursor(position: Int): Boolean {
		cursor?.let {
			return if (it.position == position)
				true
			else it.moveToPosition(position)
		}
		return false
	}

	override fun getItemCount(): Int {
		cursor?.let {
			return it.count
		}
		return 0
	}

	override fun getItemId(position: Int): Long =
		if (movedCursor(position)) {
			// Headers and any row that cannot be reached all share the id -1.
			if (getItemViewType(position) > 1) {
				cursor!!.getLong(1)
			} else -1
		} else -1

	override fun getItemKey(position: Int): CardWithUserRecyclerItem? {
		return if (movedCursor(position)) {
			val type = getItemViewType(position)
			CardWithUserRecyclerItem(
				position,
				type,
				if (type == 1) null else cursor!!.getLong(1),
				false, if (type == 1) null else cursor!!.getLong(4)
			)
		} else null
	}

	override fun getItemKey(itemId: Long): CardWithUserRecyclerItem? {
		// Linear scan from the first row, so the cost grows with the row count; the cursor stays
		// at the match or at the end, and later calls seek again through movedCursor.
		if (cursor?.moveToFirst() == true)
			do {
				val pos = cursor!!.position
				val type = getItemViewType(pos)
				if (type != 1 && getItemId(pos) == itemId)
					return CardWithUserRecyclerItem(pos, type, itemId, false, cursor!!.getLong(4))
			} while (cursor!!.moveToNext())
		return null
	}

	override fun getItemViewType(position: Int): Int =
		if (movedCursor(position))
			/**
			 * A position that cannot be reached reports type 0, which onCreateViewHolder maps to
			 * the subtitle cell.
			 */
			cursor!!.getInt(0) else 0

	override fun ready() = cursor != null

	override fun onBindViewHolder(
		holder: RecyclerViewCommonViewHolder<out RecyclerViewCellsDataSource.AbstractCell, CardWithUserRecyclerItem>,
		position: Int
	) {
		if (movedCursor(position)) {
			val currCursor = cursor!!
			holder.bindData(currCursor, position)
			// The holder must implement ItemDetailsProvider, or this cast throws.
			holder.setDetails((holder as ItemDetailsProvider).buildItemDetails(this, position))
			if (getItemViewType(position) == 2) {
				val h = holder as RecyclerViewAvataredWithSubtitleViewHolder<RecyclerViewCellsDataSource.Cell, CardWithUserRecyclerItem>
				// Only type-2 rows show selection, and only while showSelections is true.
				h.setSelected(if (showSelections) tracker!!.isSelected(h.getDetails()!!.selectionKey) else false)
			}
		}
	}

	override fun onCreateViewHolder(
		parent: ViewGroup,
		type: Int
	): RecyclerViewCommonViewHolder<out RecyclerViewCellsDataSource.AbstractCell, CardWithUserRecyclerItem> =
		if (type == 1)
			PushReceiversListHeaderViewHolder(
				LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_header, parent, false)
					as ConstraintLayout
			) else
			PushReceiversListSubtitleViewHolder(
				LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_icon_titled_cell, parent, false)
					as ConstraintLayout
			)
}
