/*
 * Binds a fixed single-line row of the cards list: the label is a constant string and the value is
 * emptied, so the cursor is never read. The accessory image is blanked once at construction, and
 * selection details come from CardsListAdapter.
 */
package com.zenravel.esmartconfigurator.ui.adapters.cardsList;

import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;

/**
 * Single-line row of the cards list (view type 3), shown when there are no blank cards; it
 * invites to order new cards, and activating it opens the order dialog.
 */
public final class CardsListNoSubtitleViewHolder extends RecyclerViewCommonViewHolder<RecyclerViewCellsDataSource.Cell, SectionedRecyclerItem> implements CardsListAdapter.ItemDetailsProvider {

	private final TextView label;
	private final TextView value;

	public CardsListNoSubtitleViewHolder(@NonNull ConstraintLayout mContainer) {
		super(mContainer);
		label = mContainer.findViewById(R.id.cell_label);
		value = mContainer.findViewById(R.id.cell_value);
		ImageView accessoryView = mContainer.findViewById(R.id.cell_accessory);
		// A transparent drawable hides the accessory while the view keeps its size.
		accessoryView.setImageResource(R.color.transparent);
	}

	@Override
	public boolean bindData(@NonNull Cursor cursor, int position) {
		label.setText(R.string.cards_orderCards_title);
		// Emptied on each bind so any text from the layout does not show.
		value.setText("");
		return true;
	}

	@Override
	public void buildItemDetails(@NonNull final CardsListAdapter adapter, final int position) {
		// Unlike the header rows, which set null details, this row yields details and so takes
		// part in selection.
		setDetails(CardsListAdapter.Companion.itemDetails(adapter, position));
	}
}
