package com.zenravel.esmartconfigurator.model;

import e.q.c.h_2;

public interface RecyclerViewCellsDataSource$Cell extends RecyclerViewCellsDataSource$AbstractCell {
  String getLabel();
  String getValue();
  boolean isChecked();

  final class DefaultImpls {
    /**
     * Shared default that implementors delegate to. Plain cells report type 1.
     */
    public static int cellType(RecyclerViewCellsDataSource$Cell $this) {
      h_2.e($this, "this");
      return 1;
    }
  }
}
