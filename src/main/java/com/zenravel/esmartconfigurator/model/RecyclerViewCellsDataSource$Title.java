package com.zenravel.esmartconfigurator.model;

/**
 * Header and footer rows carry only a single line of text.
 */
public interface RecyclerViewCellsDataSource$Title extends RecyclerViewCellsDataSource$AbstractCell {
  String getText();
}
