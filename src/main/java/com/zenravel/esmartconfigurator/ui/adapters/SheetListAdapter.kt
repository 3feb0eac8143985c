/*
 * Shows a fixed array of SheetItem rows in a RecyclerView, styling each row from its decor type,
 * clickable flag, label and checked state. getItemViewType folds the decor type and the clickable
 * flag into one view type, so holders are reused only between rows of the same kind.
 * onBindViewHolder then sets the background, text colour, selection details, spacer height, label
 * and check mark on a holder inflated from one layout.
 */
package com.zenravel.esmartconfigurator.ui.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.model.SheetItem

class SheetListAdapter(mContext: Context, mItems: Array<SheetItem>) : RecyclerView.Adapter<SheetListAdapter.SheetViewHolder>() {

    private val context: Context
    private val inflater: LayoutInflater
    private val items: Array<SheetItem>

    init {
        this.inflater = LayoutInflater.from(mContext)
        this.context = mContext
        this.items = mItems

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(i: Int): Long {
        return items[i].id.toLong()
    }

    // view type packs the decor type with the clickable flag in bit 5
    override fun getItemViewType(i: Int): Int {
        val result = items[i].decorType.ordinal
        var isClickable = 0
        if(items[i].clickable){
            isClickable = 1
        }
        // For example, decor ordinal 2 on a clickable row gives 2 or 32 = 34; the two parts stay
        // apart only while ordinals stay below 32.
        return result or (isClickable shl 5)
    }

    open class SheetViewHolder(mContainer: ConstraintLayout) : RecyclerView.ViewHolder(mContainer) {

        val container: TextView = mContainer.findViewById(R.id.content)
        val accessory: ImageView = mContainer.findViewById(R.id.accessory)

        var details: ItemDetailsLookup.ItemDetails<Long>? = null
    }

    override fun onBindViewHolder(holder: SheetViewHolder, i: Int) {
        val drawable: Drawable?
        val decorMode = items[i].decorType

        val decorRes = when(decorMode) {
            SheetItem.SheetItemDecorType.TopRounded -> R.drawable.row_cell_rounded_top
            SheetItem.SheetItemDecorType.Normal -> R.drawable.recycler_row_cell
            SheetItem.SheetItemDecorType.BottomRounded -> R.drawable.row_cell_rounded_bottom
            SheetItem.SheetItemDecorType.Spacer -> R.color.transparent
            SheetItem.SheetItemDecorType.Rounded -> R.drawable.table_cell_rounded_bg
        }

        holder.container.background = ContextCompat.getDrawable(context, decorRes)


        if(items[i].clickable) {
            holder.container.setTextColor(ContextCompat.getColor(context, R.color.tint))
            // The details capture position i at bind time, and getSelectionKey reads the id of the
            // item at that position.
            holder.details = object : ItemDetailsLookup.ItemDetails<Long>() {
                override fun getPosition(): Int {
                    return i
                }

                override fun getSelectionKey(): Long {
                    return items[position].id.toLong()
                }
            }
        }
        else {
            holder.container.setTextColor(ContextCompat.getColor(context, R.color.subText))
            holder.details = null
        }

        // The height is never reset for other rows, but because decor type is part of the view
        // type, a holder shaped here is only reused for another Spacer row; the 10 is in pixels.
        if(items[i].decorType == SheetItem.SheetItemDecorType.Spacer) {

            val params = ConstraintLayout.LayoutParams(holder.container.layoutParams)
            params.height = 10
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.container.layoutParams = params
        }
        // A label of 0 means no string resource, so the text stays as the layout or a previous
        // bind left it.
        if(items[i].label != 0) {
            holder.container.setText(items[i].label)
        }

        if(items[i].checked)
            drawable = ContextCompat.getDrawable(context, R.drawable.check)
        else
            drawable = null
        holder.accessory.setImageDrawable(drawable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): SheetViewHolder {
        val view = inflater.inflate(R.layout.recycler_row_sheet_item, parent, false)
        return SheetViewHolder(view as ConstraintLayout)
    }
}
