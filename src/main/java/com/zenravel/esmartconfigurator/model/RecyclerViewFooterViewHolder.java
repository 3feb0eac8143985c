package com.zenravel.esmartconfigurator.model;

import android.view.View;
import android.widget.TextView;

import com.zenravel.esmartconfigurator.R;

import e.q.c.h_2;

public final class RecyclerViewFooterViewHolder<T extends RecyclerViewCellsDataSource$Title, W> extends RecyclerViewHeaderFooterViewHolder<T, W> {
  public RecyclerViewFooterViewHolder (View view) {
    super(view);
    h_2.e(view, "view");
    // The inflated layout must contain R.id.footerTitle, which becomes the title this holder
    // shows.
    TextView textView = view.findViewById(R.id.footerTitle);
    h_2.d(textView, "view.findViewById(R.id.footerTitle)");
    setTitle(textView);
  }
}
