package com.zenravel.esmartconfigurator.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenravel.esmartconfigurator.R

import androidx.recyclerview.selection.ItemDetailsLookup.ItemDetails

/**
 * <br>RecyclerViewCellViewHolder represents a single row in
 * List type Activities. For full description refer to the
 * RecyclerViewCommonViewHolder.
 *
 *
 * This class parses contents of an object which implements the
 * RecyclerViewCellsDataSource.Cell interface and shows its label, value and check mark.
 */
class RecyclerViewCellViewHolder<T: RecyclerViewCellsDataSource.Cell>(view: View): RecyclerViewCommonViewHolder<T, Long>(view) {

    private var label: TextView = view.findViewById(R.id.cell_label)
    private var value: TextView = view.findViewById(R.id.cell_value)
    private var accessoryView: ImageView = view.findViewById(R.id.cell_accessory)

    override fun <S> bindData(data: S, position: Int): Boolean {
        val da = data as RecyclerViewCellsDataSource.Cell

        label.text = da.getLabel()
        value.text = da.getValue()

        // Side icon
        accessoryView.setImageResource(
                if (da.isChecked()) R.drawable.check else R.color.transparent)

        // Bind the position with the selection key for selection purpose
        val itemPosition = position
        // The selection key is the bound adapter position, not an item id. Inserting or moving
        // rows changes which item a given key refers to.
        setDetails(object: ItemDetails<Long>() {
            override fun getPosition(): Int {
                // The position is captured when the row is bound.
                return itemPosition
            }

            override fun getSelectionKey(): Long? {
                return itemPosition.toLong()
            }
        })
        return true
    }
}
