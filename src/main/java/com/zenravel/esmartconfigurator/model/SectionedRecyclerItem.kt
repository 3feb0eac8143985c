package com.zenravel.esmartconfigurator.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Basic model for navigation within the list of one or two level selectors.
 *
 * Each item is marked by Id and type in case we have SectionRecyclerView with both
 * Headers and Items. Item position helps for easier identifying item in the Model set
 * and for debugging/logging purposes.
*/
open class SectionedRecyclerItem : Parcelable {

    /* Section fields */
    val position: Int
    val type: Int
    val id: Long?

    private var selectionState: Boolean

    /**
     * A new item is unselected unless stated otherwise.
     */
    constructor(position: Int, type: Int, id: Long?, selectionState: Boolean = false) {
        this.position = position
        this.type = type
        this.id = id
        this.selectionState = selectionState
    }

    fun setSelectionState(selectionState: Boolean) {
        this.selectionState = selectionState
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        val its = other as? SectionedRecyclerItem ?: return false
        // selectionState is left out, so toggling selection never changes equality.
        return position == its.position && type == its.type && id == its.id
    }

    override fun hashCode(): Int {
        // Infix calls bind left to right, so this is ((position shl 8 or type) shl 16) or id. For
        // example, position 1, type 2, id 3 gives 258 shl 16 or 3 = 16908291.
        return position shl 8 or type shl 16 or (if (id == null) 0 else id.toInt())
    }

    override fun toString(): String {
        return String.format("type: %d; position: %d; Id: %d; selected: %s; %s",
                type, position, id, selectionState, super.toString())
    }

    /**
     * Field order here must match createFromParcel: position, type, id flag and optional Long,
     * then selection.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(position)
        out.writeInt(type)
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id)
        }
        out.writeInt(if (selectionState) 1 else 0)
    }


    companion object {

        /*
         * Parcelable definitions.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SectionedRecyclerItem> = object : Parcelable.Creator<SectionedRecyclerItem> {
            override fun createFromParcel(p: Parcel): SectionedRecyclerItem {
                // Arguments are read in the order writeToParcel wrote them. The id Long is read
                // only when its flag is non-zero.
                return SectionedRecyclerItem(p.readInt(), p.readInt(),
                        if (p.readInt() == 0) null else p.readLong(), p.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SectionedRecyclerItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
