/*
 * Header row backed by a TitledHeaderView instead of an inflated layout, bound either from cursor
 * column 1 or from a reader line or box definition.
 */
package com.zenravel.esmartconfigurator.ui.adapters.cellHolders;

import android.database.Cursor;
import android.view.ViewGroup;

import com.zenravel.esmartconfigurator.model.ViewHolderBindable;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxViewHolderBindable;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineViewHolderBindable;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

public class ReaderHeaderCustomViewHolder  extends CellViewHolder {
	public ReaderHeaderCustomViewHolder(ViewGroup parent) {
		super(new TitledHeaderView(parent.getContext(), parent));
	}

	@Override
	public void bindView(Cursor c) {
		((TitledHeaderView)container).bind(c.getString(1));
	}

	@Override
	public <T extends ViewHolderBindable> void bindView(T bindable) {

		// Only the two reader bindable types are handled; any other ViewHolderBindable, or null,
		// leaves the header unchanged, since instanceof is false for null.
		if (bindable instanceof ReaderLineViewHolderBindable)
			((TitledHeaderView)container).bind(((ReaderLineViewHolderBindable)bindable));
		else if (bindable instanceof ReaderBoxViewHolderBindable)
			((TitledHeaderView)container).bind(((ReaderBoxViewHolderBindable)bindable));

	}

}
