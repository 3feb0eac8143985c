/*
 * Holds whether a password reset request succeeded, fixed at construction.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

public class UserPasswordResetOperationResult extends OperationResult {

  private final boolean success;

  public UserPasswordResetOperationResult(boolean success) {
    this.success = success;
  }

}
