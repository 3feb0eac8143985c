/*
 * Holds a login and password and moves them through an Android Parcel. Its Creator is a nested
 * class named CREATOR whose single shared instance backs the static CREATOR field.
 */
package com.zenravel.esmartconfigurator.restapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class UserAuthorizationRequest implements Parcelable {

  /**
   * The marker argument exists only to reach the private constructor; null is passed for it.
   */
  public static final CREATOR CREATOR = new CREATOR(null);

  public static final class CREATOR implements Parcelable.Creator<UserAuthorizationRequest> {

    private CREATOR() {
    }

    /**
     * Takes an unused marker so code outside the class can create an instance without calling the
     * private constructor.
     */
    public CREATOR(DefaultConstructorMarker marker) {
      this();
    }

    @NotNull
    @Override
    public UserAuthorizationRequest createFromParcel(@NotNull Parcel parcel) {
      return new UserAuthorizationRequest(parcel);
    }

    @NotNull
    @Override
    public UserAuthorizationRequest[] newArray(int size) {
      return new UserAuthorizationRequest[size];
    }

  }

  private String login;
  private String password;

  public UserAuthorizationRequest() {
  }

  /**
   * Reads login, then password, the same order writeToParcel uses; the no-argument constructor
   * leaves both null before they are set.
   */
  public UserAuthorizationRequest(@NotNull Parcel parcel) {
    this();
    this.login = parcel.readString();
    this.password = parcel.readString();
  }

  public UserAuthorizationRequest(@NotNull String login, @NotNull String password) {
    super();
    this.login = login;
    this.password = password;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NotNull Parcel parcel, int i) {
    parcel.writeString(this.login);
    parcel.writeString(this.password);
  }
}
