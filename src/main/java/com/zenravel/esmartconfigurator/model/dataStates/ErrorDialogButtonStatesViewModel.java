package com.zenravel.esmartconfigurator.model.dataStates;

import androidx.lifecycle.a0;
import androidx.lifecycle.b0;
import androidx.lifecycle.d0;
import androidx.lifecycle.t;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;

import e.q.c.f_2;
import e.q.c.h_2;

import java.util.HashMap;

public final class ErrorDialogButtonStatesViewModel extends a0 {


    public static final class Companion {
        private Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }

        // One shared instance per owner class
        @SuppressWarnings("unchecked")
        public final ErrorDialogButtonStatesViewModel instanceForOwner(d0 owner) {
            h_2.e(owner, "owner");

            // The cache key is the owner's class, not the owner, so every owner of the same class
            // gets the instance built for the first one.
            ErrorDialogButtonStatesViewModel instance = ownedInstances.get(owner.getClass());
            if (instance == null) {
                instance = new b0(owner).a(ErrorDialogButtonStatesViewModel.class);
                // The cast only makes the runtime class fit the map's key type.
                ownedInstances.put((Class<d0>) owner.getClass(), instance);
            }
            return instance;
        }

    }

    public static final Companion Companion = new Companion(null);

    private final t<ErrorDialogContext> data = new t<>();
    public final t<ErrorDialogContext> getData() {
        return data;
    }

    public final void select(ErrorDialogContext buttonsState) {
        EsmartConfigurator.Log(h_2.k("ErrorDialogButtonStatesViewModel. new state:", buttonsState));
        data.p(buttonsState);
    }
    /**
     * Shared by every instanceForOwner call and never cleared, so entries stay for the life of the
     * process.
     */
    private static HashMap<Class<d0>, ErrorDialogButtonStatesViewModel> ownedInstances = new HashMap<>();


}
