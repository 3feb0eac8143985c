/*
 * Holds the seven editable fields of a card client plus the uuid that picks which client to
 * update, and moves them through an Android Parcel. The uuid is the last constructor argument and
 * the last value in the Parcel, so its position must stay the same in the write, the read and the
 * constructor.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

public final class CardsClientsUpdateRequest implements Parcelable {

    private String email;
    private String phone;
    private String lastName;
    private String name;
    private String middleName;
    private String details;
    private String avatar;
    private String uuid;

    public CardsClientsUpdateRequest(
            String email,
            String phone,
            String lastName,
            String name,
            String middleName,
            String details,
            String avatar,
            String uuid
    ) {
        super();
        this.email = email;
        this.phone = phone;
        this.lastName = lastName;
        this.name = name;
        this.middleName = middleName;
        this.details = details;
        this.avatar = avatar;
        this.uuid = uuid;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Written in constructor order with uuid last; null strings are kept as null.
        out.writeString(this.email);
        out.writeString(this.phone);
        out.writeString(this.lastName);
        out.writeString(this.name);
        out.writeString(this.middleName);
        out.writeString(this.details);
        out.writeString(this.avatar);
        out.writeString(this.uuid);
    }

    public static final Parcelable.Creator<CardsClientsUpdateRequest> CREATOR = new Creator<CardsClientsUpdateRequest>() {
        @Override
        public final CardsClientsUpdateRequest createFromParcel(Parcel parcel) {
            // Eight reads in the same order as the writes; swapping any two would silently put one
            // field's value in another.
            return new CardsClientsUpdateRequest(
                    parcel.readString(),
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
        public final CardsClientsUpdateRequest[] newArray(int size) {
            return new CardsClientsUpdateRequest[size];
        }
    };
    
}
