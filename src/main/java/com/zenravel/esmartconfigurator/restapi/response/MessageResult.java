/*
 * Holds a text, an optional integer code and a type string, and parcels them in that order; only
 * the text has a getter. The code goes through writeValue and readValue, so a null code survives
 * the round trip.
 */
package com.zenravel.esmartconfigurator.restapi.response;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageResult implements Parcelable {
    public static final MessageResult.CREATOR CREATOR = new MessageResult.CREATOR((DefaultConstructorMarker)null);

    private String text;

    private Integer code;

    private String type;

    public String getText() {
        return text;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.text);
        // writeValue tags the value with its type, so a null Integer is stored as a null marker
        // and never has to be unboxed.
        parcel.writeValue(this.code);
        parcel.writeString(this.type);
    }

    public MessageResult() {
    }

    public MessageResult(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.text = parcel.readString();
        // int.class.getClassLoader() is null for a primitive type, so readValue falls back to its
        // default class loader, which is enough to read a boxed Integer.
        Object value = parcel.readValue(int.class.getClassLoader());
        // Anything read back that is not an Integer, including null, leaves code null.
        this.code = value instanceof Integer ? (Integer) value : null;
        this.type = parcel.readString();
    }

    public static final class CREATOR implements Creator<MessageResult> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        public MessageResult createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new MessageResult(parcel);
        }

        public MessageResult[] newArray(int size) {
            return new MessageResult[size];
        }
    }
}
