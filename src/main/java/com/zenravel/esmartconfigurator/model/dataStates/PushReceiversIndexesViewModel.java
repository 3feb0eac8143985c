package com.zenravel.esmartconfigurator.model.dataStates;

import android.util.SparseArray;

import androidx.lifecycle.a0;
import androidx.lifecycle.t;

import com.zenravel.esmartconfigurator.model.CardWithUserRecyclerItem;

/**
 * Holds one SparseArray. select hands over the whole array, and this class keeps no other state.
 */
public class PushReceiversIndexesViewModel extends a0 {
    private final t<SparseArray<CardWithUserRecyclerItem>> changed = new t<>();

    public final t<SparseArray<CardWithUserRecyclerItem>> getChanged() {
        return changed;
    }

    public final void select(SparseArray<CardWithUserRecyclerItem> positionIndex) {
        changed.p(positionIndex);
    }
}
