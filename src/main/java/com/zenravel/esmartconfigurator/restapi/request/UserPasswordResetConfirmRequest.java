/*
 * Wraps a single new password and parcels it as one string, which CREATOR reads back through the
 * Parcel constructor.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserPasswordResetConfirmRequest implements Parcelable {
    public static final UserPasswordResetConfirmRequest.CREATOR CREATOR = new UserPasswordResetConfirmRequest.CREATOR((DefaultConstructorMarker)null);

    private String newPassword;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.newPassword);
    }

    /**
     * Leaves newPassword null, and writeToParcel passes that through as a null string.
     */
    public UserPasswordResetConfirmRequest() {
    }

    public UserPasswordResetConfirmRequest(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.newPassword = parcel.readString();
    }

    /**
     * Rejects a null password with an exception naming the parameter.
     */
    public UserPasswordResetConfirmRequest(String mNewPassword) {
        Intrinsics.checkNotNullParameter(mNewPassword, "mNewPassword");
        this.newPassword = mNewPassword;
    }

    public static final class CREATOR implements Creator<UserPasswordResetConfirmRequest> {
        private CREATOR() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one, and
         * it is how the static CREATOR field above gets created.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Delegates to the Parcel constructor, which consumes the one string written by
         * writeToParcel.
         */
        public UserPasswordResetConfirmRequest createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UserPasswordResetConfirmRequest(parcel);
        }

        public UserPasswordResetConfirmRequest[] newArray(int size) {
            return new UserPasswordResetConfirmRequest[size];
        }
    }
}
