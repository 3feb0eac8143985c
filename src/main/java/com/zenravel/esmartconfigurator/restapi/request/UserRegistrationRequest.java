/*
 * Carries a first name, last name, email and password as a Parcelable. The four strings are
 * written and read in that fixed order, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserRegistrationRequest implements Parcelable {
    public static final UserRegistrationRequest.CREATOR CREATOR = new UserRegistrationRequest.CREATOR((DefaultConstructorMarker)null);

    private String firstName;

    private String lastName;

    private String email;

    private String password;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.email);
        parcel.writeString(this.password);
    }

    /**
     * Leaves all four fields null; only the four-argument constructor enforces non-null values.
     */
    public UserRegistrationRequest() {
    }

    /**
     * Mirrors writeToParcel line for line. Inserting a new field in only one of the two methods
     * would shift every later value, so the password could end up in the email field.
     */
    public UserRegistrationRequest(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.email = parcel.readString();
        this.password = parcel.readString();
    }

    /**
     * All four arguments are required. Every check runs before any assignment, so a null argument
     * throws before a single field is set.
     */
    public UserRegistrationRequest(String mFirstName, String mLastName, String mEmail, String mPassword) {
        Intrinsics.checkNotNullParameter(mFirstName, "mFirstName");
        Intrinsics.checkNotNullParameter(mLastName, "mLastName");
        Intrinsics.checkNotNullParameter(mEmail, "mEmail");
        Intrinsics.checkNotNullParameter(mPassword, "mPassword");
        this.firstName = mFirstName;
        this.lastName = mLastName;
        this.email = mEmail;
        this.password = mPassword;
    }

    public static final class CREATOR implements Creator<UserRegistrationRequest> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Delegates to the Parcel constructor, which reads the four strings in write order.
         */
        public UserRegistrationRequest createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UserRegistrationRequest(parcel);
        }

        public UserRegistrationRequest[] newArray(int size) {
            return new UserRegistrationRequest[size];
        }
    }
}
