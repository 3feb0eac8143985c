package com.zenravel.esmartconfigurator.ui.dialogs.operations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.i_2;
import androidx.lifecycle.u;
import androidx.navigation.NavController;
import androidx.navigation.f_2;
import androidx.navigation.k;
import androidx.navigation.s;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult;

import d.a.k.a;

import java.util.HashMap;
import java.util.Objects;

/**
 * Holds one operation per id for as long as the host lives; entries leave the map only when an
 * auto-remove operation returns to its host destination.
 */
public final class ProgressDialogOnShowOperationHost {
    private final HashMap<String,ProgressDialogOnShowOperation> operations = new HashMap<>();

    /**
     * Repeated calls with the same id return the same instance, so scheduling, binding and
     * consumers set through it accumulate on one object.
     */
    public ProgressDialogOnShowOperation getOperation(@NonNull String operationId){
        ProgressDialogOnShowOperation operation = operations.get(operationId);
        if(operation == null){
           operation = new ProgressDialogOnShowOperation();
           operations.put(operationId, operation);
        }
        //You must set the id on every request operation so that the operation might be
        //disposed after completion
        operation.setOperationId(operationId);
        return operation;
    }

    /**
     * Starts its work only when the host entry reports ON_START, and unregisters itself once
     * navigation comes back to the host destination.
     */
    public final class ProgressDialogOnShowOperation implements u<i_2.b_2>, NavController.b_2 {
        Fragment host;
        NavController hostNavigator;
        ProgressOperationWithResult scheduledAction;
        a<? extends OperationResult> connectable;
        public String operationId;
        private k hostDestination = null;
        private ProgressDialogOnShowOperationObserver<? extends OperationResult> externalObserver = null;

        public void setOperationId(String operationId) {
            this.operationId = operationId;
        }

        @NonNull
        public String getOperationId() {
            return operationId;
        }

        @SuppressLint("UseRequireInsteadOfGet")
        public ProgressDialogOnShowOperation bindToViewContext(Fragment fragment) {
            this.host = fragment;
            hostNavigator = s.a(Objects.requireNonNull(host.getActivity()), R.id.main_content);
            return this;
        }

        public ProgressDialogOnShowOperation scheduleAction(ProgressOperationWithResult action) {
            scheduledAction = action;
            assert scheduledAction != null;
            // publish() defers the work until connect(), so observers subscribed in launch() or
            // attachResultConsumer() before ON_START all receive the result. Errors are printed
            // here and still passed on to subscribers.
            connectable = action.asObservable()
                    .subscribeOn(d.a.n.a.a())
                    .observeOn(d.a.f.b.a.a())
                    .doOnError(error -> {
                        assert error != null;
                        error.printStackTrace();
                    })
                    .publish();

            return this;
        }

        @SuppressLint("UseRequireInsteadOfGet")
        public void launch() {
            // Does nothing unless scheduleAction() was called first.
            if (connectable != null) {
                connectable.subscribe(externalObserver);
                // All listener registration and navigation below is posted to the activity's UI
                // thread.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        assert hostNavigator != null;
                        f_2 lastBackStackEntry = hostNavigator.g();
                        assert lastBackStackEntry != null;
                        LiveData<i_2.b_2> lifeCycleLiveData =
                                lastBackStackEntry.d().d("Lifecycle.Event");
                        assert host != null;
                        lifeCycleLiveData.i(
                                host.getViewLifecycleOwner(),
                                ProgressDialogOnShowOperation.this
                        );
                        assert hostNavigator != null;
                        hostNavigator.a(ProgressDialogOnShowOperation.this);
                        assert scheduledAction != null;
                        String progressMessage = scheduledAction.getProgressMessage();
                        // The message is passed under the key "message" only when the action
                        // supplies one; otherwise the dialog destination is opened without
                        // arguments.
                        if (progressMessage != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", progressMessage);
                            assert hostNavigator != null;
                            hostNavigator.p(R.id.progressDialogDestination, bundle);
                        } else {
                            assert hostNavigator != null;
                            hostNavigator.o(R.id.progressDialogDestination);
                        }
                    }
                };

                assert host != null;
                Activity hostActivity = host.getActivity();
                assert hostActivity != null;
                hostActivity.runOnUiThread(runnable);

            }
        }

        public ProgressDialogOnShowOperation attachResultConsumer(
                ProgressDialogOnShowOperationObserver<?extends OperationResult> observer
        ) {
            externalObserver = observer;
            if (connectable != null) {
                connectable.subscribe(observer);
            }

            return this;
        }

        /**
         * True from the moment the dialog destination records its host until navigation returns
         * there.
         */
        public boolean launched() {
            return hostDestination != null;
        }

        @Override
        public void onChanged(i_2.b_2 event) {
            if (event == i_2.b_2.ON_START) {

                // connect() is posted to a scheduler rather than run inside the lifecycle
                // callback.
                d.a.n.a.a().c(new Runnable() {
                    @Override
                    public void run() {
                        //When time comes the observables start(connect) dispatching data
                        if (scheduledAction != null) {
                            connectable.connect();
                        }
                    }
                });
            }
        }

        @Override
        public void onDestinationChanged(@NonNull NavController controller, @NonNull k destination, @Nullable Bundle arguments) {
            if (destination.i() == R.id.progressDialogDestination) {

                @SuppressLint("UseRequireInsteadOfGet")
                @NonNull f_2 backStackEntry = Objects.requireNonNull(
                        //Get the previous backStackEntry
                        controller.m()
                );

                // Records the host only when the entry below is not itself the dialog, so a
                // repeated dialog keeps the original host.
                if (backStackEntry.b().i() != R.id.progressDialogDestination) {
                    @SuppressLint("UseRequireInsteadOfGet")
                    @NonNull f_2 hostEntry = Objects.requireNonNull(
                            controller.m()
                    );
                    hostDestination = hostEntry.b();
                }

            }
            // Both registrations made in launch() are undone and hostDestination is cleared, so
            // launched() becomes false again.
            if (hostDestination != null && destination.i() == hostDestination.i()) {
                assert hostNavigator != null;
                //We have gone backwards to the host graph
                assert hostNavigator != null;
                f_2 lastBackStackEntry = hostNavigator.g();
                assert lastBackStackEntry != null;
                lastBackStackEntry.d().d("Lifecycle.Event").n(this);
                hostNavigator.y(this);
                hostDestination = null;
                if (scheduledAction.getAutoRemove()) {
                    operations.remove(getOperationId());
                }
            }
        }
    }

    public static final class Companion {
        private Companion(){}
        private static ProgressDialogOnShowOperationHost instance;
        /**
         * Created on first call; every later caller shares this host and its operation map.
         */
        public ProgressDialogOnShowOperationHost getInstance(){
            if(instance == null){
                instance = new ProgressDialogOnShowOperationHost();
            }
            assert instance != null;
            return instance;
        }

    }

    public static final Companion Companion = new Companion();

}
