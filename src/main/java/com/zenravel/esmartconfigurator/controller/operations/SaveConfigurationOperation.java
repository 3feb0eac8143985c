/*
 * Saves one Configuration through ConfigurationDataManager each time it is subscribed and emits a
 * result carrying that same object, or an error. connect is empty, so subscribeActual does the
 * work on the subscribing thread, and asObservable returns the operation itself. Unlike the delete
 * operations, it supplies its own progress message from the ercdImportProgress string resource.
 */
package com.zenravel.esmartconfigurator.controller.operations;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.dataManagers.ConfigurationDataManager;
import com.zenravel.esmartconfigurator.controller.dataManagers.DataManager;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

public final class SaveConfigurationOperation extends ConnectableObservable<SaveConfigurationOperation.SaveConfigurationOperationResult>
    implements ProgressOperationWithResult
{
    /**
     * Configurations passed here make an auto-removed operation; the boolean-only constructor
     * leaves configuration null.
     */
    public SaveConfigurationOperation(Configuration mConfiguration) {
        this(true);
        configuration = mConfiguration;
    }

    public SaveConfigurationOperation(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    private boolean autoRemove;
    @Override
    public boolean getAutoRemove() {
        return autoRemove;
    }

    private Configuration configuration;

    @Override
    protected void subscribeActual(Observer<? super SaveConfigurationOperationResult> observer) {
        try {
            ConfigurationDataManager mgr =
                    DataManager.getManager(ConfigurationDataManager.class);
            mgr.saveConfiguration(configuration);
            observer.onNext(new SaveConfigurationOperationResult(configuration));
        } catch (Exception e) {
            // Every exception is wrapped in a RuntimeException, so observers find the original as
            // its cause.
            observer.onError(new RuntimeException(e));
        }
    }

    @Override
    public void connect(Consumer<? super Disposable> observer) {

    }

    @Override
    public ConnectableObservable<? extends OperationResult> asObservable() {
        return this;
    }

    @Override
    public String getProgressMessage() {
        return EsmartConfigurator.getInstance().getString(R.string.ercdImportProgress);
    }

    /**
     * Emitted only after saveConfiguration has returned, holding the same Configuration reference
     * the operation was built with.
     */
    public static class SaveConfigurationOperationResult extends OperationResult {
        private final Configuration configuration;

        public final Configuration getConfiguration() {
            return configuration;
        }

        public SaveConfigurationOperationResult(Configuration mConfiguration) {
            configuration = mConfiguration;
        }
    }
}
