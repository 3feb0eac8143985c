package com.zenravel.esmartconfigurator.model;

import e.q.c.h_2;

public interface RecyclerViewCellsDataSource$Header extends RecyclerViewCellsDataSource$Title {

  final class DefaultImpls {
    /**
     * Headers report type 2, distinct from footers and plain cells.
     */
    public static int cellType(RecyclerViewCellsDataSource$Header $this) {
      h_2.e($this, "this");
      return 2;
    }
  }
}
