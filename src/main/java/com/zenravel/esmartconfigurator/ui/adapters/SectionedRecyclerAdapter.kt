/*
 * Defines a RecyclerView adapter base whose subclasses map adapter positions and ids to keys of
 * type W, and supplies what the androidx selection library needs to track those keys.
 * detailsLookup resolves a touch to the view holder under it and returns that holder's details.
 * keyProvider maps positions to keys and keys back to layout positions. ItemDetailsProvider builds
 * a details object bound to one adapter position.
 */
package com.zenravel.esmartconfigurator.ui.adapters

import android.database.Cursor
import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem

abstract class SectionedRecyclerAdapter<W> : RecyclerView.Adapter<RecyclerViewCommonViewHolder<out RecyclerViewCellsDataSource.AbstractCell, W>>() {

    abstract fun getItemKey(position: Int): W?

    abstract fun getItemKey(id: Long): W?

    abstract fun swapCursor(cursor: Cursor?)

    abstract fun swapCursor(cursor: Cursor?, fixScroll: Boolean)

    abstract fun ready(): Boolean

    companion object{
        fun <W: SectionedRecyclerItem> detailsLookup(list: RecyclerView): ItemDetailsLookup<W> {
            return object: ItemDetailsLookup<W>() {
                override fun getItemDetails(event: MotionEvent): ItemDetails<W>? {
                    val view = list.findChildViewUnder(event.x, event.y)
                    return if(view != null) {
                        // Every child holder of list must be a RecyclerViewCommonViewHolder,
                        // because the next line casts to it and any other holder type throws
                        // ClassCastException.
                        val d = list.findContainingViewHolder(view)
                        ((d as RecyclerViewCommonViewHolder<*, W>).details)
                    } else null
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun <W: SectionedRecyclerItem> keyProvider(adapter: SectionedRecyclerAdapter<W>, list: RecyclerView) : ItemKeyProvider<W>{
            return object: ItemKeyProvider<W>(SCOPE_MAPPED) {
                override fun getKey(position: Int): W? {
                    return adapter.getItemKey(position)
                }

                override fun getPosition(key: W): Int {
                    // Goes from the key's stored position to the adapter's item id, then to the
                    // holder now showing that id; if no laid-out holder has that id, -1 is
                    // returned.
                    return list.findViewHolderForItemId(adapter.getItemId(key.position))?.layoutPosition ?: -1
                }
            }
        }
    }

    interface ItemDetailsProvider {
        fun <W: SectionedRecyclerItem> buildItemDetails(adapter: SectionedRecyclerAdapter<W>, itemPosition: Int): ItemDetailsLookup.ItemDetails<W> {
            return object : ItemDetailsLookup.ItemDetails<W>() {
                override fun getPosition(): Int {
                    return itemPosition
                }

                override fun getSelectionKey(): W? {
                    return adapter.getItemKey(itemPosition)
                }
            }
        }
    }
}
