/*
 * A parcelable user profile with an id, an optional owner and creation time, name parts, contact
 * data, avatar URL and bitmap, a push flag, detail text and a UUID. owner, pushEnabled, detail and
 * uuid have no setters, so they change only through construction. writeToParcel and Creator use
 * the same field sequence as UserInfo, so both types share one parcel layout.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class UserInfoDescription implements Parcelable {
    public static final Companion Companion = new Companion();

    /**
     * Used when the concrete class is UserInfoDescription itself; a subclass with its own CREATOR
     * field is read through that field instead.
     */
    public static final Parcelable.Creator<UserInfoDescription> CREATOR = new Creator();

    private long id;

    /**
     * Nullable, unlike id; it has no setter.
     */
    private Long owner;

    private Long dateTimeCreate;

    private String firstName;

    private String lastName;

    private String middleName;

    private String phone;

    private String email;

    private String avatarUrl;

    /**
     * Parceled as an int: 1 for true, 0 for false.
     */
    private boolean pushEnabled;

    private String detail;

    private Bitmap avatar;

    private UUID uuid;

    private static final class Creator implements Parcelable.Creator<UserInfoDescription> {

        /**
         * Each value is read in the order writeToParcel writes it; a missing or extra read shifts
         * all later fields.
         */
        public final UserInfoDescription createFromParcel(Parcel parcel) {
            // nullable longs are preceded by a 0/1 presence marker
            return new UserInfoDescription(parcel.readLong(),
                    parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()),
                    parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    (Bitmap) parcel.readParcelable(UserInfoDescription.class.getClassLoader()),
                    (UUID) parcel.readSerializable());
        }

        public final UserInfoDescription[] newArray(int size) {
            return new UserInfoDescription[size];
        }

    }

    public static final class Companion {
        private Companion() {
        }
    }

    public UserInfoDescription(long id, Long owner, Long dateTimeCreate, String firstName, String lastName, String middleName, String phone, String email, String avatarUrl, boolean pushEnabled, String detail, Bitmap avatar, UUID uuid) {
        this.id = id;
        this.owner = owner;
        this.dateTimeCreate = dateTimeCreate;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.phone = phone;
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.pushEnabled = pushEnabled;
        this.detail = detail;
        this.avatar = avatar;
        this.uuid = uuid;
    }

    /**
     * Returns 0, reporting no file descriptors; UserInfo inherits this.
     */
    public int describeContents() {
        return 0;
    }

    public Bitmap getAvatar() {
        return this.avatar;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public Long getDateTimeCreate() {
        return this.dateTimeCreate;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public long getId() {
        return this.id;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public Long getOwner() {
        return this.owner;
    }

    public String getPhone() {
        return this.phone;
    }

    public boolean getPushEnabled() {
        return this.pushEnabled;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDateTimeCreate(Long dateTimeCreate) {
        this.dateTimeCreate = dateTimeCreate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * owner and dateTimeCreate are boxed Longs, so each is written as a 1 marker and its value, or
     * as just 0 when null. For example, a null owner writes 0, and the next int read is the
     * dateTimeCreate marker.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        Long owner = this.owner;
        if (owner == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(owner.longValue());
        }
        Long dateTimeCreate = this.dateTimeCreate;
        if (dateTimeCreate == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(dateTimeCreate.longValue());
        }
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.middleName);
        parcel.writeString(this.phone);
        parcel.writeString(this.email);
        parcel.writeString(this.avatarUrl);
        parcel.writeInt(this.pushEnabled ? 1 : 0);
        parcel.writeString(this.detail);
        parcel.writeParcelable(this.avatar, flags);
        parcel.writeSerializable(this.uuid);
    }
}
