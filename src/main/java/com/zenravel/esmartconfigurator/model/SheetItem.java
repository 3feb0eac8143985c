package com.zenravel.esmartconfigurator.model;

import e.q.c.f_2;
import e.q.c.h_2;

import java.io.Serializable;

/**
 * Serializable, so every field must stay serializable. The nested enum is written by name.
 */
public final class SheetItem implements Serializable {
  private int id;
  private boolean checked;
  private boolean clickable;
  private int label;
  private SheetItemDecorType decorType;

  public SheetItem(int id, SheetItemDecorType mDecorType, boolean clickable, int label, boolean checked) {
    h_2.e(mDecorType, "mDecorType");
    this.id = id;
    this.decorType = mDecorType;
    this.clickable = clickable;
    this.label = label;
    this.checked = checked;
  }

  /**
   * Only bit 16 of defaultsMask is read. When it is set, checked is forced to false. The last
   * argument is ignored.
   */
  public SheetItem(int id, SheetItemDecorType decorType, boolean clickable, int label, boolean checked, int defaultsMask, f_2 f) {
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
