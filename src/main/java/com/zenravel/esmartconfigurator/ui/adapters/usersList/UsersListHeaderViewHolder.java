/*
 * Binds a section header row of the users list: the header text is a localized format string
 * chosen by one cursor column and filled with a count from another, and headers give no selection
 * details.
 */
package com.zenravel.esmartconfigurator.ui.adapters.usersList;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.RecyclerViewHeaderViewHolder;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter;

import java.util.Locale;

public final class UsersListHeaderViewHolder extends RecyclerViewHeaderViewHolder<RecyclerViewCellsDataSource.Header, SectionedRecyclerItem> implements SectionedRecyclerAdapter.ItemDetailsProvider {

	public UsersListHeaderViewHolder(@NonNull ConstraintLayout mContainer) {
		super(mContainer);
	}

	@Override
	public boolean bindData(@NonNull Cursor cursor, int position) {
		// Column 2 picks the resource: a value of "a" looks up the string resource
		// usersListHeader_a in the app package; if no such string exists, getIdentifier returns 0
		// and getString throws.
		String resourceId = cursor.getString(2);
		Application context = EsmartConfigurator.getInstance();
		// The string found is used as a format pattern with the integer from column 1 as its only
		// argument, so a pattern "%d" with 3 gives "3".
		getTitle().setText(
				String.format(
						Locale.getDefault(),
						context.getString(
								context.getResources().getIdentifier(String.format(Locale.getDefault(),"usersListHeader_%s", resourceId), "string", context.getPackageName())
						),
						cursor.getInt(1)
				)
		);
		return true;
	}

	/** Заголовки не участвуют в выборе элементов */
	@Override
	public <W extends SectionedRecyclerItem> ItemDetailsLookup.ItemDetails<W> buildItemDetails(@NonNull SectionedRecyclerAdapter<W> adapter, int position) {
		return null;
	}

}
