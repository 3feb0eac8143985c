/*
 * Header row that inflates recycler_row_header and shows a localized string whose resource name is
 * read from cursor column 1.
 */
package com.zenravel.esmartconfigurator.ui.adapters.cellHolders;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;

public class HeaderCellViewHolder extends CellViewHolder {
	public TextView headerTitle;
	public HeaderCellViewHolder(ViewGroup parent) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_header, parent, false));
		headerTitle = container.findViewById(R.id.headerTitle);
	}

	@Override
	public void bindView(Cursor c) {
		// The name is resolved as a string resource in the app package; an unknown name gives
		// identifier 0, which getString rejects with Resources.NotFoundException.
		String headerResourceIdentifier = c.getString(1);
		headerTitle.setText(EsmartConfigurator.getInstance().getString(EsmartConfigurator.getInstance().getResources().getIdentifier(headerResourceIdentifier
		,"string"
		,EsmartConfigurator.getInstance().getPackageName())));
	}

}
