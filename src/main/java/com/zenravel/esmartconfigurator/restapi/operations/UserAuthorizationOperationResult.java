/*
 * Result of a login attempt, holding the server's success flag as authorized.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

public class UserAuthorizationOperationResult extends OperationResult {
    private final boolean authorized;

    public UserAuthorizationOperationResult(boolean authorized) {
        this.authorized = authorized;
    }
}
