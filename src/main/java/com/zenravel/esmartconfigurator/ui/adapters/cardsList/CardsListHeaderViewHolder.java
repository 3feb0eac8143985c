package com.zenravel.esmartconfigurator.ui.adapters.cardsList;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.RecyclerViewHeaderViewHolder;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;

import java.util.Locale;

/**
 * Section header of the cards list (view type 1). Its title comes from a string resource chosen
 * by the row's data.
 */
public final class CardsListHeaderViewHolder extends RecyclerViewHeaderViewHolder<RecyclerViewCellsDataSource.Header, SectionedRecyclerItem> implements CardsListAdapter.ItemDetailsProvider {

	public CardsListHeaderViewHolder(@NonNull ConstraintLayout mContainer) {
		super(mContainer);
	}

	@Override
	public boolean bindData(@NonNull Cursor cursor, int position) {
		// Column 5 names the section (BLANK, NOT_ACTIVATED, ACTIVATED, ...) and so the resource
		// cardsListHeader_<name>, a format pattern that receives the count from column 1.
		String sectionName = cursor.getString(5);
		Application context = EsmartConfigurator.getInstance();
		getTitle().setText(
				String.format(
						Locale.getDefault(),
						context.getString(
								context.getResources().getIdentifier(String.format(Locale.getDefault(), "cardsListHeader_%s", sectionName), "string", context.getPackageName())
						),
						cursor.getInt(1)
				)
		);
		return true;
	}

	/** Заголовки не участвуют в выборе элементов */
	@Override
	public void buildItemDetails(@NonNull CardsListAdapter adapter, int position) {
		setDetails(null);
	}
}
