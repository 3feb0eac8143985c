package com.zenravel.esmartconfigurator.model;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.o.d.s;

import e.q.c.f_2;
import e.q.c.h_2;

/**
 * Both bindData defaults bind nothing and return false. Subclasses override the variant they use.
 */
public abstract class RecyclerViewCommonViewHolder<T extends RecyclerViewCellsDataSource$AbstractCell, W> extends RecyclerView.d0 {
  public static final Companion Companion = new Companion((f_2)null);
  private s.a<W> details;

  public RecyclerViewCommonViewHolder (View view) {
    super(view);
    h_2.e(view, "view");
  }

  public boolean bindData(Cursor cursor, int position) {
    h_2.e(cursor, "cursor");
    return false;
  }

  /**
   * The T here is the method's own type parameter, not the class's.
   */
  public <T> boolean bindData(T data, int position) {
    return false;
  }

  /**
   * Null until setDetails is called.
   */
  public final s.a<W> getDetails() {
    return this.details;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(f_2 f_2) {
      this();
    }
  }

  public final void setDetails(s.a<W> details) {
    this.details = details;
  }
}
