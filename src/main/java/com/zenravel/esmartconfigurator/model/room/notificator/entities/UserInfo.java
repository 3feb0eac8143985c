/*
 * A user profile that extends UserInfoDescription but keeps its own copy of every field, which its
 * overriding getters and setters read and write. Parceling writes id, then owner and creation time
 * each behind a presence marker, then the strings, the push flag as an int, the detail, the avatar
 * bitmap and the UUID. Creator reads them back in that order. Companion.createInstance builds a
 * fresh profile for an owner, stamped with the current time.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public final class UserInfo extends UserInfoDescription implements Parcelable {
    public static final Companion Companion = new Companion();

    /**
     * Android looks up CREATOR on the concrete class, so a UserInfo written with writeParcelable
     * comes back as a UserInfo through this Creator, not the superclass one.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Creator();

    /**
     * These fields have the same names as the superclass's private fields. Every superclass
     * getter, setter and writeToParcel is overridden to use these copies, so for a UserInfo the
     * values the super constructor stored are read by no method shown.
     */
    private long id;

    private Long owner;

    private Long dateTimeCreate;

    private String firstName;

    private String lastName;

    private String middleName;

    private String phone;

    private String email;

    private String avatarUrl;

    private boolean pushEnabled;

    private String detail;

    /**
     * May be null; writeParcelable and readParcelable carry a null bitmap through the round trip.
     */
    private Bitmap avatar;

    private UUID uuid;

    private static final class Creator implements Parcelable.Creator<UserInfo> {

        /**
         * Reads in exactly the order writeToParcel writes; readInt() != 0 turns the stored 1 or 0
         * back into pushEnabled.
         */
        public final UserInfo createFromParcel(Parcel parcel) {
            // nullable longs are preceded by a 0/1 presence marker
            return new UserInfo(parcel.readLong(),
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
                    (Bitmap) parcel.readParcelable(UserInfo.class.getClassLoader()),
                    (UUID) parcel.readSerializable());
        }

        public final UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns id 0, the given owner, and the current time in milliseconds from Calendar. The
         * three names, phone and email are empty strings, push is false, and avatarUrl, detail,
         * avatar and uuid are null. Example: createInstance(7) gives owner 7 and a dateTimeCreate
         * equal to the moment of the call.
         */
        public final UserInfo createInstance(long owner) {
            return new UserInfo(0, Long.valueOf(owner), Long.valueOf(Calendar.getInstance().getTimeInMillis()), "", "", "", "", "", null, false, null, null, null);
        }
    }

    public UserInfo(long id, Long owner, Long dateTimeCreate, String firstName, String lastName, String middleName, String phone, String email, String avatarUrl, boolean pushEnabled, String detail, Bitmap avatar, UUID uuid) {
        // The superclass declares only this thirteen-argument constructor, so every value must be
        // passed up as well.
        super(id, owner, dateTimeCreate, firstName, lastName, middleName, phone, email, avatarUrl, pushEnabled, detail, avatar, uuid);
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

    @Override
    public Bitmap getAvatar() {
        return this.avatar;
    }

    @Override
    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    @Override
    public Long getDateTimeCreate() {
        return this.dateTimeCreate;
    }

    @Override
    public String getDetail() {
        return this.detail;
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    @Override
    public String getFirstName() {
        return this.firstName;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public String getLastName() {
        return this.lastName;
    }

    @Override
    public String getMiddleName() {
        return this.middleName;
    }

    @Override
    public Long getOwner() {
        return this.owner;
    }

    @Override
    public String getPhone() {
        return this.phone;
    }

    @Override
    public boolean getPushEnabled() {
        return this.pushEnabled;
    }

    @Override
    public UUID getUuid() {
        return this.uuid;
    }

    @Override
    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void setDateTimeCreate(Long dateTimeCreate) {
        this.dateTimeCreate = dateTimeCreate;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The superclass has no matching setter, so this is reachable only through a UserInfo
     * reference.
     */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Leaves out phone, detail, dateTimeCreate and the avatar. Formatting with %d accepts the
     * boxed owner and prints "null" when it is null. The uuid becomes its string form, or null.
     */
    public String toString() {
        Locale locale = Locale.getDefault();
        UUID uuid = getUuid();
        Object[] args = {Long.valueOf(getId()), getOwner(), getFirstName(), getLastName(), getMiddleName(), getEmail(), getAvatarUrl(), getPushEnabled() ? "enabled" : "disabled", uuid == null ? null : uuid.toString()};
        return String.format(locale, "id:%d; owner: %d; fio: %s %s %s; email: %s; avatarUrl: %s; push: %s; uuid: %s", Arrays.copyOf(args, args.length));
    }

    /**
     * The presence marker lets a null owner or dateTimeCreate survive the round trip, which a bare
     * writeLong could not express. pushEnabled is stored as 1 or 0.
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
