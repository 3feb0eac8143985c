/*
 * Wraps one uuid string and carries it through a Parcel as that single string. The CREATOR, built
 * in the static block, reads the string and passes it to the one-argument constructor.
 */
package com.zenravel.esmartconfigurator.restapi.response;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CardsClientsCreateResponse implements Parcelable {

    public static final android.os.Parcelable.Creator<CardsClientsCreateResponse> CREATOR;

    private String uuid;

    public int describeContents() {
        return 0;
    }

    /**
     * May return null, either from the no-argument constructor or from a parcel that held a null
     * string.
     */
    public final String getUuid() {
        return this.uuid;
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.uuid);
    }

    public CardsClientsCreateResponse(String uuid) {
        this.uuid = uuid;
    }

    // Default-argument constructor: bit 0 of the mask replaces uuid with null.
    public CardsClientsCreateResponse(String uuid, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 yields a null uuid whatever string is passed, while mask 0 keeps the
        // given uuid.
        this((mask & 1) != 0 ? null : uuid);
    }

    public CardsClientsCreateResponse() {
        // Passes mask 1, so the new instance starts with a null uuid.
        this((String)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        // An anonymous Creator stands in for a named nested class. Its createFromParcel reads
        // exactly the one string that writeToParcel wrote.
        CREATOR = new android.os.Parcelable.Creator<CardsClientsCreateResponse>() {
            public CardsClientsCreateResponse createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                return new CardsClientsCreateResponse(parcel.readString());
            }

            public CardsClientsCreateResponse[] newArray(int size) {
                return new CardsClientsCreateResponse[size];
            }
        };
    }
}
