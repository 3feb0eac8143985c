/*
 * Carries a user UUID with batch and card numbers and flattens them to an Android Parcel and back.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class ActivationSendRequest implements Parcelable {

  private UUID userId;
  private int batchId;
  private int cardId;

  public ActivationSendRequest(@NotNull UUID userId, int batchId, int cardId) {
    super();
    this.userId = userId;
    this.batchId = batchId;
    this.cardId = cardId;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // The UUID is written as a Serializable, then the two ints; createFromParcel must read them in
    // this same order.
    out.writeSerializable(this.userId);
    out.writeInt(this.batchId);
    out.writeInt(this.cardId);
  }

  public static final Parcelable.Creator<ActivationSendRequest> CREATOR = new Parcelable.Creator<ActivationSendRequest>() {
    @NotNull
    @Override
    public final ActivationSendRequest createFromParcel(@NotNull Parcel parcel) {
      // Java evaluates arguments left to right, so the first readInt yields batchId and the second
      // cardId, matching the write order.
      return new ActivationSendRequest((UUID)parcel.readSerializable(), parcel.readInt(), parcel.readInt());
    }

    @NotNull
    @Override
    public final ActivationSendRequest[] newArray(int size) {
      return new ActivationSendRequest[size];
    }
  };

}
