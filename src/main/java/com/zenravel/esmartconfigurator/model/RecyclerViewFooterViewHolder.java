/*
 * Footer row holder that finds the footerTitle text view and passes it to the shared header/footer
 * base through setTitle. A layout without that id fails in the constructor.
 */
package com.zenravel.esmartconfigurator.model;

import android.view.View;
import android.widget.TextView;

import com.zenravel.esmartconfigurator.R;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerViewFooterViewHolder<T extends RecyclerViewCellsDataSource.Title, W> extends RecyclerViewHeaderFooterViewHolder<T, W> {
  public RecyclerViewFooterViewHolder (View view) {
    super(view);
    Intrinsics.checkNotNullParameter(view, "view");
    TextView textView = view.findViewById(R.id.footerTitle);
    Intrinsics.checkNotNullExpressionValue(textView, "view.findViewById(R.id.footerTitle)");
    setTitle(textView);
  }
}
