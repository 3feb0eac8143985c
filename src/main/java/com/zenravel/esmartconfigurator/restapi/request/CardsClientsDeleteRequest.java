/*
 * Wraps the uuid of a card client to delete and carries it through an Android Parcel as a single
 * string.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

public final class CardsClientsDeleteRequest implements Parcelable {

    private String uuid;

    public CardsClientsDeleteRequest(String uuid) {
        super();
        this.uuid = uuid;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The only value written, so createFromParcel reads exactly one string back.
        out.writeString(this.uuid);
    }

    public static final Parcelable.Creator<CardsClientsDeleteRequest> CREATOR = new Creator<CardsClientsDeleteRequest>() {
        @Override
        public final CardsClientsDeleteRequest createFromParcel(Parcel parcel) {
            return new CardsClientsDeleteRequest(parcel.readString());
        }

        @Override
        public final CardsClientsDeleteRequest[] newArray(int size) {
            return new CardsClientsDeleteRequest[size];
        }
    };

}
