/*
 * Extends UserInfoDescription with a session token and a last-update timestamp, and makes the
 * whole profile Parcelable. writeToParcel writes the base fields first, then token, then
 * lastUpdateTime. The Parcel constructor reads them back in that same order, so any new field must
 * be written and read at the same position. The other two secondary constructors build a profile
 * from an existing UserInfoDescription or from a login alone, and each of them sets token.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.entities

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import java.util.UUID

class AdminProfile(

    id: Long, owner: Long?, dateTimeCreate: Long?,
    firstName: String?, lastName: String?, middleName: String?,
    phone: String?, email: String, avatarUrl: String?,
    pushEnabled: Boolean, detail: String?, avatar: Bitmap?,
    uuid: UUID?
): UserInfoDescription(id, owner, dateTimeCreate, firstName, lastName, middleName, phone,
    email,avatarUrl, pushEnabled, detail, avatar, uuid),Parcelable {

    /**
     * Only the secondary constructors assign token. An instance built through the primary
     * constructor throws UninitializedPropertyAccessException when token is read, including from
     * writeToParcel.
     */
    lateinit var token: String
    /**
     * Only the Parcel constructor restores this value; the other constructors leave it at 0.
     */
    var lastUpdateTime:Long = 0

    // Strings are read with readString, matching writeString in writeToParcel; nullable fields stay nullable.
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readParcelable(Bitmap::class.java.classLoader),
        parcel.readSerializable() as UUID?
    ) {
        // These two are read after the base fields because writeToParcel writes token and
        // lastUpdateTime last. The !! throws NullPointerException if a null string was stored.
        token = parcel.readString()!!

        lastUpdateTime =  parcel.readLong()
    }
    constructor(userInfo: UserInfoDescription, mToken:String): this(userInfo.id, userInfo.owner,
        userInfo.dateTimeCreate, userInfo.firstName, userInfo.lastName, userInfo.middleName,
        userInfo.phone, userInfo.email, userInfo.avatarUrl, userInfo.pushEnabled,
        userInfo.detail, userInfo.avatar, userInfo.uuid){
        this.token = mToken
    }
    /**
     * The login goes into email, id and dateTimeCreate are 0, and every other field is null or
     * false.
     */
    constructor(login: String, mToken: String):this(0.toLong(), null, 0.toLong(),
    null, null, null, null,
        login, null,false, null,
        null, null){
        this.token = mToken
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag with each value, so a null owner or dateTimeCreate survives
        // and readValue in the Parcel constructor gets it back.
        parcel.writeValue(id)
        parcel.writeValue(owner)
        parcel.writeValue(dateTimeCreate)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(middleName)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(avatarUrl)
        // Stored as 1 or 0; on read, any nonzero byte counts as true.
        parcel.writeByte(if (pushEnabled) 1 else 0)
        parcel.writeString(detail)
        parcel.writeParcelable(avatar, flags)
        parcel.writeSerializable(uuid)
        parcel.writeString(token)
        parcel.writeLong(lastUpdateTime)
    }

    companion object CREATOR : Parcelable.Creator<AdminProfile> {
        override fun createFromParcel(parcel: Parcel): AdminProfile {
            return AdminProfile(parcel)
        }

        override fun newArray(size: Int): Array<AdminProfile?> {
            return arrayOfNulls(size)
        }
    }
}
