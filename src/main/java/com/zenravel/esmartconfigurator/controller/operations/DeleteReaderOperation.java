/*
 * Removes reader rows by their boxed Long ids from the settings database whenever subscribed,
 * emitting one OperationResult once the DAO call returns or passing the exception to onError.
 * Because connect is empty, the deletion runs inside subscribeActual on the subscribing thread,
 * and asObservable returns this same object.
 */
package com.zenravel.esmartconfigurator.controller.operations;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.settings.dao.ReaderDao;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

public final class DeleteReaderOperation extends ConnectableObservable<OperationResult>
        implements ProgressOperationWithResult
{
    public DeleteReaderOperation(boolean autoRemove) { this.autoRemove = autoRemove; }
    /**
     * Sets autoRemove to true; the boolean constructor alone leaves readerIds null.
     */
    public DeleteReaderOperation(Long[] mReaderIds) {
        this(true);
        readerIds = mReaderIds;
    }

    private boolean autoRemove;
    @Override
    public boolean getAutoRemove() { return autoRemove; }

    private Long[] readerIds;

    @Override
    protected void subscribeActual(Observer<? super OperationResult> observer) {
        try {
            EsmartConfiguratorDatabase.Companion db = EsmartConfiguratorDatabase.Companion;
            ReaderDao dao = db.getInstance(EsmartConfigurator.getInstance()).readerDao();
            // A second subscription repeats the deletion, since nothing records that it already
            // ran.
            dao.deleteByIds(readerIds);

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
        // Falls back to the interface's default message.
        return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
    }
}
