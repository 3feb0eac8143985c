package com.zenravel.esmartconfigurator.ui.adapters.cardsList;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;

/**
 * Leading row of the cards list (view type 0). Its layout shows only fixed images, so there is
 * nothing to bind from the cursor.
 */
public final class CardsListImagesHeaderViewHolder extends RecyclerViewCommonViewHolder<RecyclerViewCellsDataSource.AbstractCell, SectionedRecyclerItem> implements CardsListAdapter.ItemDetailsProvider {

	public CardsListImagesHeaderViewHolder(@NonNull ConstraintLayout mContainer) {
		super(mContainer);
	}

	@Override
	public boolean bindData(@NonNull Cursor cursor, int position) {
		return true;
	}

	/** The images row takes no part in item selection */
	@Override
	public void buildItemDetails(@NonNull CardsListAdapter adapter, int position) {
		setDetails(null);
	}
}
