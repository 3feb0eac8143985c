package com.zenravel.esmartconfigurator.model;

import android.view.View;
import android.widget.TextView;

import com.zenravel.esmartconfigurator.R;

import e.q.c.h_2;

public class RecyclerViewHeaderViewHolder<T extends RecyclerViewCellsDataSource$Title, W> extends RecyclerViewHeaderFooterViewHolder<T, W> {

  public RecyclerViewHeaderViewHolder (View view) {
  super (view);
    h_2.e(view, "view");
    // The inflated layout must contain R.id.headerTitle, which becomes the title this holder
    // shows.
    TextView textView = view.findViewById(R.id.headerTitle);
    h_2.d(textView, "view.findViewById(R.id.headerTitle)");
    setTitle(textView);
  }
}
