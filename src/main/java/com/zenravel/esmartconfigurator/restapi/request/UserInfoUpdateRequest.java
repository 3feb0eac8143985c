/*
 * Holds six profile strings for a user update and moves them through an Android Parcel.
 * writeToParcel and the Parcel constructor use one fixed order: first name, middle name, last
 * name, email, phone, avatar. CREATOR rebuilds instances through that constructor. Any field may
 * be null inside a parcel, since writeString and readString carry nulls.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserInfoUpdateRequest implements Parcelable {
    /**
     * Static CREATOR field required by the Parcelable contract; the platform finds it by this
     * exact name when it unparcels an instance.
     */
    public static final UserInfoUpdateRequest.CREATOR CREATOR = new UserInfoUpdateRequest.CREATOR((DefaultConstructorMarker)null);

    private String firstName;

    private String middleName;

    private String lastName;

    private String email;

    private String phone;

    private String avatar;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.firstName);
        parcel.writeString(this.middleName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.email);
        parcel.writeString(this.phone);
        parcel.writeString(this.avatar);
    }

    /**
     * Leaves every field null, including the two names that the six-argument constructor insists
     * on.
     */
    public UserInfoUpdateRequest() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, because a Parcel stores no field names.
     * Swapping two lines would silently put, say, the email into the phone field.
     */
    public UserInfoUpdateRequest(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.firstName = parcel.readString();
        this.middleName = parcel.readString();
        this.lastName = parcel.readString();
        this.email = parcel.readString();
        this.phone = parcel.readString();
        this.avatar = parcel.readString();
    }

    /**
     * Only the first and last name are checked; a null there fails fast with an exception naming
     * the parameter. Middle name, email, phone and avatar may be null.
     */
    public UserInfoUpdateRequest(String mFirstName, String middleName, String mLastName, String email, String phone, String avatar) {
        Intrinsics.checkNotNullParameter(mFirstName, "mFirstName");
        Intrinsics.checkNotNullParameter(mLastName, "mLastName");
        this.firstName = mFirstName;
        this.middleName = middleName;
        this.lastName = mLastName;
        this.email = email;
        this.phone = phone;
        this.avatar = avatar;
    }

    public static final class CREATOR implements Creator<UserInfoUpdateRequest> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        public UserInfoUpdateRequest createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UserInfoUpdateRequest(parcel);
        }

        public UserInfoUpdateRequest[] newArray(int size) {
            return new UserInfoUpdateRequest[size];
        }
    }
}
