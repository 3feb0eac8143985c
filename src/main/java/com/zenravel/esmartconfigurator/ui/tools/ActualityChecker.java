/*
 * Runs a check of whether a data type's stored state is current, and calls one of two optional
 * callbacks with the result on the Android main thread. Callers set the callbacks through the
 * chained setters and then call performCheck. The check itself is done by DataActualityObservable,
 * which reads the database on the io scheduler.
 */
package com.zenravel.esmartconfigurator.ui.tools;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public final class ActualityChecker {
    public interface OnCheckAction {
        void action();
    }

    private OnCheckAction onDataActual, onDataNotActual;

    public ActualityChecker() {
    }

    public OnCheckAction getOnDataActual() {
        return onDataActual;
    }

    public OnCheckAction getOnDataNotActual() {
        return onDataNotActual;
    }

    /**
     * Each call subscribes a new observable, so a check can be repeated. The read runs on an io
     * thread and the result comes back on the main thread, so callbacks may touch views. Callbacks
     * are looked up when the result arrives, so a callback set after this call but before delivery
     * is still used.
     */
    public void performCheck(String dataType) {
        new DataActualityObservable(dataType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean value) {
                // True selects the on-actual callback and false the on-not-actual one; if the
                // selected callback is unset, the result does nothing.
                if (value) {
                    if (getOnDataActual() == null) {
                        return;
                    }
                    getOnDataActual().action();
                } else {
                    if (getOnDataNotActual() == null) {
                        return;
                    }
                    getOnDataNotActual().action();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Returns this so both callbacks can be set in one chain before performCheck.
     */
    public ActualityChecker setOnDataActualAction(OnCheckAction value) {
        onDataActual = value;
        return this;
    }

    public ActualityChecker setOnDataNotActualAction(OnCheckAction value) {
        onDataNotActual = value;
        return this;
    }
}
