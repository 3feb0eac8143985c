package com.zenravel.esmartconfigurator.model;

/**
 * cellType tells row kinds apart: 1 for cell, 2 for header, 3 for footer.
 */
public interface RecyclerViewCellsDataSource$AbstractCell {
  int cellType();
}
