package com.zenravel.esmartconfigurator.model

import android.view.View
import android.widget.TextView

/**
 * <br></br>RecyclerHeaderFooterViewHolder represents generic header or footer row in
 * List type Activities. For full description refer to the
 * RecyclerViewCommonViewHolder.
 */
abstract class RecyclerViewHeaderFooterViewHolder<T: RecyclerViewCellsDataSource.Title, W>(view: View): RecyclerViewCommonViewHolder<T, W>(view) {

    /**
     * Subclasses must assign title before bindData runs. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: TextView

    override fun <S> bindData(data: S, position: Int): Boolean {
        val da = data as RecyclerViewCellsDataSource.Title
        title.text = da.getText()

        // Header and footer are not selectable.
        setDetails(null)
        return true
    }

}
