/*
 * Base RecyclerView holder that stores the selection library's ItemDetails for its row. It offers
 * two bindData hooks, one for a Cursor and one for any object. Both return false here, so
 * subclasses override whichever source they bind from.
 */
package com.zenravel.esmartconfigurator.model;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.selection.ItemDetailsLookup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class RecyclerViewCommonViewHolder<T extends RecyclerViewCellsDataSource.AbstractCell, W> extends RecyclerView.ViewHolder {
  public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
  /**
   * Null until setDetails is called, and getDetails returns whatever was last set.
   */
  private ItemDetailsLookup.ItemDetails<W> details;

  public RecyclerViewCommonViewHolder (View view) {
    super(view);
    Intrinsics.checkNotNullParameter(view, "view");
  }

  public boolean bindData(Cursor cursor, int position) {
    Intrinsics.checkNotNullParameter(cursor, "cursor");
    return false;
  }

  /**
   * This method's own type parameter T hides the class's T, so data is not tied to the cell type.
   */
  public <T> boolean bindData(T data, int position) {
    return false;
  }

  public final ItemDetailsLookup.ItemDetails<W> getDetails() {
    return this.details;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public final void setDetails(ItemDetailsLookup.ItemDetails<W> details) {
    this.details = details;
  }
}
