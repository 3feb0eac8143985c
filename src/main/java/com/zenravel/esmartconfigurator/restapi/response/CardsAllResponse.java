/*
 * Holds an array of card records and moves it through a Parcel. The outer object parcels its
 * CardDescription array with writeTypedArray and rebuilds it with createTypedArray, which calls
 * CardDescription.CREATOR once for each present element. Each CardDescription writes and reads its
 * eleven fields in one fixed sequence of ints, longs and strings. The classes have getters only
 * and no setters, so the no-argument constructors give zero or null values until an instance is
 * read from a parcel.
 */
package com.zenravel.esmartconfigurator.restapi.response;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CardsAllResponse implements Parcelable {
    public static final CardsAllResponse.CREATOR CREATOR = new CardsAllResponse.CREATOR((DefaultConstructorMarker)null);

    /**
     * May be null. writeTypedArray records a null array as length -1, and createTypedArray turns
     * that back into null.
     */
    private CardsAllResponse.CardDescription[] cardsData;

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the internal array itself, so changes to its elements are visible through this
     * object.
     */
    public final CardsAllResponse.CardDescription[] getCardsData() {
        return this.cardsData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // writeTypedArray writes the length, then for each element a presence flag followed by
        // that element's own writeToParcel output, so null entries survive the round trip.
        parcel.writeTypedArray(this.cardsData, flags);
    }

    public CardsAllResponse() {
    }

    public CardsAllResponse(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // createTypedArray returns null when it reads a negative length. Otherwise it allocates
        // the array and asks CardDescription.CREATOR to build each slot that was flagged present.
        this.cardsData = parcel.createTypedArray(CardsAllResponse.CardDescription.CREATOR);
    }

    public static final class CREATOR implements Creator<CardsAllResponse> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        public CardsAllResponse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new CardsAllResponse(parcel);
        }

        public CardsAllResponse[] newArray(int size) {
            return new CardsAllResponse[size];
        }
    }

    /**
     * One card record: a plain value holder whose int and long fields default to 0 and whose
     * string fields default to null.
     */
    public static final class CardDescription implements Parcelable {
        public static final CardsAllResponse.CardDescription.CREATOR CREATOR = new CardsAllResponse.CardDescription.CREATOR((DefaultConstructorMarker)null);

        private int batchId;

        private long activateExpire;

        private String activateId;

        private int cardId;

        private String activateStatus;

        private long activateTime;

        private long cardMaxUsage;

        private long created;

        private String userId;

        private String userUuid;

        private String os;

        public int describeContents() {
            return 0;
        }

        public final long getActivateExpire() {
            return this.activateExpire;
        }

        public final String getActivateId() {
            return this.activateId;
        }

        public final String getActivateStatus() {
            return this.activateStatus;
        }

        public final long getActivateTime() {
            return this.activateTime;
        }

        public final int getBatchId() {
            return this.batchId;
        }

        public final int getCardId() {
            return this.cardId;
        }

        public final long getCardMaxUsage() {
            return this.cardMaxUsage;
        }

        public final long getCreated() {
            return this.created;
        }

        public final String getOs() {
            return this.os;
        }

        public final String getUserId() {
            return this.userId;
        }

        public final String getUserUuid() {
            return this.userUuid;
        }

        /**
         * Write order is batchId (int), activateExpire (long), activateId (string), cardId (int),
         * activateStatus (string), then activateTime, cardMaxUsage and created as longs, then
         * userId, userUuid and os as strings. The Parcel constructor must mirror this exactly:
         * reading an int where a long was written would shift every later field.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(this.batchId);
            parcel.writeLong(this.activateExpire);
            parcel.writeString(this.activateId);
            parcel.writeInt(this.cardId);
            parcel.writeString(this.activateStatus);
            parcel.writeLong(this.activateTime);
            parcel.writeLong(this.cardMaxUsage);
            parcel.writeLong(this.created);
            parcel.writeString(this.userId);
            parcel.writeString(this.userUuid);
            parcel.writeString(this.os);
        }

        public CardDescription() {
        }

        /**
         * Reads the same eleven values in the same order and with the same types that
         * writeToParcel used.
         */
        public CardDescription(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            this.batchId = parcel.readInt();
            this.activateExpire = parcel.readLong();
            this.activateId = parcel.readString();
            this.cardId = parcel.readInt();
            this.activateStatus = parcel.readString();
            this.activateTime = parcel.readLong();
            this.cardMaxUsage = parcel.readLong();
            this.created = parcel.readLong();
            this.userId = parcel.readString();
            this.userUuid = parcel.readString();
            this.os = parcel.readString();
        }

        public static final class CREATOR implements Creator<CardsAllResponse.CardDescription> {
            private CREATOR() {
            }

            public CREATOR(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Called by createTypedArray in the outer class once for each non-null array entry.
             */
            public CardsAllResponse.CardDescription createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                return new CardsAllResponse.CardDescription(parcel);
            }

            public CardsAllResponse.CardDescription[] newArray(int size) {
                return new CardsAllResponse.CardDescription[size];
            }
        }
    }
}
