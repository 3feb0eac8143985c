/*
 * Header row of the push receivers list, bound from a cursor row by the sectioned adapter; its
 * title comes from a string resource picked by the users list id and filled with an integer from
 * the same row.
 */
package com.zenravel.esmartconfigurator.ui.adapters.pushReceiversList;

import android.app.Application;
import android.database.Cursor;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.CardWithUserRecyclerItem;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.RecyclerViewHeaderViewHolder;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter;

import java.util.Locale;

public final class PushReceiversListHeaderViewHolder extends RecyclerViewHeaderViewHolder<RecyclerViewCellsDataSource.Header, CardWithUserRecyclerItem> implements SectionedRecyclerAdapter.ItemDetailsProvider {

	public PushReceiversListHeaderViewHolder(ConstraintLayout mContainer) {
		super(mContainer);
	}

	@Override
	public boolean bindData(Cursor cursor, int adapterPosition) {
		String usersListId = cursor.getString(2);

		Application context = EsmartConfigurator.getInstance();

		// For usersListId 7 the resource usersListHeader_7 is looked up in the app package and
		// used as a format string with cursor column 1 as its argument; a missing resource gives
		// identifier 0, and getString then throws Resources.NotFoundException.
		getTitle().setText(String.format(Locale.getDefault(),context.getString(context.getResources().getIdentifier(String.format(Locale.getDefault(),"usersListHeader_%s",usersListId), "string",context.getPackageName())),cursor.getInt(1)));

		return true;
	}

	@Override
	public <W extends SectionedRecyclerItem> ItemDetailsLookup.ItemDetails<W> buildItemDetails(SectionedRecyclerAdapter<W> adapter, int position) {
		return null;
	}

}
