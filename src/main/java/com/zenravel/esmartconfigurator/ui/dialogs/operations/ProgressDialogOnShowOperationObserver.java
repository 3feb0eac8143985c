package com.zenravel.esmartconfigurator.ui.dialogs.operations;

import androidx.annotation.NonNull;
import androidx.lifecycle.i_2;
import androidx.lifecycle.m;
import androidx.lifecycle.o;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;

import d.a.d_2;
import d.a.g.b_2;

/**
 * Only the two-argument constructor sets the lifecycle and navigator that onSubscribe, onNext,
 * onError and onStateChanged use.
 */
public abstract class ProgressDialogOnShowOperationObserver<T extends OperationResult> implements d_2<OperationResult>, m {
    private i_2 hostLifeCycle;
    private b_2 disposable;
    private NavController hostNavigator;
    public ProgressDialogOnShowOperationObserver(){

    }
    public ProgressDialogOnShowOperationObserver(i_2 mHostLifeCycle, NavController mHostNavigator){
        hostLifeCycle = mHostLifeCycle;
        hostNavigator = mHostNavigator;
        installObservers();
    }
    /**
     * Default hooks do nothing; subclasses override the ones they need.
     */
    public void onOperationError(Throwable e){

    }
    public void onOperationEnd(@NonNull T result){

    }

    public void installObservers(){

    }

    @Override
    public void onStateChanged(@NonNull o source, @NonNull i_2.b_2 event) {
        // Acts only on ON_PAUSE and relies on onSubscribe having stored the handle and registered
        // with the lifecycle first.
        if(event == i_2.b_2.ON_PAUSE){
            disposable.b();
            hostLifeCycle.c(this);
        }
    }


    @Override
    public void onSubscribe(@NonNull b_2 d) {
        disposable = d;
        hostLifeCycle.a(this);
    }

    @Override
    public void onNext(@NonNull OperationResult t) {
        //ProgressDialog visible
        //hideProgressDialog
        hostNavigator.o(R.id.action_progressDialogDestination_pop);
        // Unchecked cast: a result that is not a T shows up as a ClassCastException inside the
        // subclass override.
        onOperationEnd((T) t);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        //ProgressDialog visible
        //hideProgressDialog
        hostNavigator.o(R.id.action_progressDialogDestination_pop);
        onOperationError(e);
    }

    @Override
    public void onComplete() {
    }
}
