package com.zenravel.esmartconfigurator.ui.adapters.cardsList;

import android.database.Cursor;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.Card;
import com.zenravel.esmartconfigurator.tools.Converters;

/**
 * Row of one card (view types 4 and above): the card number as title and the card's lifetime as
 * subtitle. Activating it opens the card.
 */
public final class CardsListCardsByStatusViewHolder extends RecyclerViewCommonViewHolder<RecyclerViewCellsDataSource.Cell, SectionedRecyclerItem> implements CardsListAdapter.ItemDetailsProvider {

	private final TextView title;
	private final TextView subTitle;

	public CardsListCardsByStatusViewHolder(@NonNull ConstraintLayout mContainer) {
		super(mContainer);
		title = mContainer.findViewById(R.id.cellTitle);
		subTitle = mContainer.findViewById(R.id.cellSubTitle);
	}

	@Override
	public boolean bindData(@NonNull Cursor cursor, int position) {
		// Columns: 1 card id, 2 lifetime, 3 status, 4 identifier, 5 user id, 6 the owner (the
		// admin's e-mail or id, which the query filters by).
		title.setText(Converters.byteArrayToHexString(cursor.getBlob(4)));
		subTitle.setText(Card.Companion.parsedLifeTime(cursor.getInt(2)));
		return true;
	}

	@Override
	public void buildItemDetails(@NonNull final CardsListAdapter adapter, final int position) {
		setDetails(CardsListAdapter.Companion.itemDetails(adapter, position));
	}
}
