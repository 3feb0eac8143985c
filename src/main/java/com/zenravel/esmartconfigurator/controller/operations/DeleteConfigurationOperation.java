/*
 * Deletes configuration rows by id from the settings database each time it is subscribed,
 * reporting one OperationResult on success or the exception through onError. connect does nothing,
 * so the work happens in subscribeActual on the subscribing thread. asObservable hands back the
 * operation itself to callers that use it as a ProgressOperationWithResult.
 */
package com.zenravel.esmartconfigurator.controller.operations;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.settings.dao.ConfigurationDao;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

public final class DeleteConfigurationOperation extends ConnectableObservable<OperationResult>
    implements ProgressOperationWithResult
{
    /**
     * Operations built with ids are auto-removed; the boolean-only constructor leaves
     * configurationIds null.
     */
    public DeleteConfigurationOperation(long[] mConfigurationIds) {
        this(true);
        configurationIds = mConfigurationIds;
    }

    public DeleteConfigurationOperation(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    private boolean autoRemove;
    @Override
    public boolean getAutoRemove() {
        return autoRemove;
    }

    private long[] configurationIds;

    @Override
    protected void subscribeActual(Observer<? super OperationResult> observer) {
        try {
            EsmartConfiguratorDatabase.Companion db = EsmartConfiguratorDatabase.Companion;
            ConfigurationDao dao = db.getInstance(EsmartConfigurator.getInstance()).configurationDao();
            // onNext is sent only after the delete returns without throwing; any exception from
            // the database lookup or the DAO goes to onError instead.
            dao.deleteByIds(configurationIds);

            observer.onNext(new OperationResult());
        } catch (Exception e) {
            observer.onError(e);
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
        // Uses the interface's default progress message.
        return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
    }
}
