/*
 * Extends SectionedRecyclerItem with a nullable user id and keeps its own copies of the base
 * fields so that it can write them to a Parcel. The user id is written last. CREATOR reads the
 * values back in the same order that writeToParcel writes them. Each nullable Long is preceded by
 * an int flag: 0 for null, 1 for present. Equality adds the user id to the base comparison.
 */
package com.zenravel.esmartconfigurator.model

import android.os.Parcel
import android.os.Parcelable

/**
 * <p>
 * Extension to the SectionedRecyclerItem specific for CardsWithUsers selector. It introduces
 * mUserId field in addition to the generic card Id.
*/
class CardWithUserRecyclerItem : SectionedRecyclerItem {

    private val mPosition: Int
    private val mType: Int
    private val mCardId: Long?
    private var mSelectionState: Boolean
    val mUserId: Long?

    constructor(mPosition: Int, mType: Int, mCardId: Long?, mSelectionState: Boolean, mUserId: Long?):
            super(mPosition, mType, mCardId, mSelectionState) {
        this.mPosition = mPosition
        this.mType = mType
        this.mCardId = mCardId
        this.mSelectionState = mSelectionState
        this.mUserId = mUserId
    }

    companion object {

        /*
         * Parcelable definitions.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CardWithUserRecyclerItem> =
                object : Parcelable.Creator<CardWithUserRecyclerItem> {
                    override fun createFromParcel(p: Parcel): CardWithUserRecyclerItem {
                        // Argument order must mirror writeToParcel: position, type, card flag and
                        // id, selection, then user flag and id.
                        return CardWithUserRecyclerItem(p.readInt(), p.readInt(),
                                if (p.readInt() == 0) null else p.readLong(), p.readInt() != 0,
                                if (p.readInt() == 0) null else p.readLong())
                    }

                    override fun newArray(size: Int): Array<CardWithUserRecyclerItem?> {
                        return arrayOfNulls(size)
                    }
        }
    }

    override fun equals(other: Any?): Boolean {
        val item = other as? CardWithUserRecyclerItem ?: return false
        return super.equals(other) && mUserId == item.mUserId
    }

    override fun hashCode(): Int {
        // Equal items already pass super.equals, so reusing the base hash keeps hashCode
        // consistent with equals.
        return super.hashCode()
    }

    override fun toString(): String {
        return String.format("%s userId: %s", super.toString(), mUserId)
    }

    /**
     * A null card id with user id 5 writes position, type, 0, selection, 1, 5.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(mPosition)
        out.writeInt(mType)
        if (mCardId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(mCardId)
        }
        out.writeInt(if (mSelectionState) 1 else 0)
        if (mUserId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(mUserId)
        }
    }

}
