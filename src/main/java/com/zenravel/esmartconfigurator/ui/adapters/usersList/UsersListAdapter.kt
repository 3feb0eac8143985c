/*
 * Shows a Cursor of section headers and user cells in a sectioned RecyclerView, and supplies the
 * key provider and details lookup that the recyclerview-selection library needs. Every row read
 * goes through movedCursor, which moves the one shared cursor to the requested row first, so
 * binding, id lookups and selection calls all reposition the same cursor. swapCursor owns cursor
 * lifetime: it closes the previous cursor when a different one comes in. parsedLifeTime builds the
 * lifetime text for cells from a numeric difference.
 */
package com.zenravel.esmartconfigurator.ui.adapters.usersList

import android.database.Cursor
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.model.LifeTimeStruct
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem
import com.zenravel.esmartconfigurator.tools.Converters
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter

import java.util.Locale

// Cursor rows hold the view type in column 0 and the item id in column 1; view type 1 is a section header.
open class UsersListAdapter(private var cursor: Cursor?) : SectionedRecyclerAdapter<SectionedRecyclerItem>() {

  /**
   * True only once a cursor has been supplied; with none, getItemCount reports 0 rows.
   */
  override fun ready() = cursor != null

  override fun getItemCount() = cursor?.count ?: 0

  /**
   * Builds a row's selection key from its position, view type and id, with a null id for headers;
   * for example, row 3 of type 2 with id 17 gives (3, 2, 17). Returns null when the row can't be
   * reached.
   */
  override fun getItemKey(position: Int): SectionedRecyclerItem? {
    return if (movedCursor(position))
      SectionedRecyclerItem(position, cursor!!.getInt(0), if (getItemViewType(position) == 1) null else cursor!!.getLong(1))
    else null
  }

  /**
   * Linear scan from the first row; it leaves the cursor on the matching row or the last row, so
   * later reads must reposition through movedCursor.
   */
  override fun getItemKey(key: Long): SectionedRecyclerItem? {
    cursor?.let {
      if (it.moveToFirst()) {
        do {
          val position = it.position
          val itemViewType = getItemViewType(position)
          if (itemViewType != 1) {
            if (getItemId(position) == key)
              return SectionedRecyclerItem(position, itemViewType, key)
          }
        } while (it.moveToNext())
      }
    }
    return null
  }

  /**
   * Falls back to 0 when the row can't be reached, which onCreateViewHolder treats as a plain
   * cell.
   */
  override fun getItemViewType(position: Int) =
    if (movedCursor(position))
      cursor!!.getInt(0)
    else 0

  /**
   * Only types above 1 have ids; headers and type 0 get NO_ID, so keyProvider.getPosition can't
   * resolve them to a holder.
   */
  override fun getItemId(position: Int) =
    if (movedCursor(position) && getItemViewType(position) > 1)
      cursor!!.getLong(1)
    else RecyclerView.NO_ID

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerViewCommonViewHolder<out RecyclerViewCellsDataSource.AbstractCell, SectionedRecyclerItem> {
    val viewHolder: RecyclerViewCommonViewHolder<out RecyclerViewCellsDataSource.AbstractCell, SectionedRecyclerItem>
    // Only type 1 gets the header layout; every other type, 0 included, gets the icon-titled cell.
    if (viewType == 1)
      viewHolder = UsersListHeaderViewHolder(
        LayoutInflater.from(parent.context).inflate(
          R.layout.recycler_row_header,
          parent,
          false
        ) as ConstraintLayout
      )
    else
      viewHolder = UsersListSubtitleViewHolder(
        LayoutInflater.from(parent.context).inflate(
          R.layout.recycler_row_icon_titled_cell,
          parent,
          false
        ) as ConstraintLayout
      )
    return viewHolder
  }

  override fun onBindViewHolder(
    holder: RecyclerViewCommonViewHolder<out RecyclerViewCellsDataSource.AbstractCell, SectionedRecyclerItem>,
    position: Int
  ) {
    if (movedCursor(position)) {
      holder.bindData(cursor!!, position)
      // Runs after binding. The holder must implement ItemDetailsProvider or the cast throws, and
      // detailsLookup later returns this stored value.
      holder.details = (holder as ItemDetailsProvider).buildItemDetails(this, position)
    }
  }

  // Positions the cursor on the given row; false if there is no cursor or the row can't be reached.
  protected fun movedCursor(position: Int): Boolean {
    return if (cursor != null) {
      // Skips moveToPosition when already on the row, so repeated reads of one row don't move the
      // cursor.
      if (cursor!!.position == position)
        true
      else
        cursor!!.moveToPosition(position)
    } else
      false
  }

  override fun swapCursor(cursor: Cursor?, notifyChange: Boolean) {
    // Passing the same cursor keeps it open; passing null closes the current one and empties the
    // list.
    if (cursor != this.cursor) {
      this.cursor?.close()
      this.cursor = cursor
    }
    if (notifyChange)
      notifyDataSetChanged()
  }

  override fun swapCursor(cursor: Cursor?) {
    swapCursor(cursor, true)
  }

  protected fun getCursor() = cursor

  companion object {

    /**
     * getPosition maps the key's stored position to an item id and asks the RecyclerView for the
     * attached holder; rows that are off screen or without an id yield NO_POSITION.
     */
    fun keyProvider(adapter: UsersListAdapter, list: RecyclerView): ItemKeyProvider<SectionedRecyclerItem> {
      return object : ItemKeyProvider<SectionedRecyclerItem>(SCOPE_MAPPED) {
        override fun getKey(position: Int): SectionedRecyclerItem? {
          return adapter.getItemKey(position)
        }

        override fun getPosition(key: SectionedRecyclerItem): Int {
          val viewHolder = list.findViewHolderForItemId(adapter.getItemId(key.position))
          return viewHolder?.layoutPosition ?: RecyclerView.NO_POSITION
        }
      }
    }

    /**
     * Returns the details stored in onBindViewHolder for the child under the touch, or null when
     * the touch is over no child.
     */
    fun detailsLookup(list: RecyclerView): ItemDetailsLookup<SectionedRecyclerItem> {
      return object : ItemDetailsLookup<SectionedRecyclerItem>() {
        override fun getItemDetails(e: MotionEvent): ItemDetails<SectionedRecyclerItem>? {
          val view = list.findChildViewUnder(e.x, e.y)
          return view?.let {
            (list.getChildViewHolder(view) as RecyclerViewCommonViewHolder<out RecyclerViewCellsDataSource.AbstractCell, SectionedRecyclerItem>).details
          }
        }
      }
    }

    /**
     * A timeDiff of zero or below gives the CardLifetime0 string. Otherwise the prefix is followed
     * by one space and then the year, day, hour and minute declension parts, joined with no
     * separators.
     */
    fun parsedLifeTime(timeDiff: Int): String {
      return if (timeDiff > 0) {
        val lt = LifeTimeStruct.parse(timeDiff)
        String.format(
          Locale.getDefault(), "%s %s%s%s%s",
          EsmartConfigurator.getInstance().getString(R.string.CardLifetimeN),
          Converters.getDeclension(
            arrayOf("YearsAfterNum0", "YearsAfterNum1", "YearsAfterNum2"),
            lt.years.toInt(),
            false
          ),
          Converters.getDeclension(
            arrayOf("DaysAfterNum0", "DaysAfterNum1", "DaysAfterNum2"),
            lt.days.toInt(),
            false
          ),
          Converters.getDeclension(
            arrayOf("HoursAfterNum0", "HoursAfterNum1", "HoursAfterNum2"),
            lt.hours.toInt(),
            false
          ),
          Converters.getDeclension(
            arrayOf("MinsAfterNum0", "MinsAfterNum1", "MinsAfterNum2"),
            lt.minutes.toInt(),
            false
          )
        )
      } else
        EsmartConfigurator.getInstance().getString(R.string.CardLifetime0)
    }

  }

}
