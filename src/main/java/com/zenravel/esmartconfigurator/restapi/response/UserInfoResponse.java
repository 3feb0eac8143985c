/*
 * Holds a user profile as six strings, exposed through getters and carried through a Parcel. The
 * order here is first, last and middle name, then email, phone and avatar URL. That differs from
 * UserInfoUpdateRequest's first, middle, last, and each class only has to agree with itself.
 */
package com.zenravel.esmartconfigurator.restapi.response;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserInfoResponse implements Parcelable {
    public static final UserInfoResponse.CREATOR CREATOR = new UserInfoResponse.CREATOR((DefaultConstructorMarker)null);

    private String firstName;

    private String lastName;

    private String middleName;

    private String email;

    private String phone;

    private String avatarUrl;

    public int describeContents() {
        return 0;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getMiddleName() {
        return this.middleName;
    }

    public final String getPhone() {
        return this.phone;
    }

    /**
     * The Parcel constructor must use the same sequence; a new field has to be added to both
     * methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.middleName);
        parcel.writeString(this.email);
        parcel.writeString(this.phone);
        parcel.writeString(this.avatarUrl);
    }

    /**
     * All fields stay null until the object is filled from a parcel.
     */
    public UserInfoResponse() {
    }

    public UserInfoResponse(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.middleName = parcel.readString();
        this.email = parcel.readString();
        this.phone = parcel.readString();
        this.avatarUrl = parcel.readString();
    }

    public static final class CREATOR implements Creator<UserInfoResponse> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Delegates to the Parcel constructor, which reads the six strings in write order.
         */
        public UserInfoResponse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UserInfoResponse(parcel);
        }

        public UserInfoResponse[] newArray(int size) {
            return new UserInfoResponse[size];
        }
    }
}
