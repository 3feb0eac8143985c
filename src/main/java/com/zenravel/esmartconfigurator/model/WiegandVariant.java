/*
 * Selectable list cell holding an id that doubles as its label, a sample string that doubles as
 * its value, and a mutable selected flag that also answers isChecked. It is Parcelable.
 * writeToParcel writes id, then sample, then selected as 1 or 0, and CREATOR rebuilds the object
 * through the private Parcel constructor, which reads the values in that order.
 */
package com.zenravel.esmartconfigurator.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class WiegandVariant implements Parcelable, RecyclerViewCellsDataSource.Cell {
  private final String id;
  private final String sample;
  private boolean selected;
  
  public static final Creator<WiegandVariant> CREATOR = new WiegandVariantCreator();

  private WiegandVariant(Parcel in) {
    // The three reads must match the write order in writeToParcel; any nonzero int restores
    // selected as true.
    this(in.readString(), in.readString(), in.readInt() != 0);
  }
  
  public WiegandVariant(String id, String sample, boolean selected) {
    Intrinsics.checkNotNullParameter(id, "id");
    Intrinsics.checkNotNullParameter(sample, "sample");
    this.id = id;
    this.sample = sample;
    this.selected = selected;
  }

  public int cellType() {
    return RecyclerViewCellsDataSource.Cell.DefaultImpls.cellType(this);
  }

  /**
   * Builds a new instance from the three fields instead of calling Object.clone. The copy's
   * selected flag can then change without affecting the original.
   */
  public final WiegandVariant clone() {
    return new WiegandVariant(this.id, this.sample, this.selected);
  }

  public int describeContents() {
    return 0;
  }

  public final String getId() {
    return this.id;
  }

  public String getLabel() {
    return this.id;
  }

  public final String getSample() {
    return this.sample;
  }

  public final boolean getSelected() {
    return this.selected;
  }

  public String getValue() {
    return this.sample;
  }

  public boolean isChecked() {
    return this.selected;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "out");
    parcel.writeString(this.id);
    parcel.writeString(this.sample);
    parcel.writeInt(this.selected ? 1 : 0);
  }

  private static final class WiegandVariantCreator implements Parcelable.Creator<WiegandVariant> {
    public WiegandVariant createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      return new WiegandVariant(parcel);
    }

    /**
     * Required by Parcelable.Creator to build typed arrays; every slot starts as null.
     */
    public WiegandVariant[] newArray(int size) {
      return new WiegandVariant[size];
    }
  }
}
