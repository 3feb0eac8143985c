/*
 * Holds one card record and carries it between Android components through Parcel. Every field is
 * fixed after construction except id. writeToParcel and CREATOR.createFromParcel must handle the
 * fourteen fields in the same order and with matching types. equals and hashCode cover every
 * field, and the identifier bytes are compared by content. The Companion turns a lifetime duration
 * and a status code into display strings from the app's string resources. Card also has static
 * wrappers for these, so callers need not go through Companion.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.LifeTimeStruct;
import com.zenravel.esmartconfigurator.tools.Converters;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public final class Card implements Parcelable {
    /**
     * Single holder of the formatting helpers; Companion's constructor is private, so this is the
     * only instance created here.
     */
    public static final Companion Companion = new Companion();

    /** Static forms of the Companion methods, for Kotlin callers. */
    public static String parsedLifeTime(int duration) {
        return Companion.parsedLifeTime(duration);
    }

    public static String localizedExpireInfo(Card card) {
        return Companion.localizedExpireInfo(card);
    }

    /**
     * Android finds this field by its name, CREATOR, when unparceling. The arguments are read in
     * constructor order, which must equal the write order in writeToParcel.
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {

        public final Card createFromParcel(Parcel parcel) {
            // Each read is positional, so adding or reordering a field on only one side shifts
            // every later value. For example, an int would be read where a long was written.
            return new Card(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.createByteArray(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    (UUID) parcel.readSerializable(),
                    parcel.readInt(),
                    parcel.readString()
            );
        }

        public final Card[] newArray(int size) {
            return new Card[size];
        }

    };

    /**
     * The only mutable field, changed through setId; since equals and hashCode include it,
     * changing it changes how the card compares and hashes.
     */
    private long id;

    private final long owner;

    private final long dateTimeCreate;

    private final int batchId;

    private final long batchDateTime;

    /**
     * The constructor keeps the array it is given and getIdentifier returns that same array, so
     * writes through either reference change equals, hashCode and the parceled bytes.
     */
    private final byte[] identifier;

    /**
     * localizedExpireInfo treats 0 as a card with no expiry date; parsedLifeTime treats any value
     * of zero or below the same way.
     */
    private final int lifeTimeDuration;

    private final long activationDateTime;

    private final String activationId;

    private final long activationExpire;

    /**
     * Only codes 1 to 6 have display strings in Companion.localizedExpireInfo; any other value
     * gives an empty string.
     */
    private final int status;

    private final UUID userId;

    private final int cardId;

    private final String endpointDevice;

    public Card(long id, long owner, long dateTimeCreate, int batchId, long batchDateTime, byte[] identifier, int lifeTimeDuration, long activationDateTime, String activationId, long activationExpire, int status, UUID userId, int cardId, String endpointDevice) {
        this.id = id;
        this.owner = owner;
        this.dateTimeCreate = dateTimeCreate;
        this.batchId = batchId;
        this.batchDateTime = batchDateTime;
        this.identifier = identifier;
        this.lifeTimeDuration = lifeTimeDuration;
        this.activationDateTime = activationDateTime;
        this.activationId = activationId;
        this.activationExpire = activationExpire;
        this.status = status;
        this.userId = userId;
        this.cardId = cardId;
        this.endpointDevice = endpointDevice;
    }

    /**
     * No field is a file descriptor, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Compares all fourteen fields, including the mutable id; the nullable references go through
     * Objects.equals, so two nulls match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Card)) {
            return false;
        }
        Card card = (Card) obj;
        if (this.id != card.id) {
            return false;
        }
        if (this.owner != card.owner) {
            return false;
        }
        if (this.dateTimeCreate != card.dateTimeCreate) {
            return false;
        }
        if (this.batchId != card.batchId) {
            return false;
        }
        if (this.batchDateTime != card.batchDateTime) {
            return false;
        }
        // identifier arrays are compared by content
        if (!Arrays.equals(this.identifier, card.identifier)) {
            return false;
        }
        if (this.lifeTimeDuration != card.lifeTimeDuration) {
            return false;
        }
        if (this.activationDateTime != card.activationDateTime) {
            return false;
        }
        if (!Objects.equals(this.activationId, card.activationId)) {
            return false;
        }
        if (this.activationExpire != card.activationExpire) {
            return false;
        }
        if (this.status != card.status) {
            return false;
        }
        if (!Objects.equals(this.userId, card.userId)) {
            return false;
        }
        if (this.cardId != card.cardId) {
            return false;
        }
        if (!Objects.equals(this.endpointDevice, card.endpointDevice)) {
            return false;
        }
        return true;
    }

    public final long getActivationDateTime() {
        return this.activationDateTime;
    }

    public final long getActivationExpire() {
        return this.activationExpire;
    }

    public final String getActivationId() {
        return this.activationId;
    }

    public final long getBatchDateTime() {
        return this.batchDateTime;
    }

    public final int getBatchId() {
        return this.batchId;
    }

    public final int getCardId() {
        return this.cardId;
    }

    public final long getDateTimeCreate() {
        return this.dateTimeCreate;
    }

    public final String getEndpointDevice() {
        return this.endpointDevice;
    }

    public final long getId() {
        return this.id;
    }

    public final byte[] getIdentifier() {
        return this.identifier;
    }

    public final int getLifeTimeDuration() {
        return this.lifeTimeDuration;
    }

    public final long getOwner() {
        return this.owner;
    }

    public final int getStatus() {
        return this.status;
    }

    public final UUID getUserId() {
        return this.userId;
    }

    public int hashCode() {
        // This is a 31-based chain over the same fields as equals, in the same order. Long hashing
        // folds each long's high and low 32 bits together, and a null reference adds 0. The work
        // is split over two statements only because it is long.
        int hashCode = ((((((((((((((Long.valueOf(this.id).hashCode() * 31) + Long.valueOf(this.owner).hashCode()) * 31) + Long.valueOf(this.dateTimeCreate).hashCode()) * 31) + this.batchId) * 31) + Long.valueOf(this.batchDateTime).hashCode()) * 31) + Arrays.hashCode(this.identifier)) * 31) + this.lifeTimeDuration) * 31) + Long.valueOf(this.activationDateTime).hashCode()) * 31;
        return ((((((((((hashCode + (this.activationId != null ? this.activationId.hashCode() : 0)) * 31) + Long.valueOf(this.activationExpire).hashCode()) * 31) + this.status) * 31) + (this.userId != null ? this.userId.hashCode() : 0)) * 31) + this.cardId) * 31) + (this.endpointDevice != null ? this.endpointDevice.hashCode() : 0);
    }

    public final void setId(long id) {
        this.id = id;
    }

    /**
     * Arrays.toString prints identifier as signed byte values, so a byte of 0xFF shows as -1.
     */
    public String toString() {
        return "Card(id=" + this.id + ", owner=" + this.owner + ", dateTimeCreate=" + this.dateTimeCreate + ", batchId=" + this.batchId + ", batchDateTime=" + this.batchDateTime + ", identifier=" + Arrays.toString(this.identifier) + ", lifeTimeDuration=" + this.lifeTimeDuration + ", activationDateTime=" + this.activationDateTime + ", activationId=" + this.activationId + ", activationExpire=" + this.activationExpire + ", status=" + this.status + ", userId=" + this.userId + ", cardId=" + this.cardId + ", endpointDevice=" + this.endpointDevice + ")";
    }

    /**
     * Writes must stay in the order createFromParcel reads them. writeByteArray, writeString and
     * writeSerializable each accept null, and the matching reads return null for it.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeLong(this.owner);
        parcel.writeLong(this.dateTimeCreate);
        parcel.writeInt(this.batchId);
        parcel.writeLong(this.batchDateTime);
        parcel.writeByteArray(this.identifier);
        parcel.writeInt(this.lifeTimeDuration);
        parcel.writeLong(this.activationDateTime);
        parcel.writeString(this.activationId);
        parcel.writeLong(this.activationExpire);
        parcel.writeInt(this.status);
        parcel.writeSerializable(this.userId);
        parcel.writeInt(this.cardId);
        parcel.writeString(this.endpointDevice);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A positive duration is split by LifeTimeStruct.parse into years, days, hours and
         * minutes. Each count goes to Converters.getDeclension together with three key variants.
         * The result is the CardLifetimeN text, one space, then the four pieces joined with no
         * separator between them. A duration of zero or below returns the CardLifetime0 text.
         */
        public final String parsedLifeTime(int duration) {
            if (duration > 0) {
                LifeTimeStruct parse = LifeTimeStruct.Companion.parse(duration);

                // The device's default locale is read at each call, so a change of locale takes
                // effect on the next call.
                Locale locale = Locale.getDefault();
                String string = EsmartConfigurator.getInstance().getString(R.string.CardLifetimeN);
                String declension = Converters.getDeclension(new String[]{"YearsAfterNum0", "YearsAfterNum1", "YearsAfterNum2"}, parse.getYears(), false);
                String declension2 = Converters.getDeclension(new String[]{"DaysAfterNum0", "DaysAfterNum1", "DaysAfterNum2"}, parse.getDays(), false);
                String declension3 = Converters.getDeclension(new String[]{"HoursAfterNum0", "HoursAfterNum1", "HoursAfterNum2"}, parse.getHours(), false);
                String declension4 = Converters.getDeclension(new String[]{"MinsAfterNum0", "MinsAfterNum1", "MinsAfterNum2"}, parse.getMinutes(), false);
                Object[] args = {string, declension, declension2, declension3, declension4};
                // Arrays.copyOf only copies the argument array; the result is the same as passing
                // args directly.
                return String.format(locale, "%s %s%s%s%s", Arrays.copyOf(args, args.length));
            }
            return EsmartConfigurator.getInstance().getString(R.string.CardLifetime0);
        }

        /**
         * Picks a status string resource by card status. Statuses 1 and 2 embed activationExpire
         * as formatted by Converters.longToDate. Example: status 1 with lifeTimeDuration 0 gives
         * the plain active text, while status 1 with lifeTimeDuration 90 gives the active-until
         * text with the expiry date.
         */
        public final String localizedExpireInfo(Card card) {
            switch (card.getStatus()) {
                case 1:
                    return card.getLifeTimeDuration() == 0 ? EsmartConfigurator.getInstance().getResources().getString(R.string.card_status_ACTIVE) : EsmartConfigurator.getInstance().getResources().getString(R.string.card_status_ACTIVE_til, Converters.longToDate(card.getActivationExpire()));
                case 2:
                    return EsmartConfigurator.getInstance().getResources().getString(R.string.card_status_EXPIRED_on, Converters.longToDate(card.getActivationExpire()));
                case 3:
                    return EsmartConfigurator.getInstance().getResources().getString(R.string.card_status_SUSPENDED);
                case 4:
                    return EsmartConfigurator.getInstance().getResources().getString(R.string.card_status_REVOKED);
                case 5:
                    return EsmartConfigurator.getInstance().getResources().getString(R.string.card_status_USER_DELETE);
                case 6:
                    return EsmartConfigurator.getInstance().getResources().getString(R.string.card_status_ADMIN_DELETE);
                default:
                    return "";
            }
        }
    }
}
