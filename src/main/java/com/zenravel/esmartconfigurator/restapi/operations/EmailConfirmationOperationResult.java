/*
 * Result of an email confirmation, recording whether it succeeded.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

public class EmailConfirmationOperationResult extends OperationResult {
    private final boolean success;

    public EmailConfirmationOperationResult(boolean success) {
        this.success = success;
    }
}
