package com.zenravel.esmartconfigurator.model.dataStates;

import androidx.lifecycle.a0;
import androidx.lifecycle.t;

/**
 * Base for the marker subclasses in this package; it holds one Boolean value.
 */
public class DataChangedViewModel extends a0 {
    private final t<Boolean> changed = new t<>();

    public final t<Boolean> getChanged() {
        return changed;
    }

    public final void select(boolean signal) {
        changed.p(signal);
    }
}
