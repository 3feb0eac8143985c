/*
 * Keeps a shared table of progress-dialog operations keyed by id, and takes each one through
 * showing a progress dialog, running its action and returning to the screen that opened it. A
 * caller gets an operation from getOperation, then binds it to a fragment, schedules an action and
 * attaches a result observer before calling launch. The action's stream is published, so no work
 * starts until the host back-stack entry's saved-state LiveData receives ON_START, which connects
 * it. A navigation listener records the screen beneath the dialog. When navigation returns to that
 * screen, the listener unregisters both observers and may drop the operation from the table.
 */
package com.zenravel.esmartconfigurator.ui.dialogs.operations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult;

import io.reactivex.observables.ConnectableObservable;

import java.util.HashMap;
import java.util.Objects;

public final class ProgressDialogOnShowOperationHost {
    /**
     * Entries stay until their operation returns to its host destination with auto-remove set. A
     * repeated id reuses the same operation object, with its bound fragment, action and observer.
     */
    private final HashMap<String,ProgressDialogOnShowOperation> operations = new HashMap<>();

    /**
     * Returns the stored operation for the id, or creates and stores a new one, so two calls with
     * the same id share one instance.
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
     * Watches the host entry's lifecycle LiveData to know when to start the work, and watches
     * navigation to know when the dialog flow is over.
     */
    public final class ProgressDialogOnShowOperation implements Observer<Lifecycle.Event>, NavController.OnDestinationChangedListener {
        Fragment host;
        NavController hostNavigator;
        ProgressOperationWithResult scheduledAction;
        /**
         * Hot stream built by scheduleAction; it emits nothing until connect() is called in
         * onChanged.
         */
        ConnectableObservable<? extends OperationResult> connectable;
        public String operationId;
        /**
         * Destination under the progress dialog, set when the dialog opens and cleared when
         * navigation returns to it; launched() reports whether it is set.
         */
        private NavDestination hostDestination = null;
        private ProgressDialogOnShowOperationObserver<? extends OperationResult> externalObserver = null;
        /**
         * Records which connectable externalObserver is already subscribed to, so launch does not
         * subscribe it a second time.
         */
        private ConnectableObservable<? extends OperationResult> subscribedConnectable = null;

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
            // Needs the fragment to be attached to an activity whose layout holds the main_content
            // navigation host; requireNonNull throws when there is no activity.
            hostNavigator = Navigation.findNavController(Objects.requireNonNull(host.getActivity()), R.id.main_content);
            return this;
        }

        public ProgressDialogOnShowOperation scheduleAction(ProgressOperationWithResult action) {
            scheduledAction = action;
            assert scheduledAction != null;
            // publish() makes the stream connectable: the action runs on the io scheduler only
            // after connect(), and results arrive on the main thread so observers can navigate.
            // Errors are printed and still passed on to subscribers. Calling this again replaces
            // connectable, so launch subscribes the observer to the new stream.
            connectable = action.asObservable()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(error -> {
                        assert error != null;
                        error.printStackTrace();
                    })
                    .publish();

            return this;
        }

        @SuppressLint("UseRequireInsteadOfGet")
        public void launch() {
            if (connectable != null) {
                // Example: if attachResultConsumer ran before scheduleAction, connectable was null
                // and nothing was subscribed, so this subscribes now. If it ran after,
                // subscribedConnectable already equals connectable and this is skipped.
                if (externalObserver != null && subscribedConnectable != connectable) {
                    connectable.subscribe(externalObserver);
                    subscribedConnectable = connectable;
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        assert hostNavigator != null;
                        // Read before navigate, so this is the host screen's entry; its
                        // saved-state LiveData must carry ON_START to trigger connect().
                        NavBackStackEntry lastBackStackEntry = hostNavigator.getCurrentBackStackEntry();
                        assert lastBackStackEntry != null;
                        LiveData<Lifecycle.Event> lifeCycleLiveData =
                                lastBackStackEntry.getSavedStateHandle().getLiveData("Lifecycle.Event");
                        assert host != null;
                        // Tied to the fragment's view lifecycle, so the observation ends when that
                        // view is destroyed.
                        lifeCycleLiveData.observe(
                                host.getViewLifecycleOwner(),
                                ProgressDialogOnShowOperation.this
                        );
                        assert hostNavigator != null;
                        // Registered before navigating so the listener sees the dialog destination
                        // open and can record the host beneath it.
                        hostNavigator.addOnDestinationChangedListener(ProgressDialogOnShowOperation.this);
                        assert scheduledAction != null;
                        String progressMessage = scheduledAction.getProgressMessage();
                        // The message reaches the dialog under the key message; without one the
                        // dialog opens with no arguments.
                        if (progressMessage != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", progressMessage);
                            assert hostNavigator != null;
                            hostNavigator.navigate(R.id.progressDialogDestination, bundle);
                        } else {
                            assert hostNavigator != null;
                            hostNavigator.navigate(R.id.progressDialogDestination);
                        }
                    }
                };

                assert host != null;
                Activity hostActivity = host.getActivity();
                assert hostActivity != null;
                // runOnUiThread runs the block at once when already on the UI thread, otherwise it
                // posts it.
                hostActivity.runOnUiThread(runnable);

            }
        }

        public ProgressDialogOnShowOperation attachResultConsumer(
                ProgressDialogOnShowOperationObserver<?extends OperationResult> observer
        ) {
            // If no stream is scheduled yet, the observer is only stored, and launch subscribes it
            // later.
            externalObserver = observer;
            if (connectable != null) {
                connectable.subscribe(observer);
                subscribedConnectable = connectable;
            }

            return this;
        }

        public boolean launched() {
            return hostDestination != null;
        }

        @Override
        public void onChanged(Lifecycle.Event event) {
            // Other events are ignored. Connecting on an io thread keeps connect() off the main
            // thread, and the published stream then starts the action once for all its
            // subscribers.
            if (event == Lifecycle.Event.ON_START) {

                io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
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
        public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
            // When the dialog opens, the previous entry is the screen that opened it. If that
            // entry is itself a progress dialog, no host is recorded from it.
            if (destination.getId() == R.id.progressDialogDestination) {

                @SuppressLint("UseRequireInsteadOfGet")
                @NonNull NavBackStackEntry backStackEntry = Objects.requireNonNull(
                        //Get the previous backStackEntry
                        controller.getPreviousBackStackEntry()
                );

                if (backStackEntry.getDestination().getId() != R.id.progressDialogDestination) {
                    @SuppressLint("UseRequireInsteadOfGet")
                    @NonNull NavBackStackEntry hostEntry = Objects.requireNonNull(
                            controller.getPreviousBackStackEntry()
                    );
                    hostDestination = hostEntry.getDestination();
                }

            }
            // Coming back to the recorded host means the dialog was popped, so the observers added
            // in launch are removed and launched() turns false.
            if (hostDestination != null && destination.getId() == hostDestination.getId()) {
                assert hostNavigator != null;
                //We have gone backwards to the host graph
                assert hostNavigator != null;
                NavBackStackEntry lastBackStackEntry = hostNavigator.getCurrentBackStackEntry();
                assert lastBackStackEntry != null;
                lastBackStackEntry.getSavedStateHandle().<Lifecycle.Event>getLiveData("Lifecycle.Event").removeObserver(this);
                hostNavigator.removeOnDestinationChangedListener(this);
                hostDestination = null;
                // With auto-remove, the next getOperation call for this id creates a fresh
                // operation.
                if (scheduledAction.getAutoRemove()) {
                    operations.remove(getOperationId());
                }
            }
        }
    }

    public static final class Companion {
        private Companion(){}
        private static ProgressDialogOnShowOperationHost instance;
        public ProgressDialogOnShowOperationHost getInstance(){
            if(instance == null){
                instance = new ProgressDialogOnShowOperationHost();
            }
            assert instance != null;
            return instance;
        }

    }

    /**
     * Static fields start up in order, so Companion exists when instance is set below;
     * Companion.getInstance() and the static getInstance() then return the same host.
     */
    public static final Companion Companion = new Companion();

    /** The shared host, for callers that reach it without the Companion (Kotlin). */
    public static final ProgressDialogOnShowOperationHost instance = Companion.getInstance();

    public static ProgressDialogOnShowOperationHost getInstance() {
        return instance;
    }

}
