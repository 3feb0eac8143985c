/*
 * Binds a configuration row: cursor column 1 is the title, and column 2, a config id, chooses the
 * subtitle.
 */
package com.zenravel.esmartconfigurator.ui.adapters.cellHolders;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.tools.Converters;

import java.util.Locale;

public final class ConfigurationsRowViewHolder extends SubTitleCellViewHolder {
	public ConfigurationsRowViewHolder(ViewGroup parent) {
		super(parent);
	}

	@Override
	public void bindView(Cursor c) {
		cellTitle.setText(c.getString(1));
		String subTxt;
		String configId = c.getString(2);
		TextView textView = this.cellSubTitle;
		// A null config id means the configuration applies to every id and is shown with the
		// forAllConfigId string; otherwise the id is formatted by Converters and inserted into the
		// configId_ format.
		if(configId == null)
			subTxt = EsmartConfigurator.getInstance().getString(R.string.forAllConfigId);
		else
			subTxt = String.format(Locale.getDefault(), EsmartConfigurator.getInstance().getString(R.string.configId_), Converters.formattedConfigId(configId));

		textView.setText(subTxt);
	}
}
