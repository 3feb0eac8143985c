/*
 * Holds the seven text fields used to create a card client and moves them through an Android
 * Parcel. writeToParcel and CREATOR must use the same field order, because a Parcel stores values
 * by position, not by name.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

public final class CardsClientsCreateRequest implements Parcelable {

    private String email;
    private String phone;
    private String lastName;
    private String name;
    private String middleName;
    private String details;
    private String avatar;

    public CardsClientsCreateRequest(
            String email,
            String phone,
            String lastName,
            String name,
            String middleName,
            String details,
            String avatar
    ) {
        super();
        this.email = email;
        this.phone = phone;
        this.lastName = lastName;
        this.name = name;
        this.middleName = middleName;
        this.details = details;
        this.avatar = avatar;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Order is email, phone, last name, name, middle name, details, avatar; writeString also
        // accepts null fields.
        out.writeString(this.email);
        out.writeString(this.phone);
        out.writeString(this.lastName);
        out.writeString(this.name);
        out.writeString(this.middleName);
        out.writeString(this.details);
        out.writeString(this.avatar);
    }

    public static final Parcelable.Creator<CardsClientsCreateRequest> CREATOR = new Creator<CardsClientsCreateRequest>() {
        @Override
        public final CardsClientsCreateRequest createFromParcel(Parcel parcel) {
            // The seven reads follow the write order, evaluated left to right; a field written as
            // null comes back as null.
            return new CardsClientsCreateRequest(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            );
        }

        @Override
        public final CardsClientsCreateRequest[] newArray(int size) {
            return new CardsClientsCreateRequest[size];
        }
    };
    
}
