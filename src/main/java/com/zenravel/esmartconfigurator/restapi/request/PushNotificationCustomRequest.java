/*
 * Describes a custom push notification: a set of activation ids, a message text and a confirm
 * flag, with content-based equality and Parcel support. The no-argument constructor passes nulls
 * with a full mask, so those nulls become an empty array and an empty string before the main
 * constructor runs.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class PushNotificationCustomRequest implements Parcelable {

    @NotNull
    private String[] activationIds;
    @NotNull
    private String text;
    private boolean confirm;

    public PushNotificationCustomRequest() {
        // Mask 7 sets all three bits, so the nulls are replaced by new String[0], "" and false.
        this(null, null, false, 7, null);
    }

    public PushNotificationCustomRequest(
            @NotNull String[] activationIds,
            @NotNull String text,
            boolean confirm
    ) {
        super();
        this.activationIds = activationIds;
        this.text = text;
        this.confirm = confirm;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public PushNotificationCustomRequest(String[] activationIds, String text, boolean confirm, int mask,
            DefaultConstructorMarker marker) {
        // For example mask 2 swaps only text for "", keeping the given ids and confirm flag.
        this((mask & 1) != 0 ? new String[0] : activationIds, (mask & 2) != 0 ? "" : text,
                (mask & 4) != 0 ? false : confirm);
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
        if (!(other instanceof PushNotificationCustomRequest)) {
            return false;
        }
        PushNotificationCustomRequest request = (PushNotificationCustomRequest) other;
        // Arrays.equals compares the ids element by element, so two distinct arrays with the same
        // strings count as equal.
        return Arrays.equals(this.activationIds, request.activationIds)
                && Objects.equals(this.text, request.text)
                && this.confirm == request.confirm;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the array contents, which keeps hashCode consistent with equals;
        // text.hashCode needs a non-null text.
        return (Arrays.hashCode(this.activationIds) * 31 + this.text.hashCode()) * 31 + (this.confirm ? 1 : 0);
    }

    @Override
    public String toString() {
        return "PushNotificationCustomRequest(activationIds=" + Arrays.toString(this.activationIds) + ", text="
                + this.text + ", confirm=" + this.confirm + ")";
    }

    @Override
    public final void writeToParcel(@NotNull Parcel out, int flags) {
        // writeStringArray writes the length before the elements, which createStringArray reads
        // back to rebuild the array.
        out.writeStringArray(this.activationIds);
        out.writeString(this.text);
        out.writeInt(this.confirm ? 1 : 0);
    }

    public static final Parcelable.Creator<PushNotificationCustomRequest> CREATOR = new Creator<PushNotificationCustomRequest>() {
        @NotNull
        @Override
        public final PushNotificationCustomRequest createFromParcel(@NotNull Parcel parcel) {
            // Reads the array, then the text, then the flag, in the same order they were written.
            return new PushNotificationCustomRequest(
                    parcel.createStringArray(),
                    parcel.readString(),
                    parcel.readInt() != 0
            );
        }

        @NotNull
        @Override
        public final PushNotificationCustomRequest[] newArray(int size) {
            return new PushNotificationCustomRequest[size];
        }
    };

}
