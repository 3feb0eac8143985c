/*
 * Carries an ErrorDialogContext through LiveData: select logs the new state and stores it, and
 * observers read it through getData. The companion caches one instance per owner class in a static
 * map. The first owner of a given class creates it through ViewModelProvider, and later owners of
 * that class get that same instance, even when they are different objects.
 */
package com.zenravel.esmartconfigurator.model.dataStates;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.MutableLiveData;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ErrorDialogButtonStatesViewModel extends ViewModel {


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // One shared instance per owner class
        @SuppressWarnings("unchecked")
        public final ErrorDialogButtonStatesViewModel instanceForOwner(ViewModelStoreOwner owner) {
            // Throws on a null owner before the map is touched.
            Intrinsics.checkNotNullParameter(owner, "owner");

            // The key is the owner's runtime class, not the owner object itself.
            ErrorDialogButtonStatesViewModel instance = ownedInstances.get(owner.getClass());
            if (instance == null) {
                // ViewModelProvider returns the instance held in this owner's ViewModelStore and
                // creates it if absent; it is then cached for every owner of the same class.
                instance = new ViewModelProvider(owner).get(ErrorDialogButtonStatesViewModel.class);
                ownedInstances.put((Class<ViewModelStoreOwner>) owner.getClass(), instance);
            }
            return instance;
        }

    }

    public static final Companion Companion = new Companion(null);

    private final MutableLiveData<ErrorDialogContext> data = new MutableLiveData<>();
    public final MutableLiveData<ErrorDialogContext> getData() {
        return data;
    }

    public final void select(ErrorDialogContext buttonsState) {
        // Every new state is logged before it is published, null included.
        EsmartConfigurator.Log(Intrinsics.stringPlus("ErrorDialogButtonStatesViewModel. new state:", buttonsState));
        data.setValue(buttonsState);
    }
    /**
     * Static and shared by all owners; entries are only added here, never removed.
     */
    private static HashMap<Class<ViewModelStoreOwner>, ErrorDialogButtonStatesViewModel> ownedInstances = new HashMap<>();


}
