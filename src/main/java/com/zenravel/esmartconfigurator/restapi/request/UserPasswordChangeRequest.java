/*
 * Carries an old and a new password for a password change and makes the pair parcelable. Both
 * strings are written and read in the same order, old then new, and CREATOR builds instances
 * through the Parcel constructor.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserPasswordChangeRequest implements Parcelable {
    public static final UserPasswordChangeRequest.CREATOR CREATOR = new UserPasswordChangeRequest.CREATOR((DefaultConstructorMarker)null);

    private String oldPassword;

    private String newPassword;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.oldPassword);
        parcel.writeString(this.newPassword);
    }

    /**
     * Leaves both passwords null; only the two-argument constructor rejects null values.
     */
    public UserPasswordChangeRequest() {
    }

    /**
     * The order must match writeToParcel. Reading the new password first would swap the two values
     * without any error.
     */
    public UserPasswordChangeRequest(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.oldPassword = parcel.readString();
        this.newPassword = parcel.readString();
    }

    /**
     * Both arguments are required; either one null fails fast with an exception naming that
     * parameter, before any field is assigned.
     */
    public UserPasswordChangeRequest(String mOldPassword, String mNewPassword) {
        Intrinsics.checkNotNullParameter(mOldPassword, "mOldPassword");
        Intrinsics.checkNotNullParameter(mNewPassword, "mNewPassword");
        this.oldPassword = mOldPassword;
        this.newPassword = mNewPassword;
    }

    public static final class CREATOR implements Creator<UserPasswordChangeRequest> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        public UserPasswordChangeRequest createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UserPasswordChangeRequest(parcel);
        }

        public UserPasswordChangeRequest[] newArray(int size) {
            return new UserPasswordChangeRequest[size];
        }
    }
}
