/*
 * Holds one email address and parcels it as a single string, which CREATOR reads back through the
 * Parcel constructor.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserPasswordResetRequest implements Parcelable {
    public static final UserPasswordResetRequest.CREATOR CREATOR = new UserPasswordResetRequest.CREATOR((DefaultConstructorMarker)null);

    private String email;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.email);
    }

    /**
     * Leaves email null.
     */
    public UserPasswordResetRequest() {
    }

    public UserPasswordResetRequest(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.email = parcel.readString();
    }

    /**
     * A null email fails fast with an exception naming the parameter.
     */
    public UserPasswordResetRequest(String mEmail) {
        Intrinsics.checkNotNullParameter(mEmail, "mEmail");
        this.email = mEmail;
    }

    public static final class CREATOR implements Creator<UserPasswordResetRequest> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        public UserPasswordResetRequest createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UserPasswordResetRequest(parcel);
        }

        /**
         * The Parcel machinery calls newArray to allocate typed arrays; every element starts out
         * null.
         */
        public UserPasswordResetRequest[] newArray(int size) {
            return new UserPasswordResetRequest[size];
        }
    }
}
