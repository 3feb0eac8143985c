/*
 * Carries the result of a user authorization request (a success flag, an optional array of
 * MessageResult and an optional token) and lets Android pass it between components through a
 * Parcel. success and token can be read within the module but are set only by the Parcel
 * constructor.
 */
package com.zenravel.esmartconfigurator.restapi.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

class UserAuthorizationResponse() : Parcelable {
    internal var success = false
        private set

    private var messages: Array<MessageResult>? = null

    internal var token: String? = null
        private set

    /**
     * Reads the fields in the same order writeToParcel writes them, so changing the order on one
     * side alone corrupts every field after it.
     */
    constructor(parcel: Parcel) : this() {
        success = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        messages = parcel.createTypedArray(MessageResult.CREATOR)
        token = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(success)
        parcel.writeTypedArray(messages, flags)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    @SuppressLint("ParcelCreator")
    companion object CREATOR : Parcelable.Creator<UserAuthorizationResponse> {
        override fun createFromParcel(parcel: Parcel): UserAuthorizationResponse {
            return UserAuthorizationResponse(parcel)
        }

        override fun newArray(size: Int): Array<UserAuthorizationResponse?> {
            return arrayOfNulls(size)
        }
    }

}
