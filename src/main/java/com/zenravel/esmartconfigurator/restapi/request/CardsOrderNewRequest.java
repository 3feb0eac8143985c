/*
 * Describes an order for new cards: an amount, a card type and a test flag, with value equality
 * and Parcel support. The no-argument constructor goes through a mask constructor that swaps
 * chosen arguments for defaults.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CardsOrderNewRequest implements Parcelable {

    private int amount;
    private int cardType;
    private boolean test;

    public CardsOrderNewRequest() {
        // Mask 7 is binary 111, so all three arguments are replaced, giving amount 0, cardType 0
        // and test false.
        this(0, 0, false, 7, null);
    }

    public CardsOrderNewRequest(
            int amount,
            int cardType,
            boolean test
    ) {
        super();
        this.amount = amount;
        this.cardType = cardType;
        this.test = test;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public CardsOrderNewRequest(int amount, int cardType, boolean test, int mask, DefaultConstructorMarker marker) {
        // For example mask 5, binary 101, resets amount and test but keeps the given cardType.
        this((mask & 1) != 0 ? 0 : amount, (mask & 2) != 0 ? 0 : cardType, (mask & 4) != 0 ? false : test);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CardsOrderNewRequest)) {
            return false;
        }
        CardsOrderNewRequest request = (CardsOrderNewRequest) other;
        // Two requests are equal only when all three fields match, which agrees with hashCode
        // using the same fields.
        return this.amount == request.amount
                && this.cardType == request.cardType
                && this.test == request.test;
    }

    @Override
    public int hashCode() {
        // With amount 2, cardType 3 and test true: (2*31+3)*31+1 = 65*31+1 = 2016.
        return (this.amount * 31 + this.cardType) * 31 + (this.test ? 1 : 0);
    }

    @Override
    public String toString() {
        return "CardsOrderNewRequest(amount=" + this.amount + ", cardType=" + this.cardType + ", test=" + this.test + ")";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.amount);
        out.writeInt(this.cardType);
        // The boolean is stored as an int, 1 or 0, and read back as true for any nonzero value.
        out.writeInt(this.test ? 1 : 0);
    }

    public static final Parcelable.Creator<CardsOrderNewRequest> CREATOR = new Creator<CardsOrderNewRequest>() {
        @Override
        public final CardsOrderNewRequest createFromParcel(Parcel parcel) {
            // Reads amount, cardType and the test flag in the order writeToParcel wrote them.
            return new CardsOrderNewRequest(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0
            );
        }

        @Override
        public final CardsOrderNewRequest[] newArray(int size) {
            return new CardsOrderNewRequest[size];
        }
    };
    
}
