/*
 * Abstract two-line row that inflates recycler_row_titled_cell and exposes its title and subtitle
 * views; subclasses fill them in bindView from their own cursor columns.
 */
package com.zenravel.esmartconfigurator.ui.adapters.cellHolders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenravel.esmartconfigurator.R;

public abstract class SubTitleCellViewHolder extends CellViewHolder {
	public TextView cellTitle;
	public TextView cellSubTitle;
	public SubTitleCellViewHolder(ViewGroup parent) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_titled_cell, parent, false));
		cellTitle = container.findViewById(R.id.cellTitle);
		cellSubTitle = container.findViewById(R.id.cellSubTitle);
	}


}
