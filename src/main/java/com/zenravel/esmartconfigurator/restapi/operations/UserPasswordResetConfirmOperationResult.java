/*
 * Carries one success flag for a password reset confirmation; it is set once when the object is
 * built.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

public class UserPasswordResetConfirmOperationResult extends OperationResult {

  private final boolean success;

  public UserPasswordResetConfirmOperationResult(boolean success) {
    this.success = success;
  }

}
