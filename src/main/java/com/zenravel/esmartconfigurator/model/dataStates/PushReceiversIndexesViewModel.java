/*
 * Publishes a SparseArray of CardWithUserRecyclerItem, keyed by int, through LiveData; observers
 * of getChanged receive the array passed to select.
 */
package com.zenravel.esmartconfigurator.model.dataStates;

import android.util.SparseArray;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zenravel.esmartconfigurator.model.CardWithUserRecyclerItem;

public class PushReceiversIndexesViewModel extends ViewModel {
    private final MutableLiveData<SparseArray<CardWithUserRecyclerItem>> changed = new MutableLiveData<>();

    public final MutableLiveData<SparseArray<CardWithUserRecyclerItem>> getChanged() {
        return changed;
    }

    /**
     * The array is stored by reference, so changes the caller makes to it afterwards are visible
     * to observers without a new notification.
     */
    public final void select(SparseArray<CardWithUserRecyclerItem> positionIndex) {
        changed.setValue(positionIndex);
    }
}
