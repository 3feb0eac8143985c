/*
 * Holds an array of user records and parcels it with its own layout instead of writeTypedArray: a
 * 0 int for a null array, or a 1, the length, and then each entry's fields back to back. The
 * static CREATOR reads that same layout and calls UserDescription.CREATOR once per entry, so
 * writer and reader must change together. Each UserDescription writes eight strings and then
 * pushEnabled as the int 1 or 0. The constructors that take a mask and a marker fill in defaults,
 * with each set bit swapping a parameter for null or false.
 */
package com.zenravel.esmartconfigurator.restapi.response;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CardsClientsResponse implements Parcelable {

    public static final android.os.Parcelable.Creator<CardsClientsResponse> CREATOR;

    private CardsClientsResponse.UserDescription[] usersData;

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the internal array itself, not a copy, so changes to its elements are visible
     * through this object.
     */
    public final CardsClientsResponse.UserDescription[] getUsersData() {
        return this.usersData;
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Example: an array of two users is written as the ints 1 and 2, then the first user's
        // nine values, then the second's. A null array is written as the single int 0.
        CardsClientsResponse.UserDescription[] usersData = this.usersData;
        if (usersData == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(usersData.length);
            int length = usersData.length;

            // Entries are written with no per-entry null flag, so every element must be non-null
            // or entry.writeToParcel throws.
            for(int index = 0; index < length; ++index) {
                CardsClientsResponse.UserDescription entry = usersData[index];
                entry.writeToParcel(out, flags);
            }
        }

    }

    public CardsClientsResponse(CardsClientsResponse.UserDescription[] usersData) {
        this.usersData = usersData;
    }

    // Default-argument constructor: bit 0 of the mask replaces usersData with null.
    public CardsClientsResponse(CardsClientsResponse.UserDescription[] usersData, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : usersData);
    }

    public CardsClientsResponse() {
        // Passes mask 1 with a null array, so the instance starts with usersData null and parcels
        // as a single 0.
        this((CardsClientsResponse.UserDescription[])null, 1, (DefaultConstructorMarker)null);
    }

    static {
        CREATOR = new android.os.Parcelable.Creator<CardsClientsResponse>() {
            public CardsClientsResponse createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                CardsClientsResponse.UserDescription[] descriptions;
                // A leading 0 marks a null array; otherwise the length and the entries follow.
                if (parcel.readInt() == 0) {
                    descriptions = null;
                } else {
                    // count comes straight from the parcel and is assumed to be the non-negative
                    // length writeToParcel wrote. A negative value would make the array allocation
                    // throw.
                    int count = parcel.readInt();
                    descriptions = new CardsClientsResponse.UserDescription[count];
                    for (int index = 0; index != count; index++) {
                        // Each call consumes exactly one entry's nine values, leaving the parcel
                        // positioned at the start of the next entry.
                        descriptions[index] = CardsClientsResponse.UserDescription.CREATOR.createFromParcel(parcel);
                    }
                }

                return new CardsClientsResponse(descriptions);
            }

            public CardsClientsResponse[] newArray(int size) {
                return new CardsClientsResponse[size];
            }
        };
    }

    /**
     * One user record. It has getters only, so its values are fixed once it is constructed or read
     * from a parcel.
     */
    public static final class UserDescription implements Parcelable {

        public static final android.os.Parcelable.Creator<CardsClientsResponse.UserDescription> CREATOR;

        private String uuid;

        private String details;

        private String email;

        private String firstName;

        private String middleName;

        private String lastName;

        private String phone;

        private String avatarUrl;

        private boolean pushEnabled;

        public int describeContents() {
            return 0;
        }

        public final String getAvatarUrl() {
            return this.avatarUrl;
        }

        public final String getDetails() {
            return this.details;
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

        public final boolean getPushEnabled() {
            return this.pushEnabled;
        }

        public final String getUuid() {
            return this.uuid;
        }

        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeString(this.uuid);
            out.writeString(this.details);
            out.writeString(this.email);
            out.writeString(this.firstName);
            out.writeString(this.middleName);
            out.writeString(this.lastName);
            out.writeString(this.phone);
            out.writeString(this.avatarUrl);
            // pushEnabled is stored as an int, 1 for true and 0 for false. createFromParcel reads
            // any nonzero value back as true.
            out.writeInt(this.pushEnabled ? 1 : 0);
        }

        public UserDescription(String uuid, String details, String email, String firstName, String middleName, String lastName, String phone, String avatarUrl, boolean pushEnabled) {
            this.uuid = uuid;
            this.details = details;
            this.email = email;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
            this.phone = phone;
            this.avatarUrl = avatarUrl;
            this.pushEnabled = pushEnabled;
        }

        // Default-argument constructor: each set mask bit replaces the matching parameter with its default.
        public UserDescription(String uuid, String details, String email, String firstName, String middleName, String lastName, String phone, String avatarUrl, boolean pushEnabled, int mask, DefaultConstructorMarker marker) {
            // Example: mask 5 (1 + 4) nulls uuid and email and keeps the other seven arguments as
            // given, while mask 256 only forces pushEnabled to false.
            this((mask & 1) != 0 ? null : uuid,
                    (mask & 2) != 0 ? null : details,
                    (mask & 4) != 0 ? null : email,
                    (mask & 8) != 0 ? null : firstName,
                    (mask & 16) != 0 ? null : middleName,
                    (mask & 32) != 0 ? null : lastName,
                    (mask & 64) != 0 ? null : phone,
                    (mask & 128) != 0 ? null : avatarUrl,
                    (mask & 256) != 0 ? false : pushEnabled);
        }

        public UserDescription() {
            // 511 is 1 + 2 + 4 + ... + 256, so all nine bits are set and every argument is
            // replaced by its default: eight null strings and false.
            this((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, false, 511, (DefaultConstructorMarker)null);
        }

        static {
            CREATOR = new android.os.Parcelable.Creator<CardsClientsResponse.UserDescription>() {
                public CardsClientsResponse.UserDescription createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter(parcel, "parcel");
                    // Java evaluates arguments left to right, so the eight readString calls
                    // consume the strings in the order writeToParcel wrote them, and the final
                    // readInt reads the push flag.
                    return new CardsClientsResponse.UserDescription(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0);
                }

                public CardsClientsResponse.UserDescription[] newArray(int size) {
                    return new CardsClientsResponse.UserDescription[size];
                }
            };
        }
    }
}
