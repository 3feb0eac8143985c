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
 * Row of blank (not yet assigned) cards of one lifetime (view type 2): the lifetime as title and
 * the number of such cards as subtitle. Activating it opens the assignment dialog.
 */
public final class CardsListBlankCardsViewHolder extends RecyclerViewCommonViewHolder<RecyclerViewCellsDataSource.Cell, SectionedRecyclerItem> implements CardsListAdapter.ItemDetailsProvider {

	private final TextView title;
	private final TextView subTitle;

	public CardsListBlankCardsViewHolder(@NonNull ConstraintLayout mContainer) {
		super(mContainer);
		title = mContainer.findViewById(R.id.cellTitle);
		subTitle = mContainer.findViewById(R.id.cellSubTitle);
	}

	@Override
	public boolean bindData(@NonNull Cursor cursor, int position) {
		// Column 1 is the count of blank cards, column 3 their lifetime.
		int cardsCount = cursor.getInt(1);
		title.setText(Card.Companion.parsedLifeTime(cursor.getInt(3)));
		subTitle.setText(String.format("%d %s",
				cardsCount,
				Converters.getDeclension(new String[]{"CardsCount0", "CardsCount1", "CardsCount2"}, cardsCount, true)
		));
		return true;
	}

	@Override
	public void buildItemDetails(@NonNull final CardsListAdapter adapter, final int position) {
		setDetails(CardsListAdapter.Companion.itemDetails(adapter, position));
	}
}
