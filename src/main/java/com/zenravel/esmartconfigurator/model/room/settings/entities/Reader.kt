/*
 * Describes a reader device record and makes it Parcelable so it can move between Android
 * components. Two readers are equal when identifier and the contents of article match, whatever
 * their id, type, name, firmware or serial number. hashCode is built from the same two values. The
 * Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.zenravel.esmartconfigurator.model.room.settings.entities

import android.os.Parcel
import android.os.Parcelable

class Reader (
    val id: Long?,
    val type:Int,
    val identifier:String?,
    var name:String?,
    val configId:String?,
    var firmwareVersion:String?,
    var serialNumber:String?,
    val article:ByteArray?
): Parcelable {
    /**
     * readValue returns a value of whatever type writeValue tagged for id. The as? cast yields
     * null for a stored null or for any non-Long value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createByteArray()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other?.javaClass != javaClass) return false

        other as Reader

        if (identifier != other.identifier) return false
        // Arrays are compared by content, and a null article equals only another null article.
        if (article != null) {
            if (other.article==null) return false
            if(!article.contentEquals(other.article)) return false
        } else if (other.article !== null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = identifier?.hashCode() ?: 0
        // contentHashCode on a null article gives 0, so a reader whose identifier and article are
        // both null hashes to 0.
        result = 31 * result + article.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Reader(" +
                "id=$id" +
                ", type=$type" +
                ", identifier=$identifier" +
                ", name=$name" +
                ", configId=$configId" +
                ", firmwareVersion=$firmwareVersion" +
                ", serialNumber=$serialNumber" +
                ", article=${article?.contentToString()}" +
                ")"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeInt(type)
        parcel.writeString(identifier)
        parcel.writeString(name)
        parcel.writeString(configId)
        parcel.writeString(firmwareVersion)
        parcel.writeString(serialNumber)
        parcel.writeByteArray(article)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reader> = object : Parcelable.Creator<Reader> {
            override fun createFromParcel(parcel: Parcel): Reader {
                return Reader(parcel)
            }

            override fun newArray(size: Int): Array<Reader?> {
                return arrayOfNulls(size)
            }
        }
    }
}
