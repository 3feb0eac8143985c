/*
 * Base holder for rows of a sectioned RecyclerView: subclasses inflate their row, and the base
 * keeps its root as the container and stores the selection item details that the adapter sets.
 * Rows bind from a Cursor through the abstract bindView, or from a ViewHolderBindable through an
 * overload that does nothing unless a subclass overrides it.
 */
package com.zenravel.esmartconfigurator.ui.adapters.cellHolders;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.model.ViewHolderBindable;

public abstract class CellViewHolder extends RecyclerView.ViewHolder {

	public  enum CellType {HEADER_CELL(0), FOOTER_CELL(1), SIMPLE_CELL(2), SUBTITLED_CELL(3), CUSTOM_CELL(100) ;

		private final int id;

		CellType(int id) {
			this.id = id;
		}

		/**
		 * Ids 0, 1, 3 and 100 map to their type; id 2 and any unknown id give SIMPLE_CELL.
		 */
		public static CellType from(int id) {
			switch (id) {
				case 0:
					return HEADER_CELL;
				case 1:
					return FOOTER_CELL;
				case 3:
					return SUBTITLED_CELL;
				case 100:
					return CUSTOM_CELL;
				default:
					return SIMPLE_CELL;
			}
		}

		public int getValue() { return id; }

	}

	public ViewGroup container;
	ItemDetailsLookup.ItemDetails<Long> itemDetails;

	public CellViewHolder(View view) {
		super(view);
		// The cast needs the row root to be a ConstraintLayout, otherwise construction throws
		// ClassCastException.
		container = (ConstraintLayout) view;
	}

	public abstract void bindView(Cursor c);
	public <T extends ViewHolderBindable> void bindView(T bindable) { }

	public ViewGroup getContainer() {
		return this.container;
	}

	public ItemDetailsLookup.ItemDetails<Long> getItemDetails() {
		return itemDetails;
	}
	public void setItemDetails(ItemDetailsLookup.ItemDetails<Long> details) {
		this.itemDetails = details;
	}

}
