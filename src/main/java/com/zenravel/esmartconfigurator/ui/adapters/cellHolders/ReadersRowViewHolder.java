/*
 * Reader row: the title is the stored description or a generated hint, and the subtitle is the
 * serial or the config id, chosen by firmware version.
 */
package com.zenravel.esmartconfigurator.ui.adapters.cellHolders;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.dataManagers.DataManager;
import com.zenravel.esmartconfigurator.controller.dataManagers.ReaderDataManager;
import com.zenravel.esmartconfigurator.tools.Converters;

import org.apache.maven.artifact.versioning.ComparableVersion;

import java.util.Locale;

public final class ReadersRowViewHolder extends SubTitleCellViewHolder {


	public ReadersRowViewHolder(ViewGroup parent) {
		super(parent);
	}

	@Override
	public void bindView(Cursor c) {
		String desc;
		desc = c.getString(1);
		// A null or empty description falls back to a hint that ReaderDataManager derives from the
		// blob in column 3 and the firmware string in column 4.
		if(desc == null || desc.length() == 0)
			desc = DataManager.getManager(ReaderDataManager.class).getHint(EsmartConfigurator.getInstance(), c.getBlob(3), c.getString(4));
		cellTitle.setText(desc);

		String subTxt;
		ComparableVersion fwVersion = new ComparableVersion(c.getString(4));
		TextView textView = this.cellSubTitle;
		if((fwVersion.compareTo( new ComparableVersion("2.24.0.0")) >=0) &&  (c.getString(5) != null)) {
			subTxt = String.format(Locale.getDefault(), "%s: %s", EsmartConfigurator.getInstance().getString(R.string.serial),
			Converters.formattedConfigId(c.getString(5)));
		}
		else {
			subTxt = String.format(Locale.getDefault(), EsmartConfigurator.getInstance().getString(R.string.configId_),
			                Converters.formattedConfigId(c.getString(2)));
		}

		textView.setText(subTxt);
	}
}
