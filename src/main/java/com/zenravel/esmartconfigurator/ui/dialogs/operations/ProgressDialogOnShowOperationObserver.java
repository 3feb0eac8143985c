/*
 * Base RxJava observer for a progress-dialog operation's result: it closes the dialog by
 * navigating the pop action, then hands the result or error to hooks that subclasses override.
 * While subscribed, it also watches the host lifecycle and disposes its subscription when the host
 * pauses.
 */
package com.zenravel.esmartconfigurator.ui.dialogs.operations;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ProgressDialogOnShowOperationObserver<T extends OperationResult> implements Observer<OperationResult>, LifecycleEventObserver {
    private Lifecycle hostLifeCycle;
    private Disposable disposable;
    private NavController hostNavigator;
    public ProgressDialogOnShowOperationObserver(){

    }
    /**
     * Supplies the lifecycle and navigator that onSubscribe, onNext and onError use, then calls
     * the installObservers hook.
     */
    public ProgressDialogOnShowOperationObserver(Lifecycle mHostLifeCycle, NavController mHostNavigator){
        hostLifeCycle = mHostLifeCycle;
        hostNavigator = mHostNavigator;
        installObservers();
    }
    public void onOperationError(Throwable e){

    }
    public void onOperationEnd(@NonNull T result){

    }

    public void installObservers(){

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Disposing on pause means a result that arrives later is not delivered to onNext.
        if(event == Lifecycle.Event.ON_PAUSE){
            disposable.dispose();
            hostLifeCycle.removeObserver(this);
        }
    }


    @Override
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
        hostLifeCycle.addObserver(this);
    }

    @Override
    public void onNext(@NonNull OperationResult t) {
        //ProgressDialog visible
        //hideProgressDialog
        hostNavigator.navigate(R.id.action_progressDialogDestination_pop);
        // The cast is unchecked, so the subclass's T must match what the operation emits.
        onOperationEnd((T) t);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        //ProgressDialog visible
        //hideProgressDialog
        hostNavigator.navigate(R.id.action_progressDialogDestination_pop);
        hostLifeCycle.removeObserver(this);
        onOperationError(e);
    }

    @Override
    public void onComplete() {
        // onNext has already handled each result, so completion only detaches from the lifecycle.
        hostLifeCycle.removeObserver(this);
    }
}
