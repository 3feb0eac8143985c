/*
 * Serializable entry for an option sheet. It holds an id, a label resource number, clickable and
 * checked flags, and a SheetItemDecorType. Fields are set only through the constructors and read
 * through getters.
 */
package com.zenravel.esmartconfigurator.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class SheetItem implements Serializable {
  private int id;
  private boolean checked;
  private boolean clickable;
  private int label;
  private SheetItemDecorType decorType;

  public SheetItem(int id, SheetItemDecorType mDecorType, boolean clickable, int label, boolean checked) {
    // A null decor type throws here, and the error message names it mDecorType.
    Intrinsics.checkNotNullParameter(mDecorType, "mDecorType");
    this.id = id;
    this.decorType = mDecorType;
    this.clickable = clickable;
    this.label = label;
    this.checked = checked;
  }

  public SheetItem(int id, SheetItemDecorType decorType, boolean clickable, int label) {
    // Passes mask 16, which makes the defaults constructor replace checked with false, so this
    // form always builds an unchecked item.
    this(id, decorType, clickable, label, false, 16, null);
  }

  /**
   * Bit 16 of defaultsMask marks checked as omitted. When (defaultsMask & 16) != 0, the passed
   * checked value is ignored and false is used; the marker argument is not read.
   */
  public SheetItem(int id, SheetItemDecorType decorType, boolean clickable, int label, boolean checked, int defaultsMask, DefaultConstructorMarker marker) {
    this(id, decorType, clickable, label, (defaultsMask & 16) != 0 ? false : checked);
  }

  public final boolean getChecked() {
    return this.checked;
  }

  public final boolean getClickable() {
    return this.clickable;
  }

  public final SheetItemDecorType getDecorType() {
    return this.decorType;
  }

  public final int getId() {
    return this.id;
  }

  public final int getLabel() {
    return this.label;
  }
public enum SheetItemDecorType {  TopRounded, Normal, BottomRounded, Spacer, Rounded}
}
