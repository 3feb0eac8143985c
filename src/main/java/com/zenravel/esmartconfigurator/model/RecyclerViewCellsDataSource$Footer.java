package com.zenravel.esmartconfigurator.model;

import e.q.c.h_2;

public interface RecyclerViewCellsDataSource$Footer extends RecyclerViewCellsDataSource$Title {
    final class DefaultImpls {
      /**
       * Footers report type 3, distinct from headers and plain cells.
       */
      public static int cellType(RecyclerViewCellsDataSource$Footer $this) {
        h_2.e($this, "this");
        return 3;
      }
    }
  }
