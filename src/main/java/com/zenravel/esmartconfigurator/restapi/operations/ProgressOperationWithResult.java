/*
 * Contract for a REST operation that exposes its result stream, an auto-remove flag and a progress
 * message for display.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import io.reactivex.observables.ConnectableObservable;

public interface ProgressOperationWithResult {

    ConnectableObservable<? extends OperationResult> asObservable();

    boolean getAutoRemove();

    String getProgressMessage();

    /**
     * Shared fallback for implementers; it always returns null, meaning no progress message.
     */
    final class DefaultImpls {
        public static String getProgressMessage(ProgressOperationWithResult progressOperationWithResult) {
            return null;
        }
    }
}
