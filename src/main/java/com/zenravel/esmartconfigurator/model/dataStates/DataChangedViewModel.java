/*
 * Holds one Boolean in LiveData. select stores it and notifies observers of getChanged, and
 * subclasses reuse this as separate ViewModel types.
 */
package com.zenravel.esmartconfigurator.model.dataStates;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class DataChangedViewModel extends ViewModel {
    private final MutableLiveData<Boolean> changed = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getChanged() {
        return changed;
    }

    /**
     * LiveData.setValue must be called on the main thread and notifies active observers right
     * away.
     */
    public final void select(boolean signal) {
        changed.setValue(signal);
    }
}
