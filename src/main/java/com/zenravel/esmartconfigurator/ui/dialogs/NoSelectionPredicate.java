/*
 * Refuses every selection change, whether asked by key or by position, and disallows multiple
 * selection, so a SelectionTracker using it never holds a selected item.
 */
package com.zenravel.esmartconfigurator.ui.dialogs;

import androidx.annotation.NonNull;
import androidx.recyclerview.selection.SelectionTracker;

/**
 * Запрещает выбор элемента из списка
 */
final class NoSelectionPredicate extends SelectionTracker.SelectionPredicate<Long> {

	@Override
	public boolean canSetStateForKey(@NonNull Long key, boolean nextState) {
		return false;
	}

	@Override
	public boolean canSetStateAtPosition(int position, boolean nextState) {
		return false;
	}

	@Override
	public boolean canSelectMultiple() {
		return false;
	}
	
}
