package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import e.q.c.f_2;
import e.q.c.h_2;

/**
 * Carries only the email address, parcelled as a single string.
 */
public final class UserPasswordResetRequest implements Parcelable {
    public static final UserPasswordResetRequest.CREATOR CREATOR = new UserPasswordResetRequest.CREATOR((f_2)null);

    private String email;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        h_2.e(parcel, "parcel");
        parcel.writeString(this.email);
    }

    public UserPasswordResetRequest() {
    }

    /**
     * Mirrors writeToParcel. A field added later must be written and read at the same position on
     * both sides.
     */
    public UserPasswordResetRequest(Parcel parcel) {
        h_2.e(parcel, "parcel");
        this.email = parcel.readString();
    }

    /**
     * The argument is passed to h_2.e before being stored.
     */
    public UserPasswordResetRequest(String mEmail) {
        h_2.e(mEmail, "mEmail");
        this.email = mEmail;
    }

    public static final class CREATOR implements Creator<UserPasswordResetRequest> {
        private CREATOR() {
        }

        public CREATOR(f_2 marker) {
            this();
        }

        public UserPasswordResetRequest createFromParcel(Parcel parcel) {
            h_2.e(parcel, "parcel");
            return new UserPasswordResetRequest(parcel);
        }

        public UserPasswordResetRequest[] newArray(int size) {
            return new UserPasswordResetRequest[size];
        }
    }
}
